/*
 * Checks that enabling the plug-in writes its default files and wires up each command, then walks
 * one /tpa through the accept button and the countdown tick by tick.
 */
package com.dravirel.tpa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class TeleportRequestTest extends StandInTest {

    @Test
    void enablingSavesDefaultsAndEveryCommandAnswers() {
        assertTrue(dataFile("config.yml").isFile());
        assertTrue(dataFile("languages/en-EN.yml").isFile());

        for (String command : List.of("tpa", "tpahere", "tpaccept", "tpdeny", "tpatoggle", "tpauto",
                "tpaignore", "tpcancel", "exonlytpa")) {
            int before = alice.messages.size();
            server.dispatch(alice, "/" + command);
            assertTrue(alice.messages.size() > before, command);
            String reply = alice.messages.get(before);
            // Each bare command must answer with some reply that is neither an unknown-command
            // line nor a missing-message line.
            assertFalse(reply.contains("Unknown command") || reply.contains("Message not found"), reply);
        }
    }

    @Test
    void tpaThenAcceptButtonTeleportsAfterCountdown() {
        server.dispatch(alice, "/tpa Bob");
        assertEquals("§aTeleport request sent to §eBob§a.", last(alice));
        assertEquals("§eAlice §awants to teleport to you.", last(bob));
        assertEquals(List.of("/tpaccept Alice", "/tpdeny Alice"), bob.clickCommands);

        // Clicking the first button runs /tpaccept Alice as Bob.
        server.dispatch(bob, bob.clickCommands.get(0));
        // Counting from the click: 3 by tick 10 and still at 29, 2 at tick 30, 1 at 50 with Alice
        // unmoved, and the teleport at tick 70.
        server.advance(10);
        assertTrue(last(alice).contains("Teleporting in §63"), last(alice));
        server.advance(19);
        assertTrue(last(alice).contains("§63"));
        server.advance(1);
        assertTrue(last(alice).contains("§62"));
        server.advance(20);
        assertTrue(last(alice).contains("§61"));
        assertEquals("0.5 64.0 0.5", alice.getLocation().toString());

        server.advance(20);
        assertEquals(bob.getLocation().toString(), alice.getLocation().toString());
        assertEquals("§aTeleported to §eBob§a.", last(alice));
        assertEquals("§eAlice §ateleported to you.", last(bob));
    }
}
