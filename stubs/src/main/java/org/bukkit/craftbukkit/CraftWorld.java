// Stand-in of the Minecraft server (not the real one): just enough to load and play HidePlayer.
package org.bukkit.craftbukkit;

import org.bukkit.World;

/**
 * A world, known by its name.
 */
public final class CraftWorld implements World {
    private final String name;

    public CraftWorld(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
