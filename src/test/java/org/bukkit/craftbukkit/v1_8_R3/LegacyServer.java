package org.bukkit.craftbukkit.v1_8_R3;

import java.io.File;

import org.bukkit.craftbukkit.CraftServer;

/**
 * A server in a versioned package without the classes that HidePlayer's packet handler needs, as
 * an unsupported server version would be.
 */
public final class LegacyServer extends CraftServer {
    public LegacyServer(File folder) {
        super(folder);
    }
}
