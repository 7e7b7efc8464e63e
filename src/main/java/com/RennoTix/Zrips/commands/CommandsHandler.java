package com.RennoTix.Zrips.commands;

import com.RennoTix.Zrips.Locale.LC;
import com.RennoTix.Zrips.MFM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Runs /mfm [command] [args]. No command, or one that doesn't exist, shows the help list.
 */
public class CommandsHandler implements CommandExecutor {

	private static final List<Class<?>> commands = Arrays.<Class<?>>asList(clean.class, list.class, reload.class);

	private MFM plugin;

	public CommandsHandler(MFM plugin) {
		this.plugin = plugin;
	}

	public List<Class<?>> getCommandClasses() {
		return commands;
	}

	public Class<?> getCommandClass(String name) {
		for (Class<?> one : commands) {
			if (one.getSimpleName().equalsIgnoreCase(name))
				return one;
		}
		return null;
	}

	/**
	 * Players need mfm.command.[name]; the console may run every command.
	 */
	public boolean hasPermission(CommandSender sender, Class<?> cmd) {
		return !(sender instanceof Player) || sender.hasPermission("mfm.command." + cmd.getSimpleName());
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		Class<?> cmd = args.length == 0 ? null : getCommandClass(args[0]);
		if (cmd == null) {
			showHelp(sender);
			return true;
		}

		if (!hasPermission(sender, cmd)) {
			plugin.sendMessage(sender, LC.info_NoPermission);
			return true;
		}

		try {
			Cmd one = (Cmd) cmd.getConstructor().newInstance();
			if (!one.perform(plugin, sender, Arrays.copyOfRange(args, 1, args.length)))
				sender.sendMessage(getUsage(cmd));
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
		}
		return true;
	}

	private String getUsage(Class<?> cmd) {
		String name = cmd.getSimpleName();
		return plugin.getLM().getMessage("command.help.output.usage").replace("%usage%",
			"/mfm " + name + " " + plugin.getLM().getMessage("command." + name + ".help.args"));
	}

	private void showHelp(CommandSender sender) {
		List<String> lines = new ArrayList<String>();
		lines.add(plugin.getLM().getMessage("command.help.output.title"));
		String cmdColor = plugin.getLM().getMessage("command.help.output.CommandColor");
		String varColor = plugin.getLM().getMessage("command.help.output.VariableColor");
		lines.add(cmdColor + "/mfm " + varColor + plugin.getLM().getMessage("command.nocmd.help.args") + " &7- "
			+ plugin.getLM().getMessage("command.nocmd.help.info"));
		for (Class<?> one : commands) {
			if (!hasPermission(sender, one))
				continue;
			String name = one.getSimpleName();
			lines.add(cmdColor + "/mfm " + name + " " + varColor + plugin.getLM().getMessage("command." + name + ".help.args") + " &7- "
				+ plugin.getLM().getMessage("command." + name + ".help.info"));
		}
		for (String one : lines)
			plugin.sendMessage(sender, one);
	}
}
