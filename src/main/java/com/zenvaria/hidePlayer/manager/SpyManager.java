/*
 * Keeps per-player spy state: one opt-in set for chat spying, one for command spying, and
 * spectating sessions that map each spy to one target along with the game mode the spy had before.
 * getChatSpies and getCommandSpies turn the sets into online players for whoever forwards messages
 * to them. startSpectating records the mode, switches to spectator, teleports and adds
 * invisibility; stopSpectating undoes this, and reloads, shutdown and quits all go through it so
 * an online spy is not left in spectator mode. Nothing here is written to storage, so all of it is
 * lost when loadData or shutdown clears the maps.
 */
package com.zenvaria.hidePlayer.manager;

import com.zenvaria.hidePlayer.HidePlayer;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class SpyManager {

    private final HidePlayer plugin;
    private final Set<UUID> chatSpyEnabled;
    private final Set<UUID> commandSpyEnabled;
    /**
     * Key is the spy's UUID and value the target's UUID, so a spy watches at most one target.
     */
    private final Map<UUID, UUID> spectating;
    /**
     * Filled on a spy's first startSpectating and emptied by stopSpectating; stopSpectating falls
     * back to SURVIVAL when there is no entry.
     */
    private final Map<UUID, GameMode> previousGameModes;

    public SpyManager(HidePlayer plugin) {
        this.plugin = plugin;
        this.chatSpyEnabled       = ConcurrentHashMap.newKeySet();
        this.commandSpyEnabled    = ConcurrentHashMap.newKeySet();
        this.spectating           = new ConcurrentHashMap<>();
        this.previousGameModes    = new ConcurrentHashMap<>();
    }

    public void loadData() {
        // Spies still spectating from before a reload get their game mode back first, so they are
        // not left in spectator mode with no session to stop.
        shutdown();
        this.chatSpyEnabled.clear();
        this.commandSpyEnabled.clear();
        this.spectating.clear();
        this.previousGameModes.clear();
    }

    public void shutdown() {
        // Iterates over a copy because stopSpectating removes entries from spectating inside the
        // loop; entries for offline spies are dropped by the clear below without their mode being
        // restored.
        for (UUID uuid : new HashSet<>(spectating.keySet())) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null && player.isOnline()) {
                stopSpectating(player);
            }
        }

        chatSpyEnabled.clear();
        commandSpyEnabled.clear();
        spectating.clear();
        previousGameModes.clear();
    }

    /**
     * Returns the new state, true right after enabling.
     */
    public boolean toggleChatSpy(Player player) {
        if (chatSpyEnabled.contains(player.getUniqueId())) {
            chatSpyEnabled.remove(player.getUniqueId());
            return false;
        } else {
            chatSpyEnabled.add(player.getUniqueId());
            return true;
        }
    }

    public boolean hasChatSpyEnabled(Player player) {
        return chatSpyEnabled.contains(player.getUniqueId());
    }

    /**
     * Builds a fresh set on each call; UUIDs whose player is offline are skipped here but stay in
     * chatSpyEnabled.
     */
    public Set<Player> getChatSpies() {
        Set<Player> spies = new HashSet<>();
        for (UUID uuid : chatSpyEnabled) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null && player.isOnline()) {
                spies.add(player);
            }
        }
        return spies;
    }

    public boolean toggleCommandSpy(Player player) {
        if (commandSpyEnabled.contains(player.getUniqueId())) {
            commandSpyEnabled.remove(player.getUniqueId());
            return false;
        } else {
            commandSpyEnabled.add(player.getUniqueId());
            return true;
        }
    }

    public boolean hasCommandSpyEnabled(Player player) {
        return commandSpyEnabled.contains(player.getUniqueId());
    }

    public Set<Player> getCommandSpies() {
        Set<Player> spies = new HashSet<>();
        for (UUID uuid : commandSpyEnabled) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null && player.isOnline()) {
                spies.add(player);
            }
        }
        return spies;
    }

    /**
     * Only moves the spy; no game mode, effect or session is set, so stopSpectating does nothing
     * afterwards.
     */
    public void silentTeleport(Player spy, Player target) {
        if (spy == null || target == null || !spy.isOnline() || !target.isOnline()) {
            return;
        }

        spy.teleport(target.getLocation());

        if (plugin.getConfigManager().isDebugEnabled()) {
            plugin.getLogger().info(spy.getName() + " silently teleported to " + target.getName());
        }
    }

    public void startSpectating(Player spy, Player target) {
        // A spy cannot spectate itself; refused calls return without any message.
        if (spy == null || target == null || spy.equals(target)) {
            return;
        }

        if (!spy.isOnline() || !target.isOnline()) {
            return;
        }

        // The current mode is recorded before the first switch to SPECTATOR so that stopSpectating
        // can put it back; a spy who moves on to another target keeps the mode recorded then.
        previousGameModes.putIfAbsent(spy.getUniqueId(), spy.getGameMode());

        spy.setGameMode(GameMode.SPECTATOR);
        spy.teleport(target.getLocation());
        // put replaces any earlier target, so switching targets keeps one session per spy.
        spectating.put(spy.getUniqueId(), target.getUniqueId());

        // Duration Integer.MAX_VALUE ticks with amplifier 1 (level II); the two false flags turn
        // off the ambient look and the particles, and stopSpectating removes the effect by type.
        spy.addPotionEffect(new PotionEffect(
            PotionEffectType.INVISIBILITY,
            Integer.MAX_VALUE,
            1,
            false,
            false
        ));

        if (plugin.getConfigManager().isDebugEnabled()) {
            plugin.getLogger().info(spy.getName() + " started spectating " + target.getName());
        }
    }

    public void stopSpectating(Player spy) {
        if (spy == null || !spectating.containsKey(spy.getUniqueId())) {
            return;
        }

        GameMode previous = previousGameModes.remove(spy.getUniqueId());
        if (previous != null) {
            spy.setGameMode(previous);
        } else {
            spy.setGameMode(GameMode.SURVIVAL);
        }

        spy.removePotionEffect(PotionEffectType.INVISIBILITY);
        spectating.remove(spy.getUniqueId());

        if (plugin.getConfigManager().isDebugEnabled()) {
            plugin.getLogger().info(spy.getName() + " stopped spectating");
        }
    }

    public boolean isSpectating(Player player) {
        return spectating.containsKey(player.getUniqueId());
    }

    public Player getSpectatingTarget(Player spy) {
        UUID targetUUID = spectating.get(spy.getUniqueId());
        return targetUUID != null ? Bukkit.getPlayer(targetUUID) : null;
    }

    public void handlePlayerQuit(Player player) {
        UUID uuid = player.getUniqueId();

        chatSpyEnabled.remove(uuid);
        commandSpyEnabled.remove(uuid);

        // A quitting spy gets its previous game mode back and loses the invisibility, so it does
        // not rejoin as a spectator.
        if (spectating.containsKey(uuid)) {
            stopSpectating(player);
        }

        // Every spy watching the quitting player loses its session too; for example, if A and B
        // both spectate C and C quits, both are restored. Spies who are offline are only removed
        // from the map.
        spectating.entrySet().removeIf(entry -> {
            if (entry.getValue().equals(uuid)) {
                Player spy = Bukkit.getPlayer(entry.getKey());
                if (spy != null && spy.isOnline()) {
                    stopSpectating(spy);
                }
                return true;
            }
            return false;
        });
    }
}
