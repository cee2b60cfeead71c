/*
 * Sends requests in edge cases, such as expiry, the cooldown bypass, a requester who left and bad
 * arguments, and compares chat lines and tab completions with exact expected lists.
 */
package com.dravirel.tpa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** The rules that every request rests on, and what tab completion offers. */
class RequestRulesTest extends StandInTest {

    @Test
    void requestExpiresAfterTimeoutButANewerOneFromSomeoneElseStays() {
        server.dispatch(alice, "/tpa Bob");
        server.advance(100);
        server.dispatch(carl, "/tpa Bob");
        // At tick 600 Alice has had no expiry line and Bob's latest message is still Carl's
        // request from tick 100.
        server.advance(500);
        assertEquals("§aTeleport request sent to §eBob§a.", last(alice));
        assertEquals("§eCarl §awants to teleport to you.", last(bob));

        // By tick 700 Carl's request has expired, and Bob then has nothing pending at all.
        server.advance(100);
        assertEquals("§cYour teleport request has expired.", last(carl));
        assertEquals("§7The teleport request from §eCarl §7has expired.", last(bob));
        server.dispatch(bob, "/tpaccept");
        assertEquals("§cYou have no pending teleport requests.", last(bob));
    }

    @Test
    void bypassSkipsTheCooldownButNotTheSecondRequestToOnePlayer() {
        StandInPlayer admin = admin();
        // The admin sends two requests in a row with no cooldown message, yet a second request to
        // Bob is still refused.
        server.dispatch(admin, "/tpa Bob");
        server.dispatch(admin, "/tpahere Carl");
        assertEquals("§aRequest sent to §eCarl §ato teleport to you.", last(admin));
        server.dispatch(admin, "/tpa Bob");
        assertEquals("§cYou already have a pending request to §eBob§c.", last(admin));
    }

    @Test
    void acceptingARequesterWhoLeftDropsTheRequest() {
        server.dispatch(alice, "/tpa Bob");
        // The first accept drops the request of a player who left; the second finds nothing.
        server.leave("Alice");
        server.dispatch(bob, "/tpaccept");
        assertEquals("§cThe player who sent that request is no longer online.", last(bob));
        server.dispatch(bob, "/tpaccept");
        assertEquals("§cYou have no pending teleport requests.", last(bob));
    }

    @Test
    void wrongArgumentsUnknownPlayersSelfAndConsoleAreRefused() {
        server.dispatch(alice, "/tpa");
        assertEquals("§cUsage: /tpa <player>", last(alice));
        // Two arguments are refused just as none are.
        server.dispatch(alice, "/tpahere Bob Carl");
        assertEquals("§cUsage: /tpahere <player>", last(alice));
        server.dispatch(alice, "/tpaignore");
        assertEquals("§cUsage: /tpaignore <player>", last(alice));
        server.dispatch(alice, "/tpa Dave");
        assertEquals("§cPlayer §eDave §cis not online.", last(alice));
        server.dispatch(alice, "/tpaccept Dave");
        assertEquals("§cPlayer §eDave §cis not online.", last(alice));
        // Self is recognised without regard to case.
        server.dispatch(alice, "/tpa alice");
        assertEquals("§cYou cannot send a request to yourself.", last(alice));
        server.dispatch(alice, "/tpaignore Alice");
        assertEquals("§cYou cannot ignore yourself.", last(alice));
        // The console gets exactly this one line.
        server.dispatch(server.console, "/tpa Bob");
        assertEquals(List.of("§cOnly players can use this command."), server.consoleMessages);
    }

    @Test
    void tabCompletesPlayersToggleWordsAndAdminSubcommands() {
        // The sender is left out, and the rest come in the order they joined.
        assertEquals(List.of("Bob", "Carl"), server.tabComplete(alice, "/tpa "));
        assertEquals(List.of("Bob"), server.tabComplete(alice, "/tpcancel b"));
        assertEquals(List.of("Alice"), server.tabComplete(bob, "/tpaccept A"));
        // A second argument gets no suggestions.
        assertEquals(List.of(), server.tabComplete(alice, "/tpa Bob "));
        // On words come before off words, and the typed prefix matches without regard to case.
        assertEquals(List.of("on", "enable", "off", "disable"), server.tabComplete(alice, "/tpatoggle "));
        assertEquals(List.of("on", "off"), server.tabComplete(alice, "/tpauto O"));
        assertEquals(List.of("help"), server.tabComplete(alice, "/exonlytpa "));
        assertEquals(List.of("help", "reload"), server.tabComplete(admin(), "/exonlytpa "));
    }
}
