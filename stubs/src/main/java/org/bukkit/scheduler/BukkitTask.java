// Stand-in of the Bukkit API (not the real server): only what HidePlayer calls, bodies our own.
package org.bukkit.scheduler;

/**
 * A scheduled task.
 */
public interface BukkitTask {
    boolean isCancelled();

    void cancel();
}
