// Stand-in of the Minecraft server (Bukkit API): only the members this plug-in calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

    /** Runs the task once, delay ticks (20 a second) from now. */
    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);
}
