package com.zenvaria.hidePlayer.listener;

import com.zenvaria.hidePlayer.HidePlayer;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;

/**
 * Keeps hidden players hidden when they change world.
 */
public final class PlayerListener implements Listener {

    private final HidePlayer plugin;

    public PlayerListener(HidePlayer plugin) {
        this.plugin = plugin;
    }

    /**
     * Hands the world change to the visibility manager.
     */
    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent event) {
        plugin.getVisibilityManager().updateForWorldChange(event.getPlayer());
    }
}
