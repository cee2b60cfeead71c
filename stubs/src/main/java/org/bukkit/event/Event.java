// Stand-in of the Minecraft server (Bukkit API): the base of every event.
package org.bukkit.event;

public abstract class Event {
}
