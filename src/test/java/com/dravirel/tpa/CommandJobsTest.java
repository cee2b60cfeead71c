/*
 * Dispatches each command and checks the exact chat lines every player ends up with, advancing
 * server ticks where a countdown or delay has to run out.
 */
package com.dravirel.tpa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** One test for each command beyond /tpa and /tpaccept by button. */
class CommandJobsTest extends StandInTest {

    @Test
    void bareAcceptTakesTpahereFirstAndTeleportsTheAskedPlayer() {
        String aliceAt = alice.getLocation().toString();
        server.dispatch(alice, "/tpa Bob");
        server.dispatch(carl, "/tpahere Bob");
        assertEquals("§eCarl §awants you to teleport to them.", last(bob));

        // Of Alice's /tpa and Carl's later /tpahere, a bare accept takes Carl's, so Bob is moved
        // to Carl and Alice stays put; 70 ticks covers the countdown.
        server.dispatch(bob, "/tpaccept");
        server.advance(70);
        assertEquals(carl.getLocation().toString(), bob.getLocation().toString());
        assertEquals(aliceAt, alice.getLocation().toString());
        assertEquals("§aYou were teleported to §eCarl§a.", last(bob));
        assertEquals("§eBob §awas teleported to you.", last(carl));
    }

    @Test
    void denyBareAndByNameDropsTheRequestAndTellsBoth() {
        server.dispatch(alice, "/tpa Bob");
        server.dispatch(bob, "/tpdeny");
        assertEquals("§cYou denied the teleport request.", last(bob));
        assertEquals("§eBob §cdenied your teleport request.", last(alice));
        // The accept proves the deny removed the request rather than only answering it.
        server.dispatch(bob, "/tpaccept");
        assertEquals("§cYou have no pending teleport requests.", last(bob));

        server.dispatch(carl, "/tpahere Bob");
        server.dispatch(bob, "/tpdeny Carl");
        assertEquals("§eBob §cdenied your teleport request.", last(carl));
        server.dispatch(bob, "/tpaccept Carl");
        assertEquals("§cYou have no pending teleport requests.", last(bob));
    }

    @Test
    void toggleFlipsBareAndSetsWithOnOffWords() {
        // After a bare flip, the off word leaves requests refused whatever the flip did, as
        // Alice's refused /tpa confirms.
        server.dispatch(bob, "/tpatoggle");
        server.dispatch(bob, "/tpatoggle off");
        assertEquals("§cYou no longer receive teleport requests.", last(bob));
        server.dispatch(alice, "/tpa Bob");
        assertEquals("§eBob §cdoes not accept teleport requests.", last(alice));

        // Words such as enable count, and case is ignored; ON after enable still gives the on
        // message, so it sets rather than flips.
        server.dispatch(bob, "/tpatoggle enable");
        server.dispatch(bob, "/tpatoggle ON");
        assertEquals("§aYou now receive teleport requests.", last(bob));
        server.dispatch(alice, "/tpa Bob");
        assertEquals("§aTeleport request sent to §eBob§a.", last(alice));
    }

    @Test
    void autoAcceptTeleportsAfterASecondWithoutButtons() {
        server.dispatch(bob, "/tpauto on");
        // The second on still reports on, so the word sets the state.
        server.dispatch(bob, "/tpauto on");
        assertEquals("§aTeleport requests to you are now accepted automatically.", last(bob));
        int bobGot = bob.messages.size();

        server.dispatch(alice, "/tpa Bob");
        // Nothing happens for 29 ticks; at tick 30 the request is accepted for Bob and Alice's
        // countdown shows 3, ending with the teleport at tick 90.
        server.advance(29);
        assertEquals("§aTeleport request sent to §eBob§a.", last(alice));
        server.advance(1);
        assertTrue(last(alice).contains("Teleporting in §63"));
        server.advance(60);
        assertEquals(bob.getLocation().toString(), alice.getLocation().toString());
        // Bob gets only the arrival line, with no prompt and no buttons.
        assertEquals(List.of("§eAlice §ateleported to you."), bob.messages.subList(bobGot, bob.messages.size()));
        assertTrue(bob.clickCommands.isEmpty());

        server.dispatch(bob, "/tpauto");
        assertEquals("§cTeleport requests to you are no longer accepted automatically.", last(bob));
    }

    @Test
    void ignoreRefusesRequestsUntilCalledAgain() {
        // Lowercase alice ignores Alice; ignoring is per player, as Carl's request still gets
        // through.
        server.dispatch(bob, "/tpaignore alice");
        assertEquals("§aYou now ignore requests from §eAlice§a.", last(bob));
        server.dispatch(alice, "/tpahere Bob");
        assertEquals("§eBob §cis ignoring your requests.", last(alice));
        server.dispatch(carl, "/tpa Bob");
        assertEquals("§aTeleport request sent to §eBob§a.", last(carl));

        // The same command again lifts the ignore.
        server.dispatch(bob, "/tpaignore Alice");
        assertEquals("§aYou no longer ignore requests from §eAlice§a.", last(bob));
        server.dispatch(alice, "/tpahere Bob");
        assertEquals("§aRequest sent to §eBob §ato teleport to you.", last(alice));
    }

    @Test
    void cancelBareAndByNameDropsTheRequestAndTellsTheTarget() {
        server.dispatch(alice, "/tpcancel");
        assertEquals("§cYou have no active requests to cancel.", last(alice));

        server.dispatch(alice, "/tpa Bob");
        // A bare cancel drops all of Alice's requests and tells Bob.
        server.dispatch(alice, "/tpcancel");
        assertEquals("§aAll your requests were cancelled.", last(alice));
        assertEquals("§eAlice §7cancelled their teleport request.", last(bob));

        server.dispatch(carl, "/tpahere Bob");
        // Cancelling by name looks only at requests to that player, so Carl's /tpahere to Bob
        // stays until he names Bob.
        server.dispatch(carl, "/tpcancel Alice");
        assertEquals("§cYou have no active request to §eAlice§c.", last(carl));
        server.dispatch(carl, "/tpcancel Bob");
        assertEquals("§aYour request to §eBob §awas cancelled.", last(carl));
        assertEquals("§eCarl §7cancelled their teleport request.", last(bob));

        server.dispatch(bob, "/tpaccept");
        assertEquals("§cYou have no pending teleport requests.", last(bob));
    }

    @Test
    void adminHelpAndReloadNeedTheReloadPermission() throws Exception {
        StandInPlayer admin = admin();
        // Alice, without the reload permission, gets 11 lines from a bare /exonlytpa; the admin
        // gets 12 from help, among them the reload line.
        server.dispatch(alice, "/exonlytpa");
        server.dispatch(admin, "/exonlytpa help");
        assertEquals(11, alice.messages.size());
        assertEquals(12, admin.messages.size());
        assertTrue(admin.messages.contains("§e/exonlytpa reload §7- Reload config and languages"));

        server.dispatch(alice, "/tpa Bob");
        server.dispatch(alice, "/tpa Carl");
        assertEquals("§cPlease wait §e30 §cseconds before sending another request.", last(alice));
        // The file now sets the cooldown to 0, but Alice's refused reload leaves the loaded
        // settings unchanged, so she must still wait 30 seconds.
        Files.writeString(dataFile("config.yml").toPath(), "request-cooldown: 0\n");
        server.dispatch(alice, "/exonlytpa reload");
        assertEquals("§cYou do not have permission to do that.", last(alice));
        server.dispatch(alice, "/tpa Carl");
        assertEquals("§cPlease wait §e30 §cseconds before sending another request.", last(alice));

        // Only the admin's reload reads the new file; then Alice's request to Carl goes out at
        // once.
        server.dispatch(admin, "/exonlytpa reload");
        assertEquals("§aConfiguration and language files reloaded.", last(admin));
        server.dispatch(alice, "/tpa Carl");
        assertEquals("§aTeleport request sent to §eCarl§a.", last(alice));
    }
}
