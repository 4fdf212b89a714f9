// Stand-in of the Bukkit API (not the real server): only what HidePlayer calls, bodies our own.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Makes a plugin from the plugin.yml that a class loader finds, and starts and stops it.
 */
public final class JavaPluginLoader {

    private JavaPluginLoader() {
    }

    /**
     * @param pluginsFolder the folder in which the plugin's data folder, named after it, lies
     */
    public static JavaPlugin load(Server server, ClassLoader loader, File pluginsFolder) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IOException("No plugin.yml found");
            }
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = Class.forName(description.getMain(), true, loader)
                .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(pluginsFolder, description.getName()), loader);
        return plugin;
    }

    public static void enable(JavaPlugin plugin) {
        plugin.setEnabled(true);
    }

    public static void disable(JavaPlugin plugin) {
        plugin.setEnabled(false);
    }
}
