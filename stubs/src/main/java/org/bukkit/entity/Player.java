// Stand-in of the Bukkit API (not the real server): only what HidePlayer calls, bodies our own.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.plugin.Plugin;

/**
 * A connected player.
 */
public interface Player extends HumanEntity {
    boolean isOnline();

    String getDisplayName();

    void playSound(Location location, Sound sound, float volume, float pitch);

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    boolean getAllowFlight();

    void setAllowFlight(boolean flight);

    boolean isFlying();

    void setFlying(boolean value);

    void hidePlayer(Plugin plugin, Player player);

    /**
     * @deprecated use {@link #hidePlayer(Plugin, Player)}
     */
    @Deprecated
    void hidePlayer(Player player);

    void showPlayer(Plugin plugin, Player player);

    /**
     * @deprecated use {@link #showPlayer(Plugin, Player)}
     */
    @Deprecated
    void showPlayer(Player player);

    boolean canSee(Player player);
}
