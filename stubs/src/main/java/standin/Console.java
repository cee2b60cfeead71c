// Stand-in of the Minecraft server: its console, and the plug-in's start here. Loads the plug-in
// in the folder it runs in, then reads lines from standard input and prints what each player and
// the console get, colour codes stripped:
//   join NAME X Y Z [op]      a player joins at that place (op: holds every permission)
//   NAME /command args        the player types a command (console /command: the console does)
//   tab NAME /command part    what the tab key offers the player for a partly typed line
//   move NAME X Y Z           the player walks there
//   rightclick NAME [ITEM]    a right-click holding ENDER_PEARL, STONE or nothing
//   wait TICKS                time passes, 20 ticks a second
//   leave NAME                the player leaves
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Console {

    private Console() {
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[log] %5$s%n");
        StandInServer server = new StandInServer(new File("."), System.out);
        server.load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] words = line.split(" ");
            try {
                switch (words[0]) {
                    case "join" -> server.join(words[1], location(words), words.length > 5 && words[5].equals("op"));
                    case "leave" -> server.leave(words[1]);
                    case "move" -> server.move(player(server, words[1]), location(words));
                    case "rightclick" -> System.out.println(server.rightClick(player(server, words[1]),
                        words.length > 2 ? Material.valueOf(words[2].toUpperCase()) : null) ? "(cancelled)" : "(not cancelled)");
                    case "tab" -> System.out.println("(tab) " + server.tabComplete(sender(server, words[1]),
                        line.substring(line.indexOf(words[1]) + words[1].length() + 1)));
                    case "wait" -> server.advance(Long.parseLong(words[1]));
                    default -> server.dispatch(sender(server, words[0]), line.substring(words[0].length() + 1));
                }
            } catch (RuntimeException e) {
                System.out.println("(cannot do that: " + e.getMessage() + ")");
            }
        }
        server.stop();
    }

    private static Location location(String[] words) {
        return new Location(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
    }

    private static Player player(StandInServer server, String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private static CommandSender sender(StandInServer server, String name) {
        return name.equalsIgnoreCase("console") ? server.console : player(server, name);
    }
}
