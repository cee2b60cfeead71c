package com.dravirel.tpa.managers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Manager class for handling TPA requests, auto-accept, ignore system, and
 * cooldowns
 */
public class RequestManager {

    // TPA requests: target -> requester
    private final Map<UUID, UUID> tpaRequests = new HashMap<>();

    // TPAHERE requests: target -> requester (target is asked to tp to requester)
    private final Map<UUID, UUID> tpahereRequests = new HashMap<>();

    // TPA toggle status for each player
    private final Map<UUID, Boolean> tpaToggle = new HashMap<>();

    // Auto-accept status for each player
    private final Map<UUID, Boolean> autoAccept = new HashMap<>();

    // Request timeout times: requester -> timestamp
    private final Map<UUID, Long> tpaRequestTime = new HashMap<>();

    // Ignored players: player -> set of ignored players
    private final Map<UUID, Set<UUID>> ignoredPlayers = new HashMap<>();

    // Request cooldowns: player -> last request timestamp
    private final Map<UUID, Long> requestCooldowns = new HashMap<>();

    /**
     * Add a TPA request
     */
    public void addTpaRequest(UUID target, UUID requester) {
        // One pending tpa per target: a new request to the same target replaces the earlier
        // requester. Time and cooldown are keyed by requester, so each requester has only one
        // timestamp whatever the number of targets.
        tpaRequests.put(target, requester);
        tpaRequestTime.put(requester, System.currentTimeMillis());
        // Set cooldown when request is made
        requestCooldowns.put(requester, System.currentTimeMillis());
    }

    /**
     * Get TPA request requester for target
     */
    public UUID getTpaRequest(UUID target) {
        return tpaRequests.get(target);
    }

    /**
     * Remove TPA request
     */
    public void removeTpaRequest(UUID target) {
        tpaRequests.remove(target);
    }

    /**
     * Check if target has a TPA request
     */
    public boolean hasTpaRequest(UUID target) {
        return tpaRequests.containsKey(target);
    }

    /**
     * Add a TPAHERE request
     */
    public void addTpahereRequest(UUID target, UUID requester) {
        // Kept apart from tpaRequests, so a target can hold one tpa and one tpahere request at the
        // same time.
        tpahereRequests.put(target, requester);
        tpaRequestTime.put(requester, System.currentTimeMillis());
        // Set cooldown when request is made
        requestCooldowns.put(requester, System.currentTimeMillis());
    }

    /**
     * Get TPAHERE request requester for target
     */
    public UUID getTpahereRequest(UUID target) {
        return tpahereRequests.get(target);
    }

    /**
     * Remove TPAHERE request
     */
    public void removeTpahereRequest(UUID target) {
        tpahereRequests.remove(target);
    }

    /**
     * Check if target has a TPAHERE request
     */
    public boolean hasTpahereRequest(UUID target) {
        return tpahereRequests.containsKey(target);
    }

    /**
     * Remove request time
     */
    public void removeRequestTime(UUID requester) {
        tpaRequestTime.remove(requester);
    }

    /**
     * Check if player is on cooldown
     */
    public boolean isOnCooldown(UUID player, int cooldownSeconds) {
        // A player who has never sent a request has no entry and is never on cooldown.
        if (!requestCooldowns.containsKey(player)) {
            return false;
        }

        long lastRequest = requestCooldowns.get(player);
        long currentTime = System.currentTimeMillis();
        // The 1000L makes the multiplication long, so large second values cannot overflow int.
        long cooldownMillis = cooldownSeconds * 1000L;

        // A cooldown of zero or less always yields false.
        return (currentTime - lastRequest) < cooldownMillis;
    }

    /**
     * Get remaining cooldown time in seconds
     */
    public int getRemainingCooldown(UUID player, int cooldownSeconds) {
        if (!requestCooldowns.containsKey(player)) {
            return 0;
        }

        long lastRequest = requestCooldowns.get(player);
        long currentTime = System.currentTimeMillis();
        long cooldownMillis = cooldownSeconds * 1000L;
        long elapsed = currentTime - lastRequest;

        if (elapsed >= cooldownMillis) {
            return 0;
        }

        // Rounds up so the value stays at least 1 while isOnCooldown is true, e.g. 1,200 ms left
        // gives 2 seconds.
        return (int) Math.ceil((cooldownMillis - elapsed) / 1000.0);
    }

    /**
     * Remove cooldown for a player
     */
    public void removeCooldown(UUID player) {
        requestCooldowns.remove(player);
    }

    /**
     * Check if requester has active request to target
     */
    public boolean hasActiveRequestTo(UUID requester, UUID target) {
        // Check TPA requests
        if (tpaRequests.containsKey(target) && tpaRequests.get(target).equals(requester)) {
            // Only the current holder of the slot counts; once another player's request replaced
            // it, this is false for the earlier requester.
            return true;
        }
        // Check TPAHERE requests
        if (tpahereRequests.containsKey(target) && tpahereRequests.get(target).equals(requester)) {
            return true;
        }
        return false;
    }

    /**
     * Check if TPA is enabled for player
     */
    public boolean isTpaEnabled(UUID player) {
        // Players who never toggled accept requests by default.
        return tpaToggle.getOrDefault(player, true);
    }

    /**
     * Toggle TPA for player
     */
    public void setTpaEnabled(UUID player, boolean enabled) {
        tpaToggle.put(player, enabled);
    }

    /**
     * Check if auto-accept is enabled for player
     */
    public boolean isAutoAcceptEnabled(UUID player) {
        // Off unless the player has turned it on.
        return autoAccept.getOrDefault(player, false);
    }

    /**
     * Toggle auto-accept for player
     */
    public void setAutoAccept(UUID player, boolean enabled) {
        autoAccept.put(player, enabled);
    }

    /**
     * Check if player is ignoring another player
     */
    public boolean isIgnoring(UUID player, UUID target) {
        Set<UUID> ignored = ignoredPlayers.get(player);
        return ignored != null && ignored.contains(target);
    }

    /**
     * Toggle ignore for a player
     */
    public void toggleIgnore(UUID player, UUID target) {
        // The default set is not stored yet; it is put in the map only when a target is added, and
        // the entry is dropped once it empties, so the map never holds empty sets.
        Set<UUID> ignored = ignoredPlayers.getOrDefault(player, new HashSet<>());

        if (ignored.contains(target)) {
            ignored.remove(target);
            if (ignored.isEmpty()) {
                ignoredPlayers.remove(player);
            }
        } else {
            ignored.add(target);
            ignoredPlayers.put(player, ignored);
        }
    }

    /**
     * Check if player is ignored
     */
    public boolean isPlayerIgnored(UUID player, UUID target) {
        // Argument order: the player who ignores first, the ignored player second.
        Set<UUID> ignored = ignoredPlayers.get(player);
        return ignored != null && ignored.contains(target);
    }

    /**
     * Find the request target for a requester (for cancel command)
     */
    public UUID findRequestFrom(UUID requester) {
        // Check TPA requests
        for (Map.Entry<UUID, UUID> entry : tpaRequests.entrySet()) {
            // The first match wins. tpa requests are searched before tpahere ones, and HashMap
            // order is unspecified, so which target is returned among several tpa requests is not
            // defined.
            if (entry.getValue().equals(requester)) {
                return entry.getKey();
            }
        }
        // Check TPAHERE requests
        for (Map.Entry<UUID, UUID> entry : tpahereRequests.entrySet()) {
            if (entry.getValue().equals(requester)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Clear all requests from a player
     */
    public void clearRequestsFrom(UUID requester) {
        // Drops every pending request by this requester from both maps; the cooldown is left in
        // place.
        tpaRequests.entrySet().removeIf(entry -> entry.getValue().equals(requester));
        tpahereRequests.entrySet().removeIf(entry -> entry.getValue().equals(requester));
        tpaRequestTime.remove(requester);
    }
}
