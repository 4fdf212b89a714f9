package com.zenvaria.hidePlayer.config;

import com.zenvaria.hidePlayer.HidePlayer;
import com.zenvaria.hidePlayer.util.ColorUtil;

import java.io.File;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * The texts of messages.yml in the data folder, sent colourized behind the prefix.
 */
public final class Messages {

    private final HidePlayer plugin;
    private final File file;
    private YamlConfiguration messages;

    public Messages(HidePlayer plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "messages.yml");
        // The bundled messages.yml is written only when none exists, so edits are kept.
        if (!file.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        reload();
    }

    /**
     * Reads messages.yml from disk again.
     */
    public void reload() {
        messages = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * @return The colourized prefix, empty when none is set
     */
    public String getPrefix() {
        return ColorUtil.colorize(messages.getString("prefix", ""));
    }

    /**
     * Sends the text at path; an empty or missing text sends nothing.
     */
    public void send(CommandSender sender, String path) {
        send(sender, path, Map.of());
    }

    /**
     * Sends the text at path with each placeholder key, braces included, replaced by its value.
     */
    public void send(CommandSender sender, String path, Map<String, String> placeholders) {
        String text = messages.getString(path, "");
        if (text.isEmpty()) {
            return;
        }

        for (Map.Entry<String, String> placeholder : placeholders.entrySet()) {
            text = text.replace(placeholder.getKey(), placeholder.getValue());
        }
        sender.sendMessage(getPrefix() + ColorUtil.colorize(text));
    }

    /**
     * Sends the text at path with {player} set to the target's name.
     */
    public void sendPlayer(CommandSender sender, String path, Player target) {
        send(sender, path, Map.of("{player}", target.getName()));
    }
}
