/*
 * Sends player-info packets through reflection on server internals so that one target appears in,
 * or vanishes from, the tab list of chosen viewers. The constructor runs setup once: it resolves
 * the CraftPlayer handle, the connection field and the send method, then tries to build the
 * UPDATE_LISTED packet pieces and otherwise loads the remove and initializing packets. If any
 * exception escapes setup, supported stays false and every public send method returns without
 * sending. removeFromTab and addToTab use whichever approach setup chose, build one packet for one
 * target and deliver it with sendPacket; the AllTabs methods repeat them over the online players.
 */
package com.zenvaria.hidePlayer.nms;

import com.zenvaria.hidePlayer.HidePlayer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Handles packet-based tab list management.
 * Prefers the UPDATE_LISTED approach and falls back to the REMOVE approach.
 */
public final class TabPacketHandler {

    /**
     * Used for the logger and for reading the debug flag from the config manager.
     */
    private final HidePlayer plugin;
    /**
     * Set to true only as the last step of setup, so any failure earlier in setup leaves every
     * send call a no-op.
     */
    private boolean supported = false;

    // Reflection cache for packets
    private Class<?> craftPlayerClass;
    /**
     * Turns a Bukkit player into the server-side player object; sendListedUpdate, sendAddPacket
     * and sendPacket all go through it.
     */
    private Method getHandleMethod;
    /**
     * The first declared field of the server player whose type fits the connection class, found by
     * type so its name does not matter.
     */
    private Field connectionField;
    /**
     * The first public one-argument method named send or sendPacket on the connection class; when
     * several overloads exist, the one getMethods lists first wins.
     */
    private Method sendMethod;

    // Packet classes for listed approach
    private Class<?> updatePacketClass;
    private Class<?> actionEnumClass;
    private Class<?> entryClass;
    /**
     * Either the public (EnumSet, List) constructor or, failing that, the first declared
     * constructor whose second parameter is List.
     */
    private Constructor<?> updatePacketConstructor;
    /**
     * The first public Entry constructor with three or more parameters; createEntry fills its
     * arguments by parameter type.
     */
    private Constructor<?> entryConstructor;
    /**
     * The single action put into the action set of every listed-update packet.
     */
    private Object updateListedAction;
    private Object addPlayerAction;
    private Method enumSetOf;

    // For remove approach
    private Constructor<?> removePacketConstructor;
    /**
     * A static factory that takes a collection of server players; sendAddPacket uses it to re-add
     * a target under the remove approach.
     */
    private Method createInitializingMethod;

    // Which approach to use
    private boolean useListedApproach = false;

    public TabPacketHandler(HidePlayer instance) {
        this.plugin = instance;
        // Setup runs inside the constructor, so isSupported gives its final answer as soon as the
        // object exists.
        setup();
    }

    private void setup() {
        try {
            String serverVersion = getServerVersion();
            plugin.getLogger().info("Setting up packet handler for: " + serverVersion);

            // The handle and connection lookups come first because both approaches need them, and
            // a throw here skips approach selection entirely.
            craftPlayerClass = getCraftClass("entity.CraftPlayer");
            getHandleMethod = craftPlayerClass.getMethod("getHandle");

            setupConnection();

            // Try to use UPDATE_LISTED approach first
            if (setupListedApproach()) {
                useListedApproach = true;
                plugin.getLogger().info("Using UPDATE_LISTED approach (best for chat compatibility)");
            } else {
                // If this throws, control goes to the catch below and the handler ends up
                // unsupported.
                setupRemoveApproach();
                plugin.getLogger().info("Using REMOVE approach (legacy)");
            }

            supported = true;
            plugin.getLogger().info("Packet handler ready!");

        } catch (Exception e) {
            plugin.getLogger().severe("Packet handler setup failed: " + e.getMessage());
            // Stack traces are printed only when a config manager exists and debug is on; the null
            // check keeps this line from throwing.
            if (plugin.getConfigManager() != null && plugin.getConfigManager().isDebugEnabled()) {
                e.printStackTrace();
            }
            supported = false;
        }
    }

    private void setupConnection() throws Exception {
        Class<?> serverPlayerClass = Class.forName("net.minecraft.server.level.ServerPlayer");
        Class<?> connectionClass = Class.forName("net.minecraft.server.network.ServerGamePacketListenerImpl");

        for (Field f : serverPlayerClass.getDeclaredFields()) {
            if (connectionClass.isAssignableFrom(f.getType())) {
                connectionField = f;
                // Declared fields are often private, so access has to be opened before
                // connectionField.get can read it.
                connectionField.setAccessible(true);
                break;
            }
        }

        if (connectionField == null) {
            throw new NoSuchFieldException("Connection field not found");
        }

        for (Method m : connectionClass.getMethods()) {
            String name = m.getName();
            if ((name.equals("send") || name.equals("sendPacket"))
                    && m.getParameterCount() == 1) {
                sendMethod = m;
                break;
            }
        }

        if (sendMethod == null) {
            throw new NoSuchMethodException("Send method not found");
        }
    }

    /**
     * Setup UPDATE_LISTED approach
     */
    private boolean setupListedApproach() {
        try {
            // If this class is absent, the exception is caught below and false selects the remove
            // approach.
            updatePacketClass = Class.forName("net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket");

            // Find Action enum
            for (Class<?> inner : updatePacketClass.getDeclaredClasses()) {
                if (inner.isEnum() && inner.getSimpleName().equals("Action")) {
                    actionEnumClass = inner;
                    break;
                }
            }

            if (actionEnumClass == null) return false;

            // Get both UPDATE_LISTED and ADD_PLAYER actions
            for (Object constant : actionEnumClass.getEnumConstants()) {
                String name = constant.toString();
                if (name.equals("UPDATE_LISTED")) {
                    updateListedAction = constant;
                } else if (name.equals("ADD_PLAYER")) {
                    addPlayerAction = constant;
                }
            }

            // Only UPDATE_LISTED is required; a missing ADD_PLAYER does not stop this approach.
            if (updateListedAction == null) return false;

            // Find Entry class
            for (Class<?> inner : updatePacketClass.getDeclaredClasses()) {
                if (inner.getSimpleName().equals("Entry")) {
                    entryClass = inner;
                    break;
                }
            }

            if (entryClass == null) return false;

            // Get entry constructor
            for (Constructor<?> c : entryClass.getConstructors()) {
                // The order of getConstructors is unspecified, so with several constructors of
                // three or more parameters the choice is not fixed.
                if (c.getParameterCount() >= 3) {
                    entryConstructor = c;
                    break;
                }
            }

            // Get update packet constructor: the one taking the actions and a list of entries,
            // not the one taking server players.
            for (Constructor<?> c : updatePacketClass.getConstructors()) {
                Class<?>[] params = c.getParameterTypes();
                if (params.length == 2) {
                    // Exact class equality: a constructor declared with Set or Collection instead
                    // of EnumSet or List does not match here.
                    if (params[0].equals(EnumSet.class) && params[1].equals(List.class)) {
                        updatePacketConstructor = c;
                        break;
                    }
                }
            }

            if (updatePacketConstructor == null) {
                // Fallback: any declared constructor with at least two parameters whose second
                // takes the entry list, made accessible. It is still invoked with exactly two
                // arguments.
                for (Constructor<?> c : updatePacketClass.getDeclaredConstructors()) {
                    // Access is opened on each constructor examined, before its parameters are
                    // checked.
                    c.setAccessible(true);
                    Class<?>[] params = c.getParameterTypes();
                    if (params.length >= 2 && params[1].equals(List.class)) {
                        updatePacketConstructor = c;
                        break;
                    }
                }
            }

            // Both constructors are needed; lacking either one sends setup to the remove approach.
            return updatePacketConstructor != null && entryConstructor != null;

        } catch (Exception e) {
            if (plugin.getConfigManager() != null && plugin.getConfigManager().isDebugEnabled()) {
                plugin.getLogger().info("UPDATE_LISTED not available: " + e.getMessage());
            }
            return false;
        }
    }

    /**
     * Setup REMOVE approach - legacy fallback
     */
    private void setupRemoveApproach() throws Exception {
        Class<?> removePacketClass = Class.forName("net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket");
        // Requires a public constructor whose only parameter is exactly List; otherwise setup
        // fails and the handler is unsupported.
        removePacketConstructor = removePacketClass.getConstructor(List.class);

        updatePacketClass = Class.forName("net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket");
        // The method is static, which is why sendAddPacket invokes it with a null receiver.
        createInitializingMethod = updatePacketClass.getMethod("createPlayerInitializing", Collection.class);
    }

    private String getServerVersion() {
        return Bukkit.getServer().getVersion();
    }

    private Class<?> getCraftClass(String className) throws ClassNotFoundException {
        String packageName = Bukkit.getServer().getClass().getPackage().getName();
        // For a package such as org.bukkit.craftbukkit.v1_20_R3 this gives v1_20_R3 and a
        // versioned class path; for org.bukkit.craftbukkit it gives craftbukkit and the
        // unversioned path.
        String nmsVersion = packageName.substring(packageName.lastIndexOf('.') + 1);

        if (nmsVersion.equals("craftbukkit") || !nmsVersion.startsWith("v")) {
            return Class.forName("org.bukkit.craftbukkit." + className);
        }

        return Class.forName("org.bukkit.craftbukkit." + nmsVersion + "." + className);
    }

    public boolean isSupported() {
        return supported;
    }

    /**
     * Remove target from viewer's tab using packet
     */
    public void removeFromTab(Player target, Player viewer) {
        // Nulls, self-targeting and offline players are skipped silently, before any reflection
        // runs.
        if (!supported || target == null || viewer == null) return;
        if (target.equals(viewer)) return;
        if (!target.isOnline() || !viewer.isOnline()) return;

        try {
            if (useListedApproach) {
                sendListedUpdate(target, viewer, false);
            } else {
                sendRemovePacket(target, viewer);
            }

            if (plugin.getConfigManager().isDebugEnabled()) {
                plugin.getLogger().info("[Debug] Hidden " + target.getName() + " from " + viewer.getName() + "'s tab");
            }
        } catch (Exception e) {
            if (plugin.getConfigManager().isDebugEnabled()) {
                plugin.getLogger().warning("Failed to hide from tab: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Add target back to viewer's tab using packet
     */
    public void addToTab(Player target, Player viewer) {
        if (!supported || target == null || viewer == null) return;
        if (target.equals(viewer)) return;
        if (!target.isOnline() || !viewer.isOnline()) return;

        try {
            if (useListedApproach) {
                // Under the listed approach the target stays known to the client with listed set
                // to true, instead of being fully re-added.
                sendListedUpdate(target, viewer, true);
            } else {
                sendAddPacket(target, viewer);
            }

            if (plugin.getConfigManager().isDebugEnabled()) {
                plugin.getLogger().info("[Debug] Shown " + target.getName() + " in " + viewer.getName() + "'s tab");
            }
        } catch (Exception e) {
            if (plugin.getConfigManager().isDebugEnabled()) {
                plugin.getLogger().warning("Failed to show in tab: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Send UPDATE_LISTED packet
     */
    private void sendListedUpdate(Player target, Player viewer, boolean listed) throws Exception {
        // The target's server-side player supplies the game profile and game mode for the entry.
        Object nmsPlayer = getHandleMethod.invoke(craftPlayerClass.cast(target));

        // Create entry with listed state
        Object entry = createEntry(nmsPlayer, target.getUniqueId(), listed);

        // Create action set
        EnumSet<?> actions = EnumSet.of((Enum) updateListedAction);

        List<Object> entries = new ArrayList<>();
        entries.add(entry);

        // Always called with exactly two arguments, so the fallback constructor must take exactly
        // (actions, entries) or newInstance throws.
        Object packet = updatePacketConstructor.newInstance(actions, entries);

        sendPacket(viewer, packet);
    }

    /**
     * Create a PlayerInfo entry
     */
    private Object createEntry(Object nmsPlayer, UUID uuid, boolean listed) throws Exception {
        Class<?>[] paramTypes = entryConstructor.getParameterTypes();
        // Each argument is chosen by parameter type alone, so every boolean parameter receives
        // listed and every int receives 0.
        Object[] params = new Object[paramTypes.length];

        for (int i = 0; i < paramTypes.length; i++) {
            Class<?> type = paramTypes[i];

            if (type == UUID.class) {
                params[i] = uuid;
            } else if (type == boolean.class) {
                params[i] = listed;
            } else if (type == int.class) {
                // Latency
                params[i] = 0;
            } else if (type.getSimpleName().contains("GameType") || type.getSimpleName().contains("GameMode")) {
                // GameMode
                try {
                    // Reads the target's current game type through
                    // gameMode().getGameModeForPlayer(); if that fails, the first no-argument
                    // method returning a GameType is used, and if none exists the argument stays
                    // null.
                    Method getGameMode = nmsPlayer.getClass().getMethod("gameMode");
                    Object playerGameMode = getGameMode.invoke(nmsPlayer);
                    Method getGameType = playerGameMode.getClass().getMethod("getGameModeForPlayer");
                    params[i] = getGameType.invoke(playerGameMode);
                } catch (Exception e) {
                    // Fallback - try any method returning a GameType
                    for (Method m : nmsPlayer.getClass().getMethods()) {
                        if (m.getReturnType().getSimpleName().contains("GameType") && m.getParameterCount() == 0) {
                            params[i] = m.invoke(nmsPlayer);
                            break;
                        }
                    }
                }
            } else if (type.getSimpleName().contains("GameProfile")) {
                // GameProfile
                try {
                    // Falls back to any no-argument method returning a GameProfile; if none is
                    // found the argument stays null.
                    Method getProfile = nmsPlayer.getClass().getMethod("getGameProfile");
                    params[i] = getProfile.invoke(nmsPlayer);
                } catch (Exception e) {
                    // Try finding by type
                    for (Method m : nmsPlayer.getClass().getMethods()) {
                        if (m.getReturnType().getSimpleName().equals("GameProfile") && m.getParameterCount() == 0) {
                            params[i] = m.invoke(nmsPlayer);
                            break;
                        }
                    }
                }
            } else if (type.getSimpleName().contains("Component")) {
                // Display name component - null to use default
                params[i] = null;
            } else if (type.getSimpleName().contains("RemoteChatSession") || type.getSimpleName().contains("Data")) {
                // Chat session - left null
                params[i] = null;
            } else {
                // Unmatched types get null; a primitive parameter other than boolean or int would
                // make newInstance throw, and the caller catches that.
                params[i] = null;
            }
        }

        return entryConstructor.newInstance(params);
    }

    /**
     * Send REMOVE packet - legacy fallback
     */
    private void sendRemovePacket(Player target, Player viewer) throws Exception {
        // Removes the target's entry from the viewer's client entirely, by UUID.
        List<UUID> uuids = new ArrayList<>();
        uuids.add(target.getUniqueId());

        Object packet = removePacketConstructor.newInstance(uuids);
        sendPacket(viewer, packet);
    }

    /**
     * Send ADD packet
     */
    private void sendAddPacket(Player target, Player viewer) throws Exception {
        Object nmsPlayer = getHandleMethod.invoke(craftPlayerClass.cast(target));
        List<Object> players = new ArrayList<>();
        players.add(nmsPlayer);

        // Builds a full initializing packet for the target, so the viewer's client re-adds it from
        // scratch.
        Object packet = createInitializingMethod.invoke(null, players);
        sendPacket(viewer, packet);
    }

    /**
     * Send packet to player
     */
    private void sendPacket(Player player, Object packet) throws Exception {
        Object craftPlayer = craftPlayerClass.cast(player);
        // The packet goes to the viewer, through the connection read from the viewer's server-side
        // player.
        Object nmsPlayer = getHandleMethod.invoke(craftPlayer);
        Object connection = connectionField.get(nmsPlayer);
        sendMethod.invoke(connection, packet);
    }

    /**
     * Remove target from all players' tabs
     */
    public void removeFromAllTabs(Player target) {
        // An offline or null target, or an unsupported handler, sends nothing at all.
        if (!supported || target == null || !target.isOnline()) return;

        for (Player viewer : Bukkit.getOnlinePlayers()) {
            // Self is skipped here as well as inside removeFromTab, so a target never unlists
            // itself.
            if (!viewer.equals(target)) {
                removeFromTab(target, viewer);
            }
        }
    }

    /**
     * Add target to all players' tabs
     */
    public void addToAllTabs(Player target) {
        // Mirrors removeFromAllTabs: each online viewer other than the target gets one add packet.
        if (!supported || target == null || !target.isOnline()) return;

        for (Player viewer : Bukkit.getOnlinePlayers()) {
            if (!viewer.equals(target)) {
                addToTab(target, viewer);
            }
        }
    }
}
