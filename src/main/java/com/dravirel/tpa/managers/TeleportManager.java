/*
 * Runs the delayed, cancellable teleport after a request is accepted. performTeleport drops the
 * matching request, then 10 ticks later records the teleporting player's position, a countdown of
 * 3 and a cleared pearl-notice flag, and starts startCountdown. startCountdown reschedules itself
 * every 20 ticks until the count reaches zero, then moves the player. The three per-player maps
 * are filled together and cleared together, either on completion or by cancelTeleport, which the
 * listeners call. isInCountdown, getFrozenLocation and the pearl-flag methods let those listeners
 * read and update this state.
 */
package com.dravirel.tpa.managers;

import com.dravirel.tpa.DraviRelTPA;
import com.dravirel.tpa.utils.MessageUtil;
import com.dravirel.tpa.utils.SoundUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

/**
 * Manager class for handling teleport operations and countdowns
 */
public class TeleportManager {

    private final DraviRelTPA plugin;
    private final RequestManager requestManager;
    private final MessageUtil messageUtil;
    private final SoundUtil soundUtil;

    // Teleport countdown: player -> countdown time
    private final Map<UUID, Integer> teleportCountdown = new HashMap<>();

    // Frozen locations for movement detection
    private final Map<UUID, Location> frozenLocation = new HashMap<>();

    // Track if enderpearl message was already sent
    private final Map<UUID, Boolean> enderpearlMessageSent = new HashMap<>();

    public TeleportManager(DraviRelTPA plugin, RequestManager requestManager, MessageUtil messageUtil, SoundUtil soundUtil) {
        this.plugin = plugin;
        this.requestManager = requestManager;
        this.messageUtil = messageUtil;
        this.soundUtil = soundUtil;
    }

    /**
     * Initiate teleport with countdown
     */
    public void performTeleport(Player teleporter, Player target, boolean isTpahere) {
        // Remove requests
        if (isTpahere) {
            // For tpahere the teleporting player is the one who was asked, so the request is keyed
            // by the teleporter; for tpa the asked player is the target.
            requestManager.removeTpahereRequest(teleporter.getUniqueId());
        } else {
            requestManager.removeTpaRequest(target.getUniqueId());
        }
        // The request time is keyed by the requester: the target player for tpahere, the
        // teleporter for tpa.
        requestManager.removeRequestTime(isTpahere ? target.getUniqueId() : teleporter.getUniqueId());

        // Start countdown after 10 ticks
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            frozenLocation.put(teleporter.getUniqueId(), teleporter.getLocation());
            // The countdown starts at 3: messages show 3, 2 and 1 one step apart, and the fourth
            // step teleports, 70 ticks after performTeleport was called (10 + 3 × 20).
            teleportCountdown.put(teleporter.getUniqueId(), 3);
            enderpearlMessageSent.put(teleporter.getUniqueId(), false);
            startCountdown(teleporter, target, isTpahere);
        }, 10L);
    }

    /**
     * Handle teleport countdown
     */
    private void startCountdown(Player teleporter, Player target, boolean isTpahere) {
        int countdown = teleportCountdown.get(teleporter.getUniqueId());

        if (countdown > 0) {
            teleporter.sendMessage(messageUtil.getMessage("messages.countdown").replace("{seconds}", String.valueOf(countdown)));
            soundUtil.playSound(teleporter, Sound.BLOCK_NOTE_BLOCK_HAT, 1.0f, 1.0f, "sounds.countdown");

            teleportCountdown.put(teleporter.getUniqueId(), countdown - 1);

            // Schedule next countdown step
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                // A cancelled countdown has no entry here, so the chain stops and no teleport
                // happens; this check also keeps the get at the top of startCountdown from
                // unboxing null.
                if (teleportCountdown.containsKey(teleporter.getUniqueId())) {
                    startCountdown(teleporter, target, isTpahere);
                }
            }, 20L);
        } else {
            // Complete teleport
            teleporter.teleport(target.getLocation());

            // Clean up
            teleportCountdown.remove(teleporter.getUniqueId());
            // Together with the countdown entry removed above, this clears all state for the
            // player, so the listeners stop intercepting their moves and pearl use.
            frozenLocation.remove(teleporter.getUniqueId());
            enderpearlMessageSent.remove(teleporter.getUniqueId());

            // Send success messages
            String messageKey = isTpahere ? "messages.teleported-to-you" : "messages.teleported-to";
            teleporter.sendMessage(messageUtil.getMessage(messageKey)
                .replace("{player}", target.getName()));
            soundUtil.playSound(teleporter, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.0f, "sounds.teleport");

            String targetMessageKey = isTpahere ? "messages.teleported-to-requester" : "messages.teleported-player";
            target.sendMessage(messageUtil.getMessage(targetMessageKey)
                .replace("{player}", teleporter.getName()));
            soundUtil.playSound(target, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.0f, "sounds.teleport");
        }
    }

    /**
     * Cancel teleport for player
     */
    public void cancelTeleport(UUID playerId) {
        teleportCountdown.remove(playerId);
        frozenLocation.remove(playerId);
        enderpearlMessageSent.remove(playerId);
    }

    /**
     * Check if player is in teleport countdown
     */
    public boolean isInCountdown(UUID playerId) {
        return teleportCountdown.containsKey(playerId);
    }

    /**
     * Get frozen location for player
     */
    public Location getFrozenLocation(UUID playerId) {
        return frozenLocation.get(playerId);
    }

    /**
     * Check if enderpearl message was already sent
     */
    public boolean hasEnderpearlMessageSent(UUID playerId) {
        return enderpearlMessageSent.getOrDefault(playerId, false);
    }

    /**
     * Set enderpearl message sent status
     */
    public void setEnderpearlMessageSent(UUID playerId, boolean sent) {
        enderpearlMessageSent.put(playerId, sent);
    }
}
