/*
 * Keeps the hidden-player UUIDs as a string list under the key hidden-players in data.yml, inside
 * the plugin's data folder. initialize must run first, because it creates the file if it is absent
 * and loads the in-memory YamlConfiguration that every other method reads or writes. Single
 * additions and removals reread the whole list, change it and write all of it back to disk at
 * once. close writes the current configuration out again.
 */
package com.zenvaria.hidePlayer.storage;

import com.zenvaria.hidePlayer.HidePlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;

public final class YamlStorage implements StorageProvider {

    private final HidePlayer plugin;
    private final File file;
    private YamlConfiguration config;

    public YamlStorage(HidePlayer plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "data.yml");
    }

    @Override
    public void initialize() {
        if (!file.exists()) {
            try {
                // Creates the data folder first so createNewFile has a parent directory; a failure
                // here is only logged, and loading still runs afterwards.
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create data.yml: " + e.getMessage());
            }
        }
        config = YamlConfiguration.loadConfiguration(file);
    }

    @Override
    public Set<UUID> loadHiddenPlayers() {
        Set<UUID> players = new HashSet<>();
        // A missing key yields an empty list, so a fresh file loads as no hidden players.
        List<String> list = config.getStringList("hidden-players");

        for (String str : list) {
            try {
                // Malformed entries are logged and skipped rather than aborting the load, so one
                // bad entry drops only itself.
                players.add(UUID.fromString(str));
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Invalid UUID in data: " + str);
            }
        }

        return players;
    }

    @Override
    public void saveHiddenPlayers(Set<UUID> players) {
        List<String> list = new ArrayList<>();
        for (UUID uuid : players) {
            list.add(uuid.toString());
        }
        // Replaces the entire list, so the stored order follows the set's iteration order and no
        // UUID appears twice.
        config.set("hidden-players", list);
        save();
    }

    @Override
    public void addHiddenPlayer(UUID uuid) {
        // Read-modify-write on each call: the list is parsed, changed and saved, so adding a UUID
        // that is already stored still rewrites the file unchanged.
        Set<UUID> players = loadHiddenPlayers();
        players.add(uuid);
        saveHiddenPlayers(players);
    }

    @Override
    public void removeHiddenPlayer(UUID uuid) {
        Set<UUID> players = loadHiddenPlayers();
        // Removing a UUID that is not stored leaves the set as it was but still triggers a save.
        players.remove(uuid);
        saveHiddenPlayers(players);
    }

    @Override
    public void close() {
        save();
    }

    /**
     * Write errors are logged as severe and swallowed, so callers get no signal that the disk copy
     * differs from memory.
     */
    private void save() {
        try {
            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save data.yml: " + e.getMessage());
        }
    }
}
