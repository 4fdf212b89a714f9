package com.zenvaria.hidePlayer.listener;

import com.zenvaria.hidePlayer.HidePlayer;
import com.zenvaria.hidePlayer.util.ColorUtil;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/**
 * Listens to player commands for the spy system.
 */
public final class CommandListener implements Listener {

    private final HidePlayer plugin;

    public CommandListener(HidePlayer plugin) {
        this.plugin = plugin;
    }

    /**
     * Sends each command line to the command spies, other than the player who typed it.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        if (!plugin.getConfigManager().isSpyEnabled()) {
            return;
        }

        Player sender = event.getPlayer();
        // The format puts its own slash in front of {command}.
        String command = event.getMessage().substring(1);

        for (Player spy : plugin.getSpyManager().getCommandSpies()) {
            if (!spy.equals(sender) && spy.isOnline()) {
                String format = plugin.getConfigManager().getSpyCommandFormat();
                format = format.replace("{player}", sender.getName());
                format = format.replace("{command}", command);

                spy.sendMessage(ColorUtil.colorize(format));
            }
        }
    }
}
