/*
 * Exercises /spy through the test server: players type lines, the console dispatches commands, and
 * each test asserts on the messages a player received or the server's printed output. Each test
 * joins players with only the permission nodes it needs. The chat and command spy tests check what
 * reaches the spy. The teleport and spectate tests also check location, game mode and potion
 * effects, and what becomes of the spectating state on stop, reload and quit.
 */
package com.zenvaria.hidePlayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.GameMode;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.junit.jupiter.api.Test;

/**
 * /spy: chat and command spy, silent teleport and spectating.
 */
class SpyCommandTest extends PluginTest {

    @Test
    void chatSpyGetsOtherPlayersChat() throws Exception {
        CraftPlayer mod = join("Mod", "hideplayer.spy");
        CraftPlayer guest = join("Guest");
        type(mod, "/spy chat");
        assertTrue(got(mod).contains("Chat Spy enabled!"));

        // Guest's line reaches the mod tagged with the speaker's name, but the mod's own chat is
        // not echoed back as spy output.
        type(guest, "hello");
        type(mod, "my own words");
        assertTrue(got(mod).contains("[SPY] Guest: hello"));
        assertFalse(got(mod).contains("[SPY] Mod: my own words"));

        // printed counts exact lines of server output, so the console must get the players-only
        // refusal exactly once.
        console("spy chat");
        assertEquals(1, printed("[console] This command can only be used by players!"));
        type(guest, "/spy chat");
        assertTrue(got(guest).contains("[HidePlayer] You do not have permission to do that."));

        // After spy.enabled is set false and the plugin reloads, Guest's later chat must not reach
        // the mod.
        setConfig("spy.enabled", false);
        type(mod, "/spy chat");
        type(guest, "hello again");
        assertFalse(got(mod).contains("[SPY] Guest: hello again"));
    }

    @Test
    void commandSpyGetsOtherPlayersCommands() {
        CraftPlayer mod = join("Mod", "hideplayer.spy");
        CraftPlayer guest = join("Guest");
        type(mod, "/spy cmd");
        type(guest, "/spy");
        // Guest's /spy is relayed to the mod, but the mod's own /spy stop is not.
        type(mod, "/spy stop");
        assertTrue(got(mod).contains("[CMD] Guest: /spy"));
        assertFalse(got(mod).contains("[CMD] Mod: /spy stop"));
        // The word commands also toggles command spy, and this second toggle reports it off.
        type(mod, "/spy commands");
        assertTrue(got(mod).contains("Command Spy disabled!"));
    }

    @Test
    void teleportMovesTheSpyToTheTarget() {
        CraftPlayer mod = join("Mod", "hideplayer.spy", "hideplayer.spy.tp");
        CraftPlayer guest = join("Guest", "hideplayer.spy");
        // With no target the usage line comes back; an unknown name gives the not-found message.
        type(mod, "/spy tp");
        assertTrue(got(mod).contains("Usage: /spy tp <player>"));
        type(mod, "/spy tp Nobody");
        assertTrue(got(mod).contains("Player not found!"));
        // Guest holds hideplayer.spy but not hideplayer.spy.tp, so teleporting needs the extra
        // node.
        type(guest, "/spy tp Mod");
        assertTrue(got(guest).contains("[HidePlayer] You do not have permission to do that."));

        type(mod, "/spy tp Guest");
        // assertSame requires the very Location object of the target, not just equal coordinates.
        assertSame(guest.getLocation(), mod.getLocation());
        assertTrue(got(mod).contains("Teleported to Guest silently!"));
    }

    @Test
    void spectateAndStop() {
        CraftPlayer mod = join("Mod", "hideplayer.spy", "hideplayer.spy.spectate");
        CraftPlayer guest = join("Guest");
        // Spectating oneself is refused, and stop with no target reports that nobody is being
        // spectated.
        type(mod, "/spy spectate Mod");
        assertTrue(got(mod).contains("You cannot spectate yourself!"));
        type(mod, "/spy stop");
        assertTrue(got(mod).contains("You are not spectating anyone!"));

        // Spectating puts the mod in SPECTATOR at Guest's location with invisibility as its first
        // active effect.
        type(mod, "/spy spectate Guest");
        assertEquals(GameMode.SPECTATOR, mod.getGameMode());
        assertSame(guest.getLocation(), mod.getLocation());
        assertEquals("INVISIBILITY", mod.getActivePotionEffects().iterator().next().getType().getName());

        CraftPlayer alex = join("Alex");
        // Naming a new target while already spectating moves the mod straight there.
        type(mod, "/spy spectate Alex");
        assertSame(alex.getLocation(), mod.getLocation());
        type(mod, "/spy stop");
        assertEquals(GameMode.SURVIVAL, mod.getGameMode());
        assertTrue(mod.getActivePotionEffects().isEmpty());
        assertTrue(got(mod).contains("Stopped spectating!"));

        // A reload must end spectating and put the mod back in SURVIVAL.
        type(mod, "/spy spectate Guest");
        console("hideplayer reload");
        assertEquals(GameMode.SURVIVAL, mod.getGameMode());

        // Quitting while spectating must also restore the game mode and clear the potion effects.
        type(mod, "/spy spectate Guest");
        server.quit(mod);
        assertEquals(GameMode.SURVIVAL, mod.getGameMode());
        assertTrue(mod.getActivePotionEffects().isEmpty());
    }
}
