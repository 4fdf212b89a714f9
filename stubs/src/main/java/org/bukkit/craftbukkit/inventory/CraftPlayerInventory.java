// Stand-in of the Minecraft server (not the real one): just enough to load and play HidePlayer.
package org.bukkit.craftbukkit.inventory;

import java.util.Arrays;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * A player's 36 slots and 4 armor slots; clear() empties only the 36.
 */
public final class CraftPlayerInventory extends CraftInventory implements PlayerInventory {
    private final ItemStack[] armor = new ItemStack[4];

    public CraftPlayerInventory() {
        super(36, "Inventory");
    }

    @Override
    public ItemStack[] getArmorContents() {
        return armor.clone();
    }

    @Override
    public void setArmorContents(ItemStack[] items) {
        Arrays.fill(armor, null);
        System.arraycopy(items, 0, armor, 0, Math.min(items.length, armor.length));
    }
}
