/*
 * Copies each uncancelled chat message to every online chat spy other than the sender, using the
 * configured spy chat template. MONITOR priority with ignoreCancelled means it runs after other
 * handlers and skips cancelled chat; it never changes the event.
 */
package com.zenvaria.hidePlayer.listener;

import com.zenvaria.hidePlayer.HidePlayer;
import com.zenvaria.hidePlayer.util.ColorUtil;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Listens to player chat events for the spy system.
 */
public final class ChatListener implements Listener {
    
    private final HidePlayer plugin;
    
    public ChatListener(HidePlayer plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Intercepts chat messages for spy system.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent event) {
        if (!plugin.getConfigManager().isSpyEnabled()) {
            return;
        }
        
        Player sender = event.getPlayer();
        String message = event.getMessage();
        
        // Broadcast to chat spies
        for (Player spy : plugin.getSpyManager().getChatSpies()) {
            // The sender is skipped so a spy doesn't receive their own message a second time.
            if (!spy.equals(sender) && spy.isOnline()) {
                String format = plugin.getConfigManager().getSpyChatFormat();
                // A player named Sam saying "hi" with the default template yields "&7[SPY]
                // &fSam&7: hi" before colouring.
                format = format.replace("{player}", sender.getName());
                format = format.replace("{message}", message);
                
                spy.sendMessage(ColorUtil.colorize(format));
            }
        }
    }
}
