// Stand-in of the Minecraft server (Bukkit API): a command as the server dispatches it.
package org.bukkit.command;

public abstract class Command {

    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
