package com.RennoTix.Zrips.commands;

import com.RennoTix.Zrips.CMILib.ConfigReader;
import com.RennoTix.Zrips.MFM;

import org.bukkit.command.CommandSender;

/**
 * A subcommand of /mfm. Its class name is its name and its key in the locale file.
 */
public interface Cmd {

	/**
	 * False shows the command's usage.
	 */
	boolean perform(MFM plugin, CommandSender sender, String[] args);

	/**
	 * Writes the command's own messages, which land under command.[name].info.
	 */
	void getExtra(ConfigReader c);
}
