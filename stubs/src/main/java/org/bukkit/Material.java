// Stand-in of the Minecraft server (Bukkit API): the pearl the plug-in blocks, and one other item.
package org.bukkit;

public enum Material {
    ENDER_PEARL,
    STONE
}
