package com.dravirel.tpa.commands;

import com.dravirel.tpa.DraviRelTPA;
import com.dravirel.tpa.utils.MessageUtil;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Completes the first argument of every plugin command, routing on the command name like
 * TPACommandExecutor: player names, the toggle aliases of the loaded language, or the admin
 * subcommands.
 */
public class TPATabCompleter implements TabCompleter {
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> options = new ArrayList<>();
        
        // Only the first argument is completed; every command takes at most one.
        if (args.length != 1) {
            return options;
        }
        
        switch (command.getName().toLowerCase()) {
            case "tpa":
            case "tpahere":
            case "tpaccept":
            case "tpdeny":
            case "tpaignore":
            case "tpcancel":
                // Online players other than the sender
                for (Player online : Bukkit.getOnlinePlayers()) {
                    if (!online.equals(sender)) {
                        options.add(online.getName());
                    }
                }
                break;
            case "tpatoggle":
            case "tpauto":
                // Read on every call, so a reload with another language offers its words.
                MessageUtil messageUtil = DraviRelTPA.getInstance().getMessageUtil();
                options.addAll(messageUtil.getToggleOnAliases());
                options.addAll(messageUtil.getToggleOffAliases());
                break;
            case "exonlytpa":
                options.add("help");
                // Offered only to players who can use it, matching the check in the executor.
                if (sender.hasPermission("exonlytpa.reload")) {
                    options.add("reload");
                }
                break;
        }
        
        // Keep what starts with the typed text, ignoring case.
        String typed = args[0].toLowerCase();
        options.removeIf(option -> !option.toLowerCase().startsWith(typed));
        return options;
    }
}
