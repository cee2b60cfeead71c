/*
 * Bootstraps the plugin: on enable it writes the default config and bundled language files to the
 * data folder, builds the message and sound helpers, then the request and teleport managers, and
 * hands these same instances to one shared command executor and to two event listeners.
 * RequestManager is created before TeleportManager because the latter takes it in its constructor.
 * The listeners receive the same TeleportManager, so countdown state started by a command is
 * visible to them. A static reference to the enabled instance plus getters expose these shared
 * objects to other code.
 */
package com.dravirel.tpa;

import com.dravirel.tpa.commands.TPACommandExecutor;
import com.dravirel.tpa.commands.TPATabCompleter;
import com.dravirel.tpa.listeners.PlayerInteractListener;
import com.dravirel.tpa.listeners.PlayerMoveListener;
import com.dravirel.tpa.managers.RequestManager;
import com.dravirel.tpa.managers.TeleportManager;
import com.dravirel.tpa.utils.MessageUtil;
import com.dravirel.tpa.utils.SoundUtil;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * DraviRelTPA - A TPA plugin
 * 
 * This plugin provides essential TPA (Teleport Ask) functionality with
 * features such as auto-accept, ignore system, cooldowns,
 * countdown teleportation, and enderpearl protection.
 */
public class DraviRelTPA extends JavaPlugin {

    /**
     * Set only in onEnable, so getInstance returns null before the plugin is enabled.
     */
    private static DraviRelTPA instance;
    private RequestManager requestManager;
    private TeleportManager teleportManager;
    private MessageUtil messageUtil;
    private SoundUtil soundUtil;

    @Override
    public void onEnable() {
        instance = this;
        
        // Save default config and language files
        saveDefaultConfig();
        // Runs before MessageUtil and SoundUtil are built, so the config and language files are
        // already on disk when those helpers are created.
        loadLanguageFiles();
        
        // Initialize utilities
        messageUtil = new MessageUtil(this);
        soundUtil = new SoundUtil(this);
        
        // Initialize managers
        requestManager = new RequestManager();
        teleportManager = new TeleportManager(this, requestManager, messageUtil, soundUtil);
        
        // Register commands
        TPACommandExecutor commandExecutor = new TPACommandExecutor(this, requestManager, teleportManager, messageUtil, soundUtil);
        TPATabCompleter tabCompleter = new TPATabCompleter();
        
        // TPA system commands
        getCommand("tpa").setExecutor(commandExecutor);
        getCommand("tpa").setTabCompleter(tabCompleter);
        getCommand("tpahere").setExecutor(commandExecutor);
        getCommand("tpahere").setTabCompleter(tabCompleter);
        getCommand("tpaccept").setExecutor(commandExecutor);
        getCommand("tpaccept").setTabCompleter(tabCompleter);
        getCommand("tpdeny").setExecutor(commandExecutor);
        getCommand("tpdeny").setTabCompleter(tabCompleter);
        getCommand("tpatoggle").setExecutor(commandExecutor);
        getCommand("tpatoggle").setTabCompleter(tabCompleter);
        getCommand("tpauto").setExecutor(commandExecutor);
        getCommand("tpauto").setTabCompleter(tabCompleter);
        getCommand("tpaignore").setExecutor(commandExecutor);
        getCommand("tpaignore").setTabCompleter(tabCompleter);
        getCommand("tpcancel").setExecutor(commandExecutor);
        getCommand("tpcancel").setTabCompleter(tabCompleter);
        
        // Admin command
        getCommand("exonlytpa").setExecutor(commandExecutor);
        getCommand("exonlytpa").setTabCompleter(tabCompleter);
        
        // Register listeners
        getServer().getPluginManager().registerEvents(new PlayerInteractListener(teleportManager, messageUtil, soundUtil), this);
        getServer().getPluginManager().registerEvents(new PlayerMoveListener(teleportManager, messageUtil, soundUtil), this);

        // Print enabled banner
        printBanner();
        
        getLogger().info("Plugin successfully enabled!");
    }

    @Override
    public void onDisable() {
        getLogger().info("DraviRelTPA plugin disabled!");
    }

    /**
     * Print the startup banner
     */
    private void printBanner() {
        getLogger().info("##################################################");
        getLogger().info("#                                                #");
        getLogger().info("#            DraviRelTPA v1.1                      #");
        getLogger().info("#            Made by ~authorxy                   #");
        getLogger().info("#                                                #");
        getLogger().info("#    A plugin that only has TPA commands!        #");
        getLogger().info("#                                                #");
        getLogger().info("##################################################");
    }

    /**
     * Load language files from JAR
     */
    private void loadLanguageFiles() {
        // Extract language files from JAR without replacing existing ones
        String[] languages = {"en-EN", "tr-TR", "de-DE", "ru-RU", "pt-BR", "custom"};
        
        // The replace flag of false leaves any file already in the data folder untouched, so edits
        // made by server owners survive restarts; the resource check skips names not packaged in
        // the jar, for which saveResource would throw.
        for (String lang : languages) {
            String resourcePath = "languages/" + lang + ".yml";
            if (getClass().getClassLoader().getResource(resourcePath) != null) {
                saveResource(resourcePath, false);
            }
        }
    }

    // Getters
    public static DraviRelTPA getInstance() {
        return instance;
    }

    public RequestManager getRequestManager() {
        return requestManager;
    }

    public TeleportManager getTeleportManager() {
        return teleportManager;
    }

    public MessageUtil getMessageUtil() {
        return messageUtil;
    }

    public SoundUtil getSoundUtil() {
        return soundUtil;
    }
}
