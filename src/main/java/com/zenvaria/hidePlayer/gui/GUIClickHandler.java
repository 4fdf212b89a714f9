/*
 * Turns a staff action into a toggle plus chat feedback: each handler asks a plugin manager to
 * flip one mode for the player, then sends a message whose key joins a section prefix to an on or
 * off suffix. Vanish, fly and god state are read back after the toggle, from the hide manager, the
 * player's allow-flight flag and invulnerability, while the spy toggles return the new state
 * themselves.
 */
package com.zenvaria.hidePlayer.gui;

import com.zenvaria.hidePlayer.HidePlayer;

import org.bukkit.entity.Player;

/**
 * Handles click events for the staff GUI.
 * Executes actions based on clicked items.
 */
public final class GUIClickHandler {
    
    private final HidePlayer plugin;
    
    public GUIClickHandler(HidePlayer plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Handles vanish toggle.
     */
    public void handleVanishToggle(Player player) {
        plugin.getStaffModeManager().toggleVanish(player);
        // Read after the toggle so the message matches the new state; reading it first would
        // report the opposite.
        boolean vanished = plugin.getHideManager().isHidden(player);
        
        // A player who is now hidden gets the key "staff-mode.vanish-on".
        String message = vanished ? "vanish-on" : "vanish-off";
        plugin.getMessages().send(player, "staff-mode." + message);
    }
    
    /**
     * Handles fly toggle.
     */
    public void handleFlyToggle(Player player) {
        plugin.getStaffModeManager().toggleFly(player);
        boolean flying = player.getAllowFlight();
        
        String message = flying ? "fly-on" : "fly-off";
        plugin.getMessages().send(player, "staff-mode." + message);
    }
    
    /**
     * Handles god mode toggle.
     */
    public void handleGodToggle(Player player) {
        plugin.getStaffModeManager().toggleGod(player);
        boolean god = player.isInvulnerable();
        
        String message = god ? "god-on" : "god-off";
        plugin.getMessages().send(player, "staff-mode." + message);
    }
    
    /**
     * Handles chat spy toggle.
     */
    public void handleChatSpyToggle(Player player) {
        // The returned value is the state after toggling, so true yields "spy.chat-enabled".
        boolean enabled = plugin.getSpyManager().toggleChatSpy(player);
        
        String message = enabled ? "chat-enabled" : "chat-disabled";
        plugin.getMessages().send(player, "spy." + message);
    }
    
    /**
     * Handles command spy toggle.
     */
    public void handleCommandSpyToggle(Player player) {
        boolean enabled = plugin.getSpyManager().toggleCommandSpy(player);
        
        String message = enabled ? "command-enabled" : "command-disabled";
        plugin.getMessages().send(player, "spy." + message);
    }
}
