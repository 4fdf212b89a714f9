/*
 * Handles /spy for players only. After the base hideplayer.spy check, the lowercased first
 * argument picks a handler, with short aliases such as cmd, tp and spec. Chat spy and command spy
 * are toggles whose new state comes back from SpyManager, while teleport and spectate need an
 * extra permission node and an online target name in args[1]. Apart from no-permission, replies
 * are fixed strings rather than keys looked up in Messages.
 */
package com.zenvaria.hidePlayer.command;

import com.zenvaria.hidePlayer.HidePlayer;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class SpyCommand implements CommandExecutor {
    private final HidePlayer plugin;

    public SpyCommand(HidePlayer plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders are refused before any permission check, because every handler needs
        // a Player for its state and location.
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cThis command can only be used by players!");
            return true;
        }

        Player player = (Player) sender;

        // Checked directly on the node, without the hideplayer.admin fallback that
        // HidePlayerCommand uses; it gates every subcommand, help included.
        if (!player.hasPermission("hideplayer.spy")) {
            plugin.getMessages().send(player, "no-permission");
            return true;
        }

        if (args.length == 0) {
            showHelp(player);
            return true;
        }

        String sub = args[0].toLowerCase();

        switch (sub) {
            case "chat":
                return handleChatSpy(player);
            case "commands":
            case "cmd":
                return handleCommandSpy(player);
            case "tp":
            case "teleport":
                return handleTeleport(player, args);
            case "spectate":
            case "spec":
                return handleSpectate(player, args);
            case "stop":
                return handleStop(player);
            default:
                showHelp(player);
                return true;
        }
    }

    private boolean handleChatSpy(Player player) {
        // toggleChatSpy returns the state after toggling, so true means chat spy was just turned
        // on; command spy below works the same way.
        boolean enabled = plugin.getSpyManager().toggleChatSpy(player);

        if (enabled) {
            player.sendMessage("§a§lChat Spy enabled!");
        } else {
            player.sendMessage("§c§lChat Spy disabled!");
        }

        return true;
    }

    private boolean handleCommandSpy(Player player) {
        boolean enabled = plugin.getSpyManager().toggleCommandSpy(player);

        if (enabled) {
            player.sendMessage("§a§lCommand Spy enabled!");
        } else {
            player.sendMessage("§c§lCommand Spy disabled!");
        }

        return true;
    }

    private boolean handleTeleport(Player player, String[] args) {
        // Teleport needs hideplayer.spy.tp on top of hideplayer.spy, while chat and command spy
        // need only the base node.
        if (!player.hasPermission("hideplayer.spy.tp")) {
            plugin.getMessages().send(player, "no-permission");
            return true;
        }

        if (args.length < 2) {
            player.sendMessage("§cUsage: /spy tp <player>");
            return true;
        }

        // Only online players are matched; an offline or unknown name gives Player not found.
        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            player.sendMessage("§cPlayer not found!");
            return true;
        }

        plugin.getSpyManager().silentTeleport(player, target);
        player.sendMessage("§aTeleported to §f" + target.getName() + "§a silently!");

        return true;
    }

    private boolean handleSpectate(Player player, String[] args) {
        if (!player.hasPermission("hideplayer.spy.spectate")) {
            plugin.getMessages().send(player, "no-permission");
            return true;
        }

        if (args.length < 2) {
            player.sendMessage("§cUsage: /spy spectate <player>");
            return true;
        }

        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            player.sendMessage("§cPlayer not found!");
            return true;
        }

        // Spectating yourself is refused before SpyManager is called; the teleport handler has no
        // such check.
        if (target.equals(player)) {
            player.sendMessage("§cYou cannot spectate yourself!");
            return true;
        }

        plugin.getSpyManager().startSpectating(player, target);
        player.sendMessage("§aNow spectating §f" + target.getName());
        player.sendMessage("§7Use §f/spy stop §7to exit spectator mode");

        return true;
    }

    private boolean handleStop(Player player) {
        // Refused when SpyManager reports no spectate session for this player, so stopSpectating
        // runs only for an active one.
        if (!plugin.getSpyManager().isSpectating(player)) {
            player.sendMessage("§cYou are not spectating anyone!");
            return true;
        }

        plugin.getSpyManager().stopSpectating(player);
        player.sendMessage("§aStopped spectating!");

        return true;
    }

    private void showHelp(Player player) {
        player.sendMessage("§8§m-----------§r §6§lSpy Commands §8§m-----------");
        player.sendMessage("§f/spy chat §8- §7Toggle chat spy");
        player.sendMessage("§f/spy commands §8- §7Toggle command spy");
        player.sendMessage("§f/spy tp <player> §8- §7Silent teleport");
        player.sendMessage("§f/spy spectate <player> §8- §7Spectate player");
        player.sendMessage("§f/spy stop §8- §7Stop spectating");
    }
}
