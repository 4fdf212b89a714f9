/*
 * Puts staff members into and out of a staff mode. Entering takes a snapshot of inventory, armor,
 * game mode, flight and invulnerability into StaffModeData, then applies whichever extras the
 * config turns on: clearing the inventory, hiding through HideManager, flight and invulnerability.
 * Leaving restores the snapshot and shows the player if hidden, and both quit and shutdown go
 * through disableStaffMode so online players get their state back. The membership set and the
 * snapshots live only in memory.
 */
package com.zenvaria.hidePlayer.manager;

import com.zenvaria.hidePlayer.HidePlayer;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class StaffModeManager {

    private final HidePlayer plugin;
    /**
     * UUIDs of players in staff mode; staffData holds their snapshots under the same keys.
     */
    private final Set<UUID> staffMode;
    private final Map<UUID, StaffModeData> staffData;

    public StaffModeManager(HidePlayer plugin) {
        this.plugin = plugin;
        this.staffMode = ConcurrentHashMap.newKeySet();
        this.staffData = new ConcurrentHashMap<>();
    }

    public void loadData() {
        this.staffMode.clear();
        this.staffData.clear();
    }

    public void shutdown() {
        for (UUID uuid : new HashSet<>(staffMode)) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null && player.isOnline()) {
                disableStaffMode(player);
            }
        }

        staffMode.clear();
        staffData.clear();
    }

    public boolean toggleStaffMode(Player player) {
        if (isInStaffMode(player)) {
            disableStaffMode(player);
            return false;
        } else {
            enableStaffMode(player);
            return true;
        }
    }

    public void enableStaffMode(Player player) {
        if (isInStaffMode(player)) {
            return;
        }

        StaffModeData data = new StaffModeData();
        // The snapshot is taken before any change, so restoring gives back the state from before
        // staff mode whichever options ran.
        data.inventory = player.getInventory().getContents();
        data.armor = player.getInventory().getArmorContents();
        data.gameMode = player.getGameMode();
        data.allowFlight = player.getAllowFlight();
        data.flying = player.isFlying();
        data.invulnerable = player.isInvulnerable();

        staffData.put(player.getUniqueId(), data);

        // The same save-inventory option gates the restore in disableStaffMode.
        if (plugin.getConfigManager().staffModeSaveInventory()) {
            player.getInventory().clear();
        }

        if (plugin.getConfigManager().staffModeAutoVanish()) {
            plugin.getHideManager().hidePlayer(player);
        }

        if (plugin.getConfigManager().staffModeAutoFly()) {
            player.setAllowFlight(true);
            player.setFlying(true);
        }

        if (plugin.getConfigManager().staffModeAutoGod()) {
            player.setInvulnerable(true);
        }

        // Added last, so isInStaffMode becomes true only after all changes are applied.
        staffMode.add(player.getUniqueId());

        if (plugin.getConfigManager().isDebugEnabled()) {
            plugin.getLogger().info(player.getName() + " enabled staff mode");
        }
    }

    public void disableStaffMode(Player player) {
        if (!isInStaffMode(player)) {
            return;
        }

        // Without a snapshot only the unhide and the membership removal below take place.
        StaffModeData data = staffData.remove(player.getUniqueId());
        if (data != null) {
            if (plugin.getConfigManager().staffModeSaveInventory()) {
                player.getInventory().setContents(data.inventory);
                player.getInventory().setArmorContents(data.armor);
            }

            player.setGameMode(data.gameMode);
            player.setAllowFlight(data.allowFlight);
            player.setFlying(data.flying);
            player.setInvulnerable(data.invulnerable);
        }

        // Shows the player whenever hidden at this point, whether auto-vanish hid them or they
        // were hidden before entering staff mode.
        if (plugin.getHideManager().isHidden(player)) {
            plugin.getHideManager().showPlayer(player);
        }

        staffMode.remove(player.getUniqueId());

        if (plugin.getConfigManager().isDebugEnabled()) {
            plugin.getLogger().info(player.getName() + " disabled staff mode");
        }
    }

    public boolean isInStaffMode(Player player) {
        return staffMode.contains(player.getUniqueId());
    }

    public Set<Player> getStaffModePlayers() {
        Set<Player> players = new HashSet<>();
        for (UUID uuid : staffMode) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null && player.isOnline()) {
                players.add(player);
            }
        }
        return players;
    }

    public void toggleVanish(Player player) {
        if (plugin.getHideManager().isHidden(player)) {
            plugin.getHideManager().showPlayer(player);
        } else {
            plugin.getHideManager().hidePlayer(player);
        }
    }

    /**
     * Turning flight off also stops any flight in progress; turning it on only allows flying and
     * leaves the player on the ground.
     */
    public void toggleFly(Player player) {
        if (player.getAllowFlight()) {
            player.setAllowFlight(false);
            player.setFlying(false);
        } else {
            player.setAllowFlight(true);
        }
    }

    public void toggleGod(Player player) {
        player.setInvulnerable(!player.isInvulnerable());
    }

    /**
     * Restores the player's state before they leave, so the snapshot is not kept across a rejoin.
     */
    public void handlePlayerQuit(Player player) {
        if (isInStaffMode(player)) {
            disableStaffMode(player);
        }
    }

    private static class StaffModeData {
        ItemStack[] inventory;
        ItemStack[] armor;
        GameMode gameMode;
        boolean allowFlight;
        boolean flying;
        boolean invulnerable;
    }
}
