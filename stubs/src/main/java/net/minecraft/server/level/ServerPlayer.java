// Stand-in of the Minecraft server (not the real one): only what HidePlayer looks up by reflection.
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;

/**
 * The server side of a player, behind CraftPlayer.getHandle().
 */
public class ServerPlayer {
    public final ServerGamePacketListenerImpl connection;

    public ServerPlayer(ServerGamePacketListenerImpl connection) {
        this.connection = connection;
    }
}
