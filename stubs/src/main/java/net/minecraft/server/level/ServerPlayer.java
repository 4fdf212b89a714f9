// Stand-in of the Minecraft server (not the real one): only what HidePlayer looks up by reflection.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.server.network.ServerGamePacketListenerImpl;

/**
 * The server side of a player, behind CraftPlayer.getHandle().
 */
public class ServerPlayer {
    public final ServerGamePacketListenerImpl connection;
    private final UUID uuid;

    public ServerPlayer(UUID uuid, ServerGamePacketListenerImpl connection) {
        this.uuid = uuid;
        this.connection = connection;
    }

    /**
     * The player's profile id.
     */
    public UUID getUUID() {
        return uuid;
    }
}
