package com.RennoTix.Zrips.commands;

import com.RennoTix.Zrips.CMILib.ConfigReader;
import com.RennoTix.Zrips.MFM;

import org.bukkit.command.CommandSender;

public class reload implements Cmd {

	@Override
	@CAnnotation(info = "&eReloads the config and locale files")
	public boolean perform(MFM plugin, CommandSender sender, String[] args) {
		plugin.getConfigManager().reload();
		plugin.sendMessage(this, sender, "Reloaded");
		return true;
	}

	@Override
	public void getExtra(ConfigReader c) {
		c.get("Reloaded", "&eConfig and locale files reloaded");
	}
}
