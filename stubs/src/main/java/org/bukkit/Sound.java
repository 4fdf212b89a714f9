// Stand-in of the Bukkit API (not the real server): only what HidePlayer calls, bodies our own.
package org.bukkit;

/**
 * Sounds a player can hear.
 */
public enum Sound {
    ENTITY_EXPERIENCE_ORB_PICKUP,
    UI_BUTTON_CLICK
}
