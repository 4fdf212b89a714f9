/*
 * Wraps Bukkit's per-viewer hide and show calls, checking for null, self and offline players
 * before each call. The single-pair methods try the plugin-scoped overload and fall back to the
 * older one. The bulk methods loop over online players or a supplied list and delegate to the
 * single-pair methods. The plugin handle for the scoped calls is fetched lazily from HidePlayer
 * and cached in a static field. Separate helpers report whether the scoped API exists and return
 * the server and Bukkit version strings.
 */
package com.zenvaria.hidePlayer.util;

import com.zenvaria.hidePlayer.HidePlayer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class PacketUtil {

    /**
     * Cached after the first non-null lookup; while HidePlayer has no instance it stays null and
     * is looked up again on the next call.
     */
    private static Plugin plugin;

    private PacketUtil() {
        throw new UnsupportedOperationException("Utility class cannot be instantiated");
    }

    /**
     * Lazy lookup, so the class can be loaded before HidePlayer has set its instance.
     */
    private static Plugin getPlugin() {
        if (plugin == null) {
            plugin = HidePlayer.getInstance();
        }
        return plugin;
    }

    public static void hidePlayerFromTabList(Player toHide, Player viewer) {
        if (toHide == null || viewer == null) {
            return;
        }

        // A player is never hidden from or shown to themselves.
        if (toHide.equals(viewer)) {
            return;
        }

        if (!toHide.isOnline() || !viewer.isOnline()) {
            return;
        }

        // Tries the plugin-scoped overload first. On any exception, or when an older server lacks
        // that overload, it logs a warning and retries with the single-argument overload, logging a
        // severe message if that also fails.
        try {
            viewer.hidePlayer(getPlugin(), toHide);
        } catch (Exception | NoSuchMethodError e) {
            Bukkit.getLogger().warning("[HidePlayer] Failed to hide player from tab list: " + e.getMessage());
            try {
                viewer.hidePlayer(toHide);
            } catch (Exception ex) {
                Bukkit.getLogger().severe("[HidePlayer] Fallback hide method also failed: " + ex.getMessage());
            }
        }
    }

    public static void showPlayerInTabList(Player toShow, Player viewer) {
        if (toShow == null || viewer == null) {
            return;
        }

        // Uses the same guards as the hide path, so showing is skipped for self, null or offline
        // pairs.
        if (toShow.equals(viewer)) {
            return;
        }

        if (!toShow.isOnline() || !viewer.isOnline()) {
            return;
        }

        try {
            viewer.showPlayer(getPlugin(), toShow);
        } catch (Exception | NoSuchMethodError e) {
            Bukkit.getLogger().warning("[HidePlayer] Failed to show player in tab list: " + e.getMessage());
            try {
                viewer.showPlayer(toShow);
            } catch (Exception ex) {
                Bukkit.getLogger().severe("[HidePlayer] Fallback show method also failed: " + ex.getMessage());
            }
        }
    }

    /**
     * Returns false when either side is null or offline, without asking the server.
     */
    public static boolean canSee(Player viewer, Player target) {
        if (viewer == null || target == null) {
            return false;
        }

        if (!viewer.isOnline() || !target.isOnline()) {
            return false;
        }

        return viewer.canSee(target);
    }

    public static void hideFromAllPlayers(Player toHide) {
        if (toHide == null || !toHide.isOnline()) {
            return;
        }

        for (Player viewer : Bukkit.getOnlinePlayers()) {
            // Skips the player themselves before delegating, although hidePlayerFromTabList would
            // also skip that pair.
            if (!viewer.equals(toHide)) {
                hidePlayerFromTabList(toHide, viewer);
            }
        }
    }

    public static void showToAllPlayers(Player toShow) {
        if (toShow == null || !toShow.isOnline()) {
            return;
        }

        for (Player viewer : Bukkit.getOnlinePlayers()) {
            if (!viewer.equals(toShow)) {
                showPlayerInTabList(toShow, viewer);
            }
        }
    }

    /**
     * Viewers holding bypassPermission are skipped and keep whatever visibility they already had.
     */
    public static void hideFromAllPlayersExcept(Player toHide, String bypassPermission) {
        if (toHide == null || !toHide.isOnline()) {
            return;
        }

        for (Player viewer : Bukkit.getOnlinePlayers()) {
            if (!viewer.equals(toHide) && !viewer.hasPermission(bypassPermission)) {
                hidePlayerFromTabList(toHide, viewer);
            }
        }
    }

    /**
     * Picks either the full hide loop or the full show loop over all online players, with no
     * viewer exempt.
     */
    public static void refreshPlayerVisibility(Player player, boolean shouldBeHidden) {
        if (player == null || !player.isOnline()) {
            return;
        }

        if (shouldBeHidden) {
            hideFromAllPlayers(player);
        } else {
            showToAllPlayers(player);
        }
    }

    /**
     * Null, offline and self entries in playersToHide are skipped one by one, so a bad entry does
     * not stop the rest.
     */
    public static void hidePlayersFromViewer(Player viewer, Iterable<Player> playersToHide) {
        if (viewer == null || !viewer.isOnline()) {
            return;
        }

        for (Player toHide : playersToHide) {
            if (toHide != null && toHide.isOnline() && !toHide.equals(viewer)) {
                hidePlayerFromTabList(toHide, viewer);
            }
        }
    }

    /**
     * Checks by reflection whether hidePlayer(Plugin, Player) exists; the method is only looked
     * up, never invoked.
     */
    public static boolean supportsNewHideAPI() {
        try {
            Player.class.getMethod("hidePlayer", Plugin.class, Player.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    public static String getServerVersion() {
        return Bukkit.getServer().getVersion();
    }

    public static String getBukkitVersion() {
        return Bukkit.getBukkitVersion();
    }
}
