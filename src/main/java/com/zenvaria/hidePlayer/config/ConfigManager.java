package com.zenvaria.hidePlayer.config;

import com.zenvaria.hidePlayer.HidePlayer;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Manages plugin configuration.
 * Provides typed access to config values with proper defaults.
 */
public final class ConfigManager {
    
    /**
     * The config is cached here and re-read on every getter call, so values change only after
     * reload().
     */
    private final HidePlayer plugin;
    private FileConfiguration config;
    
    public ConfigManager(HidePlayer plugin) {
        this.plugin = plugin;
        // Loads from disk before any getter can run, so config is never null once the constructor
        // returns.
        reload();
    }
    
    /**
     * Reloads configuration from disk.
     */
    public void reload() {
        // Must run before getConfig(); otherwise the old in-memory configuration is returned and
        // edits on disk are ignored.
        plugin.reloadConfig();
        this.config = plugin.getConfig();
    }
    
    /**
     * @return Storage type
     */
    public String getStorageType() {
        return config.getString("storage.type", "yaml");
    }
    
    /**
     * @return Debug mode enabled
     */
    public boolean isDebugEnabled() {
        return config.getBoolean("settings.debug", false);
    }
    
    /**
     * @return Persist hidden state on rejoin
     */
    public boolean isPersistOnRejoin() {
        return config.getBoolean("settings.persist-on-rejoin", true);
    }
    
    /**
     * @return Bypass permission enabled
     */
    public boolean isBypassEnabled() {
        return config.getBoolean("permissions.bypass-enabled", true);
    }
    
    /**
     * @return Bypass permission node
     */
    public String getBypassPermission() {
        return config.getString("permissions.bypass-permission", "hideplayer.bypass");
    }
    
    /**
     * @return Admins can see hidden players
     */
    public boolean canAdminSeeHidden() {
        return config.getBoolean("permissions.admin-see-hidden", true);
    }
    
    /**
     * @return Admin see permission node
     */
    public String getAdminSeePermission() {
        return config.getString("permissions.admin-see-permission", "hideplayer.seehidden");
    }
    
    /**
     * @return Notifications enabled
     */
    public boolean areNotificationsEnabled() {
        return config.getBoolean("notifications.enabled", true);
    }
    
    /**
     * @return Sound enabled
     */
    public boolean isSoundEnabled() {
        return config.getBoolean("notifications.sound.enabled", true);
    }
    
    /**
     * @return Sound name
     */
    public String getNotificationSound() {
        return config.getString("notifications.sound.name", "ENTITY_EXPERIENCE_ORB_PICKUP");
    }
    
    /**
     * @return Sound volume
     */
    public float getSoundVolume() {
        // Config doubles are narrowed to float for the sound API; the default 1.0 converts
        // exactly.
        return (float) config.getDouble("notifications.sound.volume", 1.0);
    }
    
    /**
     * @return Sound pitch
     */
    public float getSoundPitch() {
        return (float) config.getDouble("notifications.sound.pitch", 1.0);
    }
    
    /**
     * @return Tab update interval in ticks
     */
    public int getUpdateInterval() {
        // Measured in server ticks: the default of 40 at 20 ticks per second is a two-second
        // interval.
        return config.getInt("tab-list.update-interval", 40);
    }
    
    /**
     * @return List of disabled worlds
     */
    public List<String> getDisabledWorlds() {
        // A missing key yields an empty list, so no world is disabled by default.
        return config.getStringList("worlds.disabled");
    }
    
    /**
     * @param worldName World name
     * @return true if this world is in the disabled list (case-insensitive)
     */
    public boolean isWorldDisabled(String worldName) {
        // The list is read afresh on each call, so a reload takes effect without restarting.
        List<String> disabled = getDisabledWorlds();
        for (String world : disabled) {
            // Case-insensitive, so "World_Nether" matches an entry "world_nether". A null
            // worldName never matches, because equalsIgnoreCase(null) is false.
            if (world.equalsIgnoreCase(worldName)) {
                return true;
            }
        }
        return false;
    }
    
    // === Fake Messages Configuration ===
    
    /**
     * @return Fake join/quit messages are enabled
     */
    public boolean isFakeMessagesEnabled() {
        return config.getBoolean("fake-messages.enabled", true);
    }
    
    /**
     * @return Real join messages should be suppressed
     */
    public boolean suppressRealJoinMessage() {
        return config.getBoolean("fake-messages.suppress-real-join", true);
    }
    
    /**
     * @return Real quit messages should be suppressed
     */
    public boolean suppressRealQuitMessage() {
        return config.getBoolean("fake-messages.suppress-real-quit", true);
    }
    
    /**
     * @return Custom join message format
     */
    public String getFakeJoinMessage() {
        // {player} is the only placeholder in the default, and & codes are left for the caller to
        // colorize.
        return config.getString("fake-messages.join-format", "&e{player} joined the game");
    }
    
    /**
     * @return Custom quit message format
     */
    public String getFakeQuitMessage() {
        return config.getString("fake-messages.quit-format", "&e{player} left the game");
    }
    
    /**
     * @return Silent mode enabled (no fake join/quit messages)
     */
    public boolean useSilentMode() {
        // Silent mode stops fake broadcasts even when fake-messages.enabled is true.
        return config.getBoolean("fake-messages.silent-mode", false);
    }
    
    // === Spy Configuration ===
    
    /**
     * @return Spy system is enabled
     */
    public boolean isSpyEnabled() {
        return config.getBoolean("spy.enabled", true);
    }
    
    /**
     * @return Notify target that they are being spied on
     */
    public boolean spyNotifyTarget() {
        return config.getBoolean("spy.notify-target", false);
    }
    
    /**
     * @return Log spied commands
     */
    public boolean spyLogCommands() {
        return config.getBoolean("spy.log-commands", true);
    }
    
    /**
     * @return Log spied chat messages
     */
    public boolean spyLogChat() {
        return config.getBoolean("spy.log-chat", true);
    }
    
    /**
     * @return Chat spy message format
     */
    public String getSpyChatFormat() {
        // Expects the {player} and {message} placeholders that ChatListener replaces.
        return config.getString("spy.chat-format", "&7[SPY] &f{player}&7: {message}");
    }
    
    /**
     * @return Command spy message format
     */
    public String getSpyCommandFormat() {
        return config.getString("spy.command-format", "&7[CMD] &f{player}&7: /{command}");
    }
    
    // === Staff Mode Configuration ===
    
    /**
     * @return Staff mode is enabled
     */
    public boolean isStaffModeEnabled() {
        return config.getBoolean("staff-mode.enabled", true);
    }
    
    /**
     * @return Auto-enter vanish mode
     */
    public boolean staffModeAutoVanish() {
        return config.getBoolean("staff-mode.auto-vanish", true);
    }
    
    /**
     * @return Auto-enable flight mode
     */
    public boolean staffModeAutoFly() {
        return config.getBoolean("staff-mode.auto-fly", false);
    }
    
    /**
     * @return Auto-enter god mode
     */
    public boolean staffModeAutoGod() {
        return config.getBoolean("staff-mode.auto-god", true);
    }
    
    /**
     * @return Save and restore inventory
     */
    public boolean staffModeSaveInventory() {
        return config.getBoolean("staff-mode.save-inventory", true);
    }
    
    /**
     * @return List of items to give in staff mode
     */
    public List<String> getStaffModeItems() {
        return config.getStringList("staff-mode.items");
    }
    
    /**
     * @return GUI title
     */
    public String getGUITitle() {
        return config.getString("gui.title", "&8Staff Tools");
    }
    
    /**
     * @return GUI size
     */
    public int getGUISize() {
        // The value goes straight to Bukkit.createInventory, which needs a multiple of 9. StaffGUI
        // places items up to slot 22, so 27 (three rows) is the smallest size that holds them all.
        return config.getInt("gui.size", 27);
    }
    
    /**
     * @return GUI animation enabled
     */
    public boolean isGUIAnimated() {
        return config.getBoolean("gui.animated", true);
    }
    
    /**
     * @return GUI sound
     */
    public String getGUISound() {
        return config.getString("gui.sound", "UI_BUTTON_CLICK");
    }
}
