/*
 * Thin wrappers that schedule Runnables on the Bukkit scheduler under the HidePlayer instance, so
 * the plugin must be loaded and enabled before any of them is called. Delays and periods are in
 * server ticks.
 */
package com.zenvaria.hidePlayer.util;

import com.zenvaria.hidePlayer.HidePlayer;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitTask;

public final class TaskUtil {

    private TaskUtil() {
    }

    public static BukkitTask runLater(Runnable task, long delay) {
        return Bukkit.getScheduler().runTaskLater(HidePlayer.getInstance(), task, delay);
    }

    public static BukkitTask runAsync(Runnable task) {
        return Bukkit.getScheduler().runTaskAsynchronously(HidePlayer.getInstance(), task);
    }

    public static BukkitTask runTimer(Runnable task, long delay, long period) {
        return Bukkit.getScheduler().runTaskTimer(HidePlayer.getInstance(), task, delay, period);
    }

    /**
     * Null or already cancelled tasks are ignored, so calling this twice is harmless.
     */
    public static void cancelTask(BukkitTask task) {
        if (task != null && !task.isCancelled()) {
            task.cancel();
        }
    }
}
