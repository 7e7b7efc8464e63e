package com.RennoTix.Zrips;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * The first word completes to the commands the sender may run; a later word to the command's tab
 * value for that place, where "[playername]" stands for the online players.
 */
public class TabComplete implements TabCompleter {

	private MFM plugin;

	public TabComplete(MFM plugin) {
		this.plugin = plugin;
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		List<String> values = new ArrayList<String>();
		if (args.length == 1) {
			for (Class<?> one : plugin.getCommandManager().getCommandClasses()) {
				if (plugin.getCommandManager().hasPermission(sender, one))
					values.add(one.getSimpleName());
			}
		} else if (args.length > 1) {
			Class<?> cmd = plugin.getCommandManager().getCommandClass(args[0]);
			List<Object> tab = cmd == null ? null : plugin.getConfigManager().variables.get(cmd.getSimpleName());
			if (tab != null && args.length - 2 < tab.size()) {
				String value = String.valueOf(tab.get(args.length - 2));
				if (value.equals("[playername]")) {
					for (Player one : Bukkit.getOnlinePlayers())
						values.add(one.getName());
				} else
					values.add(value);
			}
		}
		List<String> result = new ArrayList<String>();
		for (String one : values) {
			if (one.toLowerCase().startsWith(args[args.length - 1].toLowerCase()))
				result.add(one);
		}
		return result;
	}
}
