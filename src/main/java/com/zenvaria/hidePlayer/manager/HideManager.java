/*
 * Tracks which players are hidden from the tab list as an in-memory set of UUIDs mirrored to a
 * storage provider, and turns each hide or show into a tab update for online viewers. loadData
 * replaces the set from storage, saveData writes the whole set back, and shutdown does only that
 * save. hidePlayer and showPlayer change the set first, then push the change through the
 * visibility manager, then write that single UUID to storage and bump a stats counter. The set is
 * a concurrent key set, so it can be read while another thread changes it.
 */
package com.zenvaria.hidePlayer.manager;

import com.zenvaria.hidePlayer.HidePlayer;
import com.zenvaria.hidePlayer.nms.TabPacketHandler;
import com.zenvaria.hidePlayer.storage.StorageProvider;
import com.zenvaria.hidePlayer.util.PerformanceMonitor;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public final class HideManager {

    private final HidePlayer plugin;
    private final StorageProvider storage;
    private final TabPacketHandler packets;
    /**
     * Source of truth for isHidden; storage is written on each change but read back only by
     * loadData.
     */
    private final Set<UUID> hiddenPlayers;

    public HideManager(HidePlayer plugin) {
        this.plugin = plugin;
        this.storage = plugin.getStorage();
        this.packets = plugin.getPacketHandler();
        this.hiddenPlayers = ConcurrentHashMap.newKeySet();
    }

    public void loadData() {
        PerformanceMonitor.startTiming("loadHiddenPlayers");
        try {
            // Cleared before the reload so UUIDs dropped from storage since the last load do not
            // linger in memory.
            hiddenPlayers.clear();
            hiddenPlayers.addAll(storage.loadHiddenPlayers());
            plugin.getLogger().info("Loaded " + hiddenPlayers.size() + " hidden players");
        } finally {
            PerformanceMonitor.endTiming("loadHiddenPlayers");
        }
    }

    public void saveData() {
        PerformanceMonitor.startTiming("saveHiddenPlayers");
        try {
            storage.saveHiddenPlayers(hiddenPlayers);
        } finally {
            PerformanceMonitor.endTiming("saveHiddenPlayers");
        }
    }

    public boolean hidePlayer(Player player) {
        PerformanceMonitor.startTiming("hidePlayer");
        try {
            if (player == null || !player.isOnline()) {
                return false;
            }

            // add returns false when the UUID is already present, so a repeated hide returns false
            // without sending packets, writing storage or counting a command.
            if (!hiddenPlayers.add(player.getUniqueId())) {
                return false;
            }

            plugin.getVisibilityManager().updateForHideChange(player, true);
            storage.addHiddenPlayer(player.getUniqueId());
            plugin.getStatsManager().incrementHideCommands();

            if (plugin.getConfigManager().isDebugEnabled()) {
                plugin.getLogger().info("Hidden " + player.getName() + " from tab");
            }

            return true;
        } finally {
            PerformanceMonitor.endTiming("hidePlayer");
        }
    }

    public boolean showPlayer(Player player) {
        PerformanceMonitor.startTiming("showPlayer");
        try {
            if (player == null) {
                return false;
            }

            // Same guard as in hidePlayer; an offline player is still removed from the set and
            // from storage, and only the tab update is skipped.
            if (!hiddenPlayers.remove(player.getUniqueId())) {
                return false;
            }

            if (player.isOnline()) {
                plugin.getVisibilityManager().updateForHideChange(player, false);
            }
            storage.removeHiddenPlayer(player.getUniqueId());
            plugin.getStatsManager().incrementShowCommands();

            if (plugin.getConfigManager().isDebugEnabled()) {
                plugin.getLogger().info("Shown " + player.getName() + " in tab");
            }

            return true;
        } finally {
            PerformanceMonitor.endTiming("showPlayer");
        }
    }

    /**
     * Returns the new state, true meaning now hidden; the value comes from the branch taken, not
     * from the result of showPlayer or hidePlayer.
     */
    public boolean togglePlayer(Player player) {
        if (isHidden(player)) {
            showPlayer(player);
            return false;
        } else {
            hidePlayer(player);
            return true;
        }
    }

    public boolean isHidden(Player player) {
        return player != null && hiddenPlayers.contains(player.getUniqueId());
    }

    public boolean isHidden(UUID uuid) {
        return uuid != null && hiddenPlayers.contains(uuid);
    }

    /**
     * A read-only view backed by the live set, so later hides and shows show through it.
     */
    public Set<UUID> getHiddenPlayers() {
        return Collections.unmodifiableSet(hiddenPlayers);
    }

    public int getHiddenCount() {
        return hiddenPlayers.size();
    }

    public void refreshAllHiddenPlayers() {
        PerformanceMonitor.startTiming("refreshAllHidden");
        try {
            plugin.getVisibilityManager().refreshAll();
        } finally {
            PerformanceMonitor.endTiming("refreshAllHidden");
        }
    }

    public void handleJoin(Player joiner) {
    }

    /**
     * With persist-on-rejoin off, the hide is dropped from memory and storage so the player comes
     * back visible; with it on, the UUID stays and is applied again when the player joins.
     */
    public void handleQuit(Player quitter) {
        if (!plugin.getConfigManager().isPersistOnRejoin()) {
            hiddenPlayers.remove(quitter.getUniqueId());
            storage.removeHiddenPlayer(quitter.getUniqueId());
        }
    }

    /**
     * Both the config switch and the permission must hold; with the switch off, no permission lets
     * an admin see hidden players.
     */
    public boolean canSeeHiddenPlayers(Player player) {
        if (!plugin.getConfigManager().canAdminSeeHidden()) {
            return false;
        }
        return player.hasPermission(plugin.getConfigManager().getAdminSeePermission());
    }

    /**
     * Same two-step check as canSeeHiddenPlayers, using the bypass switch and bypass permission.
     */
    public boolean canBypassHide(Player player) {
        if (!plugin.getConfigManager().isBypassEnabled()) {
            return false;
        }
        return player.hasPermission(plugin.getConfigManager().getBypassPermission());
    }

    public void shutdown() {
        saveData();
    }
}
