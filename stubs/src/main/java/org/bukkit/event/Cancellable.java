// Stand-in of the Bukkit API (not the real server): only what HidePlayer calls, bodies our own.
package org.bukkit.event;

/**
 * An event that a listener can cancel.
 */
public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
