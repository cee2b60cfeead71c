// Stand-in of the Minecraft server (Bukkit API): a task the scheduler has queued.
package org.bukkit.scheduler;

public interface BukkitTask {
}
