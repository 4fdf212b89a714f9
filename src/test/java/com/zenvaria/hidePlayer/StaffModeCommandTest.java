/*
 * Exercises /staffmode, typed as /sm, and its GUI by joining players, typing commands and clicking
 * slots. The tests check inventory, invulnerability, flight and the tab list lines other players
 * get. Entering staff mode stores the player's items and state. Toggling off, quitting or a server
 * restart gives them back. GUI clicks are acted on only in the staff GUI the player has open; once
 * it is closed, and in any other inventory, the click behaves as a normal pickup.
 */
package com.zenvaria.hidePlayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * /staffmode and the staff GUI.
 */
class StaffModeCommandTest extends PluginTest {

    @Test
    void staffModeSavesAndRestoresThePlayer() {
        CraftPlayer mod = join("Mod", "hideplayer.staffmode");
        CraftPlayer guest = join("Guest");
        // Five apples in slot 0 show whether the inventory is taken away and later restored.
        server.give(mod, Material.APPLE, 5);

        // Entering staff mode empties slot 0, makes the mod invulnerable and sends Guest a tab
        // line that unlists the mod.
        type(mod, "/sm");
        assertNull(mod.getInventory().getItem(0));
        assertTrue(mod.isInvulnerable());
        assertTrue(got(guest).contains("tab: Mod listed=false"));

        // Toggling back restores the apples, invulnerability and the tab listing.
        type(mod, "/sm toggle");
        assertEquals(Material.APPLE, mod.getInventory().getItem(0).getType());
        assertFalse(mod.isInvulnerable());
        assertTrue(got(guest).contains("tab: Mod listed=true"));
        assertTrue(got(mod).contains("✗ Staff Mode disabled!"));
    }

    @Test
    void leavingOrStoppingEndsStaffMode() throws Exception {
        CraftPlayer mod = join("Mod", "hideplayer.staffmode");
        CraftPlayer guest = join("Guest", "hideplayer.staffmode");
        server.give(mod, Material.APPLE, 5);
        server.give(guest, Material.FEATHER, 1);
        type(mod, "/sm");
        type(guest, "/sm");

        // Quitting while in staff mode restores the quitter's items and vulnerability.
        server.quit(mod);
        assertEquals(Material.APPLE, mod.getInventory().getItem(0).getType());
        assertFalse(mod.isInvulnerable());

        // Restarting stops the server, so Guest, still in staff mode, is restored as well, and the
        // new plugin run lists nobody as hidden.
        restart();
        assertEquals(Material.FEATHER, guest.getInventory().getItem(0).getType());
        assertFalse(guest.isInvulnerable());
        console("hideplayer list");
        assertEquals(1, printed("[console] [HidePlayer] No players are hidden."));
    }

    @Test
    void vanishFlyAndGodEachToggle() {
        CraftPlayer mod = join("Mod", "hideplayer.staffmode");
        // The one-letter words act like the full ones, so the second three switch each mode back
        // off.
        for (String word : List.of("vanish", "fly", "god", "v", "f", "g")) {
            type(mod, "/sm " + word);
        }
        // The last six messages show each toggle's state in the order typed.
        assertEquals(List.of("Vanish: ON", "Fly: ON", "God Mode: ON", "Vanish: OFF", "Fly: OFF", "God Mode: OFF"),
                got(mod).subList(got(mod).size() - 6, got(mod).size()));

        // An unknown word shows the help lines.
        type(mod, "/sm dance");
        assertTrue(got(mod).contains("/sm vanish - Toggle vanish"));
    }

    /**
     * Display names carry colour codes, which are stripped so names can be compared as plain text.
     */
    private String itemName(Inventory inventory, int slot) {
        return CraftServer.strip(inventory.getItem(slot).getItemMeta().getDisplayName());
    }

    /**
     * Slots used: 10 vanish, 12 fly, 14 god, 16 tab state, 22 spy tools.
     */
    @Test
    void guiClicksToggleAndRedrawWithoutMovingItems() {
        CraftPlayer mod = join("Mod", "hideplayer.staffmode");
        CraftPlayer guest = join("Guest");
        type(mod, "/sm gui");
        Inventory gui = mod.getOpenView().getTopInventory();
        assertEquals("Vanish: OFF", itemName(gui, 10));
        assertEquals("Spy Tools", itemName(gui, 22));

        server.click(mod, 12, false);
        assertTrue(mod.getAllowFlight());
        assertEquals("Fly: ON", itemName(gui, 12));
        server.click(mod, 10, false);
        assertTrue(got(guest).contains("tab: Mod listed=false"));
        // Vanishing through the GUI unlists the mod for Guest and redraws the tab item in the same
        // inventory.
        assertEquals("TAB: HIDDEN", itemName(gui, 16));
        server.click(mod, 22, true);
        // The lore keeps its colour codes here, since getLore is not stripped.
        assertTrue(gui.getItem(22).getItemMeta().getLore().contains("§7Command Spy: §aON"));
        server.click(mod, 14, false);
        assertTrue(mod.isInvulnerable());
        // None of these clicks let an item be taken, as no pickup message reached the mod.
        assertFalse(got(mod).contains("picked up FEATHER"));

        // Once closed, the GUI is forgotten: the same inventory no longer reacts.
        server.close(mod);
        mod.openInventory(gui);
        server.click(mod, 12, false);
        // Flight stays on because the click on a closed GUI toggles nothing, and the feather in
        // slot 12 is picked up instead.
        assertTrue(mod.getAllowFlight());
        assertTrue(got(mod).contains("picked up FEATHER"));
    }

    /**
     * A chest holding a feather at the fly slot's index must not toggle flight when clicked.
     */
    @Test
    void clicksInOtherInventoriesAreLeftAlone() {
        CraftPlayer mod = join("Mod", "hideplayer.staffmode");
        Inventory chest = server.createInventory(null, 27, "Chest");
        chest.setItem(12, new ItemStack(Material.FEATHER));
        mod.openInventory(chest);
        server.click(mod, 12, false);
        assertFalse(mod.getAllowFlight());
        assertTrue(got(mod).contains("picked up FEATHER"));
    }
}
