/*
 * Sends tab-list add and remove packets through the plugin's packet handler and records when each
 * viewer last got one. updateVisibility drops a call that comes within UPDATE_COOLDOWN
 * milliseconds of that viewer's last update, while forceUpdate always sends but still stamps the
 * time.
 */
package com.zenvaria.hidePlayer.manager;

import com.zenvaria.hidePlayer.HidePlayer;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public final class TabManager {

    private final HidePlayer plugin;
    /**
     * Keyed by viewer only, so an update for one target also delays updates for any other target
     * sent to the same viewer.
     */
    private final Map<UUID, Long> lastUpdate;
    private static final long UPDATE_COOLDOWN = 1000L;

    public TabManager(HidePlayer plugin) {
        this.plugin = plugin;
        this.lastUpdate = new ConcurrentHashMap<>();
    }

    public void updateVisibility(Player viewer, Player target, boolean visible) {
        UUID viewerUUID = viewer.getUniqueId();
        long now = System.currentTimeMillis();

        Long last = lastUpdate.get(viewerUUID);
        // For example, with a last update at 5000 and now at 5600, the gap of 600 is under 1000
        // and the call is dropped; at 6000 it goes through.
        if (last != null && (now - last) < UPDATE_COOLDOWN) {
            return;
        }

        if (visible) {
            // The packet handler takes the player to list first and the viewer who receives the
            // packet second.
            plugin.getPacketHandler().addToTab(target, viewer);
        } else {
            plugin.getPacketHandler().removeFromTab(target, viewer);
        }

        lastUpdate.put(viewerUUID, now);
    }

    public void forceUpdate(Player viewer, Player target, boolean visible) {
        if (visible) {
            plugin.getPacketHandler().addToTab(target, viewer);
        } else {
            plugin.getPacketHandler().removeFromTab(target, viewer);
        }
        lastUpdate.put(viewer.getUniqueId(), System.currentTimeMillis());
    }

    public void clearCooldown(Player player) {
        lastUpdate.remove(player.getUniqueId());
    }

    public void clearAll() {
        lastUpdate.clear();
    }
}
