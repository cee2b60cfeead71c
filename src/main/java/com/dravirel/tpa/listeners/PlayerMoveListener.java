/*
 * Watches players during a teleport countdown: leaving the block column recorded when the
 * countdown began cancels the teleport, and using an ender pearl is cancelled with a one-time
 * notice. Both handlers read countdown state from the shared TeleportManager. The move handler
 * calls cancelTeleport, which removes the countdown entry, so the next scheduled countdown step
 * finds it missing and stops.
 */
package com.dravirel.tpa.listeners;

import com.dravirel.tpa.managers.TeleportManager;
import com.dravirel.tpa.utils.MessageUtil;
import com.dravirel.tpa.utils.SoundUtil;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Listener for player movement events
 * Cancels teleport if player moves during countdown
 */
public class PlayerMoveListener implements Listener {

    private final TeleportManager teleportManager;
    private final MessageUtil messageUtil;
    private final SoundUtil soundUtil;

    public PlayerMoveListener(TeleportManager teleportManager, MessageUtil messageUtil, SoundUtil soundUtil) {
        this.teleportManager = teleportManager;
        this.messageUtil = messageUtil;
        this.soundUtil = soundUtil;
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        UUID playerId = player.getUniqueId();

        if (!teleportManager.isInCountdown(playerId)) {
            return;
        }

        // Not null here: the frozen location is stored in the same scheduled task that adds the
        // countdown entry, and both are removed together.
        Location frozenLoc = teleportManager.getFrozenLocation(playerId);
        Location toLoc = event.getTo();

        // Check if player moved (ignore Y-axis and head movement)
        if (frozenLoc.getBlockX() != toLoc.getBlockX() || frozenLoc.getBlockZ() != toLoc.getBlockZ()) {
            // Only block X and Z are compared. Example: frozen at x=10.9 (block 10), moving to
            // x=10.2 keeps the countdown, while moving to x=11.1 (block 11) cancels it; jumping,
            // falling and turning the head never do.
            teleportManager.cancelTeleport(playerId);
            player.sendMessage(messageUtil.getMessage("messages.teleport-cancelled-movement"));
            soundUtil.playSound(player, Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f, "sounds.error");
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        UUID playerId = player.getUniqueId();

        if (!teleportManager.isInCountdown(playerId)) {
            return;
        }

        ItemStack item = event.getItem();
        if (item != null && item.getType() == Material.ENDER_PEARL) {
            event.setCancelled(true);

            // Send message only once
            if (!teleportManager.hasEnderpearlMessageSent(playerId)) {
                player.sendMessage(messageUtil.getMessage("messages.enderpearl-blocked"));
                soundUtil.playSound(player, Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f, "sounds.error");
                teleportManager.setEnderpearlMessageSent(playerId, true);
            }
        }
    }
}
