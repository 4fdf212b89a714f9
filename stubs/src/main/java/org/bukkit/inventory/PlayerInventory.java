// Stand-in of the Bukkit API (not the real server): only what HidePlayer calls, bodies our own.
package org.bukkit.inventory;

/**
 * A player's own inventory, with armor slots beside the others.
 */
public interface PlayerInventory extends Inventory {
    /**
     * @return a copy of the armor slots
     */
    ItemStack[] getArmorContents();

    void setArmorContents(ItemStack[] items);
}
