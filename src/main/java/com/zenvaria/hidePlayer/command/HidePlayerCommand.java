/*
 * Handles /hideplayer. onCommand lowercases the first argument and sends it to one handler per
 * subcommand; an empty, "help" or unknown subcommand prints the help lines. Each handler first
 * checks its own permission node, which hideplayer.admin also satisfies, then resolves the target
 * through getTarget, which falls back to the sender when no name is given and reports its own
 * errors. Hide state lives in HideManager; this class checks the request, calls the manager and
 * sends the results, optional fake broadcasts, target notices and sounds. Every path returns true,
 * so Bukkit never prints the usage text from plugin.yml.
 */
package com.zenvaria.hidePlayer.command;

import com.zenvaria.hidePlayer.HidePlayer;
import com.zenvaria.hidePlayer.config.ConfigManager;
import com.zenvaria.hidePlayer.config.Messages;
import com.zenvaria.hidePlayer.manager.HideManager;
import com.zenvaria.hidePlayer.util.BroadcastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Main command handler for /hideplayer
 * Handles all hide/show functionality
 */
public final class HidePlayerCommand implements CommandExecutor {
    private final HidePlayer plugin;
    /**
     * Managers are fetched once in the constructor, so this executor must be built after onEnable
     * has created them, and it keeps these same instances across plugin.reload.
     */
    private final HideManager manager;
    private final Messages messages;
    private final ConfigManager config;

    /**
     * Command constructor
     */
    public HidePlayerCommand(HidePlayer plugin) {
        this.plugin = plugin;
        this.manager = plugin.getHideManager();
        this.messages = plugin.getMessages();
        this.config = plugin.getConfigManager();
    }

    /**
     * Command execution handler
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            showHelp(sender);
            return true;
        }

        // Lowercased so "HIDE" and "Hide" reach the same case; only args[0] chooses the handler,
        // and args[1] is the optional target name.
        String sub = args[0].toLowerCase();

        switch (sub) {
            case "hide":
                return handleHide(sender, args);
            case "show":
                return handleShow(sender, args);
            case "toggle":
                return handleToggle(sender, args);
            case "list":
                return handleList(sender);
            case "status":
                return handleStatus(sender, args);
            case "reload":
                return handleReload(sender);
            case "help":
            default:
                showHelp(sender);
                return true;
        }
    }

    /**
     * Handle hide subcommand
     */
    private boolean handleHide(CommandSender sender, String[] args) {
        if (!hasPermission(sender, "hideplayer.hide")) {
            messages.send(sender, "no-permission");
            return true;
        }

        Player target = getTarget(sender, args, 1);
        if (target == null) return true;

        // Bypass is checked before the already-hidden check, so a player who can bypass gets
        // hide.bypass even if already hidden.
        if (manager.canBypassHide(target)) {
            messages.sendPlayer(sender, "hide.bypass", target);
            return true;
        }

        if (manager.isHidden(target)) {
            messages.sendPlayer(sender, "hide.already", target);
            return true;
        }

        manager.hidePlayer(target);
        messages.sendPlayer(sender, "hide.success", target);

        // A fake broadcast needs fake messages enabled and silent mode off; either setting on its
        // own stops it.
        if (config.isFakeMessagesEnabled() && !config.useSilentMode()) {
            BroadcastUtil.broadcastHide(target);
        }

        // The target gets a notice and a sound only when notifications are on and someone else ran
        // the command; hiding yourself sends only hide.success.
        if (config.areNotificationsEnabled() && !target.equals(sender)) {
            messages.send(target, "hide.notify");
            playSound(target);
        }

        return true;
    }

    /**
     * Handle show subcommand
     */
    private boolean handleShow(CommandSender sender, String[] args) {
        if (!hasPermission(sender, "hideplayer.show")) {
            messages.send(sender, "no-permission");
            return true;
        }

        Player target = getTarget(sender, args, 1);
        if (target == null) return true;

        // Unlike hide, show has no bypass check, so any hidden target can be shown.
        if (!manager.isHidden(target)) {
            messages.sendPlayer(sender, "show.not-hidden", target);
            return true;
        }

        manager.showPlayer(target);
        messages.sendPlayer(sender, "show.success", target);

        if (config.isFakeMessagesEnabled() && !config.useSilentMode()) {
            BroadcastUtil.broadcastUnhide(target);
        }

        if (config.areNotificationsEnabled() && !target.equals(sender)) {
            messages.send(target, "show.notify");
            playSound(target);
        }

        return true;
    }

    /**
     * Handle toggle subcommand
     */
    private boolean handleToggle(CommandSender sender, String[] args) {
        if (!hasPermission(sender, "hideplayer.toggle")) {
            messages.send(sender, "no-permission");
            return true;
        }

        Player target = getTarget(sender, args, 1);
        if (target == null) return true;

        // Bypass only blocks the hide direction: a visible player who can bypass is refused, while
        // a hidden one can still be toggled back to visible.
        if (!manager.isHidden(target) && manager.canBypassHide(target)) {
            messages.sendPlayer(sender, "hide.bypass", target);
            return true;
        }

        // togglePlayer returns the new state, where true means the target is now hidden, and that
        // picks the hide or show messages below.
        boolean nowHidden = manager.togglePlayer(target);

        if (nowHidden) {
            messages.sendPlayer(sender, "hide.success", target);
            if (config.isFakeMessagesEnabled() && !config.useSilentMode()) {
                BroadcastUtil.broadcastHide(target);
            }
            if (config.areNotificationsEnabled() && !target.equals(sender)) {
                messages.send(target, "hide.notify");
            }
        } else {
            messages.sendPlayer(sender, "show.success", target);
            if (config.isFakeMessagesEnabled() && !config.useSilentMode()) {
                BroadcastUtil.broadcastUnhide(target);
            }
            if (config.areNotificationsEnabled() && !target.equals(sender)) {
                messages.send(target, "show.notify");
            }
        }

        // Unlike in hide and show, the sound plays on every successful toggle, even when sender
        // and target are the same or notifications are off; playSound still applies the sound
        // setting.
        playSound(target);
        return true;
    }

    /**
     * Handle list subcommand
     */
    private boolean handleList(CommandSender sender) {
        if (!hasPermission(sender, "hideplayer.list")) {
            messages.send(sender, "no-permission");
            return true;
        }

        // The set can hold players who are offline; the loop below lists them with a shortened id.
        Set<UUID> hidden = manager.getHiddenPlayers();

        if (hidden.isEmpty()) {
            messages.send(sender, "list.empty");
            return true;
        }

        Map<String, String> headerPlaceholders = new HashMap<>();
        headerPlaceholders.put("{count}", String.valueOf(hidden.size()));
        messages.send(sender, "list.header", headerPlaceholders);

        for (UUID uuid : hidden) {
            Player player = Bukkit.getPlayer(uuid);
            String name;
            String status;

            if (player != null && player.isOnline()) {
                name = player.getName();
                status = "&aOnline";
            } else {
                // An offline player has no name to show, so the first 8 characters of the UUID are
                // used instead; for example 123e4567-e89b-12d3-a456-426614174000 becomes
                // 123e4567...
                name = uuid.toString().substring(0, 8) + "...";
                status = "&cOffline";
            }

            Map<String, String> entryPlaceholders = new HashMap<>();
            entryPlaceholders.put("{player}", name);
            entryPlaceholders.put("{status}", status);
            messages.send(sender, "list.entry", entryPlaceholders);
        }

        return true;
    }

    /**
     * Handle status subcommand
     */
    private boolean handleStatus(CommandSender sender, String[] args) {
        if (!hasPermission(sender, "hideplayer.status")) {
            messages.send(sender, "no-permission");
            return true;
        }

        Player target = getTarget(sender, args, 1);
        if (target == null) return true;

        boolean hidden = manager.isHidden(target);
        // Every target gets exactly one of the two status messages, with the target filling the
        // player placeholders.
        String path = hidden ? "status.hidden" : "status.visible";
        messages.sendPlayer(sender, path, target);

        return true;
    }

    /**
     * Handle reload subcommand
     */
    private boolean handleReload(CommandSender sender) {
        if (!hasPermission(sender, "hideplayer.reload")) {
            messages.send(sender, "no-permission");
            return true;
        }

        // Only plugin.reload is timed, and the elapsed milliseconds fill {time} in reload.success.
        long start = System.currentTimeMillis();
        plugin.reload();
        long time = System.currentTimeMillis() - start;

        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("{time}", String.valueOf(time));
        messages.send(sender, "reload.success", placeholders);

        return true;
    }

    /**
     * Show help menu
     */
    private void showHelp(CommandSender sender) {
        messages.send(sender, "help.header");
        messages.send(sender, "help.hide");
        messages.send(sender, "help.show");
        messages.send(sender, "help.toggle");
        messages.send(sender, "help.list");
        messages.send(sender, "help.status");
        messages.send(sender, "help.reload");
        messages.send(sender, "help.note");
    }

    /**
     * Check sender permission
     */
    private boolean hasPermission(CommandSender sender, String permission) {
        // hideplayer.admin works as a catch-all for every subcommand handled in this class.
        return sender.hasPermission(permission) || sender.hasPermission("hideplayer.admin");
    }

    /**
     * Get target player from command arguments
     */
    private Player getTarget(CommandSender sender, String[] args, int index) {
        // An explicit name at args[index] wins; Bukkit.getPlayer looks only at online players, so
        // an offline name yields player-not-found, with the typed name in {player}.
        if (args.length > index) {
            String name = args[index];
            Player target = Bukkit.getPlayer(name);

            if (target == null) {
                Map<String, String> placeholders = new HashMap<>();
                placeholders.put("{player}", name);
                messages.send(sender, "player-not-found", placeholders);
                return null;
            }

            return target;
        }

        // With no name given, a player sender targets themselves; the console gets specify-player
        // and null, which every caller takes as already handled.
        if (sender instanceof Player) {
            return (Player) sender;
        }

        messages.send(sender, "specify-player");
        return null;
    }

    /**
     * Play notification sound to player
     */
    private void playSound(Player player) {
        if (!config.isSoundEnabled()) return;

        try {
            // The sound name comes from config; a name that Sound.valueOf rejects throws
            // IllegalArgumentException, which is swallowed so the command still succeeds without a
            // sound.
            Sound sound = Sound.valueOf(config.getNotificationSound());
            float volume = config.getSoundVolume();
            float pitch = config.getSoundPitch();
            player.playSound(player.getLocation(), sound, volume, pitch);
        } catch (IllegalArgumentException ignored) {
        }
    }
}
