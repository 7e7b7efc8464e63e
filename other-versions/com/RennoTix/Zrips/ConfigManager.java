/*
 * Loads config.yml and the chosen locale file through ConfigReader, pairing each read with a
 * default and often an explanatory comment, then saves the files and keeps the parsed settings for
 * other code to read through getters. load() reads the settings section by section, reading the
 * language first, and restarts auto clean. It then rebuilds the spawn reason, entity group and
 * entity type lists on the plugin's managers, along with CleanerManager's trackable entity set.
 * LoadLang builds the locale keys from MFMLC values and from CAnnotation data on command methods,
 * filling the shared tab-completion map as it goes. reload() runs load() and the locale loads
 * again, and the isExcludedChunk overloads answer lookups against the world:x:z exclusions parsed
 * in load().
 */
package com.RennoTix.Zrips;

import com.RennoTix.Zrips.Locale.MFMLC;
import com.RennoTix.Zrips.Util.AutoCleanerManager;
import com.RennoTix.Zrips.Util.CleanerManager;
import com.RennoTix.Zrips.Util.EntityGroupTypeContainer;
import com.RennoTix.Zrips.Util.EntityTypeContainer;
import com.RennoTix.Zrips.Util.Util;
import com.RennoTix.Zrips.commands.CAnnotation;
import com.RennoTix.Zrips.commands.Cmd;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.Zrips.CMILib.Container.CMIList;
import net.Zrips.CMILib.Container.CMINumber;
import net.Zrips.CMILib.Entities.CMIEntityType;
import net.Zrips.CMILib.FileHandler.ConfigReader;
import net.Zrips.CMILib.Items.CMIMaterial;
import net.Zrips.CMILib.Messages.CMIMessages;
import net.Zrips.CMILib.Version.Version;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.CreatureSpawnEvent;

/**
 * Until load() has run, primitive settings keep Java defaults (false or 0) and only the
 * initialized fields hold real values; every later load() overwrites them in place.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class ConfigManager {

    private boolean CheckOnEntitySpawn;
    private boolean EntitySpawnPreventMobBuild;
    private boolean PreventIronGolemSpawn;
    private boolean GroupChunks;
    private boolean IgnoreFullArmorStands;
    private boolean IgnoreEntityWithPickedItem;
    private boolean IgnoreFullItemFrames;
    private boolean IgnoreTamedAnimals;
    private boolean IgnoreNamedAnimals;
    private boolean IgnoreWithSadle;
    private boolean IgnoreBabyAnimals;
    private boolean AutoCleanUse;
    // Static, so it is shared by all instances and readable without a ConfigManager; each load()
    // overwrites it from the RemoveExisting key.
    public static boolean RemoveExisting = true;
    // Static and false until load() reads AutoClean.Inform, whose default there is true.
    public static boolean AutoCleanInform = false;
    private boolean AutoCleanGroupChunks;
    private boolean BlockTypesLimit;
    // Per-chunk placement limit for each material; cleared and refilled on every load(), and the
    // getter hands out this same map.
    private HashMap<Material, Integer> blockLimit = new HashMap<Material, Integer>();
    // Maps a lowercased world name to a set of "x:z" text keys, so lookups compare chunk
    // coordinates as strings.
    private HashMap<String, Set<String>> ExludedChunks = new HashMap<String, Set<String>>();
    private int AutoCleanInterval;
    // Always at least 1 after load(), because values below 1 are replaced by 500.
    private int AutoCleanMaxRemoved;
    private int CommandsCleanMaxRemoved;
    private boolean CommandsCleanGroupChunks;
    private boolean ExcludeDisabledFromList;
    // Clamped to 1..3 in load().
    private int CommandsCleanGroupChunksRadius;
    // Clamped to 1..3 in load().
    private int AutoCleanChunkRadius;
    // Clamped to 1..2 in load().
    private int AutoCleanExpandRange;
    // Clamped to 1..3 in load().
    private int GroupChunksRadius;

    // Replaced by the list read from Ignore.Worlds on each load(); the getter returns this list
    // itself, not a copy.
    private List<String> IgnoredWorlds = new ArrayList<>();

    private MFM plugin;

    public ConfigManager(MFM plugin) {
        this.plugin = plugin;
    }

    // Locale code read from the Language key; it forms the file name Locale_<lang>.yml used by
    // LoadLang.
    private String lang = "EN";

    public String getLanguage() {
	return lang;
    }

    public boolean isAutoCleanUse() {
	return AutoCleanUse;
    }

    public boolean isAutoCleanGroupChunks() {
	return AutoCleanGroupChunks;
    }

    public int getAutoCleanInterval() {
	return AutoCleanInterval;
    }

    public int getAutoCleanChunkRadius() {
	return AutoCleanChunkRadius;
    }

    public int getGroupChunksRadius() {
	return GroupChunksRadius;
    }

    public boolean isCheckOnEntitySpawn() {
	return CheckOnEntitySpawn;
    }

    public boolean isGroupChunks() {
	return GroupChunks;
    }

    public boolean isIgnoreFullArmorStands() {
	return IgnoreFullArmorStands;
    }

    public boolean isIgnoreFullItemFrames() {
	return IgnoreFullItemFrames;
    }

    public boolean isIgnoreTamedAnimals() {
	return IgnoreTamedAnimals;
    }

    public boolean isIgnoreNamedAnimals() {
	return IgnoreNamedAnimals;
    }

    public boolean isIgnoreWithSadle() {
	return IgnoreWithSadle;
    }

    public boolean isIgnoreBabyAnimals() {
	return IgnoreBabyAnimals;
    }

    public List<String> getIgnoredWorlds() {
	return IgnoredWorlds;
    }

    // Builds or refreshes Locale/Locale_<locale>.yml in the plugin data folder. If the reader
    // cannot be created, the stack trace is printed and the method returns without writing
    // anything. Otherwise it reads every MFMLC text, the fixed help keys and each command's
    // annotation data with defaults, then saves once at the end.
    public void LoadLang(String locale) {
	File lang = new File(plugin.getDataFolder(), "Locale" + File.separator + "Locale_" + locale + ".yml");

	ConfigReader cfg = null;
	try {
	    cfg = new ConfigReader(lang);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	// A failed ConfigReader leaves cfg null, so this guard is the only exit on I/O or parse
	// errors.
	if (cfg == null)
	    return;

	List<String> header = new ArrayList<String>(Arrays.asList("Full color code support and some variables", "Keep in mind that variables wont work for some lines, when it will for anothers :)", "Just keep them where there are now and everything will be ok :)",
		"If you want to disable output line, set it to \"\""));
	// Bukkit's copyDefaults option makes defaults registered on the configuration part of what
	// gets saved.
	cfg.getC().options().copyDefaults(true);
	cfg.addHeaderComments(header);

	for (MFMLC one : MFMLC.values()) {
	    // The constant name becomes a dotted path, so a constant named A_B_C is read at "A.B.C",
	    // with its text as the default.
	    cfg.get(one.name().replace("_", "."), one.getText());
	}

	cfg.get("command.help.output.CommandColor", "&2");
	cfg.get("command.help.output.VariableColor", "&6");
	cfg.get("command.help.output.usage", "&eUsage: &6%usage%");
	cfg.get("command.help.output.title", "&e-------&e ======= &6MFM &e======= &e-------");
	cfg.get("command.help.output.page", "&e-----&e ====== Page &6[1] &eof &6[2] &e====== &e-----");

	cfg.get("command.nocmd.help.info", "&eShows all available commands");
	cfg.get("command.nocmd.help.args", "");

	// Command keys use the class's simple name, giving paths like command.<SimpleName>.help.info;
	// only public methods carrying CAnnotation contribute.
	List<Class<?>> clist = plugin.getCommandManager().getCommandClasses();
	for (Class<?> c : clist) {

	    String name = c.getSimpleName();

	    for (Method method : c.getMethods()) {
		if (!method.isAnnotationPresent(CAnnotation.class)) {
		    continue;
		}
		CAnnotation ca = method.getAnnotation(CAnnotation.class);

		String info = ca.info();
		if (info != null)
		    cfg.get("command." + name + ".help.info", info);

		String args = ca.args();
		if (args != null)
		    cfg.get("command." + name + ".help.args", args);

		String[] tab = ca.tab();
		// Tab entries are stored only when the annotation lists some; a later LoadLang call
		// overwrites the entry for the same command name.
		if (tab.length > 0) {
		    variables.put(name, Arrays.asList(tab));
		}

		// The explanation array is written as a list under help.explanation when it has at least
		// one line.
		List<String> implement = Arrays.asList(ca.explanation());
		if (implement != null && !implement.isEmpty())
		    cfg.get("command." + name + ".help.explanation", implement);
		try {
		    // A fresh command instance is made through its public no-arg constructor so it can add
		    // its own keys; getExtra runs between setP(name) and resetP(), so whatever setP
		    // applies is undone before the next command.
		    Cmd cmd = (Cmd) c.getConstructor().newInstance();
		    cfg.setP(name);
		    cmd.getExtra(cfg);
		    cfg.resetP();
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
		    e.printStackTrace();
		}
	    }

	}

	// Saved once, after every key has been read, so a single write covers all defaults and header
	// lines.
	cfg.save();
    }

    // Reads config.yml top to bottom. Each setting is read with a default, clamped or corrected
    // where needed, and stored in its field. The step order matters: the language is read and its
    // locale loaded first, auto clean is restarted once its interval is known, and the spawn
    // reason, group and type lists are cleared before they are refilled. A reader failure prints
    // the trace and returns early, leaving every field unchanged.
    public void load() {

	File config = new File(plugin.getDataFolder(), "config.yml");

	ConfigReader cfg = null;
	try {
	    cfg = new ConfigReader(config);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	if (cfg == null)
	    return;

	// Prefix for each console status line this method prints.
	String header = "&9[MFM] &7";

	cfg.addComment("Language", "Language file you want to use");
	lang = cfg.get("Language", "EN");

	CMIMessages.consoleMessage(header + "Using " + lang + " locale");
	// The configured locale is loaded here, before the rest of the config is read.
	LoadLang(lang);


	cfg.addComment("HopperControl.Enabled", " ", "Enables or disable hopper item transfer rate", "Only for 1.8.x and above servers", "By enabling this any contraptions based on regular hopper ticking will break and hopper transfer rate will be adjust dinamicaly",
		"In case hopper is being used intensively, its transfer interval will get increased until max limit to lower load on server", "It will get reseted if hopper is not used for particular time frame");
	// The four hopper values are boxed fields; the values read here replace the initial ones
	// declared further down.
	HopperControlEnabled = cfg.get("HopperControl.Enabled", false);
	cfg.addComment("HopperControl.Default", "Defines default item transfer rate in ticks (20 ticks 1 second). 8 is default vanilla behavior");
	HopperControlDefault = cfg.get("HopperControl.Default", 8);
	cfg.addComment("HopperControl.SlowestRate", "Defines max interval between item transfer. 40 will result in 1 item every 2 seconds.");
	HopperControlSlowestRate = cfg.get("HopperControl.SlowestRate", 40);
	cfg.addComment("HopperControl.AdjustEvery", "Defines how often to adjust hopper transfer rate in actual transfer. So 30 will mean that after hopper transfers 30 items, its rate will get adjusted");
	HopperControlAdjustEvery = cfg.get("HopperControl.AdjustEvery", 30);

	if (HopperControlEnabled)
	    CMIMessages.consoleMessage(header + "Hopper control enabled");

	cfg.addComment("WolfControl.Enabled", " ", "Checks tamed wolfs in defined chunk range and if its above allowed limit then makes them sit down", "This is limit per player so value of 2-3 is more than enough");
	WolfControlEnabled = cfg.get("WolfControl.Enabled", false);

	cfg.addComment("WolfControl.Max", "Defines max allowed wolfs per player which can follow him", "This will be checked on general entity amount check defined belove");
	WolfControlMax = cfg.get("WolfControl.Max", 3);

	if (WolfControlEnabled)
	    CMIMessages.consoleMessage(header + "Wolf control enabled");

	cfg.addComment("EntitySpawn.Check", " ", "Checks Chunk when entity spawns");
	CheckOnEntitySpawn = cfg.get("EntitySpawn.Check", true);

	if (CheckOnEntitySpawn)
	    CMIMessages.consoleMessage(header + "Entity spawn check enabled");

	cfg.addComment("EntitySpawn.PreventMobBuild", "When set to true players without permissions: mfm.build.wither mfm.build.irongolem mfm.build.snowman will be prevented from building appropriate monsters");
	EntitySpawnPreventMobBuild = cfg.get("EntitySpawn.PreventMobBuild", false);

	if (EntitySpawnPreventMobBuild)
	    CMIMessages.consoleMessage(header + "Mob building check enabled");

	cfg.addComment("EntitySpawn.PreventIronGolemSpawn", "When set to true iron golems in villages will not spawn throw natural means");
	PreventIronGolemSpawn = cfg.get("EntitySpawn.PreventIronGolemSpawn", false);

	if (PreventIronGolemSpawn)
	    CMIMessages.consoleMessage(header + "Iron golem spawn prevention enabled");

	cfg.addComment("EntitySpawn.GroupChunks", "If this set to true, chunks will be grouped up and counted as one");
	GroupChunks = cfg.get("EntitySpawn.GroupChunks", true);

	cfg.addComment("EntitySpawn.GroupChunksRadius", "Range in chunks from origin. In example with range 2 all 9 (3x3) chunks will be counted as one and limits will be used as for one chunk", "Values are limited to 1, 2 and 3, there is no need to have anything higher than this",
		"At range of 3 chunks we will group 5x5 area which would amount to 25 chunks, use this option only if you want to have really strict limitations", "In 99% of times 2 chunk range will do the trick");
	GroupChunksRadius = cfg.get("EntitySpawn.GroupChunksRadius", 2);
	// Any configured radius is forced into 1..3, so 5 becomes 3 and 0 becomes 1.
	GroupChunksRadius = CMINumber.clamp(GroupChunksRadius, 1, 3);

	if (GroupChunks)
	    CMIMessages.consoleMessage(header + "Chunk grouping enabled, chunk radius: " + GroupChunksRadius);

	cfg.addComment("RemoveExisting", " ", "When set to true entities which are above allowed limit will get removed", "Disabling this will prevent entities from disappearing in front of your eyes, but this can allow player from stacking dozens or even hundreds of mobs in one chunk throw multiple methods", "Disable at your own risk");
	// Writes the static flag, so code reading ConfigManager.RemoveExisting sees the new value
	// immediately.
	RemoveExisting = cfg.get("RemoveExisting", true);

	cfg.addComment("ExcludedChunks", " ", "List of chunks we should exclude from entity checks", "Format - worldName:x:z", "For example - MyWorld:5:-1");
	List<String> ExcChunks = cfg.get("ExcludedChunks", new ArrayList<String>());
	// Cleared first so that entries removed from the file stop applying after a reload.
	ExludedChunks.clear();
	for (String one : ExcChunks) {
	    String part = one;
	    String[] excludedPart = part.split(":");
	    // Entries that do not split into exactly world, x and z are skipped without a message, for
	    // example "MyWorld:5" or "MyWorld:5:1:2".
	    if (excludedPart.length != 3) {
		continue;
	    }
	    // "MyWorld:5:-1" is stored under key "myworld" as the text "5:-1". The coordinates keep
	    // their written form, so "05" would never match chunk 5.
	    ExludedChunks.computeIfAbsent(excludedPart[0].toLowerCase(), k -> new HashSet<String>()).add(excludedPart[1] + ":" + excludedPart[2]);
	}
	if (!ExludedChunks.isEmpty()) {
	    // The count sums the per-world set sizes, so a chunk listed twice counts once.
	    CMIMessages.consoleMessage(header + "Excluding " + ExludedChunks.values().stream().mapToInt(Set::size).sum() + " chunks from entity checks");
	}

	cfg.addComment("AutoClean.Use", " ", "Checks chunks around players for over populated farms");
	AutoCleanUse = cfg.get("AutoClean.Use", true);

	cfg.addComment("AutoClean.Inform", " ", "Informs users with mfm.cleaninform permission node how many entities we cleaned up and which ones in particular");
	AutoCleanInform = cfg.get("AutoClean.Inform", true);

	cfg.addComment("AutoClean.Interval", "How often to check chunks in seconds. Minimal value: 15");
	AutoCleanInterval = cfg.get("AutoClean.Interval", 30);
	// Forced into 15..3600 seconds, so 10 becomes 15 and 7200 becomes 3600.
	AutoCleanInterval = CMINumber.clamp(AutoCleanInterval, 15, 3600);

	if (AutoCleanUse)
	    CMIMessages.consoleMessage(header + "Auto clean enabled with " + AutoCleanInterval + " second interval");

	// Auto clean is always stopped here and started again only when AutoClean.Use is true, after
	// the interval has been read.
	AutoCleanerManager.stopAutoClean();

	if (this.isAutoCleanUse())
	    AutoCleanerManager.startAutoClean();

	cfg.addComment("AutoClean.MaxRemoved", "Defines max amount of entities which we will remove from a chunk or chunk group when checking it", "Set to 0 if you want to disable limit");
	AutoCleanMaxRemoved = cfg.get("AutoClean.MaxRemoved", 0);
	// A value of 0 or any negative number becomes 500, so the stored cap is never below 1.
	if (AutoCleanMaxRemoved < 1)
	    AutoCleanMaxRemoved = 500;

	cfg.addComment("AutoClean.GroupChunks", "When set to true and value for ChunkRadius is provided, we will group more then one chunk into check");
	AutoCleanGroupChunks = cfg.get("AutoClean.GroupChunks", false);

	cfg.addComment("AutoClean.ChunkRadius", "Range around player in chunks to check. 2 means that 9 chunks will be checked, 3 - 25 chunks and so on", "Max value is 5 to avoid unnecessary load on server", "1 = 1x1 area = 1 total chunks", "2 = 3x3 area = 9 total chunks",
		"3 = 5x5 area = 25 total chunks");
	AutoCleanChunkRadius = cfg.get("AutoClean.ChunkRadius", 2);
	// Clamped to 1..3, so 4 or 5 ends up as 3.
	AutoCleanChunkRadius = CMINumber.clamp(AutoCleanChunkRadius, 1, 3);

	cfg.addComment("AutoClean.ExpandRange", "Defines range from 1 to 2 in chunks we will check around player when performing autoclean", "This only applies when you don't have GroupChunks enabled");
	AutoCleanExpandRange = cfg.get("AutoClean.ExpandRange", 2);
	// Clamped to 1..2, so 3 becomes 2.
	AutoCleanExpandRange = CMINumber.clamp(AutoCleanExpandRange, 1, 2);

	cfg.addComment("Commands.Clean.MaxRemoved", "Defines max amount of entities which we will remove from a chunk or chunk group when cleaning it", "Set to 0 if you want to disable limit");
	CommandsCleanMaxRemoved = cfg.get("Commands.Clean.MaxRemoved", 0);
	// As with auto clean, a value below 1 becomes 500.
	if (CommandsCleanMaxRemoved < 1)
	    CommandsCleanMaxRemoved = 500;

	cfg.addComment("Commands.Clean.GroupChunks", "If this set to true, chunks will be grouped up and counted as one. In example with range 2 all 9 (3x3) chunks will be counted as one and limits will be used as for one chunk",
		"This will give wider range of mob cleaning", "This only applies for clean command. If you want to keep similar or same behavior as other options, like auto clean or spawn listener, set this to the same values as those ones");
	CommandsCleanGroupChunks = cfg.get("Commands.Clean.GroupChunks", false);
	CommandsCleanGroupChunksRadius = cfg.get("Commands.Clean.GroupChunksRadius", 1);
	// No comment is added for this key; its value is clamped to 1..3.
	CommandsCleanGroupChunksRadius = CMINumber.clamp(CommandsCleanGroupChunksRadius, 1, 3);

	cfg.addComment("Ignore.FullArmorStands", " ", "When this set to true, armor stands with items on it will be ignored on chunk cleanup", "Recomended to keep it at true to avoid player item deletion");
	// The default for the nested Ignore key is the value of a top-level key with the same name, if
	// present; otherwise it is true. The same pattern repeats for every Ignore flag below.
	IgnoreFullArmorStands = cfg.get("Ignore.FullArmorStands", cfg.getC().getBoolean("IgnoreFullArmorStands", true));

	cfg.addComment("Ignore.EntityWithPickedItem", " ", "When this set to true, entities which picked items, will be ignored on chunk cleanup", "Recommended to keep it at true to avoid player item deletion");
	IgnoreEntityWithPickedItem = cfg.get("Ignore.EntityWithPickedItem", cfg.getC().getBoolean("IgnoreEntityWithPickedItem", true));

	cfg.addComment("Ignore.FullItemFrames", " ", "When this set to true, item frames with items in it will be ignored on chunk cleanup", "Recomended to keep it at true to avoid player item deletion");
	IgnoreFullItemFrames = cfg.get("Ignore.FullItemFrames", cfg.getC().getBoolean("IgnoreFullItemFrames", true));

	cfg.addComment("Ignore.TamedAnimals", " ", "When this set to true, tamed animals will be ignored", "Recomended to keep it at true to avoid player animals being despawned");
	IgnoreTamedAnimals = cfg.get("Ignore.TamedAnimals", cfg.getC().getBoolean("IgnoreTamedAnimals", true));

	cfg.addComment("Ignore.NamedAnimals", " ", "When this set to true, animals with custom name will be ignored", "Recomended to keep it at true to avoid special player animals being despawned");
	IgnoreNamedAnimals = cfg.get("Ignore.NamedAnimals", cfg.getC().getBoolean("IgnoreNamedAnimals", true));

	cfg.addComment("Ignore.WithSadle", " ", "When this set to true, animals with sadle will be ignored", "Recomended to keep it at true to avoid special player animals being despawned");
	IgnoreWithSadle = cfg.get("Ignore.WithSadle", cfg.getC().getBoolean("IgnoreWithSadle", true));

	cfg.addComment("Ignore.BabyAnimals", " ", "When this set to true, baby animals will be ignored");
	IgnoreBabyAnimals = cfg.get("Ignore.BabyAnimals", cfg.getC().getBoolean("IgnoreBabyAnimals", true));

	// Lists only the enabled ignore flags; if none is enabled, the line ends right after the
	// colon.
	CMIMessages.consoleMessage(header + "Ignoring from clean: " + (IgnoreFullArmorStands ? "Armor stands with items, " : "") + (IgnoreEntityWithPickedItem ? "Entities with picked items, " : "") + (IgnoreFullItemFrames ? "Item frames with items, " : "") + (IgnoreTamedAnimals ? "Tames animals, " : "")
		+ (IgnoreNamedAnimals ? "Named animals, " : "") + (IgnoreWithSadle ? "Entities with sadle, " : "") + (IgnoreBabyAnimals ? "Baby animals " : ""));

	cfg.addComment("Ignore.Worlds", " ", "List of worlds to be ignored by plugin");
	// Defaults to a top-level IgnoredWorlds list if present, else to a single world named Test.
	IgnoredWorlds = cfg.get("Ignore.Worlds", cfg.getC().getList("IgnoredWorlds", Arrays.asList("Test")));
	CMIMessages.consoleMessage(header + "Ignored worlds: " + IgnoredWorlds.stream().collect(Collectors.joining(", ")));

	cfg.addComment("ExcludeDisabledFromList", " ", "When enabled we will exclude disabled worlds from /mfm list command output");
	ExcludeDisabledFromList = cfg.get("ExcludeDisabledFromList", false);

	cfg.addComment("BlockTypes.Limit", " ", "Limitations to how many particular block we can place in each chunk", "This can be bypassed with mfm.bypasslimit.[btype] permission node", "New materials can be added manually if need be");
	BlockTypesLimit = cfg.get("BlockTypes.Limit", false);


	// The limit map is rebuilt from scratch. A configured BlockTypes.List is read key by key;
	// without one, hopper, piston and sticky piston get limit 10, and observer does too on 1.11
	// and later servers.
	blockLimit.clear();
	if (cfg.getC().isConfigurationSection("BlockTypes.List")) {
	    for (String one : cfg.getC().getConfigurationSection("BlockTypes.List").getKeys(false)) {

		CMIMaterial cm = CMIMaterial.get(one);
		// Names that CMIMaterial cannot resolve, or that have no Bukkit Material on this server,
		// are logged and skipped.
		if (cm == null || cm.equals(CMIMaterial.NONE) || cm.getMaterial() == null) {
		    CMIMessages.consoleMessage("Cant add " + one + " to BlockTypes list");
		    continue;
		}

		try {
		    // The limit is read under cm.toString() rather than the raw key, with 10 as the
		    // default.
		    blockLimit.put(cm.getMaterial(), cfg.get("BlockTypes.List." + cm.toString(), 10));
		} catch (Exception | Error e) {
		    CMIMessages.consoleMessage("Cant add " + cm.toString() + " to BlockTypes list");
		}
	    }
	} else {
	    try {
		blockLimit.put(CMIMaterial.HOPPER.getMaterial(), cfg.get("BlockTypes.List." + CMIMaterial.HOPPER.getMaterial().toString(), 10));
	    } catch (Exception | Error e) {
		CMIMessages.consoleMessage("Cant add Hopper to BlockTypes list");
	    }

	    try {
		blockLimit.put(CMIMaterial.PISTON.getMaterial(), cfg.get("BlockTypes.List." + CMIMaterial.PISTON.getMaterial().toString(), 10));
	    } catch (Exception | Error e) {
		CMIMessages.consoleMessage("Cant add PISTON to BlockTypes list");
	    }

	    try {
		blockLimit.put(CMIMaterial.STICKY_PISTON.getMaterial(), cfg.get("BlockTypes.List." + CMIMaterial.STICKY_PISTON.getMaterial().toString(), 10));
	    } catch (Exception | Error e) {
		CMIMessages.consoleMessage("Cant add STICKY_PISTON to BlockTypes list");
	    }
	    
	    try {
	    // OBSERVER is referenced only on 1.11 and later servers; any failure here is printed and
	    // the load continues.
	    if (Version.isCurrentEqualOrHigher(Version.v1_11_R1))
		blockLimit.put(Material.OBSERVER, cfg.get("BlockTypes.List." + Material.OBSERVER.toString(), 10));
	    } catch (Exception | Error e) {
	        e.printStackTrace();
	    }
	}

	cfg.addComment("EntityTypes", " ", "This list is automaticaly filled with ALL possible entities in game, so some of them can just not work until future update",
		"If you not sure what is that entity, then keep it at -1 limit, to not limit its spawning");

	cfg.addComment("SpawnReasons", " ", "All possible spawn reassons to check", "Set to false if you don't want to do checks on particular spawn reasson");
	CreatureSpawnEvent.SpawnReason[] sreasons = CreatureSpawnEvent.SpawnReason.values();
	// Cleared first so a reload does not duplicate entries; every SpawnReason is then registered,
	// with a default of true.
	plugin.getSpawnReasonManager().clearList();
	for (CreatureSpawnEvent.SpawnReason one : sreasons) {
	    plugin.getSpawnReasonManager().addToList(one.name(), cfg.get("SpawnReasons." + one.name(), true));
	}

	cfg.addComment("EntityGroups", " ", "Settup for entity groups", "You can define different groups for different types of animals/monsters/entities", "If entity gets over total amount of group limit, he will not be allowed to spawn");

	plugin.getEntityGroupTypeManager().clearList();

	// Names of all currently loaded worlds, lowercased, used as the default Worlds list for each
	// entity group.
	List<String> worlds = new ArrayList<String>();
	for (World one : Bukkit.getWorlds()) {
	    worlds.add(one.getName().toLowerCase());
	}

	// The trackable set is emptied here because the group and type loops below re-add whatever has
	// a limit.
	CleanerManager.clearTrackableEntities();

	if (cfg.getC().isConfigurationSection("EntityGroups")) {
	    ConfigurationSection cs = cfg.getC().getConfigurationSection("EntityGroups");
	    for (String key : cs.getKeys(false)) {
		ConfigurationSection ss = cs.getConfigurationSection(key);

		// A group lacking a boolean Use, an int Limit or a List is skipped without a message.
		if (!ss.isBoolean("Use") || !ss.isInt("Limit") || !ss.isList("List"))
		    continue;

		List<String> list = ss.getStringList("List");
		// Names are lowercased in place before the container is built, so group matching uses
		// lowercase names.
		CMIList.toLowerCase(list);
		EntityGroupTypeContainer egt = new EntityGroupTypeContainer(key, ss.getInt("Limit"), ss.getBoolean("Use"), list);


		cfg.get("EntityGroups." + key + ".Use", ss.getBoolean("Use"));
		cfg.get("EntityGroups." + key + ".Limit", ss.getInt("Limit"));
		cfg.get("EntityGroups." + key + ".List", list);
		// Worlds defaults to a copy of all loaded world names, so each group gets its own list.
		egt.setWorlds(cfg.get("EntityGroups." + key + ".Worlds", new ArrayList<String>(worlds)));

		// Only groups that are in use and have a limit of 0 or more are tracked; -1 means no
		// limit.
		if (egt.isUse() && egt.getLimit() > -1)
		    CleanerManager.addTrackableEntity(list);

		plugin.getEntityGroupTypeManager().addToList(egt);
	    }
	} else {
	    // With no EntityGroups section, two default groups, Animals and Monsters, are written,
	    // each with limit 40 and enabled; their runtime name lists are lowercased and tracked.
	    cfg.getC().createSection("EntityGroups");
	    List<String> animals = new ArrayList<String>();
	    animals.add("Pig");
	    animals.add("Cow");
	    animals.add("Horse");
	    animals.add("Rabbit");
	    animals.add("Sheep");
	    animals.add("Chicken");

	    cfg.get("EntityGroups.Animals.Use", true);
	    cfg.get("EntityGroups.Animals.Limit", 40);
	    cfg.get("EntityGroups.Animals.List", animals);
	    cfg.get("EntityGroups.Animals.Worlds", new ArrayList<String>(worlds));
	    CMIList.toLowerCase(animals);
	    CleanerManager.addTrackableEntity(animals);
	    plugin.getEntityGroupTypeManager().addToList(new EntityGroupTypeContainer("Animals", 40, true, animals));

	    List<String> monsters = new ArrayList<String>();
	    monsters.add("Zombie");
	    monsters.add("Skeleton");
	    monsters.add("Slime");
	    monsters.add("Creeper");
	    monsters.add("Squid");

	    cfg.get("EntityGroups.Monsters.Use", true);
	    cfg.get("EntityGroups.Monsters.Limit", 40);
	    cfg.get("EntityGroups.Monsters.List", monsters);
	    cfg.get("EntityGroups.Monsters.RemoveExisting", true);
	    cfg.get("EntityGroups.Monsters.Worlds", new ArrayList<String>(worlds));
	    CMIList.toLowerCase(monsters);
	    CleanerManager.addTrackableEntity(monsters);

	    plugin.getEntityGroupTypeManager().addToList(new EntityGroupTypeContainer("Monsters", 40, true, monsters));
	}

	cfg.addComment("EntityTypes", " ", "This list is automatically filled with ALL possible entities in game, so some of them can just not work until future update");

	plugin.getEntityTypeManager().clearList();
	// Explanatory comments and default entries are only written for the first entity type
	boolean EqualsHeight = true;

	Set<String> types = new HashSet<String>();

	// The TreeMap sorts types by enum name, so entries are processed and written alphabetically.
	// Types that CMIEntityType does not know are kept, while the CMI types in the switch are
	// dropped.
	TreeMap<String, EntityType> sortedList = new TreeMap<String, EntityType>();

	for (EntityType one : EntityType.values()) {
	    CMIEntityType cm = CMIEntityType.get(one);
	    if (cm == null) {
		sortedList.put(one.toString(), one);
		continue;
	    }
	    switch (cm) {
	    case AREA_EFFECT_CLOUD:
	    case LEASH_KNOT:
	    case ENDER_SIGNAL:
	    case BLOCK_DISPLAY:
	    case EVOKER_FANGS:
	    case TEXT_DISPLAY:
	    case ITEM_DISPLAY:
	    case INTERACTION:
	    case LLAMA_SPIT:
	    case UNKNOWN:
		continue;
	    default:
		sortedList.put(one.toString(), one);
	    }
	}

	for (EntityType one : sortedList.values()) {

	    // The per-type default limit comes from Util.getDefaultLimit and is used only when the
	    // file has no Limit for that type.
	    int def = Util.getDefaultLimit(one);
	    types.add(one.name().toLowerCase());

	    EntityTypeContainer etc = new EntityTypeContainer(one.name(), cfg.get("EntityTypes." + one.name() + ".Use", true), cfg.get("EntityTypes." + one.name() + ".Limit", def));



	    // NaturalSpawn and DisableAI are applied only when the file holds a boolean there;
	    // otherwise the container keeps its own default.
	    if (cfg.getC().isBoolean("EntityTypes." + one.name() + ".NaturalSpawn"))
		etc.setNaturalSpawn(cfg.get("EntityTypes." + one.name() + ".NaturalSpawn", true));


	    if (cfg.getC().isBoolean("EntityTypes." + one.name() + ".DisableAI"))
		etc.setDisableAI(cfg.get("EntityTypes." + one.name() + ".DisableAI", true));

	    if (EqualsHeight) {
		cfg.addComment("EntityTypes." + one.name() + ".Limit", "Max amount of entities, set to -1 if you want to disable limit",
			"If you not sure what is that entity, then keep it at -1 limit, to not limit its spawning");
		cfg.addComment("EntityTypes." + one.name() + ".WorldLimit", "Defines limits by specific worlds", "If world is not defined then default limit will be used",
			"If world is provided then we will ignore default limit and will use provided for this specific world");
		cfg.addComment("EntityTypes." + one.name() + ".NaturalSpawn", "When disabled entity will not be allowed to be spawn over natural means", "Defaults to true if not set specifically");
		cfg.get("EntityTypes." + one.name() + ".NaturalSpawn", true);
		cfg.addComment("EntityTypes." + one.name() + ".DisableAI", "When enabled instead of removing entity entirely we will disable its AI lowering server resource usage without removing it",
			"Keep in mind that this will bypass entity limit, but any entity over the limit will become inactive", "If not set then defaults to false");
		cfg.get("EntityTypes." + one.name() + ".DisableAI", false);
	    }
	    // World keys are lowercased, and a world entry without a value reads as -1. If no
	    // WorldLimit section exists, the first type alone gets one example entry per loaded world,
	    // set to its default limit.
	    if (cfg.getC().isConfigurationSection("EntityTypes." + one.name() + ".WorldLimit")) {
		for (String eone : cfg.getC().getConfigurationSection("EntityTypes." + one.name() + ".WorldLimit").getKeys(false)) {
		    etc.addWorld(eone.toLowerCase(), cfg.get("EntityTypes." + one.name() + ".WorldLimit." + eone, -1));
		}
	    } else if (EqualsHeight) {
		for (World oneW : Bukkit.getWorlds()) {
		    cfg.get("EntityTypes." + one.name() + ".WorldLimit." + oneW.getName(), etc.getLimit(null));
		}
	    }

	    if (EqualsHeight)
		EqualsHeight = false;

	    // Tracked under the enum's toString form, and only when the type is in use with a limit of
	    // 0 or more.
	    if (etc.isUse() && etc.getLimit(null) > -1)
		CleanerManager.addTrackableEntity(one.toString());

	    plugin.getEntityTypeManager().addToList(etc);
	}
	
	// Extra mobs map a name to a default limit. They go through the same reads as built-in types,
	// but get no example entries, and are tracked under the uppercased name.
	for (Map.Entry<String, Integer> one : Util.getExtraMobs().entrySet()) {
	    // Added to types so the catch-all loop below does not process this name a second time.
	    types.add(one.getKey().toLowerCase());
	    EntityTypeContainer etc = new EntityTypeContainer(one.getKey(), cfg.get("EntityTypes." + one.getKey() + ".Use", true), cfg.get("EntityTypes." + one.getKey() + ".Limit", one.getValue()));


	    if (cfg.getC().isBoolean("EntityTypes." + one.getKey() + ".NaturalSpawn"))
		etc.setNaturalSpawn(cfg.get("EntityTypes." + one.getKey() + ".NaturalSpawn", true));


	    if (cfg.getC().isBoolean("EntityTypes." + one.getKey() + ".DisableAI"))
		etc.setDisableAI(cfg.get("EntityTypes." + one.getKey() + ".DisableAI", true));

	    if (cfg.getC().isConfigurationSection("EntityTypes." + one.getKey() + ".WorldLimit")) {
		for (String eone : cfg.getC().getConfigurationSection("EntityTypes." + one.getKey() + ".WorldLimit").getKeys(false)) {
		    etc.addWorld(eone.toLowerCase(), cfg.get("EntityTypes." + one.getKey() + ".WorldLimit." + eone, -1));
		}
	    }

	    if (etc.isUse() && etc.getLimit(null) > -1)
		CleanerManager.addTrackableEntity(one.getKey().toUpperCase());
	    plugin.getEntityTypeManager().addToList(etc);
	}

	// Any other key under EntityTypes, matched case-insensitively against the names handled above,
	// becomes a container with an uppercased name and a default limit of -1. This keeps entries
	// for types the server does not list.
	for (String one : cfg.getC().getConfigurationSection("EntityTypes").getKeys(false)) {
	    if (types.contains(one.toLowerCase()))
		continue;
	    EntityTypeContainer etc = new EntityTypeContainer(one.toUpperCase(), cfg.get("EntityTypes." + one + ".Use", true), cfg.get("EntityTypes." + one + ".Limit", -1));



	    if (cfg.getC().isBoolean("EntityTypes." + one + ".NaturalSpawn"))
		etc.setNaturalSpawn(cfg.get("EntityTypes." + one + ".NaturalSpawn", true));

	    
	    if (cfg.getC().isBoolean("EntityTypes." + one + ".DisableAI"))
		etc.setDisableAI(cfg.get("EntityTypes." + one + ".DisableAI", true));

	    if (cfg.getC().isConfigurationSection("EntityTypes." + one + ".WorldLimit")) {
		for (String eone : cfg.getC().getConfigurationSection("EntityTypes." + one + ".WorldLimit").getKeys(false)) {
		    etc.addWorld(eone.toLowerCase(), cfg.get("EntityTypes." + one + ".WorldLimit." + eone, -1));
		}
	    }

	    if (etc.isUse() && etc.getLimit(null) > -1)
		CleanerManager.addTrackableEntity(one.toUpperCase());
	    plugin.getEntityTypeManager().addToList(etc);
	}

	// Saved once at the end, so every default and comment added during load is written in a single
	// pass.
	cfg.save();
    }

    // Keyed by command class simple name and holding that command's annotation tab entries; filled
    // by LoadLang and public, so other code reads it directly.
    public HashMap<String, List<Object>> variables = new HashMap<>();

    // load() has already loaded the configured locale. The EN file is then refreshed, and the
    // configured locale reloaded again when it is not EN. plugin.getLM().reload() runs only after
    // all these files have been written.
    public void reload() {
	load();
	LoadLang("EN");
	if (!lang.equalsIgnoreCase("EN"))
	    LoadLang(lang);

	plugin.getLM().reload();
    }

    public boolean isEntitySpawnPreventMobBuild() {
	return EntitySpawnPreventMobBuild;
    }

    // Boxed hopper and wolf settings; these initial values hold only until load() replaces them
    // with values read from the file.
    private Boolean HopperControlEnabled = false;
    private Integer HopperControlDefault = 8;
    private Boolean WolfControlEnabled = false;
    private Integer WolfControlMax = 8;
    private Integer HopperControlSlowestRate = 40;
    private Integer HopperControlAdjustEvery = 30;

    public Boolean isHopperControlEnabled() {
	return HopperControlEnabled;
    }

    public void setHopperControlEnabled(Boolean value) {
	HopperControlEnabled = value;
    }

    public Integer getHopperControlDefault() {
	return HopperControlDefault;
    }

    public void setHopperControlDefault(Integer value) {
	HopperControlDefault = value;
    }

    public Integer getHopperControlSlowestRate() {
	return HopperControlSlowestRate;
    }

    public void setHopperControlSlowestRate(Integer value) {
	HopperControlSlowestRate = value;
    }

    public Integer getHopperControlAdjustEvery() {
	return HopperControlAdjustEvery;
    }

    public void setHopperControlAdjustEvery(Integer value) {
	HopperControlAdjustEvery = value;
    }

    public Boolean isWolfControlEnabled() {
	return WolfControlEnabled;
    }

    public Integer getWolfControlMax() {
	return WolfControlMax;
    }

    public boolean isBlockTypesLimit() {
	return BlockTypesLimit;
    }

    public HashMap<Material, Integer> getBlockLimit() {
	return blockLimit;
    }

    public boolean isIgnoreEntityWithPickedItem() {
	return IgnoreEntityWithPickedItem;
    }

    public int getAutoCleanMaxRemoved() {
	return AutoCleanMaxRemoved;
    }

    public int getCommandsCleanMaxRemoved() {
	return CommandsCleanMaxRemoved;
    }

    public int getAutoCleanExpandRange() {
	return AutoCleanExpandRange;
    }

    public boolean isPreventIronGolemSpawn() {
	return PreventIronGolemSpawn;
    }

    public boolean isCommandsCleanGroupChunks() {
	return CommandsCleanGroupChunks;
    }

    public int getCommandsCleanGroupChunksRadius() {
	return CommandsCleanGroupChunksRadius;
    }

    public boolean isExcludeDisabledFromList() {
	return ExcludeDisabledFromList;
    }

    // Quick return when nothing is excluded, which skips the world lookup.
    public boolean isExcludedChunk(Chunk chunk) {
	if (ExludedChunks.isEmpty())
	    return false;

	return isExcludedChunk(chunk.getWorld(), chunk.getX(), chunk.getZ());
    }

    public boolean isExcludedChunk(Location location) {
	if (ExludedChunks.isEmpty())
	    return false;

	// Shifting block coordinates right by 4 gives chunk coordinates with floor rounding: x = 17
	// gives 1, and x = -1 gives -1, not 0.
	return isExcludedChunk(location.getWorld(), location.getBlockX() >> 4, location.getBlockZ() >> 4);
    }

    // Looks up the lowercased world name, then checks for the exact "x:z" text, so chunk (5, -1)
    // matches only an entry written as "5:-1".
    public boolean isExcludedChunk(World world, int x, int z) {
	if (ExludedChunks.isEmpty())
	    return false;
	Set<String> excludedChunks = ExludedChunks.get(world.getName().toLowerCase());

	if (excludedChunks == null || excludedChunks.isEmpty())
	    return false;

	return excludedChunks.contains(x + ":" + z);
    }

}
