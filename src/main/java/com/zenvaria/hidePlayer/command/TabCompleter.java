/*
 * Completes the plugin's commands in three steps. With one argument it offers the fixed subcommand
 * words of /hideplayer, /spy or /staffmode. With two it offers every online player's name when
 * takesPlayer accepts the first word. In every case it keeps only options that start with the last
 * argument, compared in lower case. The switch uses Command.getName, the registered name rather
 * than the typed label, so the alias /sm completes like /staffmode.
 */
package com.zenvaria.hidePlayer.command;

import com.zenvaria.hidePlayer.HidePlayer;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Completes /hideplayer, /spy and /staffmode: the subcommand first, then a player name where the
 * subcommand takes one.
 */
public final class TabCompleter implements org.bukkit.command.TabCompleter {
    private final HidePlayer plugin;

    public TabCompleter(HidePlayer plugin) {
        this.plugin = plugin;
    }

    /**
     * Offers the words that start with what is typed, in any letter case.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        String name = command.getName().toLowerCase();
        // Stays empty for a third or later argument, an unknown command, or a subcommand that
        // takes no player, so the result is then empty: "/hideplayer list x" completes to nothing.
        List<String> options = new ArrayList<>();

        if (args.length == 1) {
            switch (name) {
                case "hideplayer":
                    options = List.of("hide", "show", "toggle", "list", "status", "reload", "help");
                    break;
                case "spy":
                    options = List.of("chat", "commands", "tp", "spectate", "stop");
                    break;
                case "staffmode":
                    options = List.of("toggle", "gui", "vanish", "fly", "god");
                    break;
                default:
                    break;
            }
        } else if (args.length == 2 && takesPlayer(name, args[0].toLowerCase())) {
            for (Player player : plugin.getServer().getOnlinePlayers()) {
                options.add(player.getName());
            }
        }

        // After a trailing space the last argument is empty, and every option starts with it.
        String typed = args[args.length - 1].toLowerCase();
        List<String> matches = new ArrayList<>();
        for (String option : options) {
            // Options keep their own case in the result, so typing "g" offers "Guest".
            if (option.toLowerCase().startsWith(typed)) {
                matches.add(option);
            }
        }
        return matches;
    }

    /**
     * Only hide, show, toggle and status under /hideplayer, and tp and spectate under /spy, take a
     * player name; every other pair gives false, including any /staffmode word.
     */
    private boolean takesPlayer(String command, String sub) {
        switch (command) {
            case "hideplayer":
                return List.of("hide", "show", "toggle", "status").contains(sub);
            case "spy":
                return sub.equals("tp") || sub.equals("spectate");
            default:
                return false;
        }
    }
}
