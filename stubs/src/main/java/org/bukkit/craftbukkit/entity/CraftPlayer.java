// Stand-in of the Minecraft server (not the real one): just enough to load and play HidePlayer.
package org.bukkit.craftbukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.inventory.CraftInventory;
import org.bukkit.craftbukkit.inventory.CraftPlayerInventory;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * A player, online while the server lists it. Its UUID comes from its name, as on an offline-mode
 * server, so a name is the same player after a restart. Whatever it gets is printed as
 * "[name] ..." and kept in {@link #getReceived()}.
 */
public final class CraftPlayer implements Player {
    private final CraftServer server;
    private final String name;
    private final UUID uuid;
    private final Set<String> permissions;
    private final ServerPlayer handle;
    private final CraftPlayerInventory inventory = new CraftPlayerInventory();
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final Set<UUID> hiddenPlayers = new HashSet<>();
    private final List<String> received = new ArrayList<>();
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean allowFlight;
    private boolean flying;
    private boolean invulnerable;
    private InventoryView openView;

    public CraftPlayer(CraftServer server, String name, Collection<String> permissions, Location location) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.permissions = new HashSet<>(permissions);
        this.location = location;
        this.handle = new ServerPlayer(uuid, new ServerGamePacketListenerImpl(this::receive));
    }

    public ServerPlayer getHandle() {
        return handle;
    }

    /**
     * Prints what the player gets and keeps it, colour codes removed.
     */
    public void receive(String text) {
        received.add(CraftServer.strip(text));
        server.print("[" + name + "] " + CraftServer.strip(text));
    }

    public List<String> getReceived() {
        return received;
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return effects.values();
    }

    public InventoryView getOpenView() {
        return openView;
    }

    public void closeView() {
        openView = null;
    }

    @Override
    public void sendMessage(String message) {
        receive(message);
    }

    @Override
    public boolean hasPermission(String node) {
        // Only the given nodes hold here; op status and permission defaults, which Bukkit applies,
        // play no part.
        return permissions.contains(node);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean isOnline() {
        return server.getPlayer(uuid) == this;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean teleport(Location location) {
        // The player moves without a PlayerTeleportEvent, which Bukkit fires and which can cancel
        // the move.
        this.location = location;
        return true;
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        receive("sound: " + sound);
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        receive("title: " + title + " / " + subtitle);
    }

    @Override
    public boolean isInvulnerable() {
        return invulnerable;
    }

    @Override
    public void setInvulnerable(boolean flag) {
        invulnerable = flag;
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView openInventory(Inventory top) {
        HumanEntity self = this;
        // An inventory that is already open is replaced without an InventoryCloseEvent, whereas
        // Bukkit closes it first and calls that event.
        openView = new InventoryView() {
            @Override
            public Inventory getTopInventory() {
                return top;
            }

            @Override
            public HumanEntity getPlayer() {
                return self;
            }
        };
        receive("opened: " + (top instanceof CraftInventory ? ((CraftInventory) top).getTitle() : "inventory"));
        return openView;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }

    @Override
    public boolean getAllowFlight() {
        return allowFlight;
    }

    /**
     * Taking flight away also lands the player.
     */
    @Override
    public void setAllowFlight(boolean flight) {
        allowFlight = flight;
        flying &= flight;
    }

    @Override
    public boolean isFlying() {
        return flying;
    }

    @Override
    public void setFlying(boolean value) {
        if (value && !allowFlight) {
            throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        }
        flying = value;
    }

    @Override
    public void hidePlayer(Plugin plugin, Player player) {
        // Hiding is not kept per plugin here, so one showPlayer call from any plugin makes the
        // player visible again. Bukkit keeps the player hidden until every plugin that hid them
        // shows them.
        hiddenPlayers.add(player.getUniqueId());
    }

    @Override
    @Deprecated
    public void hidePlayer(Player player) {
        hiddenPlayers.add(player.getUniqueId());
    }

    @Override
    public void showPlayer(Plugin plugin, Player player) {
        hiddenPlayers.remove(player.getUniqueId());
    }

    @Override
    @Deprecated
    public void showPlayer(Player player) {
        hiddenPlayers.remove(player.getUniqueId());
    }

    @Override
    public boolean canSee(Player player) {
        return !hiddenPlayers.contains(player.getUniqueId());
    }
}
