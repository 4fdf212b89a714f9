// Stand-in of the Bukkit API (not the real server): only what HidePlayer calls, bodies our own.
package org.bukkit.plugin;

/**
 * A plugin loaded by the server.
 */
public interface Plugin {
    String getName();

    boolean isEnabled();
}
