/*
 * Drives join, quit and world changes through the test server from PluginTest. It checks broadcast
 * counts with printed and, with got, the tab entries each player was sent, such as "tab: Guest
 * listed=false". server.tick advances time to show on which tick the delayed tab updates arrive.
 */
package com.zenvaria.hidePlayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.junit.jupiter.api.Test;

/**
 * Joining, leaving and changing world.
 */
class ConnectionListenerTest extends PluginTest {

    @Test
    void visiblePlayersGetFakeMessagesInPlaceOfRealOnes() throws Exception {
        // A visible player's join and quit are each broadcast exactly once.
        CraftPlayer guest = join("Guest");
        server.quit(guest);
        assertEquals(1, printed("[broadcast] Guest joined the game"));
        assertEquals(1, printed("[broadcast] Guest left the game"));

        // With suppress-real-join off, the real join message is printed alongside the fake one, so
        // Mod's join counts 2.
        setConfig("fake-messages.suppress-real-join", false);
        join("Mod");
        assertEquals(2, printed("[broadcast] Mod joined the game"));
    }

    @Test
    void hiddenPlayersComeAndGoSilentlyAndStayHidden() {
        CraftPlayer mod = join("Mod");
        CraftPlayer guest = join("Guest");
        // Guest is hidden, then everyone leaves before Late joins, so the hide has to survive
        // Guest's quit and rejoin.
        console("hideplayer hide Guest");
        server.quit(guest);
        server.quit(mod);
        CraftPlayer late = join("Late");
        guest = join("Guest");
        // The single join is Guest's first one and the single leave comes from the hide; the quit
        // and the rejoin while hidden broadcast nothing.
        assertEquals(1, printed("[broadcast] Guest joined the game"));
        assertEquals(1, printed("[broadcast] Guest left the game"));

        // Late has not yet been sent Guest's removal after 19 ticks; it arrives on the twentieth.
        server.tick(19);
        assertFalse(got(late).contains("tab: Guest listed=false"));
        server.tick(1);
        assertTrue(got(late).contains("tab: Guest listed=false"));
        // A viewer who joins after Guest also gets the removal within 20 ticks.
        mod = join("Mod");
        server.tick(20);
        assertTrue(got(mod).contains("tab: Guest listed=false"));
    }

    @Test
    void withoutPersistOnRejoinLeavingForgetsTheHide() throws Exception {
        // With persist-on-rejoin off, quitting takes Guest out of the hidden set, so the list
        // reports no hidden players.
        setConfig("settings.persist-on-rejoin", false);
        CraftPlayer guest = join("Guest");
        console("hideplayer hide Guest");
        server.quit(guest);
        console("hideplayer list");
        assertEquals(1, printed("[console] [HidePlayer] No players are hidden."));
    }

    @Test
    void hiddenPlayersChangingWorldAreHiddenAgain() {
        CraftPlayer mod = join("Mod");
        CraftPlayer guest = join("Guest");
        console("hideplayer hide Guest");
        server.tick(20);
        // The packets from the hide are cleared so that only those caused by the world change are
        // checked.
        got(mod).clear();

        server.changeWorld(guest, "world_nether");
        // For nine ticks after the world change Mod gets nothing, and on the tenth Guest is
        // removed again.
        server.tick(9);
        assertTrue(got(mod).isEmpty());
        server.tick(1);
        assertTrue(got(mod).contains("tab: Guest listed=false"));
    }
}
