// Stand-in of the Bukkit API (not the real server): only what HidePlayer calls, bodies our own.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A number of items of one type, with an optional name and lore.
 */
public class ItemStack {
    private final Material type;
    private final int amount;
    private String displayName;
    private List<String> lore;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * @return a copy of the name and lore; changes apply through {@link #setItemMeta(ItemMeta)}
     */
    public ItemMeta getItemMeta() {
        Meta meta = new Meta();
        meta.name = displayName;
        meta.lore = lore == null ? null : new ArrayList<>(lore);
        return meta;
    }

    public boolean setItemMeta(ItemMeta meta) {
        displayName = meta.getDisplayName();
        lore = meta.getLore() == null ? null : new ArrayList<>(meta.getLore());
        return true;
    }

    private static final class Meta implements ItemMeta {
        private String name;
        private List<String> lore;

        @Override
        public String getDisplayName() {
            return name;
        }

        @Override
        public void setDisplayName(String name) {
            this.name = name;
        }

        @Override
        public List<String> getLore() {
            return lore;
        }

        @Override
        public void setLore(List<String> lore) {
            this.lore = lore;
        }
    }
}
