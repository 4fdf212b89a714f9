package com.zenvaria.hidePlayer.listener;

import com.zenvaria.hidePlayer.HidePlayer;
import com.zenvaria.hidePlayer.gui.StaffGUI;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

/**
 * Passes clicks in a player's staff GUI to it and forgets the GUI when it is closed.
 */
public final class GUIListener implements Listener {

    private final HidePlayer plugin;

    public GUIListener(HidePlayer plugin) {
        this.plugin = plugin;
    }

    /**
     * Cancels every click while the staff GUI is open, so no item moves, and hands a click on one
     * of its slots to the GUI.
     */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        StaffGUI gui = getGUI(event.getWhoClicked(), event.getInventory());
        if (gui == null) {
            return;
        }

        event.setCancelled(true);
        if (gui.getInventory().equals(event.getClickedInventory())) {
            gui.handleClick(event.getSlot(), event.isRightClick());
        }
    }

    /**
     * Forgets the staff GUI when its inventory is closed.
     */
    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        if (getGUI(event.getPlayer(), event.getInventory()) != null) {
            plugin.getGuiManager().closeGUI((Player) event.getPlayer());
        }
    }

    /**
     * The holder of a staff GUI's inventory is null, so it is recognised by the inventory itself.
     */
    private StaffGUI getGUI(HumanEntity who, Inventory inventory) {
        if (!(who instanceof Player)) {
            return null;
        }

        StaffGUI gui = plugin.getGuiManager().getOpenGUI((Player) who);
        return gui != null && gui.getInventory().equals(inventory) ? gui : null;
    }
}
