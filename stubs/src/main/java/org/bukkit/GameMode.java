// Stand-in of the Bukkit API (not the real server): only what HidePlayer calls, bodies our own.
package org.bukkit;

/**
 * Game modes.
 */
public enum GameMode {
    SURVIVAL,
    SPECTATOR
}
