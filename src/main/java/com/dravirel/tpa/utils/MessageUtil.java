/*
 * Loads one per-language YAML message file from the plugin data folder, picked by the config
 * "language" key, and serves colour-translated messages and toggle alias lists from it. Both the
 * constructor and reload call loadMessages, which replaces the held configuration and current
 * language each time.
 */
package com.dravirel.tpa.utils;

import com.dravirel.tpa.DraviRelTPA;

import java.io.File;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class MessageUtil {
    
    private final DraviRelTPA plugin;
    private FileConfiguration messages;
    private String currentLanguage;
    
    public MessageUtil(DraviRelTPA plugin) {
        this.plugin = plugin;
        loadMessages();
    }
    
    public void loadMessages() {
        currentLanguage = plugin.getConfig().getString("language", "en-EN");
        // The English fallback path below is used without checking that it exists either.
        File messagesFile = new File(plugin.getDataFolder(), "languages/" + currentLanguage + ".yml");
        if (!messagesFile.exists()) {
            plugin.getLogger().warning("Language file not found: " + currentLanguage + ".yml, using en-EN.yml");
            currentLanguage = "en-EN";
            messagesFile = new File(plugin.getDataFolder(), "languages/" + currentLanguage + ".yml");
        }
        
        messages = YamlConfiguration.loadConfiguration(messagesFile);
        plugin.getLogger().info("Loaded language: " + currentLanguage);
    }
    
    public String getMessage(String path) {
        // A missing key yields a red placeholder naming the path instead of null, so callers
        // always get text; '&' codes become section-sign colour codes, e.g. "&aDone" turns green.
        String message = messages.getString(path, "&cMessage not found: " + path);
        return ChatColor.translateAlternateColorCodes('&', message);
    }
    
    public List<String> getToggleOnAliases() {
        List<String> aliases = messages.getStringList("toggle-on");
        // An absent or empty "toggle-on" list falls back to "on" and "enable"; that fallback list
        // is immutable.
        return aliases.isEmpty() ? List.of("on", "enable") : aliases;
    }
    
    public List<String> getToggleOffAliases() {
        List<String> aliases = messages.getStringList("toggle-off");
        return aliases.isEmpty() ? List.of("off", "disable") : aliases;
    }
    
    public void reload() {
        loadMessages();
    }
}
