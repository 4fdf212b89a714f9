// Stand-in of the Bukkit API (not the real server): only what HidePlayer calls, bodies our own.
package org.bukkit;

/**
 * A world of the server.
 */
public interface World {
    String getName();
}
