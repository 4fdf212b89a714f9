/*
 * Handles the staff mode command for players with hideplayer.staffmode. No argument or "toggle"
 * flips staff mode as a whole; other subcommands open the staff GUI or flip vanish, fly or god one
 * at a time through StaffModeManager.
 */
package com.zenvaria.hidePlayer.command;

import com.zenvaria.hidePlayer.HidePlayer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class StaffModeCommand implements CommandExecutor {
    private final HidePlayer plugin;

    public StaffModeCommand(HidePlayer plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cThis command can only be used by players!");
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("hideplayer.staffmode")) {
            plugin.getMessages().send(player, "no-permission");
            return true;
        }

        // The no-argument test comes first in the condition, so args[0] is read only when it
        // exists.
        if (args.length == 0 || args[0].equalsIgnoreCase("toggle")) {
            boolean enabled = plugin.getStaffModeManager().toggleStaffMode(player);

            if (enabled) {
                player.sendMessage("§a§l✓ Staff Mode enabled!");
                player.sendMessage("§7Use §f/sm gui §7to access staff tools");
            } else {
                player.sendMessage("§c§l✗ Staff Mode disabled!");
            }

            return true;
        }

        String sub = args[0].toLowerCase();

        switch (sub) {
            case "gui":
            case "menu":
                plugin.getGuiManager().openStaffGUI(player);
                return true;

            case "vanish":
            case "v":
                plugin.getStaffModeManager().toggleVanish(player);
                // The vanish state in the reply is read back from HideManager after the toggle, so
                // it reports the player's current hidden status rather than a value returned by
                // toggleVanish.
                boolean vanished = plugin.getHideManager().isHidden(player);
                player.sendMessage(vanished ? "§aVanish: §lON" : "§cVanish: §lOFF");
                return true;

            case "fly":
            case "f":
                plugin.getStaffModeManager().toggleFly(player);
                // Fly and god states are likewise read from the player after toggling, through
                // getAllowFlight for fly and isInvulnerable for god.
                boolean flying = player.getAllowFlight();
                player.sendMessage(flying ? "§aFly: §lON" : "§cFly: §lOFF");
                return true;

            case "god":
            case "g":
                plugin.getStaffModeManager().toggleGod(player);
                boolean god = player.isInvulnerable();
                player.sendMessage(god ? "§aGod Mode: §lON" : "§cGod Mode: §lOFF");
                return true;

            // Any subcommand not matched above prints this usage list and still returns true.
            default:
                player.sendMessage("§8§m-----------§r §6§lStaff Mode §8§m-----------");
                player.sendMessage("§f/sm §8- §7Toggle staff mode");
                player.sendMessage("§f/sm gui §8- §7Open staff tools");
                player.sendMessage("§f/sm vanish §8- §7Toggle vanish");
                player.sendMessage("§f/sm fly §8- §7Toggle fly");
                player.sendMessage("§f/sm god §8- §7Toggle god mode");
                return true;
        }
    }
}
