// Stand-in of the Minecraft server (not the real one): only what HidePlayer looks up by reflection.
package net.minecraft.server.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * A player's connection: a tab list packet sent here reaches the player as "tab: Name listed=...",
 * a line per entry.
 */
public class ServerGamePacketListenerImpl {
    private final Consumer<String> player;

    public ServerGamePacketListenerImpl(Consumer<String> player) {
        this.player = player;
    }

    public void send(Object packet) {
        ClientboundPlayerInfoUpdatePacket update = (ClientboundPlayerInfoUpdatePacket) packet;
        for (ClientboundPlayerInfoUpdatePacket.Entry entry : update.entries()) {
            Player target = Bukkit.getPlayer(entry.profileId());
            String name = target == null ? entry.profileId().toString() : target.getName();
            player.accept("tab: " + name + " listed=" + entry.listed());
        }
    }
}
