// Stand-in of the Minecraft server (Bukkit API): the sounds this plug-in plays.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_HAT,
    BLOCK_NOTE_BLOCK_PLING,
    BLOCK_NOTE_BLOCK_BASS,
    ENTITY_ENDERMAN_TELEPORT,
    ENTITY_VILLAGER_NO,
    ENTITY_EXPERIENCE_ORB_PICKUP
}
