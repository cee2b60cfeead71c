/*
 * Blocks ender pearl use by a player whose teleport countdown is running, so they cannot leave the
 * frozen spot by throwing a pearl. Countdown membership and the once-per-countdown message flag
 * both live in TeleportManager, which resets the flag to false when each countdown starts.
 */
package com.dravirel.tpa.listeners;

import com.dravirel.tpa.managers.TeleportManager;
import com.dravirel.tpa.utils.MessageUtil;
import com.dravirel.tpa.utils.SoundUtil;

import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Listener for player interactions
 * Handles enderpearl blocking during teleport countdown
 */
public class PlayerInteractListener implements Listener {

    private final TeleportManager teleportManager;
    private final MessageUtil messageUtil;
    private final SoundUtil soundUtil;

    public PlayerInteractListener(TeleportManager teleportManager, MessageUtil messageUtil, SoundUtil soundUtil) {
        this.teleportManager = teleportManager;
        this.messageUtil = messageUtil;
        this.soundUtil = soundUtil;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        UUID playerId = player.getUniqueId();

        // Players outside a countdown are left alone, so pearls work normally at all other times.
        if (!teleportManager.isInCountdown(playerId)) {
            return;
        }

        ItemStack item = event.getItem();
        if (item != null && item.getType() == Material.ENDER_PEARL) {
            event.setCancelled(true);

            // Send message only once
            if (!teleportManager.hasEnderpearlMessageSent(playerId)) {
                // The flag is set after the first notice, so later pearl clicks in the same
                // countdown are cancelled silently instead of repeating the message and sound.
                player.sendMessage(messageUtil.getMessage("messages.enderpearl-blocked"));
                soundUtil.playSound(player, Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f, "sounds.cancel");
                teleportManager.setEnderpearlMessageSent(playerId, true);
            }
        }
    }
}
