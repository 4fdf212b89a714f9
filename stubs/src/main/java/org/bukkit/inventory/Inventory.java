// Stand-in of the Bukkit API (not the real server): only what HidePlayer calls, bodies our own.
package org.bukkit.inventory;

/**
 * Numbered slots of items; an empty slot holds null.
 */
public interface Inventory {
    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    /**
     * @return a copy of the slots
     */
    ItemStack[] getContents();

    void setContents(ItemStack[] items);

    void clear();
}
