package com.zenvaria.hidePlayer.listener;

import com.zenvaria.hidePlayer.HidePlayer;
import com.zenvaria.hidePlayer.util.BroadcastUtil;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Manages player join/quit events with proper hidden state handling.
 */
public final class ConnectionListener implements Listener {
    
    private final HidePlayer plugin;
    
    public ConnectionListener(HidePlayer plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Handles player joining the server.
     * Updates visibility and sends fake join if not hidden.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        
        // Notify visibility manager
        plugin.getVisibilityManager().updateForJoiningPlayer(player);
        
        // When fake messages are off, the real join message is left as it is, even for hidden
        // players.
        if (plugin.getConfigManager().isFakeMessagesEnabled()) {
            // Suppress real message if configured
            if (plugin.getConfigManager().suppressRealJoinMessage()) {
                // A null join message removes the server's broadcast. HIGHEST priority means
                // lower-priority listeners cannot restore it.
                event.setJoinMessage(null);
            }
            
            // Only send fake join if player is NOT hidden
            if (!plugin.getHideManager().isHidden(player)) {
                if (!plugin.getConfigManager().useSilentMode()) {
                    BroadcastUtil.broadcastFakeJoin(player);
                }
            } else {
                // Player is hidden - silent join
                if (plugin.getConfigManager().isDebugEnabled()) {
                    plugin.getLogger().info(player.getName() + " joined while hidden (silent)");
                }
            }
        }
    }
    
    /**
     * Handles player quitting the server.
     * Sends fake quit for non-hidden players and cleans up player state.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // Read before the managers' handleQuit calls below, which may clear the hidden state.
        boolean wasHidden = plugin.getHideManager().isHidden(player);
        
        if (plugin.getConfigManager().isFakeMessagesEnabled()) {
            // Suppress real message if configured
            if (plugin.getConfigManager().suppressRealQuitMessage()) {
                event.setQuitMessage(null);
            }
            
            // Broadcast fake quit only for visible players outside silent mode
            if (!wasHidden && !plugin.getConfigManager().useSilentMode()) {
                BroadcastUtil.broadcastFakeQuit(player);
            } else if (wasHidden && plugin.getConfigManager().isDebugEnabled()) {
                plugin.getLogger().info(player.getName() + " quit while hidden (silent)");
            }
        }
        
        // Handle quit in all managers
        plugin.getHideManager().handleQuit(player);
        plugin.getSpyManager().handlePlayerQuit(player);
        plugin.getStaffModeManager().handlePlayerQuit(player);
        plugin.getGuiManager().closeGUI(player);
        plugin.getTabManager().clearCooldown(player);
    }
}
