package com.dravirel.tpa;

import java.io.File;

import org.bukkit.Location;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInServer;

/**
 * Loads the plug-in in the stand-in server as a server does (plugin.yml, then onEnable), in a fresh
 * folder, with Alice, Bob and Carl online at different places.
 */
abstract class StandInTest {

    @TempDir
    File folder;

    StandInServer server;
    StandInPlayer alice;
    StandInPlayer bob;
    StandInPlayer carl;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(folder, null);
        server.load();
        alice = server.join("Alice", new Location(0.5, 64, 0.5), false);
        bob = server.join("Bob", new Location(100.5, 70, -50.5), false);
        carl = server.join("Carl", new Location(-20.5, 80, 30.5), false);
    }

    StandInPlayer admin() {
        return server.join("Admin", new Location(0, 64, 0), true);
    }

    File dataFile(String name) {
        return new File(folder, "plugins/DraviRelTPA/" + name);
    }

    static String last(StandInPlayer player) {
        return player.messages.get(player.messages.size() - 1);
    }
}
