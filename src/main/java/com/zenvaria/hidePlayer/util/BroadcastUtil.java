/*
 * Static helpers that colorize text through ColorUtil and deliver it to a filtered audience:
 * everyone, everyone but one player or the hidden set, holders or non-holders of a permission, or
 * staff-mode members. The fake join and quit helpers read the plugin singleton's config and stop
 * when fake messages are off or silent mode is on. Otherwise they fill in player placeholders and
 * send the result to the whole server. Methods that need the plugin respond to a null
 * HidePlayer.getInstance() either by falling back to a plain broadcast or by doing nothing. Title,
 * centered, separator and blank-line helpers cover the rest of chat formatting.
 */
package com.zenvaria.hidePlayer.util;

import com.zenvaria.hidePlayer.HidePlayer;

import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class BroadcastUtil {

    /**
     * Throws so that even reflective construction fails; every member is static.
     */
    private BroadcastUtil() {
        throw new UnsupportedOperationException("Utility class cannot be instantiated");
    }

    public static void broadcast(String message) {
        // Null or empty text is dropped before colorizing, so callers can pass an unset config
        // message without sending a blank line.
        if (message == null || message.isEmpty()) {
            return;
        }
        Bukkit.broadcastMessage(ColorUtil.colorize(message));
    }

    public static void broadcastExceptHidden(String message) {
        if (message == null || message.isEmpty()) {
            return;
        }

        HidePlayer plugin = HidePlayer.getInstance();
        // Without a plugin instance there is no hidden set to consult, so the message goes to
        // everyone.
        if (plugin == null) {
            broadcast(message);
            return;
        }

        Set<UUID> hidden = plugin.getHideManager().getHiddenPlayers();
        // Colorized once outside the loop and reused for each recipient.
        String colored = ColorUtil.colorize(message);

        for (Player player : Bukkit.getOnlinePlayers()) {
            // Players in the hidden set receive nothing; every other online player gets the text.
            if (!hidden.contains(player.getUniqueId())) {
                player.sendMessage(colored);
            }
        }
    }

    public static void broadcastExcept(String message, Player except) {
        if (message == null || message.isEmpty()) {
            return;
        }

        String colored = ColorUtil.colorize(message);

        for (Player player : Bukkit.getOnlinePlayers()) {
            // The check uses equals, so passing null as except sends the text to all online
            // players.
            if (!player.equals(except)) {
                player.sendMessage(colored);
            }
        }
    }

    /**
     * Runs its checks in order (plugin present, fake messages on, silent mode off, player not
     * hidden), and any failed check returns quietly.
     */
    public static void broadcastFakeJoin(Player player) {
        HidePlayer plugin = HidePlayer.getInstance();
        if (plugin == null) {
            return;
        }

        if (!plugin.getConfigManager().isFakeMessagesEnabled()) {
            return;
        }

        if (plugin.getConfigManager().useSilentMode()) {
            return;
        }

        // Hidden players get no fake join; broadcastFakeQuit has no such check and fires for them
        // too.
        if (plugin.getHideManager().isHidden(player)) {
            return;
        }

        // A null configured message becomes an empty string in replacePlaceholders, and broadcast
        // then sends nothing.
        String message = plugin.getConfigManager().getFakeJoinMessage();
        message = replacePlaceholders(message, player);

        broadcast(message);

        if (plugin.getConfigManager().isDebugEnabled()) {
            plugin.getLogger().info("Broadcasted fake join for " + player.getName());
        }
    }

    public static void broadcastFakeQuit(Player player) {
        HidePlayer plugin = HidePlayer.getInstance();
        if (plugin == null) {
            return;
        }

        if (!plugin.getConfigManager().isFakeMessagesEnabled()) {
            return;
        }

        if (plugin.getConfigManager().useSilentMode()) {
            return;
        }

        String message = plugin.getConfigManager().getFakeQuitMessage();
        message = replacePlaceholders(message, player);

        broadcast(message);

        if (plugin.getConfigManager().isDebugEnabled()) {
            plugin.getLogger().info("Broadcasted fake quit for " + player.getName());
        }
    }

    public static void broadcastUnhide(Player player) {
        HidePlayer plugin = HidePlayer.getInstance();
        if (plugin == null) {
            return;
        }

        if (!plugin.getConfigManager().isFakeMessagesEnabled()) {
            return;
        }

        if (plugin.getConfigManager().useSilentMode()) {
            return;
        }

        // Unhiding reuses the fake join text, so others see the player appear to log in.
        String message = plugin.getConfigManager().getFakeJoinMessage();
        message = replacePlaceholders(message, player);

        broadcast(message);

        if (plugin.getConfigManager().isDebugEnabled()) {
            plugin.getLogger().info("Broadcasted unhide join for " + player.getName());
        }
    }

    public static void broadcastHide(Player player) {
        HidePlayer plugin = HidePlayer.getInstance();
        if (plugin == null) {
            return;
        }

        if (!plugin.getConfigManager().isFakeMessagesEnabled()) {
            return;
        }

        if (plugin.getConfigManager().useSilentMode()) {
            return;
        }

        // Hiding reuses the fake quit text, so others see the player appear to leave.
        String message = plugin.getConfigManager().getFakeQuitMessage();
        message = replacePlaceholders(message, player);

        broadcast(message);

        if (plugin.getConfigManager().isDebugEnabled()) {
            plugin.getLogger().info("Broadcasted hide quit for " + player.getName());
        }
    }

    public static void broadcastToStaff(String message, String permission) {
        if (message == null || message.isEmpty()) {
            return;
        }

        String colored = ColorUtil.colorize(message);

        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.hasPermission(permission)) {
                player.sendMessage(colored);
            }
        }
    }

    /**
     * Delegates with the fixed node hideplayer.admin; broadcastToSpies does the same with
     * hideplayer.spy.
     */
    public static void broadcastToAdmins(String message) {
        broadcastToStaff(message, "hideplayer.admin");
    }

    public static void broadcastToSpies(String message) {
        broadcastToStaff(message, "hideplayer.spy");
    }

    public static void broadcastToStaffMode(String message) {
        if (message == null || message.isEmpty()) {
            return;
        }

        HidePlayer plugin = HidePlayer.getInstance();
        if (plugin == null) {
            return;
        }

        String colored = ColorUtil.colorize(message);

        for (Player player : plugin.getStaffModeManager().getStaffModePlayers()) {
            // Entries in the staff-mode collection may have logged off, so offline ones are
            // skipped instead of messaged.
            if (player.isOnline()) {
                player.sendMessage(colored);
            }
        }
    }

    public static void broadcastWithPrefix(String message, String prefix) {
        if (message == null || message.isEmpty()) {
            return;
        }

        // Prefix and message are colorized separately and joined by one space; for example,
        // "&7[HP]" and "hi" give the colorized form of "&7[HP] hi".
        String fullMessage = ColorUtil.colorize(prefix) + " " + ColorUtil.colorize(message);
        Bukkit.broadcastMessage(fullMessage);
    }

    /**
     * Uses the same filter as broadcastToStaff, sending only to holders of the given node.
     */
    public static void broadcastToPermission(String message, String permission) {
        if (message == null || message.isEmpty()) {
            return;
        }

        String colored = ColorUtil.colorize(message);

        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.hasPermission(permission)) {
                player.sendMessage(colored);
            }
        }
    }

    public static void broadcastExceptPermission(String message, String permission) {
        if (message == null || message.isEmpty()) {
            return;
        }

        String colored = ColorUtil.colorize(message);

        for (Player player : Bukkit.getOnlinePlayers()) {
            // The inverse of broadcastToPermission: only players lacking the node receive the
            // text.
            if (!player.hasPermission(permission)) {
                player.sendMessage(colored);
            }
        }
    }

    public static void broadcastAlert(String message) {
        HidePlayer plugin = HidePlayer.getInstance();
        if (plugin == null) {
            // With no plugin there is no configured prefix, so only the tag and message are sent,
            // colorized inside broadcast.
            broadcast("&c&l[ALERT] &r" + message);
            return;
        }

        // The configured prefix is prepended as returned; only the tag and message pass through
        // colorize here.
        String prefix = plugin.getMessages().getPrefix();
        String fullMessage = prefix + ColorUtil.colorize("&c&l[ALERT] &r" + message);
        Bukkit.broadcastMessage(fullMessage);
    }

    public static void broadcastWarning(String message) {
        HidePlayer plugin = HidePlayer.getInstance();
        if (plugin == null) {
            broadcast("&e&l[WARNING] &r" + message);
            return;
        }

        String prefix = plugin.getMessages().getPrefix();
        String fullMessage = prefix + ColorUtil.colorize("&e&l[WARNING] &r" + message);
        Bukkit.broadcastMessage(fullMessage);
    }

    public static void broadcastInfo(String message) {
        HidePlayer plugin = HidePlayer.getInstance();
        if (plugin == null) {
            broadcast("&b&l[INFO] &r" + message);
            return;
        }

        String prefix = plugin.getMessages().getPrefix();
        String fullMessage = prefix + ColorUtil.colorize("&b&l[INFO] &r" + message);
        Bukkit.broadcastMessage(fullMessage);
    }

    /**
     * Replaces each placeholder wherever it occurs; for a player named Builder1 in world lobby,
     * "{player} left {world}" becomes "Builder1 left lobby".
     */
    private static String replacePlaceholders(String message, Player player) {
        if (message == null) {
            return "";
        }

        return message
                .replace("{player}", player.getName())
                .replace("{displayname}", player.getDisplayName())
                .replace("{uuid}", player.getUniqueId().toString())
                .replace("{world}", player.getWorld().getName());
    }

    public static void sendActionBarToAll(String message) {
        if (message == null || message.isEmpty()) {
            return;
        }

        String colored = ColorUtil.colorize(message);

        // Each recipient goes through sendActionBar, which also skips offline players.
        for (Player player : Bukkit.getOnlinePlayers()) {
            sendActionBar(player, colored);
        }
    }

    public static void sendActionBar(Player player, String message) {
        // Unlike the broadcast helpers, this does not reject an empty message; only a null message
        // or a missing or offline player stops it.
        if (player == null || !player.isOnline() || message == null) {
            return;
        }

        String colored = ColorUtil.colorize(message);

        try {
            player.sendMessage(colored);
        } catch (Exception e) {
            player.sendMessage(colored);
        }
    }

    /**
     * Sends only to hideplayer.admin holders, each through sendActionBar.
     */
    public static void sendActionBarToStaff(String message) {
        if (message == null || message.isEmpty()) {
            return;
        }

        String colored = ColorUtil.colorize(message);

        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.hasPermission("hideplayer.admin")) {
                sendActionBar(player, colored);
            }
        }
    }

    public static void sendTitleToAll(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        String coloredTitle = ColorUtil.colorize(title);
        String coloredSubtitle = ColorUtil.colorize(subtitle);

        for (Player player : Bukkit.getOnlinePlayers()) {
            sendTitle(player, coloredTitle, coloredSubtitle, fadeIn, stay, fadeOut);
        }
    }

    public static void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        if (player == null || !player.isOnline()) {
            return;
        }

        // Null parts become empty strings, so a title can be sent with only a subtitle or only a
        // title.
        if (title == null) {
            title = "";
        }
        if (subtitle == null) {
            subtitle = "";
        }

        try {
            player.sendTitle(
                    ColorUtil.colorize(title),
                    ColorUtil.colorize(subtitle),
                    fadeIn,
                    stay,
                    fadeOut
            );
        } catch (Exception e) {
            // If the title call throws, both parts are sent as ordinary chat lines instead.
            player.sendMessage(ColorUtil.colorize(title));
            player.sendMessage(ColorUtil.colorize(subtitle));
        }
    }

    public static void sendTitleToStaff(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        String coloredTitle = ColorUtil.colorize(title);
        String coloredSubtitle = ColorUtil.colorize(subtitle);

        for (Player player : Bukkit.getOnlinePlayers()) {
            // Only holders of hideplayer.admin get the title.
            if (player.hasPermission("hideplayer.admin")) {
                sendTitle(player, coloredTitle, coloredSubtitle, fadeIn, stay, fadeOut);
            }
        }
    }

    public static void broadcastAnnouncement(String message) {
        // Frames the message with the same border line before and after, each line sent to every
        // player as its own broadcast.
        String border = "\u00a78\u00a7m\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501";

        broadcast(border);
        broadcast("\u00a76\u00a7l\u2726 \u00a7e" + message);
        broadcast(border);
    }

    public static void broadcastStaffAnnouncement(String message) {
        String border = "\u00a78\u00a7m\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501";

        // Uses the same framing as broadcastAnnouncement, but every line goes only to
        // hideplayer.admin holders.
        broadcastToAdmins(border);
        broadcastToAdmins("\u00a7c\u00a7l[STAFF] \u00a7e" + message);
        broadcastToAdmins(border);
    }

    /**
     * Reports broadcasts as enabled when the plugin is absent; otherwise it mirrors the
     * fake-messages setting.
     */
    public static boolean isBroadcastEnabled() {
        HidePlayer plugin = HidePlayer.getInstance();
        if (plugin == null) {
            return true;
        }
        return plugin.getConfigManager().isFakeMessagesEnabled();
    }

    /**
     * Reports false when the plugin is absent; otherwise it returns the configured silent mode.
     */
    public static boolean isSilentMode() {
        HidePlayer plugin = HidePlayer.getInstance();
        if (plugin == null) {
            return false;
        }
        return plugin.getConfigManager().useSilentMode();
    }

    public static void sendCenteredMessage(Player player, String message) {
        if (player == null || !player.isOnline() || message == null) {
            return;
        }

        String colored = ColorUtil.colorize(message);
        player.sendMessage(centerText(colored));
    }

    public static void broadcastCentered(String message) {
        if (message == null || message.isEmpty()) {
            return;
        }

        String colored = ColorUtil.colorize(message);

        for (Player player : Bukkit.getOnlinePlayers()) {
            player.sendMessage(centerText(colored));
        }
    }

    private static String centerText(String text) {
        if (text == null) {
            return "";
        }

        // Pads with (55 - length) / 2 spaces and counts every character, color codes included. A
        // 15-character string gets 20 leading spaces. Text of 54 or more characters gets none,
        // because the loop does not run for zero or negative padding.
        int maxWidth = 55;
        int textLength = text.length();
        int padding = (maxWidth - textLength) / 2;

        StringBuilder centered = new StringBuilder();
        for (int i = 0; i < padding; i++) {
            centered.append(" ");
        }
        centered.append(text);

        return centered.toString();
    }

    public static void sendSeparator(Player player) {
        if (player == null || !player.isOnline()) {
            return;
        }

        String border = "\u00a78\u00a7m\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501";
        player.sendMessage(border);
    }

    public static void broadcastSeparator() {
        String border = "\u00a78\u00a7m\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501";
        broadcast(border);
    }

    public static void sendEmptyLine(Player player) {
        if (player == null || !player.isOnline()) {
            return;
        }
        player.sendMessage("");
    }

    public static void broadcastEmptyLine() {
        // Sends a blank chat line directly, since broadcast would drop the empty string.
        Bukkit.broadcastMessage("");
    }
}
