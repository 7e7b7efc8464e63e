package com.RennoTix.Zrips.commands;

import com.RennoTix.Zrips.CMILib.ConfigReader;
import com.RennoTix.Zrips.ConfigManager;
import com.RennoTix.Zrips.MFM;
import com.RennoTix.Zrips.Util.Feedback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class clean implements Cmd {

	@Override
	@CAnnotation(info = "&eCleans crowded chunks around all online players or one player", args = "(playerName)", tab = {
		"[playername]" })
	public boolean perform(MFM plugin, CommandSender sender, String[] args) {
		if (args.length > 1)
			return false;

		ConfigManager config = plugin.getConfigManager();

		if (args.length == 0) {
			Feedback feed = plugin.getChunkManager().runCleaner(config.getCommandsCleanMaxRemoved(), sender, config.isCommandsCleanGroupChunks(),
				config.getCommandsCleanGroupChunksRadius(), false);
			plugin.sendMessage(this, sender, "RemovedAll", "[amount]", feed.getTotalRemoved());
			return true;
		}

		Player player = Bukkit.getPlayer(args[0]);
		if (player == null) {
			plugin.sendMessage(this, sender, "NoPlayer", "[name]", args[0]);
			return true;
		}

		// The same area as the clean around all players: the chunks within the radius, pooled into
		// one check when grouping is on.
		Chunk center = player.getLocation().getChunk();
		World world = center.getWorld();
		int radius = config.getCommandsCleanGroupChunksRadius();
		List<Entity> pooled = new ArrayList<Entity>();
		int removed = 0;
		for (int x = center.getX() - radius; x <= center.getX() + radius; x++) {
			for (int z = center.getZ() - radius; z <= center.getZ() + radius; z++) {
				if (!world.isChunkLoaded(x, z))
					continue;
				List<Entity> ents = Arrays.asList(world.getChunkAt(x, z).getEntities());
				if (config.isCommandsCleanGroupChunks())
					pooled.addAll(ents);
				else
					removed += plugin.getChunkManager().CheckChunk(ents, null, sender, player, true, config.getCommandsCleanMaxRemoved(), false, false).getTotalRemoved();
			}
		}
		if (config.isCommandsCleanGroupChunks())
			removed = plugin.getChunkManager().CheckChunk(pooled, null, sender, player, true, config.getCommandsCleanMaxRemoved(), false, false).getTotalRemoved();

		// A player who ran the command was already told by the chunk check.
		if (!(sender instanceof Player))
			plugin.sendMessage(this, sender, "Removed", "[amount]", removed, "[target]", player.getName());
		return true;
	}

	@Override
	public void getExtra(ConfigReader c) {
		c.get("Removed", "&eRemoved &6[amount] &eentities around &6[target]");
		c.get("RemovedAll", "&eRemoved &6[amount] &eentities around online players");
		c.get("NoPlayer", "&cNo player named &6[name] &cis online");
	}
}
