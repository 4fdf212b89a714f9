// Stand-in of the Bukkit API (not the real server): only what HidePlayer calls, bodies our own.
package org.bukkit;

/**
 * Item types.
 */
public enum Material {
    APPLE,
    ENDER_EYE,
    ENDER_PEARL,
    FEATHER,
    GOLDEN_APPLE,
    GRAY_DYE,
    LIME_DYE,
    SPYGLASS
}
