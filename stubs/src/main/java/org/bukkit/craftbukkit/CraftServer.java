// Stand-in of the Minecraft server (not the real one): just enough to load and play HidePlayer.
package org.bukkit.craftbukkit;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.inventory.CraftInventory;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

/**
 * The server: plugins in plugins/ under its folder, players who join with exactly the permission
 * nodes they are given, and ticks that pass only when asked. Everything it shows a player or the
 * console is printed, colour codes removed, and kept in {@link #getOutput()}.
 */
public class CraftServer implements Server {
    private final File folder;
    private final CraftScheduler scheduler = new CraftScheduler();
    private final CraftPluginManager pluginManager = new CraftPluginManager(scheduler);
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<CraftPlayer> players = new ArrayList<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final List<String> output = new ArrayList<>();
    private final Logger logger = Logger.getLogger("Server");
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[console] " + strip(message));
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };
    private int joins;

    /**
     * Starts a server in the folder and makes it the one {@link Bukkit} answers for.
     */
    public CraftServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String level = record.getLevel() == Level.INFO ? "" : record.getLevel() + ": ";
                print("[" + record.getLoggerName() + "] " + level + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(System.out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    /**
     * Prints a line and keeps it.
     */
    public synchronized void print(String line) {
        System.out.println(line);
        output.add(line);
    }

    public static String strip(String text) {
        return text == null ? "" : text.replaceAll("\u00a7.?", "");
    }

    public List<String> getOutput() {
        return output;
    }

    /**
     * Loads and enables the plugin of a jar.
     */
    public JavaPlugin loadPlugin(File jar) throws Exception {
        return loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader()));
    }

    /**
     * Loads and enables the plugin whose plugin.yml the class loader finds, such as a test's.
     */
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        JavaPlugin plugin = JavaPluginLoader.load(this, loader, new File(folder, "plugins"));
        plugins.add(plugin);
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    /**
     * Disables every plugin.
     */
    public void stop() {
        for (JavaPlugin plugin : plugins) {
            pluginManager.disablePlugin(plugin);
        }
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /**
     * Runs a command line without its slash by a command's name or alias.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = findCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Unhandled exception executing '" + commandLine + "'", e);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            return false;
        }
    }

    /**
     * @param commandLine a partly typed command line, its slash optional
     * @return what the command's completer offers for the last word
     */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = (commandLine.startsWith("/") ? commandLine.substring(1) : commandLine).split(" ", -1);
        PluginCommand command = findCommand(words[0]);
        // Nothing is offered while the command's own name is still being typed, whereas Bukkit
        // completes command names.
        if (command == null || words.length == 1) {
            return new ArrayList<>();
        }
        return command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * Only plugin commands and their aliases are found, not "plugin:name" labels or the server's
     * own commands, which Bukkit's command map also resolves.
     */
    private PluginCommand findCommand(String label) {
        for (JavaPlugin plugin : plugins) {
            for (String name : plugin.getDescription().getCommands().keySet()) {
                PluginCommand command = plugin.getCommand(name);
                if (name.equalsIgnoreCase(label) || command.getAliases().contains(label.toLowerCase())) {
                    return command;
                }
            }
        }
        return null;
    }

    /**
     * A player joins in world "world", at a spot of its own, holding exactly the given nodes.
     */
    public CraftPlayer join(String name, String... permissions) {
        Location spot = new Location(getWorld("world"), 16 * joins++, 64, 0);
        CraftPlayer player = new CraftPlayer(this, name, Arrays.asList(permissions), spot);
        players.add(player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, "\u00a7e" + name + " joined the game");
        pluginManager.callEvent(event);
        if (event.getJoinMessage() != null) {
            broadcastMessage(event.getJoinMessage());
        }
        return player;
    }

    public void quit(CraftPlayer player) {
        PlayerQuitEvent event = new PlayerQuitEvent(player, "\u00a7e" + player.getName() + " left the game");
        pluginManager.callEvent(event);
        players.remove(player);
        if (event.getQuitMessage() != null) {
            broadcastMessage(event.getQuitMessage());
        }
    }

    /**
     * The player types a line: "/..." runs a command, anything else is chat.
     */
    public void chat(CraftPlayer player, String text) {
        if (text.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
            pluginManager.callEvent(event);
            if (!event.isCancelled()) {
                dispatchCommand(player, event.getMessage().substring(1));
            }
            return;
        }
        // The event is called on the calling thread, and its format and recipients are ignored:
        // the line goes to every player as "<name> text". Bukkit fires it asynchronously and sends
        // the formatted line to the recipients only.
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            broadcastMessage("<" + player.getName() + "> " + event.getMessage());
        }
    }

    /**
     * A click on a slot of the inventory the player has open; unless cancelled, it picks up the
     * item there.
     */
    public void click(CraftPlayer player, int slot, boolean rightClick) {
        InventoryView view = player.getOpenView();
        if (view == null) {
            player.receive("no inventory open");
            return;
        }
        InventoryClickEvent event = new InventoryClickEvent(view, slot, rightClick);
        pluginManager.callEvent(event);
        ItemStack item = view.getTopInventory().getItem(slot);
        if (!event.isCancelled() && item != null) {
            view.getTopInventory().setItem(slot, null);
            player.receive("picked up " + item.getType());
        }
    }

    public void close(CraftPlayer player) {
        InventoryView view = player.getOpenView();
        if (view != null) {
            pluginManager.callEvent(new InventoryCloseEvent(view));
            player.closeView();
        }
    }

    public void changeWorld(CraftPlayer player, String worldName) {
        player.teleport(new Location(getWorld(worldName), 0, 64, 0));
        pluginManager.callEvent(new PlayerChangedWorldEvent(player));
    }

    /**
     * Puts the items into the first empty slot of the player's inventory.
     */
    public void give(CraftPlayer player, Material material, int amount) {
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) == null) {
                inventory.setItem(slot, new ItemStack(material, amount));
                return;
            }
        }
    }

    /**
     * Lets ticks pass, 20 a second, running the tasks that fall due.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    public World getWorld(String name) {
        // An unknown name makes a new world here, where Bukkit's getWorld returns null.
        return worlds.computeIfAbsent(name, CraftWorld::new);
    }

    public CraftPlayer getPlayerExact(String name) {
        return players.stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public String getVersion() {
        return "StandIn (MC: 1.21.1)";
    }

    @Override
    public String getBukkitVersion() {
        return "1.21.1-R0.1-SNAPSHOT";
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) {
            return exact;
        }
        String prefix = name.toLowerCase();
        return players.stream().filter(player -> player.getName().toLowerCase().startsWith(prefix))
                .min(Comparator.comparingInt(player -> player.getName().length())).orElse(null);
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players);
    }

    /**
     * Printed once as "[broadcast] ..." and kept on every online player.
     */
    @Override
    public int broadcastMessage(String message) {
        print("[broadcast] " + strip(message));
        players.forEach(player -> player.getReceived().add(strip(message)));
        return players.size();
    }

    @Override
    public CraftScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public CraftPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The holder is ignored and any size is taken, while Bukkit keeps the holder and rejects a
        // size that is not a multiple of 9 from 9 to 54.
        return new CraftInventory(size, title);
    }
}
