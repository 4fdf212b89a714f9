// Stand-in of the Minecraft server (not the real one): just enough to load and play HidePlayer.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Material;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.inventory.CraftInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;

/**
 * Starts the server in the working folder with the plugin jar it is given and ticks 20 times a
 * second, running the console lines that come in on standard input before each tick, until "stop"
 * or the end of input:
 * <pre>
 * join &lt;name&gt; [node ...]       a player joins holding exactly those permission nodes
 * quit &lt;name&gt;                  the player leaves
 * as &lt;name&gt; &lt;text&gt;             the player types: "/..." runs a command, anything else is chat
 * complete &lt;name&gt; &lt;line&gt;       prints what tab completion offers for a partly typed command
 * click &lt;name&gt; &lt;slot&gt; [right]  a click on a slot of the inventory the player has open
 * close &lt;name&gt;                 the player closes that inventory
 * world &lt;name&gt; &lt;world&gt;         moves the player to another world
 * give &lt;name&gt; &lt;material&gt; [n]   puts items into the player's inventory
 * info &lt;name&gt;                  prints the player's state and open inventory
 * wait &lt;ticks&gt;                 lets that many ticks pass
 * stop                         disables the plugin and exits
 * anything else                a console command, e.g. "hideplayer list"
 * </pre>
 */
public final class Main {
    private static final Set<String> PLAYER_VERBS = Set.of("quit", "as", "complete", "click", "close", "world", "give", "info");

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar bukkit-standin-1.0-server.jar <plugin.jar>");
            System.exit(2);
        }
        CraftServer server = new CraftServer(new File("."));
        server.loadPlugin(new File(args[0]));

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();

        // A tick every 50 ms; the lines that have come in run before it, unless a wait holds them.
        int waiting = 0;
        while (true) {
            long next = System.nanoTime() + 50_000_000L;
            while (waiting == 0 && !lines.isEmpty()) {
                String line = lines.poll();
                String[] words = line.trim().split(" +");
                if (words[0].equals("stop")) {
                    server.stop();
                    System.exit(0);
                }
                try {
                    if (words[0].equals("wait")) {
                        waiting = Integer.parseInt(words[1]);
                    } else if (!line.isBlank()) {
                        run(server, line, words);
                    }
                } catch (RuntimeException e) {
                    server.print("[console] Cannot run '" + line + "': " + e);
                }
            }
            server.tick(1);
            waiting = Math.max(0, waiting - 1);
            Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1_000_000L));
        }
    }

    private static void run(CraftServer server, String line, String[] words) {
        if (words[0].equals("join")) {
            if (server.getPlayerExact(words[1]) != null) {
                server.print("[console] " + words[1] + " is online already");
            } else {
                server.join(words[1], Arrays.copyOfRange(words, 2, words.length));
            }
            return;
        }
        if (!PLAYER_VERBS.contains(words[0])) {
            server.dispatchCommand(server.getConsoleSender(), line.trim());
            return;
        }
        CraftPlayer player = server.getPlayerExact(words[1]);
        if (player == null) {
            server.print("[console] No player online named " + words[1]);
            return;
        }
        // The rest of the line after the name, trailing spaces kept for completion.
        String[] rest = line.stripLeading().split(" ", 3);
        switch (words[0]) {
            case "quit" -> server.quit(player);
            case "as" -> server.chat(player, rest[2]);
            case "complete" -> server.print("[" + player.getName() + "] completions: " + server.tabComplete(player, rest[2]));
            case "click" -> server.click(player, Integer.parseInt(words[2]), words.length > 3 && words[3].equals("right"));
            case "close" -> server.close(player);
            case "world" -> server.changeWorld(player, words[2]);
            case "give" -> server.give(player, Material.valueOf(words[2].toUpperCase()),
                    words.length > 3 ? Integer.parseInt(words[3]) : 1);
            default -> info(server, player);
        }
    }

    private static void info(CraftServer server, CraftPlayer player) {
        String who = "[info " + player.getName() + "] ";
        server.print(who + player.getWorld().getName() + " " + player.getLocation().getX() + " "
                + player.getLocation().getY() + " " + player.getLocation().getZ() + ", " + player.getGameMode()
                + ", allow-flight " + player.getAllowFlight() + ", flying " + player.isFlying()
                + ", invulnerable " + player.isInvulnerable());
        StringBuilder effects = new StringBuilder(who + "effects:");
        for (PotionEffect effect : player.getActivePotionEffects()) {
            effects.append(' ').append(effect.getType().getName()).append(' ').append(effect.getAmplifier() + 1);
        }
        server.print(effects.toString());
        StringBuilder inventory = new StringBuilder(who + "inventory:");
        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null) {
                inventory.append(' ').append(item.getType()).append(" x").append(item.getAmount());
            }
        }
        server.print(inventory.toString());
        if (player.getOpenView() == null) {
            return;
        }
        CraftInventory open = (CraftInventory) player.getOpenView().getTopInventory();
        server.print(who + "open: " + CraftServer.strip(open.getTitle()));
        for (int slot = 0; slot < open.getSize(); slot++) {
            ItemStack item = open.getItem(slot);
            if (item != null) {
                ItemMeta meta = item.getItemMeta();
                server.print(who + "slot " + slot + ": " + item.getType() + " \"" + CraftServer.strip(meta.getDisplayName())
                        + "\" " + (meta.getLore() == null ? "" : CraftServer.strip(String.join(" | ", meta.getLore()))));
            }
        }
    }
}
