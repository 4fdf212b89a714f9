package com.zenvaria.hidePlayer.nms;

import com.zenvaria.hidePlayer.HidePlayer;

import org.bukkit.entity.Player;

/**
 * Manages packet-based tab list hiding
 */
public final class PacketManager {

    private final HidePlayer plugin;
    private final TabPacketHandler tabHandler;

    public PacketManager(HidePlayer instance) {
        this.plugin = instance;
        this.tabHandler = instance.getPacketHandler();
    }

    /**
     * Hide a player from another player's tab list
     */
    public void hideFromTab(Player hidden, Player viewer) {
        // Every method here returns without effect when the packet handler failed setup, including
        // the TabManager path, so callers get no signal that nothing changed.
        if (!tabHandler.isSupported()) return;

        // Hidden on TAB
        plugin.getTabManager().updateVisibility(viewer, hidden, false);
    }

    /**
     * Show a player in another player's tab list
     */
    public void showInTab(Player shown, Player viewer) {
        if (!tabHandler.isSupported()) return;

        // Visible on TAB
        plugin.getTabManager().updateVisibility(viewer, shown, true);
    }

    /**
     * Force hide from tab by sending the packet directly
     */
    public void forceHide(Player hidden, Player viewer) {
        if (!tabHandler.isSupported()) return;

        // Bypasses getTabManager() and sends the packet at once through the handler.
        tabHandler.removeFromTab(hidden, viewer);
    }

    /**
     * Force show in tab by sending the packet directly
     */
    public void forceShow(Player shown, Player viewer) {
        if (!tabHandler.isSupported()) return;

        tabHandler.addToTab(shown, viewer);
    }

    /**
     * Check if packet system is available
     */
    public boolean isSupported() {
        return tabHandler.isSupported();
    }
}
