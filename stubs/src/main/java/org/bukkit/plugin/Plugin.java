// Stand-in of the Minecraft server (Bukkit API): a loaded plug-in, as the server knows it.
package org.bukkit.plugin;

public interface Plugin {

    void onEnable();

    void onDisable();
}
