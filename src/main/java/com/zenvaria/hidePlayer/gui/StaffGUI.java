/*
 * Builds a per-player inventory menu that shows the player's vanish, fly, god and spy states as
 * items and turns clicks on those items into toggles. The constructor creates the inventory from
 * the configured title and size and fills it once. handleClick sends a slot to the staff-mode or
 * spy manager, then rebuilds every item from live state so the icons match. getInventory hands out
 * the same inventory that open shows.
 */
package com.zenvaria.hidePlayer.gui;

import com.zenvaria.hidePlayer.HidePlayer;
import com.zenvaria.hidePlayer.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Staff control GUI.
 * Allows staff to manage all modes from an inventory interface.
 */
public final class StaffGUI {
    
    private final HidePlayer plugin;
    private final Player player;
    private final Inventory inventory;
    
    // GUI Slots
    private static final int VANISH_SLOT = 10;
    /**
     * The slot indexes need a configured size of at least 23 slots; in the default 27-slot menu,
     * 10, 12, 14 and 16 sit across the second row and 22 is the middle of the third.
     */
    private static final int FLY_SLOT = 12;
    private static final int GOD_SLOT = 14;
    private static final int TAB_HIDE_SLOT = 16;
    private static final int SPY_SLOT = 22;
    
    public StaffGUI(HidePlayer plugin, Player player) {
        this.plugin = plugin;
        this.player = player;
        
        String title = ColorUtil.colorize(plugin.getConfigManager().getGUITitle());
        // Bukkit accepts only multiples of 9 for a chest-style inventory, so gui.size must be one,
        // such as the default 27.
        int size = plugin.getConfigManager().getGUISize();
        
        // A null holder means no block or entity owns this inventory; getInventory returns this
        // same instance.
        this.inventory = Bukkit.createInventory(null, size, title);
        
        // Filled here so the menu already shows current state before open is called.
        updateItems();
    }
    
    /**
     * Opens the GUI for the player.
     */
    public void open() {
        player.openInventory(inventory);
        playSound(Sound.UI_BUTTON_CLICK);
    }
    
    /**
     * Updates all GUI items.
     */
    public void updateItems() {
        // Clearing first makes each rebuild start from an empty grid, so only the five buttons
        // remain.
        inventory.clear();
        
        // Vanish Toggle
        boolean vanished = plugin.getHideManager().isHidden(player);
        // Vanish state comes from the hide manager; the TAB button below reuses the same flag, so
        // both buttons show matching states.
        inventory.setItem(VANISH_SLOT, createItem(
            vanished ? Material.ENDER_EYE : Material.ENDER_PEARL,
            vanished ? "&aVanish: &lON" : "&cVanish: &lOFF",
            "&7Click to toggle",
            vanished ? "&aYou are hidden from tab" : "&cYou are visible in tab"
        ));
        
        // Fly Toggle
        boolean flying = player.getAllowFlight();
        inventory.setItem(FLY_SLOT, createItem(
            Material.FEATHER,
            flying ? "&aFly: &lON" : "&cFly: &lOFF",
            "&7Click to toggle",
            flying ? "&aFlight enabled" : "&cFlight disabled"
        ));
        
        // God Mode Toggle
        boolean god = player.isInvulnerable();
        inventory.setItem(GOD_SLOT, createItem(
            god ? Material.GOLDEN_APPLE : Material.APPLE,
            god ? "&aGod Mode: &lON" : "&cGod Mode: &lOFF",
            "&7Click to toggle",
            god ? "&aYou are invulnerable" : "&cYou can take damage"
        ));
        
        // Tab Hide Toggle
        inventory.setItem(TAB_HIDE_SLOT, createItem(
            vanished ? Material.LIME_DYE : Material.GRAY_DYE,
            vanished ? "&aTAB: &lHIDDEN" : "&cTAB: &lVISIBLE",
            "&7Click to toggle",
            "&7Hides you from player list"
        ));
        
        // Spy System
        boolean spyChat = plugin.getSpyManager().hasChatSpyEnabled(player);
        // Both spy flags are read fresh on each rebuild and appear as two lore lines on the spy
        // button.
        boolean spyCmd = plugin.getSpyManager().hasCommandSpyEnabled(player);
        // The empty lore line shows as a blank gap between the states and the click hints.
        inventory.setItem(SPY_SLOT, createItem(
            Material.SPYGLASS,
            "&6Spy Tools",
            "&7Chat Spy: " + (spyChat ? "&aON" : "&cOFF"),
            "&7Command Spy: " + (spyCmd ? "&aON" : "&cOFF"),
            "",
            "&eLeft-click: Toggle chat spy",
            "&eRight-click: Toggle command spy"
        ));
    }
    
    /**
     * Creates an ItemStack with custom name and lore.
     */
    private ItemStack createItem(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material);
        // getItemMeta can return null, for example for air; the item is then returned without a
        // name or lore.
        ItemMeta meta = item.getItemMeta();
        
        if (meta != null) {
            meta.setDisplayName(ColorUtil.colorize(name));
            
            List<String> coloredLore = new ArrayList<>();
            // Lore lines keep their argument order, each colour-coded separately.
            for (String line : lore) {
                coloredLore.add(ColorUtil.colorize(line));
            }
            meta.setLore(coloredLore);
            
            item.setItemMeta(meta);
        }
        
        return item;
    }
    
    /**
     * Handles click events in the GUI.
     */
    public void handleClick(int slot, boolean rightClick) {
        // Slots without a button reach default and return before the sound and rebuild, so clicks
        // there do nothing.
        switch (slot) {
            case VANISH_SLOT:
            // The vanish and TAB buttons fall through to the same toggle, since both display the
            // hidden state.
            case TAB_HIDE_SLOT:
                plugin.getStaffModeManager().toggleVanish(player);
                break;
            case FLY_SLOT:
                plugin.getStaffModeManager().toggleFly(player);
                break;
            case GOD_SLOT:
                plugin.getStaffModeManager().toggleGod(player);
                break;
            case SPY_SLOT:
                // A right-click flips command spy; every other click flips chat spy, matching the
                // lore hints.
                if (rightClick) {
                    plugin.getSpyManager().toggleCommandSpy(player);
                } else {
                    plugin.getSpyManager().toggleChatSpy(player);
                }
                break;
            default:
                return;
        }
        
        playSound(Sound.UI_BUTTON_CLICK);
        // Rebuilding after the toggle redraws every icon from the new state.
        updateItems();
    }
    
    /**
     * Plays a sound effect.
     */
    private void playSound(Sound sound) {
        // Any exception from playing the sound is swallowed so audio problems cannot stop the menu
        // opening or a click being handled.
        try {
            player.playSound(player.getLocation(), sound, 1.0f, 1.0f);
        } catch (Exception ignored) {}
    }
    
    /**
     * @return The inventory instance
     */
    public Inventory getInventory() {
        return inventory;
    }
}
