// Stand-in of the Minecraft server: a player online, who keeps what reached it (text with its
// colour codes, chat buttons' click commands, sounds) for a test to read and the console to print.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class StandInPlayer implements Player {

    private final StandInServer server;
    private final String name;
    private final UUID uniqueId = UUID.randomUUID();
    private final boolean op;
    private Location location;

    public final List<String> messages = new ArrayList<>();
    public final List<String> clickCommands = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();

    StandInPlayer(StandInServer server, String name, Location location, boolean op) {
        this.server = server;
        this.name = name;
        this.location = location;
        this.op = op;
    }

    void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    /** An op holds every permission, anyone else none. */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        server.show(name, message);
    }

    @Override
    public boolean teleport(Location to) {
        // Always succeeds and calls no PlayerTeleportEvent, unlike Bukkit, where a listener can
        // cancel the teleport and it then returns false.
        location = to;
        server.show(name, "(teleported to " + to + ")");
        return true;
    }

    @Override
    public void playSound(Location at, Sound sound, float volume, float pitch) {
        // Keeps only the sound and ignores location, volume and pitch, whereas Bukkit plays it to
        // the player's client at that place.
        sounds.add(sound);
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(BaseComponent... components) {
                StringBuilder line = new StringBuilder();
                for (BaseComponent component : components) {
                    line.append(component.toPlainText());
                    if (component.getClickEvent() != null) {
                        clickCommands.add(component.getClickEvent().getValue());
                        line.append(" (click: ").append(component.getClickEvent().getValue()).append(")");
                    }
                }
                server.show(name, line.toString());
            }
        };
    }
}
