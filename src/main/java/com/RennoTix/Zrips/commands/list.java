package com.RennoTix.Zrips.commands;

import com.RennoTix.Zrips.CMILib.ConfigReader;
import com.RennoTix.Zrips.MFM;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class list implements Cmd {

	private static final int perPage = 10;

	@Override
	@CAnnotation(info = "&eLists loaded chunks with the most entities first", args = "(page)")
	public boolean perform(MFM plugin, CommandSender sender, String[] args) {
		if (args.length > 1)
			return false;

		int page = 1;
		if (args.length == 1) {
			try {
				page = Integer.parseInt(args[0]);
			} catch (NumberFormatException e) {
				plugin.sendMessage(this, sender, "NotNumber", "[page]", args[0]);
				return true;
			}
		}

		// Players are not counted: the limits never count them either.
		Map<Chunk, Integer> counts = new HashMap<Chunk, Integer>();
		for (World world : Bukkit.getWorlds()) {
			for (Chunk chunk : world.getLoadedChunks()) {
				int amount = 0;
				for (Entity one : chunk.getEntities()) {
					if (!(one instanceof Player))
						amount++;
				}
				if (amount > 0)
					counts.put(chunk, amount);
			}
		}

		int pageMax = Math.max(1, (counts.size() + perPage - 1) / perPage);
		if (page < 1 || page > pageMax)
			page = page < 1 ? 1 : pageMax;

		plugin.sendMessage(this, sender, "Title", "[page]", page, "[pageMax]", pageMax);
		int place = 0;
		for (Map.Entry<Chunk, Integer> one : plugin.sortDesc(counts).entrySet()) {
			place++;
			if (place <= (page - 1) * perPage || place > page * perPage)
				continue;
			Chunk chunk = one.getKey();
			plugin.sendMessage(this, sender, "Chunk", "[place]", place, "[world]", chunk.getWorld().getName(), "[x]", chunk.getX(), "[z]",
				chunk.getZ(), "[blockX]", chunk.getX() * 16 + 8, "[blockZ]", chunk.getZ() * 16 + 8, "[amount]", one.getValue());
		}
		plugin.ShowPagination(sender, pageMax, page, "mfm list");
		return true;
	}

	@Override
	public void getExtra(ConfigReader c) {
		c.get("Title", "&e------ Crowded chunks, page &6[page] &eof &6[pageMax] &e------");
		c.get("Chunk", "&e[place]. &6[world] &echunk &6[x]:[z] &7(block [blockX] [blockZ]) &e- &6[amount] &eentities");
		c.get("NotNumber", "&cPage &6[page] &cis not a number");
	}
}
