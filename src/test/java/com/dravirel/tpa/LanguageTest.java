/*
 * Switches the language through config.yml and a reload, and checks that replies, toggle words and
 * the fallback follow it.
 */
package com.dravirel.tpa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class LanguageTest extends StandInTest {

    @Test
    void reloadPicksTheConfiguredLanguageAndFallsBackToEnglish() throws Exception {
        StandInPlayer admin = admin();

        Files.writeString(dataFile("config.yml").toPath(), "language: de-DE\n");
        server.dispatch(admin, "/exonlytpa reload");
        // The reload's own reply is already in German, and German words such as aus are read
        // without regard to case.
        assertEquals("§aKonfiguration und Sprachdateien neu geladen.", last(admin));
        server.dispatch(bob, "/tpatoggle aus");
        server.dispatch(bob, "/tpatoggle AUS");
        assertEquals("§cDu empfängst keine Teleportanfragen mehr.", last(bob));
        server.dispatch(alice, "/tpa Bob");
        assertEquals("§eBob §cnimmt keine Teleportanfragen an.", last(alice));

        Files.writeString(dataFile("config.yml").toPath(), "language: xx-XX\n");
        // An unknown language code gives English replies again.
        server.dispatch(admin, "/exonlytpa reload");
        assertEquals("§aConfiguration and language files reloaded.", last(admin));
    }
}
