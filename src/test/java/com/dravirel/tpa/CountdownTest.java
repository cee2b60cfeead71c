/*
 * Checks what may end a teleport countdown early: Bob sent Alice a /tpa and she accepted, so Bob
 * counts down from his place at 100.5 70 -50.5 before he is moved to Alice.
 */
package com.dravirel.tpa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Alice has accepted Bob's /tpa and counts down from her place at 0.5 64 0.5. */
class CountdownTest extends StandInTest {

    @BeforeEach
    void acceptRequest() {
        server.dispatch(bob, "/tpa Alice");
        server.dispatch(alice, "/tpaccept");
    }

    @Test
    void movingToAnotherBlockCancelsTheCountdown() {
        server.advance(10);
        // Block X stays 100 and block Z stays -51 (the floor of both -50.1 and -50.5); only Y
        // changes, and the countdown still reads 2 at tick 30.
        server.move(bob, new Location(100.9, 75, -50.1));
        server.advance(20);
        assertTrue(last(bob).contains("§62"), "same block, only up: still counting");

        // At 101.0 the block X becomes 101, so the countdown ends at once and no teleport follows
        // within the next 100 ticks.
        server.move(bob, new Location(101.0, 75, -50.1));
        assertEquals("§cTeleport cancelled because you moved.", last(bob));
        server.advance(100);
        assertEquals("101.0 75.0 -50.1", bob.getLocation().toString());
        assertEquals("§cTeleport cancelled because you moved.", last(bob));
    }

    @Test
    void enderPearlsAreBlockedOnlyDuringTheCountdown() throws Exception {
        // With the error sound off, the warning's sound comes only from PlayerInteractListener.
        Files.writeString(dataFile("config.yml").toPath(), "sounds:\n  error: false\n");
        DraviRelTPA.getInstance().reloadConfig();

        // Just after the accept, at tick 0, a pearl is not yet blocked; by tick 10 it is.
        assertFalse(server.rightClick(bob, Material.ENDER_PEARL), "before the countdown starts");
        server.advance(10);
        bob.sounds.clear();
        int before = bob.messages.size();
        assertTrue(server.rightClick(bob, Material.ENDER_PEARL));
        // Two blocked pearls give one warning and one sound between them.
        assertTrue(server.rightClick(bob, Material.ENDER_PEARL));
        assertFalse(server.rightClick(bob, Material.STONE));
        assertFalse(server.rightClick(bob, null));
        assertEquals(List.of("§cYou cannot use ender pearls while teleporting."),
            bob.messages.subList(before, bob.messages.size()));
        assertEquals(List.of(Sound.ENTITY_VILLAGER_NO), bob.sounds);

        server.advance(60);
        assertFalse(server.rightClick(bob, Material.ENDER_PEARL), "after the teleport");
    }
}
