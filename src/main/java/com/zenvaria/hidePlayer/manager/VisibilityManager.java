/*
 * Decides which viewers get tab add or remove packets when a player joins, changes world, or is
 * hidden or shown. Every packet goes through TabManager.forceUpdate, so the per-viewer cooldown
 * never blocks these updates. Join and world-change work is deferred through TaskUtil.runLater and
 * checks again that the player is online, while hide and show changes run at once. Viewers who
 * pass canSeeHiddenPlayers are skipped when hiding, and refreshAll sends the hide again for every
 * online hidden player.
 */
package com.zenvaria.hidePlayer.manager;

import com.zenvaria.hidePlayer.HidePlayer;
import com.zenvaria.hidePlayer.util.PerformanceMonitor;
import com.zenvaria.hidePlayer.util.TaskUtil;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class VisibilityManager {

    private final HidePlayer plugin;

    public VisibilityManager(HidePlayer plugin) {
        this.plugin = plugin;
    }

    public void updateForJoiningPlayer(Player joiner) {
        PerformanceMonitor.startTiming("visibilityJoin");
        try {
            // The timing covers only scheduling, since the work runs later inside the task.
            TaskUtil.runLater(() -> {
                // Checked again because the player may leave before the delayed task runs.
                if (!joiner.isOnline()) {
                    return;
                }

                if (plugin.getHideManager().isHidden(joiner)) {
                    hideFromOthers(joiner);
                }

                // The joiner must also stop seeing players who were hidden before it arrived;
                // admins return early inside hideOthersFromPlayer.
                hideOthersFromPlayer(joiner);

                plugin.getStatsManager().incrementVisibilityUpdates();
            }, 20L);
        } finally {
            PerformanceMonitor.endTiming("visibilityJoin");
        }
    }

    public void updateForHideChange(Player target, boolean nowHidden) {
        PerformanceMonitor.startTiming("visibilityHideChange");
        try {
            if (nowHidden) {
                hideFromOthers(target);
            } else {
                showToOthers(target);
            }

            plugin.getStatsManager().incrementVisibilityUpdates();
        } finally {
            PerformanceMonitor.endTiming("visibilityHideChange");
        }
    }

    public void updateForWorldChange(Player player) {
        PerformanceMonitor.startTiming("visibilityWorldChange");
        try {
            TaskUtil.runLater(() -> {
                if (!player.isOnline()) {
                    return;
                }

                if (plugin.getHideManager().isHidden(player)) {
                    hideFromOthers(player);
                }

                plugin.getStatsManager().incrementVisibilityUpdates();
            }, 10L);
        } finally {
            PerformanceMonitor.endTiming("visibilityWorldChange");
        }
    }

    private void hideFromOthers(Player hidden) {
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            if (viewer.equals(hidden)) {
                continue;
            }

            if (canSeeHidden(viewer)) {
                continue;
            }

            plugin.getTabManager().forceUpdate(viewer, hidden, false);
        }
    }

    private void showToOthers(Player shown) {
        // No permission check here: every other online viewer gets the add, including those who
        // could already see the player.
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            if (viewer.equals(shown)) {
                continue;
            }

            plugin.getTabManager().forceUpdate(viewer, shown, true);
        }
    }

    private void hideOthersFromPlayer(Player viewer) {
        if (canSeeHidden(viewer)) {
            return;
        }

        // Iterates the read-only live view, so a hide or show during the loop may or may not be
        // seen.
        for (UUID uuid : plugin.getHideManager().getHiddenPlayers()) {
            Player hidden = Bukkit.getPlayer(uuid);
            if (hidden != null && hidden.isOnline() && !hidden.equals(viewer)) {
                plugin.getTabManager().forceUpdate(viewer, hidden, false);
            }
        }
    }

    private boolean canSeeHidden(Player viewer) {
        return plugin.getHideManager().canSeeHiddenPlayers(viewer);
    }

    public void refreshAll() {
        PerformanceMonitor.startTiming("visibilityRefreshAll");
        try {
            for (UUID uuid : plugin.getHideManager().getHiddenPlayers()) {
                Player hidden = Bukkit.getPlayer(uuid);
                if (hidden != null && hidden.isOnline()) {
                    hideFromOthers(hidden);
                }
            }
        } finally {
            PerformanceMonitor.endTiming("visibilityRefreshAll");
        }
    }
}
