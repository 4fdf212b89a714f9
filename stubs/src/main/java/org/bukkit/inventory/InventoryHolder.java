// Stand-in of the Bukkit API (not the real server): only what HidePlayer calls, bodies our own.
package org.bukkit.inventory;

/**
 * Whatever owns an inventory.
 */
public interface InventoryHolder {
    Inventory getInventory();
}
