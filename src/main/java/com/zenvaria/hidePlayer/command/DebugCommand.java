/*
 * Answers /hpdebug with a status report. After a permission check it gathers the names of players
 * in staff mode. It then sends one line each for the plugin and server versions, packet support,
 * storage type, hidden count and staff list, a line of StatsManager counters, and one line per
 * timing from PerformanceMonitor. Every line goes only to the sender, and both paths return true,
 * so Bukkit never adds the usage text.
 */
package com.zenvaria.hidePlayer.command;

import com.zenvaria.hidePlayer.HidePlayer;
import com.zenvaria.hidePlayer.manager.StatsManager;
import com.zenvaria.hidePlayer.util.PacketUtil;
import com.zenvaria.hidePlayer.util.PerformanceMonitor;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /hpdebug: the plugin's state, counters and timings, for admins and the console.
 */
public final class DebugCommand implements CommandExecutor {
    /**
     * Source of every manager and handler read by the report.
     */
    private final HidePlayer plugin;

    public DebugCommand(HidePlayer plugin) {
        this.plugin = plugin;
    }

    /**
     * Sends the debug report; arguments are ignored.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Without hideplayer.admin the sender gets only the no-permission message; the lifecycle
        // test expects exactly that for an ordinary player.
        if (!sender.hasPermission("hideplayer.admin")) {
            plugin.getMessages().send(sender, "no-permission");
            return true;
        }

        // Names are gathered first so that an empty set can be shown as "none" instead of a blank.
        List<String> staff = new ArrayList<>();
        for (Player player : plugin.getStaffModeManager().getStaffModePlayers()) {
            staff.add(player.getName());
        }
        StatsManager stats = plugin.getStatsManager();

        sender.sendMessage("§8§m-----------§r §6§lHidePlayer Debug §8§m-----------");
        sender.sendMessage("§7Plugin: §fv" + plugin.getDescription().getVersion());
        sender.sendMessage("§7Server: §f" + PacketUtil.getServerVersion() + " §7(" + PacketUtil.getBukkitVersion() + ")");
        sender.sendMessage("§7Packet support: " + (plugin.getPacketHandler().isSupported() ? "§aYes" : "§cNo"));
        sender.sendMessage("§7Storage: §f" + plugin.getConfigManager().getStorageType());
        sender.sendMessage("§7Hidden players: §f" + plugin.getHideManager().getHiddenCount());
        sender.sendMessage("§7Staff mode: §f" + (staff.isEmpty() ? "none" : String.join(", ", staff)));
        // The counters only grow while the plugin runs: hiding two players and showing one gives
        // "Hides: 2 Shows: 1".
        sender.sendMessage("§7Hides: §f" + stats.getHideCommands() + " §7Shows: §f" + stats.getShowCommands()
                + " §7Visibility updates: §f" + stats.getVisibilityUpdates());
        sender.sendMessage("§7Timings:");
        // The space after the colour code indents each timing, so a console line reads "[console]
        // hidePlayer: ..." with two spaces.
        for (String line : PerformanceMonitor.getReport()) {
            sender.sendMessage("§f " + line);
        }
        return true;
    }
}
