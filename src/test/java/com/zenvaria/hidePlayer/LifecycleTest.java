/*
 * Tests the plugin across enable, stop and restart: the files and log lines written at startup,
 * the undoing of spectating and staff mode on stop, and self-disabling on a server without packet
 * support. It also covers keeping hidden players in YAML and in SQLite across restarts, and the
 * /hpdebug report together with the stats logged at shutdown.
 */
package com.zenvaria.hidePlayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.GameMode;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.LegacyServer;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Enabling and disabling, storage across restarts, and /hpdebug.
 */
class LifecycleTest extends PluginTest {

    @Test
    void enablesFromPluginYmlAndCleansUpOnStop() throws Exception {
        // Enabling copies config.yml and messages.yml into the data folder.
        assertTrue(dataFile("config.yml").isFile());
        assertTrue(dataFile("messages.yml").isFile());
        assertEquals(1, printed("[HidePlayer] Using UPDATE_LISTED approach (best for chat compatibility)"));
        assertEquals(1, printed("[HidePlayer] HidePlayer v1.0.0 enabled!"));

        CraftPlayer spy = join("Spy", "hideplayer.spy", "hideplayer.spy.spectate");
        CraftPlayer mod = join("Mod", "hideplayer.staffmode");
        // Spy starts spectating Mod, and Mod turns on staff mode through the alias /sm, which
        // makes Mod invulnerable.
        type(spy, "/spy spectate Mod");
        type(mod, "/sm");
        assertTrue(mod.isInvulnerable());

        // Stopping has to undo both: Spy is back in survival with no potion effects, Mod can take
        // damage again, and getInstance returns null.
        server.stop();
        assertEquals(GameMode.SURVIVAL, spy.getGameMode());
        assertTrue(spy.getActivePotionEffects().isEmpty());
        assertFalse(mod.isInvulnerable());
        assertNull(HidePlayer.getInstance());
        assertEquals(1, printed("[HidePlayer] HidePlayer disabled!"));
    }

    @Test
    void disablesItselfWithoutPacketSupport(@TempDir File other) throws Exception {
        // The running server is stopped and a LegacyServer is built on a fresh temporary folder;
        // loading the plugin there logs the unsupported-version error and leaves it disabled.
        server.stop();
        server = new LegacyServer(other);
        JavaPlugin plugin = server.loadPlugin(getClass().getClassLoader());

        assertFalse(plugin.isEnabled());
        assertEquals(1, printed("[HidePlayer] SEVERE: Server version not supported!"));
        assertEquals(1, printed("[HidePlayer] HidePlayer disabled!"));
    }

    /**
     * Shared by both storage tests. It hides two players, restarts and expects both still listed,
     * with One offline and shown by UUID prefix. It then shows Two and restarts again, which
     * leaves only One.
     */
    private void hideTwoRestartShowOneRestart() throws Exception {
        CraftPlayer one = join("One");
        join("Two");
        console("hideplayer hide One");
        console("hideplayer hide Two");
        restart();
        console("hideplayer list");
        assertEquals(1, printed("[console] [HidePlayer] Hidden players (2):"));
        assertEquals(1, printed("[console] [HidePlayer] - " + one.getUniqueId().toString().substring(0, 8) + "... (Offline)"));

        // Two joins again so that the show command can name it.
        join("Two");
        console("hideplayer show Two");
        restart();
        console("hideplayer list");
        assertEquals(1, printed("[console] [HidePlayer] Hidden players (1):"));
        assertEquals(1, printed("[console] [HidePlayer] - " + one.getUniqueId().toString().substring(0, 8) + "... (Offline)"));
    }

    @Test
    void yamlStorageKeepsHiddenPlayersAcrossRestarts() throws Exception {
        hideTwoRestartShowOneRestart();
        // YAML is the storage by default, so data.yml is written and not empty.
        assertTrue(dataFile("data.yml").length() > 0);
    }

    @Test
    void sqliteStorageKeepsHiddenPlayersAcrossRestarts() throws Exception {
        server.stop();
        // data.yml from the first start is deleted and storage switched to SQLite before starting
        // again, so the restarts prove SQLite alone kept the players and no data.yml was written.
        assertTrue(dataFile("data.yml").delete());
        edit("config.yml", "storage.type", "SQLite");
        start();
        hideTwoRestartShowOneRestart();
        assertTrue(dataFile("data.db").isFile());
        assertFalse(dataFile("data.yml").exists());
    }

    @Test
    void debugCommandShowsCountsAndTimings() throws Exception {
        CraftPlayer guest = join("Guest");
        join("Mod");
        // Two hides and one show give the counts 2 and 1, and Mod is shown again, leaving one
        // player hidden.
        console("hideplayer hide Guest");
        console("hideplayer hide Mod");
        console("hideplayer show Mod");
        console("hpdebug");
        assertEquals(1, printed("[console] Hidden players: 1"));
        // The number of updates depends on which players were sent tab entries, so any positive
        // number passes.
        assertTrue(server.getOutput().stream().anyMatch(line -> line.matches("\\[console] Hides: 2 Shows: 1 Visibility updates: [1-9]\\d*")));
        assertTrue(server.getOutput().stream().anyMatch(line -> line.startsWith("[console]  hidePlayer: ")));
        type(guest, "/hpdebug");
        assertTrue(got(guest).contains("[HidePlayer] You do not have permission to do that."));

        // With settings.debug on, stopping the server logs the stats, among them the two hides.
        setConfig("settings.debug", true);
        server.stop();
        assertEquals(1, printed("[HidePlayer] Hide commands: 2"));
    }
}
