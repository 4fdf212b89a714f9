package com.zenvaria.hidePlayer.manager;

import com.zenvaria.hidePlayer.HidePlayer;
import com.zenvaria.hidePlayer.util.PerformanceMonitor;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts hides, shows and visibility updates since the plugin was enabled. The counters are
 * atomic, so they can be raised from any thread.
 */
public final class StatsManager {

    private final HidePlayer plugin;
    private final AtomicLong hideCommands = new AtomicLong();
    private final AtomicLong showCommands = new AtomicLong();
    private final AtomicLong visibilityUpdates = new AtomicLong();

    public StatsManager(HidePlayer plugin) {
        this.plugin = plugin;
    }

    /**
     * Counts one player hidden.
     */
    public void incrementHideCommands() {
        hideCommands.incrementAndGet();
    }

    /**
     * Counts one player shown again.
     */
    public void incrementShowCommands() {
        showCommands.incrementAndGet();
    }

    /**
     * Counts one tab list update.
     */
    public void incrementVisibilityUpdates() {
        visibilityUpdates.incrementAndGet();
    }

    /**
     * @return Players hidden so far
     */
    public long getHideCommands() {
        return hideCommands.get();
    }

    /**
     * @return Players shown so far
     */
    public long getShowCommands() {
        return showCommands.get();
    }

    /**
     * @return Tab list updates so far
     */
    public long getVisibilityUpdates() {
        return visibilityUpdates.get();
    }

    /**
     * Logs the counts and the timings.
     */
    public void printStats() {
        plugin.getLogger().info("===== HidePlayer stats =====");
        plugin.getLogger().info("Hide commands: " + getHideCommands());
        plugin.getLogger().info("Show commands: " + getShowCommands());
        plugin.getLogger().info("Visibility updates: " + getVisibilityUpdates());
        for (String line : PerformanceMonitor.getReport()) {
            plugin.getLogger().info("Timing " + line);
        }
    }
}
