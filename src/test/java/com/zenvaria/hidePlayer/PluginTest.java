package com.zenvaria.hidePlayer;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs HidePlayer on the stand-in server, enabled from the plugin.yml on the test class path, in
 * a fresh folder for each test.
 */
abstract class PluginTest {
    @TempDir
    File folder;
    CraftServer server;

    @BeforeEach
    void start() throws Exception {
        server = new CraftServer(folder);
        server.loadPlugin(getClass().getClassLoader());
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    void restart() throws Exception {
        server.stop();
        start();
    }

    CraftPlayer join(String name, String... nodes) {
        return server.join(name, nodes);
    }

    /**
     * The player types a line: a command when it starts with a slash, chat otherwise.
     */
    void type(CraftPlayer player, String text) {
        server.chat(player, text);
    }

    void console(String commandLine) {
        server.dispatchCommand(server.getConsoleSender(), commandLine);
    }

    File dataFile(String name) {
        return new File(folder, "plugins/HidePlayer/" + name);
    }

    /**
     * Sets a value in a file of the data folder, as a server owner would edit it.
     */
    void edit(String fileName, String path, Object value) throws IOException {
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(dataFile(fileName));
        yaml.set(path, value);
        yaml.save(dataFile(fileName));
    }

    /**
     * Edits config.yml and reloads the plugin.
     */
    void setConfig(String path, Object value) throws IOException {
        edit("config.yml", path, value);
        console("hideplayer reload");
    }

    int printed(String line) {
        return Collections.frequency(server.getOutput(), line);
    }

    List<String> got(CraftPlayer player) {
        return player.getReceived();
    }
}
