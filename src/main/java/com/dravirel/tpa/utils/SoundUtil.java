/*
 * Decides, at construction and on each reload, whether this server can play sounds, by parsing the
 * Bukkit version and probing the Sound enum for a constant. Each playSound call then checks that
 * flag and two config switches before playing.
 */
package com.dravirel.tpa.utils;

import com.dravirel.tpa.DraviRelTPA;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class SoundUtil {
    
    private final DraviRelTPA plugin;
    private boolean soundSupported = false;
    
    public SoundUtil(DraviRelTPA plugin) {
        this.plugin = plugin;
        checkSoundSupport();
    }
    
    private void checkSoundSupport() {
        try {
            String version = Bukkit.getVersion();
            String bukkitVersion = Bukkit.getBukkitVersion();
            plugin.getLogger().info("Looks like plugin running on " + version);

            // Example: "1.20.4-R0.1-SNAPSHOT" splits on "-" to "1.20.4", then on "." to
            // ["1","20","4"], giving major 1 and minor 20. A version with no dot throws here and
            // is caught by the outer handler, which disables sounds.
            String[] versionParts = bukkitVersion.split("-")[0].split("\\.");
            int major = Integer.parseInt(versionParts[0]);
            int minor = Integer.parseInt(versionParts[1]);

            // True for major 0, or major 1 with minor below 9: 1.8 disables sounds, while 1.9 and
            // any major of 2 or more go on to the enum probe.
            if (major <= 1 && (major != 1 || minor < 9)) {
                soundSupported = false;
                plugin.getLogger().warning("WARNING: SOUNDS ONLY SUPPORT 1.9+");
                plugin.getLogger().warning("Current version: Minecraft " + major + "." + minor);
                plugin.getLogger().warning("Sounds will be disabled!");
            } else {
                try {
                    // If this constant is absent, sounds stay off even on a version that passed
                    // the check above.
                    Sound.class.getDeclaredField("BLOCK_NOTE_BLOCK_PLING");
                    soundSupported = true;
                } catch (NoSuchFieldException e) {
                    soundSupported = false;
                    plugin.getLogger().warning("Sound enum not found - sounds disabled");
                }
            }
        } catch (Exception e) {
            soundSupported = false;
            plugin.getLogger().warning("Error checking sound support: " + e.getMessage());
            plugin.getLogger().warning("Sounds will be disabled");
        }
    }
    
    public void playSound(Player player, Sound sound, float volume, float pitch, String configPath) {
        if (!soundSupported) return;

        // The global "sounds.enabled" switch and the per-sound configPath both default to true, so
        // only an explicit false mutes.
        if (!plugin.getConfig().getBoolean("sounds.enabled", true)) {
            return;
        }

        if (!plugin.getConfig().getBoolean(configPath, true)) {
            return;
        }

        try {
            player.playSound(player.getLocation(), sound, volume, pitch);
        } catch (Exception e) {
            // Playback failures are ignored
        }
    }
    
    public boolean isSoundSupported() {
        return soundSupported;
    }
    
    /**
     * Every path through checkSoundSupport sets soundSupported, so the flag is always recomputed.
     */
    public void reload() {
        checkSoundSupport();
    }
}
