/*
 * Handles the plugin's chat commands for players. onCommand turns away non-player senders, then
 * routes by the registered command name to one handler per command. Pending requests live in
 * RequestManager, keyed by the receiving player's UUID, with one requester UUID per kind (tpa or
 * tpahere). handleTpa and handleTpahere add requests, while handleTpaccept, handleTpdeny and
 * handleTpcancel read and remove them, and delayed scheduler tasks expire or auto-accept them.
 * Movement is handed to TeleportManager.performTeleport, text comes from MessageUtil keys, and
 * each sound goes through SoundUtil with a Sound, volume, pitch and a sounds.* config key.
 */
package com.dravirel.tpa.commands;

import com.dravirel.tpa.DraviRelTPA;
import com.dravirel.tpa.managers.RequestManager;
import com.dravirel.tpa.managers.TeleportManager;
import com.dravirel.tpa.utils.MessageUtil;
import com.dravirel.tpa.utils.SoundUtil;

import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Can serve all nine command names handled in the switch. It keeps no state beyond the injected
 * collaborators, so all request, toggle and ignore state stays in RequestManager.
 */
public class TPACommandExecutor implements CommandExecutor {
    
    /**
     * Used to read request-cooldown and request-timeout, to reload the config, and as the owner of
     * every scheduled task started here.
     */
    private final DraviRelTPA plugin;
    private final RequestManager requestManager;
    private final TeleportManager teleportManager;
    private final MessageUtil messageUtil;
    private final SoundUtil soundUtil;
    
    /**
     * Only stores the collaborators it is given and creates none of them, so it sees whatever
     * state those shared instances hold.
     */
    public TPACommandExecutor(DraviRelTPA plugin, RequestManager requestManager, 
                             TeleportManager teleportManager, MessageUtil messageUtil, SoundUtil soundUtil) {
        this.plugin = plugin;
        this.requestManager = requestManager;
        this.teleportManager = teleportManager;
        this.messageUtil = messageUtil;
        this.soundUtil = soundUtil;
    }
    
    /**
     * Consoles and command blocks get the only-players message with true, so Bukkit prints no
     * usage text. Every handler returns true, so false is reached only for a name missing from the
     * switch, and then Bukkit shows the plugin.yml usage.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(messageUtil.getMessage("messages.only-players"));
            return true;
        }
        
        Player player = (Player) sender;
        
        // Switches on command.getName(), not the typed label, so aliases reach the same handler,
        // and lowercasing makes the match ignore case.
        switch (command.getName().toLowerCase()) {
            case "tpa":
                return handleTpa(player, args);
            case "tpahere":
                return handleTpahere(player, args);
            case "tpaccept":
                return handleTpaccept(player, args);
            case "tpdeny":
                return handleTpdeny(player, args);
            case "tpatoggle":
                return handleTpatoggle(player, args);
            case "tpauto":
                return handleTpauto(player, args);
            case "tpaignore":
                return handleTpaignore(player, args);
            case "tpcancel":
                return handleTpcancel(player, args);
            case "exonlytpa":
                return handleMain(player, args);
        }
        
        return false;
    }
    
    /**
     * Sends a request for the sender to come to the target. Checks run in a fixed order and the
     * first failure ends the command with a message and the error sound: argument count, target
     * online, not self, sender cooldown, duplicate request, target ignoring the sender, then the
     * target's tpa toggle. Only when all pass is the request stored, then either auto-accepted or
     * shown with buttons and given an expiry.
     */
    private boolean handleTpa(Player player, String[] args) {
        if (args.length != 1) {
            player.sendMessage(messageUtil.getMessage("messages.tpa-usage"));
            return true;
        }
        
        // Bukkit.getPlayer searches only online players, so an offline or unknown name gives null,
        // and the not-found message echoes the raw argument.
        Player target = Bukkit.getPlayer(args[0]);
        
        if (target == null) {
            player.sendMessage(messageUtil.getMessage("messages.player-not-found").replace("{player}", args[0]));
            soundUtil.playSound(player, Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f, "sounds.error");
            return true;
        }
        
        if (target.equals(player)) {
            player.sendMessage(messageUtil.getMessage("messages.cannot-tpa-self"));
            soundUtil.playSound(player, Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f, "sounds.error");
            return true;
        }
        
        // Проверка кулдауна на отправку запросов
        int cooldownSeconds = plugin.getConfig().getInt("request-cooldown", 30);
        // Holders of exonlytpa.bypass.cooldown skip this check, and isOnCooldown is never called
        // for them. The window length comes from request-cooldown and is 30 seconds when the key
        // is missing.
        if (!player.hasPermission("exonlytpa.bypass.cooldown") &&
                requestManager.isOnCooldown(player.getUniqueId(), cooldownSeconds)) {
            // Computed only on the refusal path, to fill the {seconds} placeholder.
            int remaining = requestManager.getRemainingCooldown(player.getUniqueId(), cooldownSeconds);
            player.sendMessage(messageUtil.getMessage("messages.request-cooldown")
                .replace("{seconds}", String.valueOf(remaining)));
            soundUtil.playSound(player, Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f, "sounds.error");
            return true;
        }
        
        // Проверяем, не отправил ли игрок уже запрос этому игроку
        if (requestManager.hasActiveRequestTo(player.getUniqueId(), target.getUniqueId())) {
            player.sendMessage(messageUtil.getMessage("messages.already-have-request").replace("{player}", target.getName()));
            soundUtil.playSound(player, Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f, "sounds.error");
            return true;
        }
        
        // The receiver is passed first and the sender second, which asks whether the target
        // ignores the sender. This is the same order handleTpaignore passes to toggleIgnore, with
        // the ignoring player first.
        if (requestManager.isIgnoring(target.getUniqueId(), player.getUniqueId())) {
            player.sendMessage(messageUtil.getMessage("messages.player-ignoring-you").replace("{player}", target.getName()));
            soundUtil.playSound(player, Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f, "sounds.error");
            return true;
        }
        
        // Ignore is tested before the toggle, so a target who both ignores the sender and has
        // requests off yields player-ignoring-you.
        if (!requestManager.isTpaEnabled(target.getUniqueId())) {
            player.sendMessage(messageUtil.getMessage("messages.tpa-disabled").replace("{player}", target.getName()));
            soundUtil.playSound(player, Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f, "sounds.error");
            return true;
        }
        
        // Отправляем запрос
        requestManager.addTpaRequest(target.getUniqueId(), player.getUniqueId());
        // The request is stored before either branch below, so the delayed tasks find it already
        // present when they run.
        player.sendMessage(messageUtil.getMessage("messages.tpa-sent").replace("{player}", target.getName()));
        soundUtil.playSound(player, Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.0f, "sounds.send-request");
        
        // Если авто-принятие включено, делаем телепорт через секунду
        if (requestManager.isAutoAcceptEnabled(target.getUniqueId())) {
            // Twenty ticks is about one second on a server at full speed. The task checks only
            // that the target still has some pending tpa request, so denying or cancelling within
            // that second stops the teleport. No expiry task is scheduled on this branch. The
            // requester is passed first, the same order handleTpaccept uses for tpa.
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (requestManager.hasTpaRequest(target.getUniqueId())) {
                    teleportManager.performTeleport(player, target, false);
                }
            }, 20L);
        } else {
            // Обычная отправка уведомления с кликабельными кнопками
            sendClickableMessage(target, player, false);
            
            // Удаляем запрос через таймаут
            int timeoutSeconds = plugin.getConfig().getInt("request-timeout", 30);
            
            // The delay is timeoutSeconds * 20L ticks in long arithmetic, so the default of 30
            // seconds gives 600 ticks. The requester check means that if the target's pending tpa
            // belongs to someone else by then, that request is left alone and nobody is messaged.
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (requestManager.hasTpaRequest(target.getUniqueId()) && 
                    requestManager.getTpaRequest(target.getUniqueId()).equals(player.getUniqueId())) {
                    requestManager.removeTpaRequest(target.getUniqueId());
                    // Удаляем время запроса
                    requestManager.removeRequestTime(player.getUniqueId());
                    // Both sides are told: the sender hears the error sound, and the target gets
                    // text only.
                    player.sendMessage(messageUtil.getMessage("messages.tpa-expired"));
                    soundUtil.playSound(player, Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f, "sounds.error");
                    target.sendMessage(messageUtil.getMessage("messages.tpa-expired-target").replace("{player}", player.getName()));
                }
            }, timeoutSeconds * 20L);
        }
        
        return true;
    }
    
    /**
     * Mirrors handleTpa with the direction reversed, asking the target to come to the sender.
     * Checks, messages and delays match, but the request goes into the tpahere slot and uses the
     * tpahere-* keys, which handleTpaccept, handleTpdeny and handleTpcancel look up separately
     * from the tpa slot.
     */
    private boolean handleTpahere(Player player, String[] args) {
        if (args.length != 1) {
            player.sendMessage(messageUtil.getMessage("messages.tpahere-usage"));
            return true;
        }
        
        Player target = Bukkit.getPlayer(args[0]);
        
        if (target == null) {
            player.sendMessage(messageUtil.getMessage("messages.player-not-found").replace("{player}", args[0]));
            soundUtil.playSound(player, Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f, "sounds.error");
            return true;
        }
        
        if (target.equals(player)) {
            player.sendMessage(messageUtil.getMessage("messages.cannot-tpa-self"));
            soundUtil.playSound(player, Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f, "sounds.error");
            return true;
        }
        
        // Проверка кулдауна на отправку запросов
        int cooldownSeconds = plugin.getConfig().getInt("request-cooldown", 30);
        // The same cooldown call as handleTpa, keyed only by the sender's UUID with no request
        // kind passed.
        if (!player.hasPermission("exonlytpa.bypass.cooldown") &&
                requestManager.isOnCooldown(player.getUniqueId(), cooldownSeconds)) {
            int remaining = requestManager.getRemainingCooldown(player.getUniqueId(), cooldownSeconds);
            player.sendMessage(messageUtil.getMessage("messages.request-cooldown")
                .replace("{seconds}", String.valueOf(remaining)));
            soundUtil.playSound(player, Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f, "sounds.error");
            return true;
        }
        
        // Проверяем, не отправил ли игрок уже запрос этому игроку
        if (requestManager.hasActiveRequestTo(player.getUniqueId(), target.getUniqueId())) {
            player.sendMessage(messageUtil.getMessage("messages.already-have-request").replace("{player}", target.getName()));
            soundUtil.playSound(player, Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f, "sounds.error");
            return true;
        }
        
        if (requestManager.isIgnoring(target.getUniqueId(), player.getUniqueId())) {
            player.sendMessage(messageUtil.getMessage("messages.player-ignoring-you").replace("{player}", target.getName()));
            soundUtil.playSound(player, Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f, "sounds.error");
            return true;
        }
        
        if (!requestManager.isTpaEnabled(target.getUniqueId())) {
            player.sendMessage(messageUtil.getMessage("messages.tpa-disabled").replace("{player}", target.getName()));
            soundUtil.playSound(player, Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f, "sounds.error");
            return true;
        }
        
        // Отправляем запрос
        requestManager.addTpahereRequest(target.getUniqueId(), player.getUniqueId());
        player.sendMessage(messageUtil.getMessage("messages.tpahere-sent").replace("{player}", target.getName()));
        soundUtil.playSound(player, Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.0f, "sounds.send-request");
        
        // Если авто-принятие включено, делаем телепорт через секунду
        if (requestManager.isAutoAcceptEnabled(target.getUniqueId())) {
            // The receiver is passed first with true, the same order handleTpaccept uses when
            // accepting a tpahere. The task checks only that some tpahere request is still
            // pending.
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (requestManager.hasTpahereRequest(target.getUniqueId())) {
                    teleportManager.performTeleport(target, player, true);
                }
            }, 20L);
        } else {
            // Обычная отправка уведомления с кликабельными кнопками
            sendClickableMessage(target, player, true);
            
            // Удаляем запрос через таймаут
            int timeoutSeconds = plugin.getConfig().getInt("request-timeout", 30);
            
            // Same expiry rule as handleTpa; for example, a request-timeout of 10 gives a 200-tick
            // delay. The stored requester is compared with the sender before anything is removed.
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (requestManager.hasTpahereRequest(target.getUniqueId()) && 
                    requestManager.getTpahereRequest(target.getUniqueId()).equals(player.getUniqueId())) {
                    requestManager.removeTpahereRequest(target.getUniqueId());
                    // Удаляем время запроса
                    requestManager.removeRequestTime(player.getUniqueId());
                    player.sendMessage(messageUtil.getMessage("messages.tpahere-expired"));
                    soundUtil.playSound(player, Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f, "sounds.error");
                    target.sendMessage(messageUtil.getMessage("messages.tpahere-expired-target").replace("{player}", player.getName()));
                }
            }, timeoutSeconds * 20L);
        }
        
        return true;
    }
    
    /**
     * Tells the receiver in two chat lines: the plain received message with the requester's name,
     * then a line of accept and deny buttons joined by a space. Each button click makes the
     * clicking player run /tpaccept or /tpdeny with the requester's name, which sends those
     * handlers down their named-requester path instead of the no-argument priority rule. isTpahere
     * only chooses the message key, so the buttons are the same for both kinds.
     */
    private void sendClickableMessage(Player target, Player requester, boolean isTpahere) {
        String messageKey = isTpahere ? "messages.tpahere-received" : "messages.tpa-received";
        String message = messageUtil.getMessage(messageKey).replace("{player}", requester.getName());
        
        target.sendMessage(message);
        soundUtil.playSound(target, Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.0f, "sounds.receive-request");
        
        // Кнопка принять
        TextComponent acceptButton = new TextComponent(messageUtil.getMessage("messages.accept-button"));
        // Colour and bold are set in code, not read from the messages.
        acceptButton.setColor(net.md_5.bungee.api.ChatColor.GREEN);
        acceptButton.setBold(true);
        acceptButton.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tpaccept " + requester.getName()));
        // The hover text is built as a BaseComponent array because this SHOW_TEXT constructor
        // takes components.
        acceptButton.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, 
            new ComponentBuilder(messageUtil.getMessage("messages.accept-hover")).create()));
        
        // Разделитель
        TextComponent separator = new TextComponent(" ");
        
        // Кнопка отклонить
        TextComponent denyButton = new TextComponent(messageUtil.getMessage("messages.deny-button"));
        denyButton.setColor(net.md_5.bungee.api.ChatColor.RED);
        denyButton.setBold(true);
        denyButton.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tpdeny " + requester.getName()));
        denyButton.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, 
            new ComponentBuilder(messageUtil.getMessage("messages.deny-hover")).create()));
        
        // Sent through spigot() because the plain sendMessage used above takes only strings. The
        // three components arrive as one chat line.
        target.spigot().sendMessage(new BaseComponent[]{acceptButton, separator, denyButton});
    }
    
    /**
     * Accepts a pending request. With no argument the tpahere slot wins over tpa, so a player
     * holding both accepts the tpahere one first. With a name, the requester must be online to
     * resolve a UUID, and that UUID must match a stored requester, again checking tpahere first.
     * requesterId stays null when nothing matches, so every miss ends with no-pending-requests.
     */
    private boolean handleTpaccept(Player player, String[] args) {
        UUID requesterId = null;
        boolean isTpahere = false;
        
        if (args.length == 0) {
            // Принимаем ожидающий запрос (tpahere в приоритете)
            if (requestManager.hasTpahereRequest(player.getUniqueId())) {
                requesterId = requestManager.getTpahereRequest(player.getUniqueId());
                isTpahere = true;
            } else if (requestManager.hasTpaRequest(player.getUniqueId())) {
                requesterId = requestManager.getTpaRequest(player.getUniqueId());
                isTpahere = false;
            }
        } else {
            // Принимаем запрос от конкретного игрока
            Player requester = Bukkit.getPlayer(args[0]);
            // A named requester who is offline ends the command here and leaves stored requests
            // untouched. The no-argument path instead reaches the requester-offline branch below,
            // which clears the slot.
            if (requester == null) {
                player.sendMessage(messageUtil.getMessage("messages.player-not-found").replace("{player}", args[0]));
                soundUtil.playSound(player, Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f, "sounds.error");
                return true;
            }
            
            if (requestManager.hasTpahereRequest(player.getUniqueId()) && 
                requestManager.getTpahereRequest(player.getUniqueId()).equals(requester.getUniqueId())) {
                requesterId = requester.getUniqueId();
                isTpahere = true;
            } else if (requestManager.hasTpaRequest(player.getUniqueId()) && 
                      requestManager.getTpaRequest(player.getUniqueId()).equals(requester.getUniqueId())) {
                requesterId = requester.getUniqueId();
                isTpahere = false;
            }
        }
        
        if (requesterId == null) {
            player.sendMessage(messageUtil.getMessage("messages.no-pending-requests"));
            soundUtil.playSound(player, Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f, "sounds.error");
            return true;
        }
        
        // Resolved again by UUID because the no-argument path has only the stored id. If that
        // player has left, only the chosen slot is removed and no teleport runs.
        Player requester = Bukkit.getPlayer(requesterId);
        if (requester == null) {
            if (isTpahere) {
                requestManager.removeTpahereRequest(player.getUniqueId());
            } else {
                requestManager.removeTpaRequest(player.getUniqueId());
            }
            player.sendMessage(messageUtil.getMessage("messages.requester-offline"));
            soundUtil.playSound(player, Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f, "sounds.error");
            return true;
        }
        
        // Звук принятия запроса
        soundUtil.playSound(player, Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 2.0f, "sounds.accept");
        soundUtil.playSound(requester, Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 2.0f, "sounds.accept");
        
        // Выполняем телепорт
        if (isTpahere) {
            // For tpahere the accepting player is passed first, and for tpa the requester is. This
            // matches the auto-accept calls in handleTpahere and handleTpa, and the flag tells
            // TeleportManager which kind it is.
            teleportManager.performTeleport(player, requester, true);
        } else {
            teleportManager.performTeleport(requester, player, false);
        }
        
        return true;
    }
    
    /**
     * Denies a pending request, choosing it with the same rules as handleTpaccept, including
     * tpahere priority when no argument is given. Unlike accepting, it still works when a
     * no-argument requester is offline: the slot and that requester's request time are removed
     * either way, and only the notice to the requester is skipped.
     */
    private boolean handleTpdeny(Player player, String[] args) {
        UUID requesterId = null;
        boolean isTpahere = false;
        
        if (args.length == 0) {
            // Отклоняем ожидающий запрос (tpahere в приоритете)
            if (requestManager.hasTpahereRequest(player.getUniqueId())) {
                requesterId = requestManager.getTpahereRequest(player.getUniqueId());
                isTpahere = true;
            } else if (requestManager.hasTpaRequest(player.getUniqueId())) {
                requesterId = requestManager.getTpaRequest(player.getUniqueId());
                isTpahere = false;
            }
        } else {
            // Отклоняем запрос от конкретного игрока
            Player requester = Bukkit.getPlayer(args[0]);
            if (requester == null) {
                player.sendMessage(messageUtil.getMessage("messages.player-not-found").replace("{player}", args[0]));
                soundUtil.playSound(player, Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f, "sounds.error");
                return true;
            }
            
            if (requestManager.hasTpahereRequest(player.getUniqueId()) && 
                requestManager.getTpahereRequest(player.getUniqueId()).equals(requester.getUniqueId())) {
                requesterId = requester.getUniqueId();
                isTpahere = true;
            } else if (requestManager.hasTpaRequest(player.getUniqueId()) && 
                      requestManager.getTpaRequest(player.getUniqueId()).equals(requester.getUniqueId())) {
                requesterId = requester.getUniqueId();
                isTpahere = false;
            }
        }
        
        if (requesterId == null) {
            player.sendMessage(messageUtil.getMessage("messages.no-pending-requests"));
            soundUtil.playSound(player, Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f, "sounds.error");
            return true;
        }
        
        // May be null here, which is allowed; it is checked before the requester is messaged.
        Player requester = Bukkit.getPlayer(requesterId);
        
        // Удаляем запрос
        if (isTpahere) {
            requestManager.removeTpahereRequest(player.getUniqueId());
        } else {
            requestManager.removeTpaRequest(player.getUniqueId());
        }
        
        // Удаляем время запроса
        requestManager.removeRequestTime(requesterId);
        
        // The deny sound plays for both sides, while accepting uses the accept sound.
        player.sendMessage(messageUtil.getMessage("messages.request-denied"));
        soundUtil.playSound(player, Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f, "sounds.deny");
        
        if (requester != null) {
            requester.sendMessage(messageUtil.getMessage("messages.request-denied-by").replace("{player}", player.getName()));
            soundUtil.playSound(requester, Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f, "sounds.deny");
        }
        
        return true;
    }
    
    /**
     * Sets whether this player takes requests; handleTpa and handleTpahere read this flag on the
     * receiver through isTpaEnabled. An argument in the on or off alias list sets that state, and
     * sends the matching message again if the state was already set. Any other argument, or none,
     * flips the state. Example: with requests enabled, "/tpatoggle maybe" matches no alias and
     * turns them off.
     */
    private boolean handleTpatoggle(Player player, String[] args) {
        boolean current = requestManager.isTpaEnabled(player.getUniqueId());
        
        List<String> onAliases = messageUtil.getToggleOnAliases();
        List<String> offAliases = messageUtil.getToggleOffAliases();
        
        if (args.length > 0) {
            // The argument is lowercased before contains, and List.contains uses equals, which is
            // case-sensitive. So a configured alias with uppercase letters never matches.
            String arg = args[0].toLowerCase();
            if (onAliases.contains(arg)) {
                // When already enabled, the state is left alone but the enabled message and sound
                // still play, so the player gets a confirmation, not an error.
                if (current) {
                    player.sendMessage(messageUtil.getMessage("messages.tpa-enabled"));
                    soundUtil.playSound(player, Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.5f, "sounds.toggle");
                    return true;
                } else {
                    requestManager.setTpaEnabled(player.getUniqueId(), true);
                    player.sendMessage(messageUtil.getMessage("messages.tpa-enabled"));
                    soundUtil.playSound(player, Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.5f, "sounds.toggle");
                    return true;
                }
            } else if (offAliases.contains(arg)) {
                if (!current) {
                    player.sendMessage(messageUtil.getMessage("messages.tpa-disabled-self"));
                    soundUtil.playSound(player, Sound.BLOCK_NOTE_BLOCK_BASS, 1.0f, 1.0f, "sounds.toggle");
                    return true;
                } else {
                    requestManager.setTpaEnabled(player.getUniqueId(), false);
                    player.sendMessage(messageUtil.getMessage("messages.tpa-disabled-self"));
                    soundUtil.playSound(player, Sound.BLOCK_NOTE_BLOCK_BASS, 1.0f, 1.0f, "sounds.toggle");
                    return true;
                }
            }
        }
        
        // Переключаем статус
        boolean newState = !current;
        // Reached with no argument or one that matches no alias.
        requestManager.setTpaEnabled(player.getUniqueId(), newState);
        
        if (newState) {
            player.sendMessage(messageUtil.getMessage("messages.tpa-enabled"));
            soundUtil.playSound(player, Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.5f, "sounds.toggle");
        } else {
            player.sendMessage(messageUtil.getMessage("messages.tpa-disabled-self"));
            soundUtil.playSound(player, Sound.BLOCK_NOTE_BLOCK_BASS, 1.0f, 1.0f, "sounds.toggle");
        }
        
        return true;
    }
    
    /**
     * Same structure as handleTpatoggle, applied to the auto-accept flag. The request handlers
     * read this flag on the receiver to skip the buttons and teleport after 20 ticks. Alias
     * matching and the flip work the same way; for example, with auto-accept off, "/tpauto" with
     * no argument turns it on.
     */
    private boolean handleTpauto(Player player, String[] args) {
        boolean current = requestManager.isAutoAcceptEnabled(player.getUniqueId());
        
        List<String> onAliases = messageUtil.getToggleOnAliases();
        List<String> offAliases = messageUtil.getToggleOffAliases();
        
        if (args.length > 0) {
            String arg = args[0].toLowerCase();
            if (onAliases.contains(arg)) {
                if (current) {
                    player.sendMessage(messageUtil.getMessage("messages.auto-accept-enabled"));
                    soundUtil.playSound(player, Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.5f, "sounds.toggle");
                    return true;
                } else {
                    requestManager.setAutoAccept(player.getUniqueId(), true);
                    player.sendMessage(messageUtil.getMessage("messages.auto-accept-enabled"));
                    soundUtil.playSound(player, Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.5f, "sounds.toggle");
                    return true;
                }
            } else if (offAliases.contains(arg)) {
                if (!current) {
                    player.sendMessage(messageUtil.getMessage("messages.auto-accept-disabled"));
                    soundUtil.playSound(player, Sound.BLOCK_NOTE_BLOCK_BASS, 1.0f, 1.0f, "sounds.toggle");
                    return true;
                } else {
                    requestManager.setAutoAccept(player.getUniqueId(), false);
                    player.sendMessage(messageUtil.getMessage("messages.auto-accept-disabled"));
                    soundUtil.playSound(player, Sound.BLOCK_NOTE_BLOCK_BASS, 1.0f, 1.0f, "sounds.toggle");
                    return true;
                }
            }
        }
        
        // Переключаем статус
        boolean newState = !current;
        requestManager.setAutoAccept(player.getUniqueId(), newState);
        
        if (newState) {
            player.sendMessage(messageUtil.getMessage("messages.auto-accept-enabled"));
            soundUtil.playSound(player, Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.5f, "sounds.toggle");
        } else {
            player.sendMessage(messageUtil.getMessage("messages.auto-accept-disabled"));
            soundUtil.playSound(player, Sound.BLOCK_NOTE_BLOCK_BASS, 1.0f, 1.0f, "sounds.toggle");
        }
        
        return true;
    }
    
    /**
     * Toggles whether this player ignores the named player, whose requests handleTpa and
     * handleTpahere then refuse. It needs exactly one argument naming an online player other than
     * the sender.
     */
    private boolean handleTpaignore(Player player, String[] args) {
        if (args.length != 1) {
            player.sendMessage(messageUtil.getMessage("messages.tpaignore-usage"));
            return true;
        }
        
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            player.sendMessage(messageUtil.getMessage("messages.player-not-found").replace("{player}", args[0]));
            soundUtil.playSound(player, Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f, "sounds.error");
            return true;
        }
        
        if (target.equals(player)) {
            player.sendMessage(messageUtil.getMessage("messages.cannot-ignore-self"));
            soundUtil.playSound(player, Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f, "sounds.error");
            return true;
        }
        
        // Read before toggleIgnore so the message describes the change just made: a player who was
        // ignored is now unignored. Success plays no sound.
        boolean wasIgnored = requestManager.isPlayerIgnored(player.getUniqueId(), target.getUniqueId());
        requestManager.toggleIgnore(player.getUniqueId(), target.getUniqueId());
        
        if (wasIgnored) {
            player.sendMessage(messageUtil.getMessage("messages.player-unignored").replace("{player}", target.getName()));
        } else {
            player.sendMessage(messageUtil.getMessage("messages.player-ignored").replace("{player}", target.getName()));
        }
        
        return true;
    }
    
    /**
     * Withdraws this player's outgoing requests. With no argument, findRequestFrom serves only as
     * an existence test, then online receivers are told before clearRequestsFrom removes
     * everything from this player. With a name, both the tpa and tpahere slots of that target are
     * checked, and each is removed when it holds this player's UUID.
     */
    private boolean handleTpcancel(Player player, String[] args) {
        if (args.length == 0) {
            // Отменяем все запросы
            UUID targetId = requestManager.findRequestFrom(player.getUniqueId());
            if (targetId == null) {
                player.sendMessage(messageUtil.getMessage("messages.no-active-requests"));
                soundUtil.playSound(player, Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f, "sounds.error");
                return true;
            }
            
            player.sendMessage(messageUtil.getMessage("messages.request-cancelled-all"));
            // The loop runs while the requests are still stored, so hasActiveRequestTo can pick
            // out each receiver. Only online players are visited.
            for (Player target : Bukkit.getOnlinePlayers()) {
                if (requestManager.hasActiveRequestTo(player.getUniqueId(), target.getUniqueId())) {
                    target.sendMessage(messageUtil.getMessage("messages.request-cancelled-by").replace("{player}", player.getName()));
                }
            }
            requestManager.clearRequestsFrom(player.getUniqueId());
        } else {
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                player.sendMessage(messageUtil.getMessage("messages.player-not-found").replace("{player}", args[0]));
                soundUtil.playSound(player, Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f, "sounds.error");
                return true;
            }
            
            // Two flags instead of an else-if, so that this player's tpa and tpahere requests to
            // the same target are both withdrawn by one command.
            boolean foundTpa = false;
            boolean foundTpahere = false;
            
            if (requestManager.hasTpaRequest(target.getUniqueId()) && 
                requestManager.getTpaRequest(target.getUniqueId()).equals(player.getUniqueId())) {
                requestManager.removeTpaRequest(target.getUniqueId());
                foundTpa = true;
            }
            
            if (requestManager.hasTpahereRequest(target.getUniqueId()) && 
                requestManager.getTpahereRequest(target.getUniqueId()).equals(player.getUniqueId())) {
                requestManager.removeTpahereRequest(target.getUniqueId());
                foundTpahere = true;
            }
            
            if (!foundTpa && !foundTpahere) {
                player.sendMessage(messageUtil.getMessage("messages.no-request-to-player").replace("{player}", target.getName()));
                soundUtil.playSound(player, Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f, "sounds.error");
                return true;
            }
            
            // Удаляем время запроса
            requestManager.removeRequestTime(player.getUniqueId());
            
            // Unlike the no-argument branch, this path plays no sound on success.
            player.sendMessage(messageUtil.getMessage("messages.request-cancelled").replace("{player}", target.getName()));
            target.sendMessage(messageUtil.getMessage("messages.request-cancelled-by").replace("{player}", player.getName()));
        }
        
        return true;
    }
    
    /**
     * Handles the main command. No argument or "help" shows help, "reload" reloads settings for
     * holders of exonlytpa.reload, and any other word also shows help, so this never returns
     * false.
     */
    private boolean handleMain(Player player, String[] args) {
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            sendHelpMessage(player);
            return true;
        }
        
        if (args[0].equalsIgnoreCase("reload")) {
            if (!player.hasPermission("exonlytpa.reload")) {
                player.sendMessage(messageUtil.getMessage("messages.no-permission"));
                return true;
            }
            
            // Bukkit's reloadConfig reads config.yml from disk again, then the message and sound
            // helpers reload. Later requests read request-cooldown and request-timeout from the
            // reloaded config, but tasks already scheduled keep their delays.
            plugin.reloadConfig();
            messageUtil.reload();
            soundUtil.reload();
            player.sendMessage(messageUtil.getMessage("messages.plugin-reloaded"));
            return true;
        }
        
        sendHelpMessage(player);
        return true;
    }
    
    /**
     * Sends the help lines in a fixed order, one message key per line. The reload line appears
     * only for holders of exonlytpa.reload, the same permission handleMain checks.
     */
    private void sendHelpMessage(Player player) {
        player.sendMessage(messageUtil.getMessage("messages.help-header"));
        player.sendMessage(messageUtil.getMessage("messages.help-tpa"));
        player.sendMessage(messageUtil.getMessage("messages.help-tpahere"));
        player.sendMessage(messageUtil.getMessage("messages.help-tpaccept"));
        player.sendMessage(messageUtil.getMessage("messages.help-tpdeny"));
        player.sendMessage(messageUtil.getMessage("messages.help-tpatoggle"));
        player.sendMessage(messageUtil.getMessage("messages.help-tpauto"));
        player.sendMessage(messageUtil.getMessage("messages.help-tpaignore"));
        player.sendMessage(messageUtil.getMessage("messages.help-tpcancel"));
        if (player.hasPermission("exonlytpa.reload")) {
            player.sendMessage(messageUtil.getMessage("messages.help-reload"));
        }
        player.sendMessage(messageUtil.getMessage("messages.help-footer"));
        player.sendMessage(messageUtil.getMessage("messages.help-author"));
    }
}
