/*
 * Starts up and shuts down the plugin. onEnable builds the config and message layers and stops
 * early if the packet handler reports the server version as unsupported. It then picks a SQLite or
 * YAML storage backend, builds the managers, loads their saved data, and only then registers
 * listeners and commands. Other classes reach these shared objects through the getters or the
 * static instance, so the objects are set only between a finished onEnable and onDisable.
 * onDisable shuts the managers down before closing storage and copes with a half-finished enable.
 * reload re-reads configuration and manager data without rebuilding any object.
 */
package com.zenvaria.hidePlayer;

import com.zenvaria.hidePlayer.command.DebugCommand;
import com.zenvaria.hidePlayer.command.HidePlayerCommand;
import com.zenvaria.hidePlayer.command.SpyCommand;
import com.zenvaria.hidePlayer.command.StaffModeCommand;
import com.zenvaria.hidePlayer.command.TabCompleter;
import com.zenvaria.hidePlayer.config.ConfigManager;
import com.zenvaria.hidePlayer.config.Messages;
import com.zenvaria.hidePlayer.gui.GUIManager;
import com.zenvaria.hidePlayer.listener.ChatListener;
import com.zenvaria.hidePlayer.listener.CommandListener;
import com.zenvaria.hidePlayer.listener.ConnectionListener;
import com.zenvaria.hidePlayer.listener.GUIListener;
import com.zenvaria.hidePlayer.listener.PlayerListener;
import com.zenvaria.hidePlayer.manager.HideManager;
import com.zenvaria.hidePlayer.manager.SpyManager;
import com.zenvaria.hidePlayer.manager.StaffModeManager;
import com.zenvaria.hidePlayer.manager.StatsManager;
import com.zenvaria.hidePlayer.manager.TabManager;
import com.zenvaria.hidePlayer.manager.VisibilityManager;
import com.zenvaria.hidePlayer.nms.PacketManager;
import com.zenvaria.hidePlayer.nms.TabPacketHandler;
import com.zenvaria.hidePlayer.storage.SQLiteStorage;
import com.zenvaria.hidePlayer.storage.StorageProvider;
import com.zenvaria.hidePlayer.storage.YamlStorage;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * HidePlayer - Staff Management Plugin
 * Supports 1.20.x - 1.21.x
 *
 * Features:
 * - Player hiding with TAB list control
 * - Spy tools (chat, commands, teleport, spectate)
 * - Staff mode (vanish, fly, god)
 * - GUI-based management
 * - SQLite/YAML storage
 * - Fake message system
 */
public final class HidePlayer extends JavaPlugin {
    /**
     * Static handle for code that has no plugin reference; it is set at the start of onEnable and
     * cleared in onDisable, so it is null before enabling and after disabling.
     */
    private static HidePlayer instance;

    private ConfigManager configManager;
    private Messages messages;
    private StorageProvider storage;
    private HideManager hideManager;
    private SpyManager spyManager;
    private StaffModeManager staffModeManager;
    private TabManager tabManager;
    private VisibilityManager visibilityManager;
    private GUIManager guiManager;
    private StatsManager statsManager;
    private TabPacketHandler packetHandler;
    private PacketManager packetManager;

    @Override
    public void onEnable() {
        // Assigned before any manager or listener is built, so getInstance already returns this
        // plugin while their constructors run.
        instance = this;
        long start = System.currentTimeMillis();

        // Writes the bundled config.yml only when none exists yet, so ConfigManager below always
        // has a file to read and edits to an existing file are kept.
        saveDefaultConfig();

        configManager = new ConfigManager(this);

        messages = new Messages(this);

        packetHandler = new TabPacketHandler(this);
        // Version gate: on an unsupported server the plugin disables itself and returns, leaving
        // storage, the managers, listeners and commands unset; the null checks in onDisable cover
        // this path.
        if (!packetHandler.isSupported()) {
            getLogger().severe("===========================================");
            getLogger().severe("Server version not supported!");
            getLogger().severe("Supported versions: 1.20.x - 1.21.x");
            getLogger().severe("===========================================");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        packetManager = new PacketManager(this);

        String storageType = configManager.getStorageType();
        // Matched without case, so "sqlite" or "SQLite" selects SQLite, while any other value,
        // such as "yaml", falls through to YAML storage.
        if (storageType.equalsIgnoreCase("sqlite")) {
            storage = new SQLiteStorage(this);
        } else {
            storage = new YamlStorage(this);
        }
        // Runs before the loadData calls below, which read saved state through this provider.
        storage.initialize();

        tabManager = new TabManager(this);
        visibilityManager = new VisibilityManager(this);

        hideManager = new HideManager(this);
        spyManager = new SpyManager(this);
        staffModeManager = new StaffModeManager(this);
        guiManager = new GUIManager(this);
        statsManager = new StatsManager(this);

        // Saved hide, spy and staff-mode data is loaded before listeners and commands are
        // registered, so no listener or command can run before this loading has finished.
        hideManager.loadData();
        spyManager.loadData();
        staffModeManager.loadData();

        registerListeners();

        registerCommands();

        // Measured from the start of onEnable, so the logged time covers config, storage and data
        // loading.
        long time = System.currentTimeMillis() - start;
        getLogger().info("===========================================");
        getLogger().info("HidePlayer v" + getDescription().getVersion() + " enabled!");
        getLogger().info("Load time: " + time + "ms");
        getLogger().info("Mode: ADVANCED STAFF MANAGEMENT");
        getLogger().info("Features: TAB Hide, Spy Tools, Staff Mode");
        getLogger().info("Optimized: Event-driven architecture");
        getLogger().info("===========================================");
    }

    @Override
    public void onDisable() {
        // Stats print only in debug mode; the null checks cover a disable that follows the early
        // return in onEnable.
        if (statsManager != null && configManager != null && configManager.isDebugEnabled()) {
            statsManager.printStats();
        }

        // The managers shut down before storage closes, so the storage provider is still open
        // while they shut down.
        if (hideManager != null) hideManager.shutdown();
        if (spyManager != null) spyManager.shutdown();
        if (staffModeManager != null) staffModeManager.shutdown();
        if (storage != null) storage.close();

        instance = null;
        getLogger().info("HidePlayer disabled!");
    }

    /**
     * Registers all event listeners
     */
    private void registerListeners() {
        // Every listener is registered with this plugin as owner, so Bukkit drops them all when
        // the plugin is disabled.
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
        getServer().getPluginManager().registerEvents(new ConnectionListener(this), this);

        getServer().getPluginManager().registerEvents(new ChatListener(this), this);
        getServer().getPluginManager().registerEvents(new CommandListener(this), this);
        getServer().getPluginManager().registerEvents(new GUIListener(this), this);
    }
    /**
     * Binds each command declared in plugin.yml to its executor; getCommand returns null for a
     * name missing there, and that name is skipped instead of failing the enable. The three main
     * commands each get their own TabCompleter instance, while hpdebug gets none.
     */
    private void registerCommands() {
        PluginCommand hideCmd = getCommand("hideplayer");
        if (hideCmd != null) {
            hideCmd.setExecutor(new HidePlayerCommand(this));
            hideCmd.setTabCompleter(new TabCompleter(this));
        }

        PluginCommand spyCmd = getCommand("spy");
        if (spyCmd != null) {
            spyCmd.setExecutor(new SpyCommand(this));
            spyCmd.setTabCompleter(new TabCompleter(this));
        }

        PluginCommand staffCmd = getCommand("staffmode");
        if (staffCmd != null) {
            staffCmd.setExecutor(new StaffModeCommand(this));
            staffCmd.setTabCompleter(new TabCompleter(this));
        }

        PluginCommand debugCmd = getCommand("hpdebug");
        if (debugCmd != null) {
            debugCmd.setExecutor(new DebugCommand(this));
        }
    }

    /**
     * Re-reads config and messages, then reloads the data of all three managers, and calls
     * refreshAll last so it works from the freshly loaded state. The storage backend chosen in
     * onEnable is kept, so a changed storage type in config takes effect only on the next enable.
     */
    public void reload() {
        reloadConfig();
        configManager.reload();
        messages.reload();
        hideManager.loadData();
        spyManager.loadData();
        staffModeManager.loadData();
        visibilityManager.refreshAll();
        getLogger().info("Plugin reloaded successfully!");
    }

    // Getters

    public static HidePlayer getInstance() {
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public Messages getMessages() {
        return messages;
    }

    /**
     * This and the manager getters below return null if onEnable stopped at the version gate,
     * since those fields are assigned after it.
     */
    public StorageProvider getStorage() {
        return storage;
    }

    public HideManager getHideManager() {
        return hideManager;
    }

    public SpyManager getSpyManager() {
        return spyManager;
    }

    public StaffModeManager getStaffModeManager() {
        return staffModeManager;
    }

    public TabManager getTabManager() {
        return tabManager;
    }

    public VisibilityManager getVisibilityManager() {
        return visibilityManager;
    }

    public GUIManager getGuiManager() {
        return guiManager;
    }

    public StatsManager getStatsManager() {
        return statsManager;
    }

    public TabPacketHandler getPacketHandler() {
        return packetHandler;
    }

    public PacketManager getPacketManager() {
        return packetManager;
    }
}
