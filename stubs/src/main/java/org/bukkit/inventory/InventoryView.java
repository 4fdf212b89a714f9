// Stand-in of the Bukkit API (not the real server): only what HidePlayer calls, bodies our own.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/**
 * An inventory that a player has open.
 */
public interface InventoryView {
    Inventory getTopInventory();

    HumanEntity getPlayer();
}
