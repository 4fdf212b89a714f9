/*
 * Tests the /hideplayer subcommands typed by players and the console. Each test checks the
 * messages each player got, broadcast counts, and the hidden-players list that stored reads from
 * data.yml. Permissions are granted per player at join, so each test shows which node a subcommand
 * needs. Holding hideplayer.seehidden leaves a viewer's tab list untouched, and hideplayer.bypass
 * stops a player from being hidden.
 */
package com.zenvaria.hidePlayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.junit.jupiter.api.Test;

/**
 * /hideplayer and its tab completion.
 */
class HidePlayerCommandTest extends PluginTest {

    /**
     * Reads data.yml from disk each time, so it shows what the storage wrote rather than what the
     * plugin holds in memory.
     */
    private List<String> stored() {
        return YamlConfiguration.loadConfiguration(dataFile("data.yml")).getStringList("hidden-players");
    }

    @Test
    void hideTakesTheTargetOutOfOtherTabListsAndTellsEveryone() {
        CraftPlayer mod = join("Mod", "hideplayer.hide");
        CraftPlayer guest = join("Guest");
        CraftPlayer staff = join("Staff", "hideplayer.seehidden");

        type(mod, "/hideplayer hide Guest");

        // Mod, who lacks seehidden, gets Guest taken out of the tab list; Staff, who holds it,
        // does not.
        assertTrue(got(mod).contains("tab: Guest listed=false"));
        assertFalse(got(staff).contains("tab: Guest listed=false"));
        assertTrue(got(mod).contains("[HidePlayer] Guest is now hidden from the tab list."));
        // Hiding broadcasts one fake leave message for Guest.
        assertEquals(1, printed("[broadcast] Guest left the game"));
        assertTrue(got(guest).containsAll(List.of("[HidePlayer] You are now hidden from the tab list.",
                "sound: ENTITY_EXPERIENCE_ORB_PICKUP")));
        // The target's UUID as text is the only stored entry.
        assertEquals(List.of(guest.getUniqueId().toString()), stored());
    }

    @Test
    void hideRefusals() throws Exception {
        CraftPlayer mod = join("Mod", "hideplayer.hide");
        CraftPlayer guest = join("Guest");
        CraftPlayer boss = join("Boss", "hideplayer.bypass");

        // Four refusals in turn: missing hide permission, a name that is not online, the console
        // giving no name, and a target with hideplayer.bypass; none of them stores anything.
        type(guest, "/hideplayer hide Mod");
        assertTrue(got(guest).contains("[HidePlayer] You do not have permission to do that."));
        type(mod, "/hideplayer hide Nobody");
        assertTrue(got(mod).contains("[HidePlayer] Player Nobody is not online."));
        console("hideplayer hide");
        assertEquals(1, printed("[console] [HidePlayer] Please name a player."));
        type(mod, "/hideplayer hide Boss");
        assertTrue(got(mod).contains("[HidePlayer] Boss cannot be hidden."));
        assertTrue(stored().isEmpty());

        // The partial name "Gu" already resolves to Guest, so typing the full name next reports
        // that Guest is already hidden.
        type(mod, "/hideplayer hide Gu");
        type(mod, "/hideplayer hide Guest");
        assertTrue(got(mod).contains("[HidePlayer] Guest is already hidden."));

        // A player hiding themself is not notified; with notifications off, no target is.
        got(mod).clear();
        // Without a name Mod hides themself, and got shows only the confirmation and the fake
        // leave line, with no separate target notice.
        type(mod, "/hideplayer hide");
        assertEquals(List.of("[HidePlayer] Mod is now hidden from the tab list.", "Mod left the game"), got(mod));
        setConfig("notifications.enabled", false);
        CraftPlayer other = join("Other");
        type(mod, "/hideplayer hide Other");
        // With notifications off, Other sees only its own join and the fake leave message.
        assertEquals(List.of("Other joined the game", "Other left the game"), got(other));
    }

    @Test
    void showPutsTheTargetBackForEveryone() {
        CraftPlayer mod = join("Mod", "hideplayer.hide", "hideplayer.show");
        CraftPlayer guest = join("Guest");
        CraftPlayer staff = join("Staff", "hideplayer.seehidden");
        // Showing a player who is not hidden is refused.
        type(mod, "/hideplayer show Guest");
        assertTrue(got(mod).contains("[HidePlayer] Guest is not hidden."));

        type(mod, "/hideplayer hide Guest");
        type(mod, "/hideplayer show Guest");

        assertTrue(got(mod).contains("tab: Guest listed=true"));
        assertTrue(got(staff).contains("tab: Guest listed=true"));
        assertTrue(got(mod).contains("[HidePlayer] Guest is visible in the tab list again."));
        // Guest's real join plus the fake join that show broadcasts make two.
        assertEquals(2, printed("[broadcast] Guest joined the game"));
        assertTrue(got(guest).contains("[HidePlayer] You are visible in the tab list again."));
        // Showing Guest removes the UUID from data.yml, leaving the list empty.
        assertTrue(stored().isEmpty());
    }

    @Test
    void toggleHidesOrShowsAndBypassBlocksOnlyHiding() throws Exception {
        CraftPlayer mod = join("Mod", "hideplayer.toggle");
        CraftPlayer boss = join("Boss");
        // The same command hides a visible player and shows a hidden one.
        type(mod, "/hideplayer toggle Boss");
        assertTrue(got(mod).contains("tab: Boss listed=false"));
        type(mod, "/hideplayer toggle Boss");
        assertTrue(got(mod).contains("tab: Boss listed=true"));

        // Boss is hidden and rejoins with bypass. Toggling still shows him, but the next toggle is
        // refused, so bypass blocks only hiding.
        type(mod, "/hideplayer toggle Boss");
        server.quit(boss);
        join("Boss", "hideplayer.bypass");
        type(mod, "/hideplayer toggle Boss");
        assertTrue(got(mod).contains("[HidePlayer] Boss is visible in the tab list again."));
        type(mod, "/hideplayer toggle Boss");
        assertTrue(got(mod).contains("[HidePlayer] Boss cannot be hidden."));
    }

    @Test
    void listShowsOnlineNamesAndOfflineUuidPrefixes() {
        CraftPlayer mod = join("Mod", "hideplayer.admin");
        CraftPlayer guest = join("Guest");
        type(mod, "/hideplayer list");
        assertTrue(got(mod).contains("[HidePlayer] No players are hidden."));

        type(mod, "/hideplayer hide Guest");
        type(mod, "/hideplayer hide Mod");
        // Guest has left, so the list gives Guest as the first 8 UUID characters with "(Offline)",
        // while Mod, still online, is listed by name.
        server.quit(guest);
        type(mod, "/hideplayer list");
        assertTrue(got(mod).containsAll(List.of("[HidePlayer] Hidden players (2):", "[HidePlayer] - Mod (Online)",
                "[HidePlayer] - " + guest.getUniqueId().toString().substring(0, 8) + "... (Offline)")));
    }

    @Test
    void statusTellsHiddenOrVisible() {
        CraftPlayer mod = join("Mod", "hideplayer.status", "hideplayer.hide");
        join("Guest");
        type(mod, "/hideplayer status Guest");
        assertTrue(got(mod).contains("[HidePlayer] Guest is visible."));
        type(mod, "/hideplayer hide Guest");
        type(mod, "/hideplayer status Guest");
        assertTrue(got(mod).contains("[HidePlayer] Guest is hidden."));
    }

    @Test
    void reloadReadsConfigAndMessagesAgain() throws Exception {
        CraftPlayer mod = join("Mod", "hideplayer.hide");
        CraftPlayer guest = join("Guest");
        // The files are changed on disk first; the console reload below has to read them again for
        // the changes to apply.
        edit("messages.yml", "no-permission", "&cNot you, {player}.");
        edit("messages.yml", "hide.notify", "");
        edit("config.yml", "fake-messages.silent-mode", true);
        console("hideplayer reload");
        assertTrue(server.getOutput().stream().anyMatch(line -> line.matches("\\[console] \\[HidePlayer] Reloaded in \\d+ ms\\.")));

        type(guest, "/hideplayer list");
        // The no-permission text keeps "{player}" as typed, because it is sent without a value for
        // it.
        assertTrue(got(guest).contains("[HidePlayer] Not you, {player}."));
        got(guest).clear();
        type(mod, "/hideplayer hide Guest");
        // An empty hide.notify sends nothing, so Guest hears only the sound, and silent mode drops
        // the fake leave broadcast.
        assertEquals(List.of("sound: ENTITY_EXPERIENCE_ORB_PICKUP"), got(guest));
        assertEquals(0, printed("[broadcast] Guest left the game"));
    }

    @Test
    void helpForNoArgumentHelpAndUnknownWords() {
        CraftPlayer guest = join("Guest");
        // No argument, "help" and an unknown word all produce the same 8-line help that starts
        // with its header.
        for (String line : List.of("/hideplayer", "/hideplayer help", "/hideplayer what")) {
            got(guest).clear();
            type(guest, line);
            assertEquals(8, got(guest).size());
            assertEquals("[HidePlayer] HidePlayer commands:", got(guest).get(0));
        }
    }

    @Test
    void tabCompletionOffersSubcommandsThenPlayers() {
        CraftPlayer mod = join("Mod");
        join("Guest");
        // Only "hide" and "help" start with "h", and they come in the order of the fixed list.
        assertEquals(List.of("hide", "help"), server.tabComplete(mod, "/hideplayer h"));
        // "HIDE" is lower-cased before the player check, so online names are offered and filtered
        // to "Guest".
        assertEquals(List.of("Guest"), server.tabComplete(mod, "/hideplayer HIDE g"));
        // The alias /sm completes as staffmode, and the empty last argument keeps all five words.
        assertEquals(List.of("toggle", "gui", "vanish", "fly", "god"), server.tabComplete(mod, "/sm "));
        // tp takes a player, so both online names are offered.
        assertEquals(List.of("Mod", "Guest"), server.tabComplete(mod, "/spy tp "));
        assertEquals(List.of(), server.tabComplete(mod, "/hideplayer list x"));
        // /hpdebug has no case in the completer, so nothing is offered.
        assertEquals(List.of(), server.tabComplete(mod, "/hpdebug "));
    }
}
