/*
 * Loads the plugin's settings from config.yml and its messages from a per-language locale file,
 * writing defaults and explanatory comments back to each file as it reads them. load() reads the
 * language first and builds the locale file, then reads the plain settings into fields. It then
 * refills the spawn-reason, entity-group and entity-type managers and the block limit map, and
 * saves the config last. LoadLang collects message defaults from the LC enum, from fixed help
 * lines and from the CAnnotation on each registered command class. reload() reruns load(),
 * rebuilds the English and the chosen locale files and then tells the locale manager to reload.
 */
package com.RennoTix.Zrips;

import com.RennoTix.Zrips.CMILib.CMIMaterial;
import com.RennoTix.Zrips.CMILib.ConfigReader;
import com.RennoTix.Zrips.CMILib.Version;
import com.RennoTix.Zrips.Locale.LC;
import com.RennoTix.Zrips.Util.EntityGroupTypeContainer;
import com.RennoTix.Zrips.Util.EntityTypeContainer;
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
import java.util.Map.Entry;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;

/**
 * Holds one snapshot of the settings; every field is overwritten on each load(), so values set
 * through setters last only until the next load.
 */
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
    /**
     * Static, so these two flags are shared by every instance and by any code that reads them
     * directly; load() resets both from the config.
     */
    public static boolean RemoveExisting = true;
    public static boolean AutoCleanInform = false;
    private boolean AutoCleanGroupChunks;
    private boolean BlockTypesLimit;
    private boolean BlockTypesCheckPistonMove;
    /**
     * Maps a block material to the most of it allowed per chunk; cleared and refilled in load(),
     * and handed out as the live map by getBlockLimit().
     */
    private HashMap<Material, Integer> blockLimit = new HashMap<>();
    private int AutoCleanInterval;
    private int AutoCleanMaxRemoved;
    private int CommandsCleanMaxRemoved;
    private boolean CommandsCleanGroupChunks;
    private int CommandsCleanGroupChunksRadius;
    private int AutoCleanChunkRadius;
    private int AutoCleanExpandRange;
    private int GroupChunksRadius;
    private List<String> IgnoredWorlds = new ArrayList<>();
    /**
     * Stays "EN" until load() reads the Language key.
     */
    private String lang = "EN";

    /**
     * Boxed types with in-field defaults; load() replaces them, and WolfControlMax is read there
     * with a default of 3 rather than the 8 set here.
     */
    private Boolean HopperControlEnabled = false;
    private Integer HopperControlDefault = 8;
    private Boolean WolfControlEnabled = false;
    private Integer WolfControlMax = 8;
    private Integer HopperControlSlowestRate = 40;
    private Integer HopperControlAdjustEvery = 30;

    /**
     * Source of the data folder and of every manager that load() and LoadLang fill or restart, so
     * it must be set before either runs.
     */
    private MFM plugin;

    public ConfigManager(MFM plugin) {
        this.plugin = plugin;
    }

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

    /**
     * Returns the list read in load() itself, replaced with a new list on each load.
     */
    public List<String> getIgnoredWorlds() {
	return IgnoredWorlds;
    }

    /**
     * Keyed by a command class's simple name, holding the values of its annotation's tab array;
     * filled only by LoadLang and never cleared there, so a later load overwrites entries but
     * keeps those of classes no longer found.
     */
    public HashMap<String, List<Object>> variables = new HashMap<>();

    /**
     * Builds Locale/Locale_<language>.yml: each message path gets its default text, then each
     * command class adds its help paths and its own extras, and the file is saved once at the end.
     */
    public void LoadLang(String language) {
	File lg = new File(plugin.getDataFolder(), "Locale" + File.separator + "Locale_" + language + ".yml");
	ConfigReader cfg = new ConfigReader(lg);
	List<String> header = new ArrayList<>(Arrays.asList("Full color code support and some variables",
	    "Keep in mind that variables wont work for some lines, when it will for anothers :)",
	    "Just keep them where there are now and everything will be ok :)",
	    "If you want to disable output line, set it to \"\""));

	// With copyDefaults on, the defaults given through cfg.get are copied into the section that is
	// saved, so missing keys appear in the written file.
	cfg.getC().options().copyDefaults(true);

	cfg.addheaderComments(header);

	// Each LC constant name becomes a dotted path by turning every underscore into a dot, so a
	// name A_B_C is stored at A.B.C with the constant's text as default.
	for (LC line : LC.values()) {
	    cfg.get(line.name().replace("_", "."), line.getText());
	}

	// Shared help formatting and the help entry for the bare command sit outside any command
	// class, so they are written here by hand.
	cfg.get("command.help.output.CommandColor", "&2");
	cfg.get("command.help.output.VariableColor", "&6");
	cfg.get("command.help.output.usage", "&eUsage: &6%usage%");
	cfg.get("command.help.output.title", "&e-------&e ======= &6MFM &e======= &e-------");
	cfg.get("command.help.output.page", "&e-----&e ====== Page &6[1] &eof &6[2] &e====== &e-----");

	cfg.get("command.nocmd.help.info", "&eShows all available commands");
	cfg.get("command.nocmd.help.args", "");

	// Per-command help lives under command.<SimpleName>.help; two classes with the same simple
	// name would write to the same paths.
	for (Class<?> clazz : plugin.getCommandManager().getCommandClasses()) {

	    String name = clazz.getSimpleName();

	    // getMethods lists public methods, inherited ones included; only those carrying
	    // CAnnotation add anything, and a class with more than one writes to the same paths and
	    // the same variables entry.
	    for (Method method : clazz.getMethods()) {

		if (!method.isAnnotationPresent(CAnnotation.class))
		    continue;

		CAnnotation annotation = method.getAnnotation(CAnnotation.class);

		String info = annotation.info();
		if (info != null)
		    cfg.get("command." + name + ".help.info", info);

		String args = annotation.args();
		if (args != null)
		    cfg.get("command." + name + ".help.args", args);

		// Only a non-empty tab array is recorded, so classes without one have no variables entry.
		String[] tab = annotation.tab();
		if (tab.length > 0) {
		    variables.put(name, Arrays.asList(tab));
		}

		// The explanation list is written only when it has at least one line.
		List<String> explanation = Arrays.asList(annotation.explanation());
		if (explanation != null && !explanation.isEmpty()) {
		    cfg.get("command." + name + ".help.explanation", explanation);
		}

		// A fresh instance needs a public no-argument constructor; if creating it fails, the stack
		// trace is printed and only that class's extras are skipped, while the loop goes on.
		try {
		    Cmd acmd = (Cmd) clazz.getConstructor().newInstance();

		    // setP makes the command's own keys land under its name; resetP must follow so later
		    // keys are not prefixed with it.
		    cfg.setP(name);
		    acmd.getExtra(cfg);
		    cfg.resetP();
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
		    e.printStackTrace();
		}

	    }
	}

	cfg.save();
    }

    private int LogFrom = 5;

    /**
     * Reads config.yml top to bottom; each c.get supplies a default for a missing key, and the
     * file is saved only at the very end, so an exception midway leaves it unwritten.
     */
    public void load() {
	File f = new File(plugin.getDataFolder(), "config.yml");
	ConfigReader c = new ConfigReader(f);

	c.addComment("Language", "Language file you want to use");
	// Language is read before anything else because LoadLang needs it at once.
	this.lang = c.get("Language", "EN");

	this.LoadLang(lang);

	c.addComment("Log.Enabled", " ", "When enabled we will log entity removals into log files for future reference");
	// Assigns the field declared further down beside isLogEnabled().
	LogEnabled = c.get("Log.Enabled", false);
	c.addComment("Log.From", "Amount of entities need to be removed for log entry to be created", "Helps out to void recording small amounts of regular cleanings");
	LogFrom = c.get("Log.From", 5);

	c.addComment("HopperControl.Enabled", " ",
	    "Enables or disable hopper item transfer rate",
	    "Only for 1.8.x and above servers",
	    "By enabling this any contraptions based on regular hopper ticking will break and hopper transfer rate will be adjust dinamicaly",
	    "In case hopper is being used intensively, its transfer interval will get increased until max limit to lower load on server",
	    "It will get reseted if hopper is not used for particular time frame"
	);
	// Four hopper settings are only stored here; nothing in this class acts on them.
	HopperControlEnabled = c.get("HopperControl.Enabled", false);
	c.addComment("HopperControl.Default", "Defines default item transfer rate in ticks (20 ticks 1 second). 8 is default vanilla behavior");
	HopperControlDefault = c.get("HopperControl.Default", 8);

	c.addComment("HopperControl.SlowestRate", "Defines max interval between item transfer. 40 will result in 1 item every 2 seconds.");
	HopperControlSlowestRate = c.get("HopperControl.SlowestRate", 40);
	c.addComment("HopperControl.AdjustEvery", "Defines how often to adjust hopper transfer rate in actual transfer. So 30 will mean that after hopper transfers 30 items, its rate will get adjusted");
	HopperControlAdjustEvery = c.get("HopperControl.AdjustEvery", 30);

	c.addComment("WolfControl.Enabled", " ",
	    "Checks tamed wolfs in defined chunk range and if its above allowed limit then makes them sit down",
	    "This is limit per player so value of 2-3 is more than enough"
	);
	WolfControlEnabled = c.get("WolfControl.Enabled", false);
	c.addComment("WolfControl.Max", "Defines max allowed wolfs per player which can follow him",
	    "This will be checked on general entity amount check defined belove"
	);
	WolfControlMax = c.get("WolfControl.Max", 3);

	c.addComment("EntitySpawn.Check", " ", "Checks Chunk when entity spawns");
	CheckOnEntitySpawn = c.get("EntitySpawn.Check", true);
	c.addComment("EntitySpawn.PreventMobBuild", "When set to true players without permissions: mfm.build.wither mfm.build.irongolem mfm.build.snowman will be prevented from building appropriate monsters");
	EntitySpawnPreventMobBuild = c.get("EntitySpawn.PreventMobBuild", false);
	c.addComment("EntitySpawn.PreventIronGolemSpawn", "When set to true iron golems in villages will not spawn throw natural means");
	PreventIronGolemSpawn = c.get("EntitySpawn.PreventIronGolemSpawn", false);

	c.addComment("EntitySpawn.GroupChunks", "If this set to true, chunks will be grouped up and counted as one. In example with range 2 all 9 (3x3) chunks will be counted as one and limits will be used as for one chunk",
	    "This will give wider range of mob cleaning");
	GroupChunks = c.get("EntitySpawn.GroupChunks", false);

	// The stored radius is the config value minus one, held in 0..4: 1 becomes 0, 3 becomes 2, 9
	// becomes 4, and 0 or a negative becomes 0.
	GroupChunksRadius = c.get("EntitySpawn.GroupChunksRadius", 1);
	GroupChunksRadius--;
	GroupChunksRadius = GroupChunksRadius > 4 ? 4 : GroupChunksRadius < 0 ? 0 : GroupChunksRadius;

	c.addComment("RemoveExisting", " ", "When set to true entities which are above allowed limit will get removed",
	    "Disabling this will prevent entities from disappearing in front of your eyes, but this can allow player from stacking dozens or even hundreds of mobs in one chunk throw multiple methods",
	    "Disable at your own risk");
	// Writes the static flag, so the new value is seen everywhere as soon as this line runs.
	RemoveExisting = c.get("RemoveExisting", true);

	c.addComment("AutoClean.Use", " ", "Checks chunks around players for over populated farms");
	AutoCleanUse = c.get("AutoClean.Use", true);
	c.addComment("AutoClean.Inform", " ", "Informs users with mfm.cleaninform permission node how many entities we cleaned up and which ones in particular");
	AutoCleanInform = c.get("AutoClean.Inform", true);

	c.addComment("AutoClean.Interval", "How often to check chunks in seconds. Minimal value: 30");
	AutoCleanInterval = c.get("AutoClean.Interval", 30);

	// The scheduler is stopped on every load and started again only when AutoClean.Use is true, so
	// turning the option off on reload leaves it stopped; the interval has already been read by
	// this point, while the AutoClean settings below are read after the restart.
	plugin.getChunkManager().stopScheduler();
	if (isAutoCleanUse())
	    plugin.getChunkManager().RunScheduler();

	c.addComment("AutoClean.MaxRemoved", "Defines max amount of entities which we will remove from a chunk or chunk group when checking it",
	    "Set to 0 to use the default of 500");
	// Values below 1 become 500, the cap CheckChunk uses by default.
	AutoCleanMaxRemoved = c.get("AutoClean.MaxRemoved", 0);
	if (AutoCleanMaxRemoved < 1)
	    AutoCleanMaxRemoved = 500;

	c.addComment("AutoClean.GroupChunks", "When set to true and value for ChunkRadius is provided, we will group more then one chunk into check");
	AutoCleanGroupChunks = c.get("AutoClean.GroupChunks", false);

	c.addComment("AutoClean.ChunkRadius",
	    "Range around player in chunks to check. 2 means that 9 chunks will be checked, 3 - 25 chunks and so on",
	    "Max value is 5 to avoid unnecessary load on server",
	    "1 = 1x1 area = 1 total chunks",
	    "2 = 3x3 area = 9 total chunks",
	    "3 = 5x5 area = 25 total chunks",
	    "4 = 7x7 area = 49 total chunks",
	    "5 = 9x9 area = 81 total chunks");
	// Same shift and clamp as the group radius: the listed 1..5 are stored as 0..4, so the default
	// 2 becomes 1, and 7 becomes 4.
	AutoCleanChunkRadius = c.get("AutoClean.ChunkRadius", 2);
	AutoCleanChunkRadius--;
	AutoCleanChunkRadius = AutoCleanChunkRadius > 4 ? 4 : AutoCleanChunkRadius < 0 ? 0 : AutoCleanChunkRadius;

	c.addComment("AutoClean.ExpandRange",
	    "Defines range from 1 to 5 in chunks we will check around player when performing autoclean",
	    "This only applies when you dont have GroupChunks enabled");
	// Shifted and clamped the same way; the default 3 is stored as 2.
	AutoCleanExpandRange = c.get("AutoClean.ExpandRange", 3);
	AutoCleanExpandRange--;
	AutoCleanExpandRange = AutoCleanExpandRange > 4 ? 4 : AutoCleanExpandRange < 0 ? 0 : AutoCleanExpandRange;

	c.addComment("Commands.Clean.MaxRemoved", "Defines max amount of entities which we will remove from a chunk or chunk group when cleaning it",
	    "Set to 0 to use the default of 500");
	// As with AutoClean.MaxRemoved, zero or a negative becomes 500.
	CommandsCleanMaxRemoved = c.get("Commands.Clean.MaxRemoved", 0);
	if (CommandsCleanMaxRemoved < 1)
	    CommandsCleanMaxRemoved = 500;

	c.addComment("Commands.Clean.GroupChunks",
	    "If this set to true, chunks will be grouped up and counted as one. In example with range 2 all 9 (3x3) chunks will be counted as one and limits will be used as for one chunk",
	    "This will give wider range of mob cleaning",
	    "This only applies for clean command. If you want to keep similar or same behavior as other options, like auto clean or spawn listener, set this to the same values as those ones");
	CommandsCleanGroupChunks = c.get("Commands.Clean.GroupChunks", false);

	// Only the lower bound is enforced: 1 becomes 0, 0 becomes 0, and 8 becomes 7 with no upper
	// cap.
	CommandsCleanGroupChunksRadius = c.get("Commands.Clean.GroupChunksRadius", 1);
	CommandsCleanGroupChunksRadius--;
	if (CommandsCleanGroupChunksRadius < 0)
	    CommandsCleanGroupChunksRadius = 0;

	c.addComment("IgnoreFullArmorStands", " ",
	    "When this set to true, armor stands with items on it will be ignored on chunk cleanup",
	    "Recomended to keep it at true to avoid player item deletion");
	IgnoreFullArmorStands = c.get("IgnoreFullArmorStands", true);

	c.addComment("IgnoreEntityWithPickedItem", " ",
	    "When this set to true, entities which picked items, will be ignored on chunk cleanup",
	    "Recommended to keep it at true to avoid player item deletion");
	IgnoreEntityWithPickedItem = c.get("IgnoreEntityWithPickedItem", true);

	c.addComment("IgnoreFullItemFrames", " ",
	    "When this set to true, item frames with items in it will be ignored on chunk cleanup",
	    "Recomended to keep it at true to avoid player item deletion");
	IgnoreFullItemFrames = c.get("IgnoreFullItemFrames", true);

	c.addComment("IgnoreTamedAnimals", " ", "When this set to true, tamed animals will be ignored",
	    "Recomended to keep it at true to avoid player animals being despawned");
	IgnoreTamedAnimals = c.get("IgnoreTamedAnimals", true);

	c.addComment("IgnoreNamedAnimals", " ", "When this set to true, animals with custom name will be ignored",
	    "Recomended to keep it at true to avoid special player animals being despawned");
	IgnoreNamedAnimals = c.get("IgnoreNamedAnimals", true);

	c.addComment("IgnoreWithSadle", " ", "When this set to true, animals with sadle will be ignored",
	    "Recomended to keep it at true to avoid special player animals being despawned");
	IgnoreWithSadle = c.get("IgnoreWithSadle", true);

	c.addComment("IgnoreBabyAnimals", " ", "When this set to true, baby animals will be ignored");
	IgnoreBabyAnimals = c.get("IgnoreBabyAnimals", true);

	c.addComment("IgnoredWorlds", " ", "List of worlds to be ignored by plugin");
	// Given as a list containing "Test" when the key is missing.
	IgnoredWorlds = c.get("IgnoredWorlds", Arrays.asList("Test"));

	c.addComment("BlockTypes.Limit", " ", "Limitations to how many particular block we can place in each chunk",
	    "This can be bypassed with mfm.bypasslimit.[btype] permission node");
	BlockTypesLimit = c.get("BlockTypes.Limit", false);

	c.addComment("BlockTypes.CheckPistonMove", "When enabled we will check piston moved blocks between chunks",
		"This check can't be bypasses with mfm.bypasslimit.[btype] as we don't have player reference",
		"Keep in mind that this can be more heavy on server side if you have more blocks set to be checked and players decide to abuse this check itself");
	BlockTypesCheckPistonMove = c.get("BlockTypes.CheckPistonMove", true);

	// Cleared first so a reload drops materials removed from the config.
	blockLimit.clear();

	c.addComment("BlockTypes.List", " ", "Limitations to how many particular block we can place in each chunk",
	    "This can be bypassed with mfm.bypasslimit.[btype] permission node");
	// With no BlockTypes.List section yet, four default entries of 10 are seeded and so written
	// into the file; otherwise only the keys the user listed are used.
	if (!c.getC().isConfigurationSection("BlockTypes.List")) {
	    // Each default sits in its own try, catching Error too, so a material the running server
	    // lacks only logs a message and the remaining defaults are still added.
	    try {
		blockLimit.put(CMIMaterial.HOPPER.getMaterial(), c.get("BlockTypes.List." + CMIMaterial.HOPPER.getMaterial().toString(), 10));
	    } catch (Exception | Error e) {
		MFM.getInstance().consoleMessage("Cant add Hopper to BlockTypes list");
	    }
	    try {
		blockLimit.put(CMIMaterial.PISTON.getMaterial(), c.get("BlockTypes.List." + CMIMaterial.PISTON.getMaterial().toString(), 10));
	    } catch (Exception | Error e) {
		MFM.getInstance().consoleMessage("Cant add PISTON to BlockTypes list");
	    }
	    try {
		blockLimit.put(CMIMaterial.STICKY_PISTON.getMaterial(), c.get("BlockTypes.List." + CMIMaterial.STICKY_PISTON.getMaterial().toString(), 10));
	    } catch (Exception | Error e) {
		MFM.getInstance().consoleMessage("Cant add STICKY_PISTON to BlockTypes list");
	    }

	    try {
		// The observer default is added only on servers at 1.11_R1 or newer.
		if (Version.isCurrentEqualOrHigher(Version.v1_11_R1))
		    blockLimit.put(Material.OBSERVER, c.get("BlockTypes.List." + Material.OBSERVER.toString(), 10));
	    } catch (Exception | Error e) {
		e.printStackTrace();
	    }
	} else {
	    // Keys are material names resolved through CMIMaterial; an unknown name, NONE, or one with
	    // no Material on this server is logged and skipped, and the rest still load.
	    for (String one : c.getC().getConfigurationSection("BlockTypes.List").getKeys(false)) {
		CMIMaterial mat = CMIMaterial.get(one);
		if (mat == null || mat.equals(CMIMaterial.NONE) || mat.getMaterial() == null) {
		    MFM.getInstance().consoleMessage("Cant add " + one + " to BlockTypes list");
		    continue;
		}
		try {
		    blockLimit.put(mat.getMaterial(), c.get("BlockTypes.List." + one, 10));
		} catch (Exception | Error e) {
		    MFM.getInstance().consoleMessage("Cant add " + mat.toString() + " to BlockTypes list");
		}
	    }
	}

	c.addComment("EntityTypes", " ",
	    "This list is automaticaly filled with ALL posible entities in game, so some of them can just not work until future update",
	    "If you not sure what is that entity, then keep it at -1 limit, to not limit its spawning");

	c.addComment("SpawnReasons", " ", "All posible spawn reassons to check", "Set to false if you dont want to do checks on particular spawn reasson");
	SpawnReason[] reasons = SpawnReason.values();

	// The list is cleared before refilling, so only reasons present in this server's SpawnReason
	// enum stay, each on unless its key is set to false.
	plugin.getSpawnReasonManager().clearList();

	for (SpawnReason one : reasons) {
	    plugin.getSpawnReasonManager().addToList(one.name(), c.get("SpawnReasons." + one.name(), true));
	}

	c.addComment("EntityGroups", " ", "Settup for entity groups",
	    "You can define different groups for different types of animals/monsters/entities",
	    "If entity gets over total amount of group limit, he will not be allowed to spawn");

	plugin.getEntityGroupTypeManager().clearList();

	// An existing EntityGroups section is trusted as the user's set of groups; the Animals and
	// Monsters defaults are built only when the section is absent.
	if (c.getC().isConfigurationSection("EntityGroups")) {
	    ConfigurationSection g = c.getC().getConfigurationSection("EntityGroups");
	    for (String one : g.getKeys(false)) {
		ConfigurationSection typeFile = g.getConfigurationSection(one);
		// A group lacking a boolean Use, an int Limit or a List is skipped without a message.
		if (!(typeFile.isBoolean("Use") && typeFile.isInt("Limit") && typeFile.isList("List")))
		    continue;
		List<String> temp = new ArrayList<>();
		// Entity names in a group are uppercased, so "pig" and "Pig" both become "PIG".
		for (String m : typeFile.getStringList("List")) {
		    temp.add(m.toUpperCase());
		}
		EntityGroupTypeContainer type = new EntityGroupTypeContainer(one, typeFile.getInt("Limit"), typeFile.getBoolean("Use"), temp);

		// RemoveExisting is applied only when the key holds a boolean, so a missing key leaves the
		// container's own default.
		if (c.getC().isBoolean("EntityGroups." + one + ".RemoveExisting"))
		    type.setRemoveExisting(c.get("EntityGroups." + one + ".RemoveExisting", false));

		c.get("EntityGroups." + one + ".Use", typeFile.getBoolean("Use"));
		c.get("EntityGroups." + one + ".Limit", typeFile.getInt("Limit"));
		c.get("EntityGroups." + one + ".List", temp);

		// Worlds is read with an empty list as its default.
		type.setWorlds(c.get("EntityGroups." + one + ".Worlds", new ArrayList<String>()));

		plugin.getEntityGroupTypeManager().addToList(type);
	    }
	} else {
	    // First-run path: two default groups with a limit of 40 are written to the file and
	    // registered at once.
	    c.getC().createSection("EntityGroups");
	    List<String> temp = new ArrayList<>();
	    temp.add("Pig");
	    temp.add("Cow");
	    temp.add("Horse");
	    temp.add("Rabbit");
	    temp.add("Sheep");
	    temp.add("Chicken");

	    c.get("EntityGroups.Animals.Use", true);
	    c.get("EntityGroups.Animals.Limit", 40);
	    c.get("EntityGroups.Animals.List", temp);
	    c.get("EntityGroups.Animals.Worlds", new ArrayList<String>());

	    EntityGroupTypeContainer type = new EntityGroupTypeContainer("Animals", 40, true, temp);
	    plugin.getEntityGroupTypeManager().addToList(type);

	    temp = new ArrayList<>();
	    temp.add("Zombie");
	    temp.add("Skeleton");
	    temp.add("Slime");
	    temp.add("Creeper");
	    temp.add("Squid");

	    c.get("EntityGroups.Monsters.Use", true);
	    c.get("EntityGroups.Monsters.Limit", 40);
	    c.get("EntityGroups.Monsters.List", temp);
	    c.get("EntityGroups.Monsters.Worlds", new ArrayList<String>());

	    type = new EntityGroupTypeContainer("Monsters", 40, true, temp);
	    plugin.getEntityGroupTypeManager().addToList(type);
	}

	c.addComment("EntityTypes", " ",
	    "This list is automatically filled with ALL possible entities in game, so some of them can just not work until future update",
	    "If you not sure what is that entity, then keep it at -1 limit, to not limit its spawning");
	// The list is cleared, then filled from three sources in turn: the server's EntityType enum,
	// the extra mobs from the NMS object, and any other keys the user added under EntityTypes.
	plugin.getEntityTypeManager().clearList();

	// True only for the first enum entry, which is used as the worked example in the file: it
	// alone gets the ManualClean, AutoClean and WorldLimit keys written out.
	boolean first = true;

	// Lowercased names of every built-in and extra mob, so the custom-key pass can skip them
	// whatever their case.
	Set<String> extraGroups = new HashSet<>();

	for (EntityType one : EntityType.values()) {

	    // -1 is kept for types with no default limit, which the config text describes as no limit.
	    int limit = -1;

	    // Matching by name rather than by enum constant keeps this case independent of whether the
	    // enum has that constant.
	    switch (one.toString()) {
	    case "PIG_ZOMBIE":
		limit = 30;
		break;
	    default:
		break;
	    }

	    switch (one) {
	    case ARROW:
		limit = 10;
		break;
	    case ENDER_PEARL:
		limit = 10;
		break;
	    case FIREBALL:
		limit = 10;
		break;
	    case BOAT:
		limit = 10;
		break;
	    case FIREWORK:
		limit = 10;
		break;
	    case ITEM_FRAME:
		limit = 30;
		break;
	    case ENDER_CRYSTAL:
		limit = 10;
		break;

	    case ZOMBIE:
		limit = 30;
		break;
	    case CREEPER:
		limit = 30;
		break;
	    case SKELETON:
		limit = 30;
		break;
	    case SLIME:
		limit = 30;
		break;
	    case GHAST:
		limit = 30;
		break;
	    case ENDERMAN:
		limit = 30;
		break;
	    case CAVE_SPIDER:
		limit = 30;
		break;
	    case SPIDER:
		limit = 30;
		break;
	    case SILVERFISH:
		limit = 30;
		break;
	    case BLAZE:
		limit = 30;
		break;
	    case GIANT:
		limit = 20;
		break;
	    case MAGMA_CUBE:
		limit = 20;
		break;
	    case ENDER_DRAGON:
		limit = 5;
		break;
	    case WITHER:
		limit = 10;
		break;
	    case BAT:
		limit = 20;
		break;
	    case WITCH:
		limit = 20;
		break;

	    case PIG:
		limit = 20;
		break;
	    case SHEEP:
		limit = 20;
		break;
	    case COW:
		limit = 20;
		break;
	    case CHICKEN:
		limit = 20;
		break;
	    case SQUID:
		limit = 20;
		break;
	    case WOLF:
		limit = 20;
		break;
	    case MUSHROOM_COW:
		limit = 20;
		break;
	    case SNOWMAN:
		limit = 20;
		break;
	    case OCELOT:
		limit = 20;
		break;
	    case IRON_GOLEM:
		limit = 20;
		break;
	    case HORSE:
		limit = 20;
		break;
	    case VILLAGER:
		limit = 20;
		break;
	    default:
		break;
	    }

	    // The NMS class's limit wins where it has one; elsewhere the switch's value above stays.
	    if (plugin.getNms().getLimit(one) != -1)
		limit = plugin.getNms().getLimit(one);

	    extraGroups.add(one.name().toLowerCase());
	    // Use defaults to true and Limit to the value worked out above, e.g. 30 for ZOMBIE unless
	    // the NMS object gives another.
	    EntityTypeContainer temp = new EntityTypeContainer(one.name(), c.get("EntityTypes." + one.name() + ".Use", true),
		c.get("EntityTypes." + one.name() + ".Limit", limit));

	    // The three optional flags are set only when the key holds a boolean; an absent key leaves
	    // the container's default and, except for the first type, is not written to the file.
	    if (c.getC().isBoolean("EntityTypes." + one.name() + ".RemoveExisting"))
		temp.setRemoveExisting(c.get("EntityTypes." + one.name() + ".RemoveExisting", false));

	    if (c.getC().isBoolean("EntityTypes." + one.name() + ".AutoClean"))
		temp.setAutoClean(c.get("EntityTypes." + one.name() + ".AutoClean", true));

	    if (c.getC().isBoolean("EntityTypes." + one.name() + ".ManualClean"))
		temp.setManualClean(c.get("EntityTypes." + one.name() + ".ManualClean", true));

	    if (first) {
		c.addComment("EntityTypes." + one.name() + ".ManualClean", "When enabled entity will be included in clean process while using /mfm clean command", "If not set then defaults to true");
		c.get("EntityTypes." + one.name() + ".ManualClean", true);
		c.addComment("EntityTypes." + one.name() + ".AutoClean", "When enabled entity will be included in automatic clean process", "If not set then defaults to true");
		c.get("EntityTypes." + one.name() + ".AutoClean", true);
	    }
	    if (first)
		c.addComment("EntityTypes." + one.name() + ".WorldLimit", "Defines limits by specific worlds",
		    "If world is not defined then default limit will be used",
		    "If world is provided then we will ignore default limit and will use provided for this specific world");
	    // World names are lowercased when stored; a world key with no readable number falls back
	    // to -1.
	    if (c.getC().isConfigurationSection("EntityTypes." + one.name() + ".WorldLimit")) {
		for (String two : c.getC().getConfigurationSection("EntityTypes." + one.name() + ".WorldLimit").getKeys(false)) {
		    temp.addWorld(two.toLowerCase(), c.get("EntityTypes." + one.name() + ".WorldLimit." + two, -1));
		}
	    } else if (first) {
		for (World two : Bukkit.getWorlds()) {
		    c.get("EntityTypes." + one.name() + ".WorldLimit." + two.getName(), temp.getLimit(null));
		}
	    }
	    if (first)
		first = false;

	    plugin.getEntityTypeManager().addToList(temp);
	}

	// Extra mobs come as a name-to-default-limit map and go through the same Use, Limit,
	// optional-flag and WorldLimit reading as built-in types, without the first-entry example.
	for (Entry<String, Integer> one : plugin.getNms().getExtraMobs().entrySet()) {
	    extraGroups.add(one.getKey().toLowerCase());
	    EntityTypeContainer temp = new EntityTypeContainer(one.getKey(), c.get("EntityTypes." + one.getKey() + ".Use", true),
		c.get("EntityTypes." + one.getKey() + ".Limit", one.getValue()));
	    if (c.getC().isBoolean("EntityTypes." + one.getKey() + ".RemoveExisting"))
		temp.setRemoveExisting(c.get("EntityTypes." + one.getKey() + ".RemoveExisting", false));

	    if (c.getC().isBoolean("EntityTypes." + one.getKey() + ".AutoClean"))
		temp.setAutoClean(c.get("EntityTypes." + one.getKey() + ".AutoClean", true));

	    if (c.getC().isBoolean("EntityTypes." + one.getKey() + ".ManualClean"))
		temp.setManualClean(c.get("EntityTypes." + one.getKey() + ".ManualClean", true));
	    if (c.getC().isConfigurationSection("EntityTypes." + one.getKey() + ".WorldLimit")) {
		for (String two : c.getC().getConfigurationSection("EntityTypes." + one.getKey() + ".WorldLimit").getKeys(false)) {
		    temp.addWorld(two.toLowerCase(), c.get("EntityTypes." + one.getKey() + ".WorldLimit." + two, -1));
		}
	    }
	    plugin.getEntityTypeManager().addToList(temp);
	}

	// Looking for custom groups
	for (String one : c.getC().getConfigurationSection("EntityTypes").getKeys(false)) {
	    // Keys already handled as built-in or extra mobs are skipped; the comparison is
	    // lowercased, so a key written as "zombie" still matches ZOMBIE.
	    if (extraGroups.contains(one.toLowerCase()))
		continue;

	    // A user-added key is registered under its uppercased name with a default limit of -1.
	    EntityTypeContainer temp = new EntityTypeContainer(one.toUpperCase(), c.get("EntityTypes." + one + ".Use", true),
		c.get("EntityTypes." + one + ".Limit", -1));
	    if (c.getC().isBoolean("EntityTypes." + one + ".RemoveExisting"))
		temp.setRemoveExisting(c.get("EntityTypes." + one + ".RemoveExisting", false));

	    if (c.getC().isBoolean("EntityTypes." + one + ".AutoClean"))
		temp.setAutoClean(c.get("EntityTypes." + one + ".AutoClean", true));

	    if (c.getC().isBoolean("EntityTypes." + one + ".ManualClean"))
		temp.setManualClean(c.get("EntityTypes." + one + ".ManualClean", true));
	    if (c.getC().isConfigurationSection("EntityTypes." + one + ".WorldLimit")) {
		for (String two : c.getC().getConfigurationSection("EntityTypes." + one + ".WorldLimit").getKeys(false)) {
		    temp.addWorld(two.toLowerCase(), c.get("EntityTypes." + one + ".WorldLimit." + two, -1));
		}
	    }
	    plugin.getEntityTypeManager().addToList(temp);
	}

	// All defaults and comments gathered above are written in one save.
	c.save();
    }

    /**
     * load() already builds the locale file for the configured language; after it, the English
     * file is always rebuilt, then the configured one again unless it is English, so the
     * configured language is the last written before the locale manager reloads.
     */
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

    public Boolean isHopperControlEnabled() {
	return HopperControlEnabled;
    }

    /**
     * Setters change only the in-memory value; nothing here writes it to config.yml, and the next
     * load() replaces it.
     */
    public void setHopperControlEnabled(Boolean hopperControlEnabled) {
	HopperControlEnabled = hopperControlEnabled;
    }

    public Integer getHopperControlDefault() {
	return HopperControlDefault;
    }

    public void setHopperControlDefault(Integer hopperControlDefault) {
	HopperControlDefault = hopperControlDefault;
    }

    public Integer getHopperControlSlowestRate() {
	return HopperControlSlowestRate;
    }

    public void setHopperControlSlowestRate(Integer hopperControlSlowestRate) {
	HopperControlSlowestRate = hopperControlSlowestRate;
    }

    public Integer getHopperControlAdjustEvery() {
	return HopperControlAdjustEvery;
    }

    public void setHopperControlAdjustEvery(Integer hopperControlAdjustEvery) {
	HopperControlAdjustEvery = hopperControlAdjustEvery;
    }

    public Boolean isWolfControlEnabled() {
	return WolfControlEnabled;
    }

    public Integer getWolfControlMax() {
	return WolfControlMax;
    }

    public int getLogFrom() {
	return LogFrom;
    }

    /**
     * Declared here but set in load() from Log.Enabled, default false.
     */
    private boolean LogEnabled = false;

    public boolean isLogEnabled() {
	return LogEnabled;
    }

    public boolean isBlockTypesCheckPistonMove() {
	return BlockTypesCheckPistonMove;
    }

    public boolean isBlockTypesLimit() {
	return BlockTypesLimit;
    }

    /**
     * Returns the map itself, which load() clears and refills, so callers see reload changes and
     * any edits they make persist until the next load.
     */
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

}
