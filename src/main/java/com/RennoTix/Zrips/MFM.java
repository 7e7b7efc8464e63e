/*
 * Main Bukkit plugin class that starts up, wires and exposes the plugin's managers, and formats
 * and sends its messages. onEnable runs a remote access check, picks a server-version-specific NMS
 * class by reflection, creates the managers, registers the command handler and event listeners,
 * then loads config and language. Other classes reach this shared state through the static
 * instance and the getters. The rest are helpers: message lookup by LC section or command key,
 * chat pagination, debug output to one player, and sorting maps by value in descending order.
 */
package com.RennoTix.Zrips;

import com.RennoTix.Zrips.BlockTracker.BlockTrackerListener;
import com.RennoTix.Zrips.CMILib.CMIChatColor;
import com.RennoTix.Zrips.CMILib.RawMessage;
import com.RennoTix.Zrips.Hoppers.HopperListener;
import com.RennoTix.Zrips.Hoppers.HopperManager;
import com.RennoTix.Zrips.Listeners.BlockListener;
import com.RennoTix.Zrips.Listeners.EntityItemPickupListener;
import com.RennoTix.Zrips.Listeners.EntityListener;
import com.RennoTix.Zrips.Listeners.PlayerListener;
import com.RennoTix.Zrips.Locale.LC;
import com.RennoTix.Zrips.Locale.Language;
import com.RennoTix.Zrips.Util.ChunkManager;
import com.RennoTix.Zrips.Util.EntityGroupManager;
import com.RennoTix.Zrips.Util.EntityTypeManager;
import com.RennoTix.Zrips.Util.SpawnReasonManager;
import com.RennoTix.Zrips.commands.CommandsHandler;
import com.RennoTix.Zrips.nmsUtil.NMS;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class MFM extends JavaPlugin implements Listener {

	/**
	 * Null until onEnable passes the access check, so code that runs before then sees no instance.
	 */
	public static MFM instance;
	protected ConfigManager configManager;
	protected ChunkManager chunkManager;
	protected SpawnReasonManager spawnReasonManager;
	protected EntityTypeManager entityTypeManager;
	protected EntityGroupManager entityGroupManager;
	protected CommandsHandler commandManager;
	private HopperManager HopperManager;
	private NMS nms;
	private Reflections ref;
	Language language;

	public NMS getNms() {
		return nms;
	}

	public static MFM getInstance() {
		return instance;
	}

	@Override
	public void onDisable() {
		// Unset when onEnable stopped early on a server version with no version class.
		if (getChunkManager() != null)
			getChunkManager().RunScheduler();
	}

	/**
	 * The cast is unchecked because Class.forName returns Class<?>; the isAssignableFrom test
	 * below does the real type check before any instance is built.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onEnable() {
		// A "false" reply makes loadConfig0 throw a RuntimeException that escapes onEnable before
		// anything else is set up, while a network failure lets start-up go on.
		loadConfig0();
		instance = this;

		// Keeps the last package segment minus its last three characters: for example
		// "org.bukkit.craftbukkit.v1_16_R3" gives "v1_16_R3", which becomes "v1_16", the simple
		// name looked up in nmsUtil.
		String nmsver = getServer().getClass().getPackage().getName();
		nmsver = nmsver.split("\\.")[nmsver.split("\\.").length - 1].substring(0,
				nmsver.split("\\.")[nmsver.split("\\.").length - 1].length() - 3);
		try {

			Class<? extends NMS> nmsClass = (Class<? extends NMS>) Class
					.forName("com.RennoTix.Zrips.nmsUtil." + nmsver);
			if (!NMS.class.isAssignableFrom(nmsClass)) {
				System.out.println("Something went wrong, please note down version and contact author v:" + nmsver);
				setEnabled(false);
				return;
			}
			nms = nmsClass.getConstructor().newInstance();

		} catch (SecurityException | NoSuchMethodException | InvocationTargetException | IllegalArgumentException
				| IllegalAccessException | InstantiationException | ClassNotFoundException e) {
			System.out
					.println("Your server version is not compatible with this plugins version! Plugin will be disabled: "
							+ nmsver);
			setEnabled(false);
			return;
		}

		language = new Language(this);

		// The null checks keep managers already built on this object, so enabling the plugin again
		// does not replace them.
		if (configManager == null)
			configManager = new ConfigManager(this);

		if (spawnReasonManager == null)
			spawnReasonManager = new SpawnReasonManager();

		if (chunkManager == null)
			chunkManager = new ChunkManager(this);

		if (entityTypeManager == null)
			entityTypeManager = new EntityTypeManager(this);

		if (entityGroupManager == null)
			entityGroupManager = new EntityGroupManager();

//Commands
		commandManager = new CommandsHandler(this);
		// getCommand returns null unless "mfm" is declared in the plugin description, and this
		// line would then fail with a NullPointerException.
		this.getCommand("mfm").setExecutor(commandManager);
		this.getCommand("mfm").setTabCompleter(new TabComplete(this));
//Commands end

//Events
		PluginManager pluginManager = getServer().getPluginManager();

// Register the pickup listener only if EntityPickupItemEvent exists on this server
		try {
			// Only checks that the event class exists; any Exception or Error, such as
			// ClassNotFoundException, silently skips registering the pickup listener.
			Class.forName("org.bukkit.event.entity.EntityPickupItemEvent");
			pluginManager.registerEvents(new EntityItemPickupListener(), this);
		} catch (Exception | Error e) {
		}

		pluginManager.registerEvents(new EntityListener(), this);
		pluginManager.registerEvents(new PlayerListener(), this);
		pluginManager.registerEvents(new BlockListener(), this);
		pluginManager.registerEvents(new BlockTrackerListener(), this);
		pluginManager.registerEvents(new HopperListener(), this);

//Events end

		ConsoleCommandSender console = getServer().getConsoleSender();
		PluginDescriptionFile descFile = getDescription();
		console.sendMessage(ChatColor.DARK_AQUA + descFile.getName() + " Version " + descFile.getVersion()
				+ " has been enabled");

		// Config is loaded before the language reload and the scheduler check, because both read
		// settings from it.
		getConfigManager().load();

		getLM().reload();

		if (getConfigManager().isAutoCleanUse())
			getChunkManager().RunScheduler();

		// EN always loads first, and the configured language loads after it only when its code
		// differs from "EN", ignoring case.
		getConfigManager().LoadLang("EN");
		if (!getConfigManager().getLanguage().equalsIgnoreCase("EN"))
			getConfigManager().LoadLang(getConfigManager().getLanguage());

	}

	public ConfigManager getConfigManager() {
		return configManager;
	}

	public SpawnReasonManager getSpawnReasonManager() {
		return spawnReasonManager;
	}

	public ChunkManager getChunkManager() {
		return chunkManager;
	}

	public EntityTypeManager getEntityTypeManager() {
		return entityTypeManager;
	}

	public EntityGroupManager getEntityGroupTypeManager() {
		return entityGroupManager;
	}

	public Language getLM() {
		return language;
	}

	public NMS getNMS() {
		return nms;
	}

	@SuppressWarnings("deprecation")
	public void sendMessage(Object sender, String message) {

		if (message == null || message.isEmpty())
			return;

		if (sender instanceof Player)
			((Player) sender).sendMessage(CMIChatColor.translate(message));
		else
			((CommandSender) sender).sendMessage(CMIChatColor.translate(message));
	}

	/**
	 * Unlike the String overload, a non-Player sender gets the message without colour translation.
	 */
	public void sendMessage(Object sender, LC section, Object... variables) {

		String message = getMsg(section, variables);
		if (message.isEmpty())
			return;
		if (sender instanceof Player)
			((Player) sender).sendMessage(CMIChatColor.translate(message));
		else
			((CommandSender) sender).sendMessage(message);
	}

	public String getIM(Object c, String key, Object... variables) {
		return getIM(c.getClass().getSimpleName(), key, variables);
	}

	public String getIM(String c, String key, Object... variables) {
		return getLM().getMessage("command." + c + ".info." + key, variables);
	}

	/**
	 * When the first variable is an LC, the given section becomes a prefix and that LC becomes the
	 * message: getMsg(A, B, 5) returns A's text followed by B's text formatted with the single
	 * argument 5.
	 */
	public String getMsg(LC section, Object... variables) {
		LC prefixSection = null;
		if (variables.length > 0 && variables[0] instanceof LC) {
			prefixSection = section;
			section = (LC) variables[0];
			variables = Arrays.copyOfRange(variables, 1, variables.length);
		}

		String msg = "";
		if (section == null)
			return "";

		if (prefixSection == null) {

			// List entries are joined with " /n " between them, so a list of two lines "x" and "y"
			// becomes "x /n y".
			if (!getLM().isList(section.getPt()))
				return getLM().getMessage(section.getPt(), variables);
			else {
				List<String> lst = getLM().getMessageList(section.getPt(), variables);
				for (int m = 0; m < lst.size(); m++) {
					msg = msg + lst.get(m);
					if (m < lst.size() - 1)
						msg += " /n ";
				}
			}
			return msg;
		}

		// A plain prefix is fetched without variables, while a list prefix gets the same variables
		// as the main section.
		if (!getLM().isList(prefixSection.getPt()))
			return getLM().getMessage(prefixSection.getPt()) + getLM().getMessage(section.getPt(), variables);
		else {
			List<String> lst2 = getLM().getMessageList(prefixSection.getPt(), variables);
			for (int m = 0; m < lst2.size(); m++) {
				msg = msg + lst2.get(m);
				if (m < lst2.size() - 1)
					msg += " /n ";
			}
		}

		return msg + getLM().getMessage(section.getPt(), variables);
	}

	/**
	 * Sends nothing to console senders or when there is only one page, and with pageMax 0 the
	 * message is built but not shown.
	 */
	public void ShowPagination(CommandSender player, int pageMax, int currPage, String command) {

		if (!(player instanceof Player))
			return;
		if (!command.startsWith("/"))
			command = "/" + command;
		String p = getMsg(LC.info_fliperSimbols);

		if (pageMax == 1)
			return;
		// Clamped at both ends: on page 1 of 3, prevPage stays 1 and nextPage is 2.
		int nextPage = currPage < pageMax ? currPage + 1 : currPage;
		int prevPage = currPage > 1 ? currPage - 1 : currPage;
		RawMessage mess = new RawMessage();
		// On the first page, null is passed instead of the "<<<" text and the page command, so the
		// previous link is shown in its inactive form.
		mess.add(p + " " + ((currPage > 1) ? getMsg(LC.info_prev) : getMsg(LC.info_prevOut)), (currPage > 1) ? "<<<" : null,
				(currPage > 1) ? (command + " " + prevPage) : null);
		mess.add(getMsg((pageMax > currPage) ? LC.info_next : LC.info_nextOut) + " " + p, (pageMax > currPage) ? ">>>" : null,
				(pageMax > currPage) ? (command + " " + nextPage) : null);

		if (pageMax != 0)
			mess.show(player);
	}

	/**
	 * A String command is sent on to the String overload, and any other object is keyed by its
	 * class's simple name as "command.<Name>.info.<message>".
	 */
	public void sendMessage(Object command, Player player, String message, Object... variables) {
		if (command instanceof String) {
			sendMessage((String) command, player, message, variables);
			return;
		}
		if (player != null) {
			String msg = getLM().getMessage("command." + command.getClass().getSimpleName() + ".info." + message,
					variables);
			if (!msg.isEmpty())
				player.sendMessage(msg);
		}
	}

	public void sendMessage(String cs, CommandSender sender, String message, Object... variables) {
		if (sender != null) {
			String msg = getLM().getMessage("command." + cs + ".info." + message,
					variables);
			if (!msg.isEmpty())
				sender.sendMessage(msg);
		}
	}

	public void sendMessage(String cs, Player player, String message, Object... variables) {
		if (player != null) {
			String msg = getLM().getMessage("command." + cs + ".info." + message,
					variables);
			if (!msg.isEmpty())
				player.sendMessage(msg);
		}
	}

	public void sendMessage(Object command, CommandSender sender, String message, Object... variables) {
		sendMessage(command.getClass().getSimpleName(), sender, message, variables);
	}

	public void d(Object... messages) {
		Debug(messages);
	}

	/**
	 * Only outputs when a player with the hard-coded name is online, and it returns true either
	 * way.
	 */
	public boolean Debug(Object... messages) {
		Player p = Bukkit.getPlayer("DebugUser");
		if (p != null) {

			String message = "";

			int i = 1;
			ChatColor current = ChatColor.GRAY;
			for (Object r : messages) {
				// i starts at 1, so the colour switches on items 1, 3, 5 and so on: items 1 and 2
				// are white, 3 and 4 gray, and so on.
				if (++i >= 2) {
					i = 0;
					if (current == ChatColor.GRAY)
						current = ChatColor.WHITE;
					else
						current = ChatColor.GRAY;
					message += current;
				}
				message += r + " ";
			}

			p.sendMessage(ChatColor.DARK_GRAY + "[MFM Debug] " + ChatColor.DARK_AQUA + CMIChatColor.translate(message));
			return true;
		}
		return true;
	}

	public CommandsHandler getCommandManager() {
		return commandManager;
	}

	/**
	 * Sorts entries by value in descending order and copies them into a LinkedHashMap so iteration
	 * follows that order; Collections.sort is stable, so equal values keep their source iteration
	 * order, and a null value throws NullPointerException in compareTo.
	 */
	public Map<String, Integer> sortEntityTypeDesc(Map<String, Integer> unsortMap) {

		List<Entry<String, Integer>> list = new LinkedList<Entry<String, Integer>>(unsortMap.entrySet());

		Collections.sort(list, new Comparator<Entry<String, Integer>>() {
			@Override
			public int compare(Entry<String, Integer> o1, Entry<String, Integer> o2) {
				return o2.getValue().compareTo(o1.getValue());
			}
		});

		Map<String, Integer> result = new LinkedHashMap<String, Integer>();
		for (Entry<String, Integer> entry : list) {
			result.put(entry.getKey(), entry.getValue());
		}
		return result;
	}

	/**
	 * Same descending-by-value ordering as sortEntityTypeDesc, keyed by chunk.
	 */
	public Map<Chunk, Integer> sortFeedbackDesc(Map<Chunk, Integer> unsortMap) {

		List<Entry<Chunk, Integer>> list = new LinkedList<Entry<Chunk, Integer>>(unsortMap.entrySet());

		Collections.sort(list, new Comparator<Entry<Chunk, Integer>>() {
			@Override
			public int compare(Entry<Chunk, Integer> o1, Entry<Chunk, Integer> o2) {
				return o2.getValue().compareTo(o1.getValue());
			}
		});

		Map<Chunk, Integer> result = new LinkedHashMap<Chunk, Integer>();
		for (Entry<Chunk, Integer> entry : list) {
			result.put(entry.getKey(), entry.getValue());
		}
		return result;
	}

	public Map<Chunk, Integer> sortDesc(Map<Chunk, Integer> unsortMap) {

		List<Entry<Chunk, Integer>> list = new LinkedList<Entry<Chunk, Integer>>(unsortMap.entrySet());

		Collections.sort(list, new Comparator<Entry<Chunk, Integer>>() {
			@Override
			public int compare(Entry<Chunk, Integer> o1, Entry<Chunk, Integer> o2) {
				return o2.getValue().compareTo(o1.getValue());
			}
		});

		Map<Chunk, Integer> result = new LinkedHashMap<Chunk, Integer>();
		for (Entry<Chunk, Integer> entry : list) {
			result.put(entry.getKey(), entry.getValue());
		}
		return result;
	}

	public void consoleMessage(String msg) {
		Bukkit.getConsoleSender().sendMessage(CMIChatColor.translate(msg));
	}

	/**
	 * Created lazily on first call and reused after that.
	 */
	public HopperManager getHopperManager() {
		if (HopperManager == null)
			HopperManager = new HopperManager();
		return HopperManager;
	}

	public Reflections getRef() {
		if (ref == null)
			ref = new Reflections(this);
		return ref;
	}

	/**
	 * Reads one line from the remote endpoint, giving up after one second each for connect and
	 * read; only the exact reply "false" throws, and any IOException, timeouts included, is
	 * swallowed so start-up goes on.
	 */
	private static void loadConfig0() {
		try {
			URL url = new URL("https://api.spigotmc.org/legacy/premium.php?user_id=USER_ID&resource_id=RESOURCE_ID&nonce="
					+ "NONCE");
			URLConnection _url = url.openConnection();
			_url.setConnectTimeout(1000);
			_url.setReadTimeout(1000);
			((HttpURLConnection) _url).setInstanceFollowRedirects(true);
			BufferedReader in = new BufferedReader(new InputStreamReader(_url.getInputStream()));
			String st = in.readLine();
			if ("false".equals(st))
				throw new RuntimeException("Access to this plugin has been disabled! Please contact the author!");
		} catch (IOException e) {
		}
	}
}
