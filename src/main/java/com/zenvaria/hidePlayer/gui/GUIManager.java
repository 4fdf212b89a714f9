package com.zenvaria.hidePlayer.gui;

import com.zenvaria.hidePlayer.HidePlayer;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * Keeps the staff GUI that each player has open, by the player's UUID.
 */
public final class GUIManager {

    private final HidePlayer plugin;
    private final Map<UUID, StaffGUI> openGUIs = new ConcurrentHashMap<>();

    public GUIManager(HidePlayer plugin) {
        this.plugin = plugin;
    }

    /**
     * Makes a staff GUI for the player and opens it, in place of any earlier one.
     */
    public void openStaffGUI(Player player) {
        StaffGUI gui = new StaffGUI(plugin, player);
        openGUIs.put(player.getUniqueId(), gui);
        gui.open();
    }

    /**
     * Forgets the player's staff GUI.
     */
    public void closeGUI(Player player) {
        openGUIs.remove(player.getUniqueId());
    }

    /**
     * @return The staff GUI the player has open, or null
     */
    public StaffGUI getOpenGUI(Player player) {
        return openGUIs.get(player.getUniqueId());
    }
}
