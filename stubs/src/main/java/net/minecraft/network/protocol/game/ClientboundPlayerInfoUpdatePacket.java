// Stand-in of the Minecraft server (not the real one): only what HidePlayer looks up by reflection.
package net.minecraft.network.protocol.game;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Changes entries of a player's tab list.
 */
public record ClientboundPlayerInfoUpdatePacket(EnumSet<Action> actions, List<Entry> entries) {

    /**
     * Lists the given players as they are, the form the server itself builds.
     */
    public ClientboundPlayerInfoUpdatePacket(EnumSet<Action> actions, Collection<ServerPlayer> players) {
        this(actions, players.stream().map(player -> new Entry(player.getUUID(), true, 0)).toList());
    }

    /**
     * What the packet changes.
     */
    public enum Action {
        ADD_PLAYER,
        UPDATE_LISTED
    }

    /**
     * A player's tab list entry.
     */
    public record Entry(UUID profileId, boolean listed, int latency) {
    }
}
