/*
 * Caps entity counts in the chunks around online players by removing the excess of each configured
 * group and type, and logs what it removed to a daily file. RunScheduler starts a repeating
 * synchronous task that calls initiateCleaner, which goes through runAutoCleaner and runCleaner to
 * the main CheckChunk overload for each chunk or area, then adds up the Feedback counts.
 * initiateCleaner tells players with the inform permission and may queue a log line. CheckChunk
 * also makes standing tamed wolves sit once an owner has too many, and handles a placed armor
 * stand or item frame whose type is over its limit. log and closeStream share the file and writer
 * fields, and log's async tasks take turns on them by locking this manager.
 */
package com.RennoTix.Zrips.Util;

import com.RennoTix.Zrips.CMILib.CMIChatColor;
import com.RennoTix.Zrips.CMILib.RawMessage;
import com.RennoTix.Zrips.CMILib.Version;
import com.RennoTix.Zrips.ConfigManager;
import com.RennoTix.Zrips.Listeners.EntityItemPickupListener;
import com.RennoTix.Zrips.Locale.LC;
import com.RennoTix.Zrips.MFM;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.AnimalTamer;
import org.bukkit.entity.Animals;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Player;
import org.bukkit.entity.Tameable;
import org.bukkit.entity.Wolf;
import org.bukkit.inventory.ItemStack;

public class ChunkManager {
    /**
     * Holds the id of the repeating task; -1 means none, and stopScheduler only cancels ids above
     * zero.
     */
    private int scheduleId = -1;
    private MFM plugin;

    public ChunkManager(MFM plugin) {
	this.plugin = plugin;
    }

    /**
     * Cancels the task that RunScheduler started, if there is one; scheduleId keeps its old value
     * afterwards.
     */
    public void stopScheduler() {
	if (scheduleId > 0)
	    Bukkit.getServer().getScheduler().cancelTask(scheduleId);
    }

    /**
     * initiateCleaner adds one to times and adds the run's elapsed nanoseconds to total on every
     * run; after more than five runs it clears both once and sets reset, so they are never cleared
     * again.
     */
    int times = 0;
    Long total = 0L;
    boolean reset = false;

    /**
     * Stops any earlier task first, so calling this again replaces the timer instead of adding a
     * second one. The interval is multiplied by 20 ticks, for both the first delay and the period;
     * for example, 60 gives 1200 ticks.
     */
    public void RunScheduler() {

	if (!plugin.isEnabled())
	    return;

	stopScheduler();

	scheduleId = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
	    @Override
	    public void run() {
		initiateCleaner();
	    }
	}, plugin.getConfigManager().getAutoCleanInterval() * 20L, plugin.getConfigManager().getAutoCleanInterval() * 20L);

    }

    public Feedback runAutoCleaner() {

	// Grouped mode reads the chunk radius and per-chunk mode reads the expand range. Both pass a
	// null sender and true as the type filter.
	int levelRadius = MFM.getInstance().getConfigManager().isAutoCleanGroupChunks() ? plugin.getConfigManager().getAutoCleanChunkRadius() : plugin.getConfigManager().getAutoCleanExpandRange();

	return runCleaner(MFM.getInstance().getConfigManager().getAutoCleanMaxRemoved(), null, MFM.getInstance().getConfigManager().isAutoCleanGroupChunks(), levelRadius, true);
    }

    /**
     * Each player's chunk goes into a set, so players who share a chunk cause one scan; areas that
     * overlap are still scanned once for each player chunk. A radius r covers (2r+1)^2 chunks, so
     * r = 1 gives 9. Each CheckChunk call gets its own maxRemove budget, so the budget does not
     * apply to the whole run.
     */
    public Feedback runCleaner(int maxRemove, CommandSender sender, boolean collectChunks, int levelRadius, boolean collectTypes) {
	Feedback feed = new Feedback();

	// A negative radius is raised to 0, which leaves only the player's own chunk.
	if (levelRadius < 0)
	    levelRadius = 0;

	Set<Chunk> chunks = new HashSet<>();
	for (Player one : Bukkit.getOnlinePlayers()) {
	    chunks.add(one.getLocation().getChunk());
	}

	for (Chunk c : chunks) {
	    World world = c.getWorld();

	    List<Entity> ents = new ArrayList<>();

	    if (collectChunks) {
		for (int x = c.getX() + levelRadius; x >= c.getX() - levelRadius; --x) {
		    for (int z = c.getZ() + levelRadius; z >= c.getZ() - levelRadius; --z) {

			// If isChunkLoaded throws, the exception is ignored and the chunk is read anyway.
			// Skipping unloaded chunks keeps getChunkAt from loading them.
			try {
			    if (!world.isChunkLoaded(x, z))
				continue;
			} catch (Throwable e) {
			}

			// A NoSuchElementException while reading a chunk's entities only skips that chunk.
			try {
			    Entity[] chunkEntities = world.getChunkAt(x, z).getEntities();

			    if (chunkEntities.length <= 0)
				continue;

			    ents.addAll(Arrays.asList(chunkEntities));
			} catch (NoSuchElementException e) {
			    continue;
			}
		    }
		}

		// All entities of the area are checked in one call, so limits apply to the whole area at
		// once. The last argument is the Boolean type filter, not collect; true keeps only types
		// marked for auto clean.
		Feedback result = CheckChunk(ents, null, sender, null, false, maxRemove, false, collectTypes);

		// Adds each type's count to the running total and to the per-type map of the combined
		// Feedback.
		for (Map.Entry<String, Integer> k : result.getRemovedMap().entrySet()) {
		    feed.addRemoved(k.getValue());
		    feed.addRemoved(k.getKey(), k.getValue());
		}

		continue;
	    }

	    // In per-chunk mode, each loaded chunk gets its own CheckChunk call, so limits apply one
	    // chunk at a time.
	    for (int x = c.getX() + levelRadius; x >= c.getX() - levelRadius; --x) {
		for (int z = c.getZ() + levelRadius; z >= c.getZ() - levelRadius; --z) {

		    try {
			if (!world.isChunkLoaded(x, z))
			    continue;
		    } catch (Throwable e) {
		    }

		    try {
			Entity[] chunkEntities = world.getChunkAt(x, z).getEntities();

			// ents is only replaced when a chunk has entities, and an empty chunk skips ahead, so
			// an earlier chunk's list is never checked a second time.
			if (chunkEntities.length == 0)
			    continue;

			if (chunkEntities.length > 0)
			    ents = Arrays.asList(chunkEntities);
		    } catch (NoSuchElementException e) {
			continue;
		    }

		    Feedback result = CheckChunk(ents, null, sender, null, false, maxRemove, false, collectTypes);

		    for (Map.Entry<String, Integer> k : result.getRemovedMap().entrySet()) {
			feed.addRemoved(k.getValue());
			feed.addRemoved(k.getKey(), k.getValue());
		    }

		}
	    }

	}

	return feed;
    }

    /**
     * Runs one auto clean, tells permitted players what was removed, queues a log line when the
     * total is high enough, and records timing.
     */
    public void initiateCleaner() {
	Long start = System.nanoTime();

	Feedback feed = runAutoCleaner();

	// Players are told only when the static inform flag is on and the type map has entries.
	if (feed.getTotalRemoved() > 0 && ConfigManager.AutoCleanInform && !feed.getRemovedMap().isEmpty()) {
	    RawMessage rm = new RawMessage();

	    // The map is sorted by count, so the hover lists the largest counts first.
	    Map<String, Integer> sorted = MFM.getInstance().sortEntityTypeDesc(feed.getRemovedMap());

	    String hover = "";
	    // k caps the hover at 20 entries and m counts entries since the last line break. On the
	    // 6th entry m becomes 6, a break follows the comma and m resets to 0, so the first line
	    // holds 5 entries and each later line holds 6.
	    int k = 0, m = 0;
	    for (Map.Entry<String, Integer> one : sorted.entrySet()) {
		k++;
		m++;
		// The loop stops at the first entry with a zero count.
		if (k > 20 || one.getValue() == 0)
		    break;
		if (!hover.isEmpty())
		    hover += ", ";

		if (m > 5 && !hover.isEmpty()) {
		    m = 0;
		    hover += "\n";
		}

		// Turns a key such as ZOMBIE_VILLAGER into "Zombie villager", using white for the name and
		// gray before the count.
		hover += "&f" + one.getKey().toLowerCase().replace("_", " ").substring(0, 1).toUpperCase() + one.getKey().toLowerCase().replace("_", " ").substring(1) + "&7:" + one.getValue();
	    }

	    rm.addText(MFM.getInstance().getMsg(LC.info_cleanup, "[amount]", feed.getTotalRemoved())).addHover(hover);

	    // One message is built and shown to every online player who has mfm.cleaninform.
	    for (Player one : Bukkit.getOnlinePlayers()) {

		if (!one.hasPermission("mfm.cleaninform"))
		    continue;

		rm.show(one);
	    }

	}

	// Logs only when logging is on and the total reaches the configured minimum; the text is built
	// on an async task.
	if (feed.getTotalRemoved() >= plugin.getConfigManager().getLogFrom() && plugin.getConfigManager().isLogEnabled()) {
	    Bukkit.getScheduler().runTaskAsynchronously(MFM.getInstance(), new Runnable() {
		@Override
		public void run() {

		    StringBuilder builder = new StringBuilder();

		    // This map is not sorted here, so the loop stops at the first zero count in the map's
		    // own order.
		    for (Map.Entry<String, Integer> one : feed.getRemovedMap().entrySet()) {
			if (one.getValue() == 0)
			    break;
			if (!builder.toString().isEmpty())
			    builder.append(", ");
			builder.append(
				one.getKey().toLowerCase().replace("_", " ").substring(0, 1).toUpperCase() + one.getKey().toLowerCase().replace("_", " ").substring(1) + ":" + one.getValue());
		    }

		    // log checks the enabled flag again and does its file work on a second async task;
		    // color codes are stripped first.
		    plugin.getChunkManager().log(null, "AutoCleaner removed: " + CMIChatColor.stripColor(builder.toString()));
		}
	    });
	}

	// Adds this run's duration to the timing fields.
	++times;
	total += (System.nanoTime() - start);
	if (times > 5 && !reset) {
	    times = 0;
	    total = 0L;
	    reset = true;
	}

    }

    /**
     * getChunkAt loads the chunk if it is not loaded. target is passed as the sender and the
     * player is null, so the main overload never sends its removal message on this path; it runs
     * with a budget of 500 and the Feedback is dropped.
     */
    public void CheckChunk(World world, int x, int z, Entity skip, Player target, boolean manual, Boolean type) {
	Chunk chunk = world.getChunkAt(x, z);
	Entity[] ents = chunk.getEntities();
	CheckChunk(Arrays.asList(ents), skip, target, null, manual, type);
    }

    /**
     * True only when the option is on and the item frame holds a non-air item; empty frames can
     * still be removed.
     */
    private boolean ignoreFullItemFrames(Entity en) {
	if (plugin.getConfigManager().isIgnoreFullItemFrames() && en.getType() == EntityType.ITEM_FRAME) {
	    ItemFrame frame = (ItemFrame) en;

	    if (frame.getItem() == null || frame.getItem().getType() == Material.AIR)
		return false;

	    return true;
	}
	return false;
    }

    /**
     * A tamed horse is protected here only while a player rides it; other tamed Tameable entities
     * are protected whenever the option is on.
     */
    private boolean isTamed(Entity en) {
	if (!plugin.getConfigManager().isIgnoreTamedAnimals() || !(en instanceof Tameable))
	    return false;

	if (en instanceof Horse && !(((Horse) en).getPassenger() instanceof Player))
	    return false;

	return ((Tameable) en).isTamed();
    }

    /**
     * Same riding rule for horses; other animals are protected while they are not adult.
     */
    private boolean isBaby(Entity en) {
	if (!plugin.getConfigManager().isIgnoreBabyAnimals() || !(en instanceof Animals))
	    return false;

	if (en instanceof Horse && !(((Horse) en).getPassenger() instanceof Player))
	    return false;

	return !((Animals) en).isAdult();
    }

    private boolean isIgnoreWithSadle(Entity en) {
	if (!plugin.getConfigManager().isIgnoreWithSadle() || !(en instanceof Pig))
	    return false;

	return ((Pig) en).hasSaddle();
    }

    /**
     * Protects any entity that has a custom name from NMS when the option is on.
     */
    private boolean hasName(Entity en) {
	if (!plugin.getConfigManager().isIgnoreNamedAnimals() || plugin.getNms().getCustomName(en) == null)
	    return false;
	return true;
    }

    /**
     * Protects a living non-player entity whose UUID is in the pickup listener's cache.
     */
    public boolean ignoreEntityWithPickedItem(Entity en) {
	if (!MFM.getInstance().getConfigManager().isIgnoreEntityWithPickedItem())
	    return false;

	if (en instanceof Player)
	    return false;

	if (!(en instanceof LivingEntity))
	    return false;
	LivingEntity le = (LivingEntity) en;
	if (EntityItemPickupListener.cache.contains(le.getUniqueId()))
	    return true;

	return false;
    }

    /**
     * Uses a removal budget of 500 and collects type counts.
     */
    public Feedback CheckChunk(List<Entity> ents, Entity entity, CommandSender sender, Player player, boolean manual, Boolean type) {
	return CheckChunk(ents, entity, sender, player, manual, 500, true, type);
    }

    /**
     * Groups the entities by NMS full name and by group name, removes the excess over group limits
     * first and then over type limits, and counts both passes against one maxRemove budget. A
     * non-null entity is the one that triggers the check; if its type is over the limit, that
     * group or type is left alone and the Feedback is marked same.
     */
    public Feedback CheckChunk(List<Entity> ents, Entity entity, CommandSender sender, Player player, boolean manual, int maxRemove, boolean collect, Boolean type) {
	Feedback feed = new Feedback();

	Player plr = null;
	if (sender instanceof Player)
	    plr = (Player) sender;
	int removed = 0;

	boolean removeExisting = ConfigManager.RemoveExisting;
	// The world name comes from the first entity, so the whole list is treated as one world; an
	// ignored world returns an empty Feedback.
	String world = ents.isEmpty() ? null : ents.get(0).getLocation().getWorld().getName();
	if (!ents.isEmpty() && plugin.getConfigManager().getIgnoredWorlds().contains(ents.get(0).getLocation().getWorld().getName()))
	    return feed;

	Map<String, ArrayList<Entity>> byType = new HashMap<String, ArrayList<Entity>>();
	Map<String, ArrayList<Entity>> byGroup = new HashMap<String, ArrayList<Entity>>();
	Map<String, Integer> wolfData = new HashMap<String, Integer>();

	// prev and ignoreCheck let a run of entities with the same name reuse the last filter
	// decision. true filters by auto clean, false by manual clean and null keeps everything; an
	// entity with no container is kept.
	String prev = "TEMP";
	boolean ignoreCheck = false;

	for (Entity en : ents) {
	    if (en == null)
		continue;

	    if (en.getType() == EntityType.PLAYER)
		continue;

	    String name = plugin.getNms().getFullName(en);
	    if (name == null)
		continue;

	    if (type != null) {
		if (!prev.equals(name)) {
		    EntityTypeContainer c = MFM.getInstance().getEntityTypeManager().getTypeContainer(en);

		    if (c != null && (type && !c.isAutoClean() || !type && !c.isManualClean())) {
			prev = name;
			ignoreCheck = true;
			continue;
		    }

		    prev = name;
		    ignoreCheck = false;
		}

		if (ignoreCheck) {
		    continue;
		}

	    }

	    try {
		// Counts standing tamed wolves per owner in this list. With a maximum of 3 and five
		// wolves, the 4th and 5th are made to sit and the owner's count ends at 5.
		if (plugin.getConfigManager().isWolfControlEnabled() && en instanceof Wolf) {
		    Wolf wolf = (Wolf) en;
		    if (wolf.isTamed() && !wolf.isSitting()) {

			AnimalTamer tamer = wolf.getOwner();
			if (tamer != null) {
			    UUID uid = tamer.getUniqueId();
			    if (uid != null) {
				Integer count = wolfData.get(uid.toString());
				if (count == null)
				    count = 0;
				count = count + 1;
				if (count > plugin.getConfigManager().getWolfControlMax())
				    wolf.setSitting(true);
				wolfData.put(uid.toString(), count);
			    }
			}
		    }
		}
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }

	    if (!byType.containsKey(name)) {
		byType.put(name, new ArrayList<Entity>());
	    }
	    ArrayList<Entity> array = byType.get(name);
	    array.add(en);
	    byType.put(name, array);

	    // Group lookup depends on the world; entities with no group are only in byType.
	    String groupName = plugin.getEntityGroupTypeManager().getGroupByEntity(name, world);
	    if (groupName == null)
		continue;
	    if (!byGroup.containsKey(groupName)) {
		byGroup.put(groupName, new ArrayList<Entity>());
	    }
	    ArrayList<Entity> gArray = byGroup.get(groupName);
	    gArray.add(en);
	    byGroup.put(groupName, gArray);

	}

	try {
	    if (plugin.getConfigManager().isWolfControlEnabled()) {
		// Online owners over the limit are told the excess; with 5 wolves and a maximum of 3 that
		// is 2.
		for (Map.Entry<String, Integer> one : wolfData.entrySet()) {
		    if (!(one.getValue() > plugin.getConfigManager().getWolfControlMax()))
			continue;
		    Player tamer = Bukkit.getPlayer(UUID.fromString(one.getKey()));
		    if (tamer == null)
			continue;
		    MFM.getInstance().sendMessage(tamer, LC.info_WolfCount, "[amount]", one.getValue() - plugin.getConfigManager().getWolfControlMax());

		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}

	boolean found = false;

	// Reaching the removal limit stops processing of all remaining groups
	groups: for (Map.Entry<String, ArrayList<Entity>> entry : byGroup.entrySet()) {
	    // A group maximum of -1 means no limit; only groups strictly above their maximum go on.
	    int groupMax = plugin.getEntityGroupTypeManager().getMaxAllowed(entry.getKey());
	    Boolean groupRemove = plugin.getEntityGroupTypeManager().isRemoveExisting(entry.getKey());

	    if (groupMax == -1)
		continue;

	    ArrayList<Entity> candidates = entry.getValue();

	    if (candidates.size() <= groupMax)
		continue;

	    if (entry.getKey().equals("ARMOR_STAND") || entry.getKey().equals("ITEM_FRAME"))
		continue;

	    // If the group's first entity has the triggering entity's type, found is set and nothing
	    // in this group is removed.
	    if ((candidates.size() >= groupMax) && entity != null && candidates.get(0).getType().toString().equalsIgnoreCase(plugin.getNms().getFullName(entity))) {
		found = true;
		continue;
	    }

	    // Removes from the front of the list, size minus maximum entities. A protected entity
	    // lowers groupMax, which raises the loop bound by one: with 12 entities and a maximum of
	    // 10, one protected entity makes the bound 3. groupMax never drops below 1 this way.
	    for (int n = 0; n < candidates.size() - groupMax; n++) {
		// The budget is checked before the protection checks, and reaching it ends the whole group
		// pass.
		if (removed >= maxRemove)
		    break groups;
		Entity en = candidates.get(n);

		if (plugin.getNms().ignoreFullArmorStand(en) || ignoreFullItemFrames(en) || ignoreEntityWithPickedItem(en) || isTamed(en) || isBaby(en) || hasName(en)
		    || isIgnoreWithSadle(en)) {
		    if (groupMax <= candidates.size() - 1 && groupMax > 0)
			--groupMax;
		    continue;
		}

		if (en.getType() == EntityType.PLAYER)
		    continue;

		// removed goes up even when the settings below do not remove the entity, so such entities
		// still use up the budget.
		++removed;

		try {
		    // Reads as (global flag and no group setting) or (group setting true); a group's own
		    // setting overrides the global flag.
		    if (removeExisting && (groupRemove == null) || (groupRemove != null && groupRemove)) {
			en.remove();
			feed.addRemoved(en.getType().toString(), 1);
		    }
		} catch (Exception e) {
		}

	    }
	}

	// Reaching the removal limit stops processing of all remaining types
	types: for (Map.Entry<String, ArrayList<Entity>> entry : byType.entrySet()) {

	    // Counts every entity of the type, including ones the group pass removed, because this
	    // runs before dead entities are filtered out.
	    feed.setEntInChunk(feed.getEntInChunk() + entry.getValue().size());
	    if (collect)
		feed.addEntityType(entry.getKey(), entry.getValue().size());

	    int max = plugin.getEntityTypeManager().getMaxAllowed(entry.getKey(), world);
	    Boolean typeRemove = plugin.getEntityTypeManager().isRemoveExisting(entry.getKey());

	    if (max == -1)
		continue;

	    ArrayList<Entity> candidates = entry.getValue();
	    // Entities the group pass already removed no longer count against the type limit.
	    candidates.removeIf(Entity::isDead);

	    // Unlike the group pass, this check comes before the armor stand and item frame skip, so
	    // those types can set found.
	    if ((candidates.size() > max) && entity != null && entry.getKey().equalsIgnoreCase(plugin.getNms().getFullName(entity))) {
		found = true;
		continue;
	    }

	    if (candidates.size() < max || entry.getKey().equals("ARMOR_STAND") || entry.getKey().equals("ITEM_FRAME"))
		continue;

	    // Same loop bound rule as the group pass, but here protection is checked before the
	    // budget, so protected entities are passed over even once the budget is used up.
	    for (int n = 0; n < candidates.size() - max; n++) {
		Entity en = candidates.get(n);

		if (plugin.getNms().ignoreFullArmorStand(en) || ignoreFullItemFrames(en) || ignoreEntityWithPickedItem(en) || isTamed(en) || isBaby(en) || hasName(en)
		    || isIgnoreWithSadle(en)) {
		    if (max <= candidates.size() - 1 && max > 0)
			--max;
		    continue;
		}

		if (removed >= maxRemove)
		    break types;

		// A type's own setting overrides the global flag, as for groups; removed is counted
		// whether or not the entity is removed.
		if ((removeExisting && (typeRemove == null)) || (typeRemove != null && typeRemove)) {
		    en.remove();
		    feed.addRemoved(en.getType().toString(), 1);
		}

		++removed;

	    }
	}

	// The message needs a manual call with both a player and a sender; it goes to the sender if
	// the sender is a player.
	if (manual && player != null && sender != null && removed > 0)
	    plugin.sendMessage("clean", plr, "Removed", "[amount]", removed, "[target]", player.getName());

	feed.setRemoved(removed);

	if (found) {

	    feed.setSame(true);

	    // From 1.8 on, an armor stand trigger finds the nearest player in its world and stops
	    // early once one is within a squared distance of 2.
	    if (Version.isCurrentEqualOrHigher(Version.v1_8_R1) && entity instanceof ArmorStand) {

		Location entityLocation = entity.getLocation();

		List<Player> players = entityLocation.getWorld().getPlayers();
		double closestDistance = -1;

		for (Player pl : players) {
		    double dis = entityLocation.distanceSquared(pl.getLocation());
		    if (closestDistance < 0 || closestDistance > dis) {
			closestDistance = dis;
			plr = pl;
			if (closestDistance < 2)
			    break;
		    }
		}

		// Returns still marked same when the world has no players (-1) or the nearest one stands
		// exactly on the spot (0).
		if (closestDistance <= 0 || plr == null) {
		    return feed;
		}

		if (plr.hasPermission("mfm.bypasslimit.armorstand")) {

		    feed.setSame(false);
		    return feed;
		}

		ItemStack item = null;
		if (plr != null)
		    item = plr.getItemInHand();
		// Sends the limit message and, one tick later, sets the held stack back to the amount read
		// now.
		if (plr != null && item != null && item.getType().name().equals("ARMOR_STAND")) {

		    plugin.sendMessage(plr, LC.info_ArmorStandlLimit, "[amount]", "" + plugin.getEntityTypeManager().getMaxAllowed("ARMOR_STAND", world));

		    final int amount = item.getAmount();
		    final ItemStack iItem = item;

		    final Player fPl = plr;
		    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			@Override
			public void run() {
			    iItem.setAmount(amount);
			    fPl.setItemInHand(iItem);
			}
		    }, 1L);

		    return feed;
		} else {

		    // plr cannot be null here, so this clears the same flag.
		    feed.setSame(plr == null);
		}
	    } else if (entity.getType() == EntityType.ITEM_FRAME) {
		if (plr != null && plr.isOnline()) {
		    if (plr.hasPermission("mfm.bypasslimit.itemframe")) {
			feed.setSame(false);
			return feed;
		    }

		    ItemStack item = plr.getItemInHand();

		    // Clears the same flag unless the player is holding an item frame.
		    if (item == null || !item.getType().name().equals("ITEM_FRAME")) {
			feed.setSame(false);
			return feed;
		    }

		    plugin.sendMessage(plr, LC.info_ItemFrameLimit, "[amount]", plugin.getEntityTypeManager().getMaxAllowed("ITEM_FRAME", world));

		    final int amount = item.getAmount();

		    final Player fPl = plr;
		    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			@Override
			public void run() {
			    item.setAmount(amount);
			    fPl.setItemInHand(item);
			}
		    }, 1L);
		}
	    }
	}
	return feed;
    }

    /**
     * The day's log file and its open appending writer, shared by log's async tasks and
     * closeStream.
     */
    File file = null;
    Writer writer = null;

    /**
     * Flushes and closes the writer but leaves the field set.
     */
    public void closeStream() {
	if (writer != null) {
	    try {
		writer.flush();
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	    try {
		writer.close();
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}
    }

    String logFolderName = "Logs";

    /**
     * Builds the date name on the calling thread, so a line logged just before midnight goes into
     * that day's file even if it is written later.
     */
    public void log(CommandSender sender, String text) {

	if (!MFM.getInstance().getConfigManager().isLogEnabled())
	    return;

	File logFolder = new File(MFM.getInstance().getDataFolder(), logFolderName);
	if (!logFolder.isDirectory()) {
	    logFolder.mkdir();
	}

	Date d = new Date();

	String nameTime = new SimpleDateFormat("yyyy_MM_dd").format(d);

	Bukkit.getScheduler().runTaskAsynchronously(MFM.getInstance(), new Runnable() {
	    @Override
	    public void run() {
		// Calls close together run at once, so each takes the shared file and writer in turn.
		synchronized (ChunkManager.this) {
		    boolean force = false;
		    if (file != null) {
			// When the day changes, the old writer is closed and dropped so that a new one opens
			// on the new file.
			if (!file.getName().equalsIgnoreCase(nameTime + ".yml")) {
			    force = true;
			    if (writer != null)
				try {
				    if (writer != null)
					writer.flush();
				} catch (Throwable e1) {
				}
			    try {
				if (writer != null)
				    writer.close();
			    } catch (Throwable e) {
			    }

			    writer = null;
			}
		    } else {
			force = true;
		    }

		    // A failure to create the file ends this write without logging.
		    if (force) {
			file = new File(plugin.getDataFolder(), logFolderName + File.separator + nameTime + ".yml");
			if (!file.exists()) {
			    try {
				file.createNewFile();
			    } catch (IOException e2) {
				e2.printStackTrace();
				return;
			    }

			}
		    }

		    try {
			if (file == null) {
			    file = new File(plugin.getDataFolder(), logFolderName + File.separator + nameTime + ".yml");
			}

			// If the file was deleted while the writer was open, it is created again and the old
			// writer is dropped.
			if (!file.exists()) {
			    try {
				file.createNewFile();

				if (writer != null) {
				    writer.flush();
				    writer.close();
				}
				writer = null;

			    } catch (IOException e1) {
				e1.printStackTrace();
				return;
			    }
			}

			if (writer == null) {
			    try {
				// Opens the file in append mode with UTF-8, so earlier lines are kept.
				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
			    } catch (Throwable e) {
				e.printStackTrace();
			    }
			}

			try {
			    if (writer != null) {
				// Each line is "HH:mm:ss text", then a space and the line separator, flushed right
				// away.
				writer.append(MiliToDate(System.currentTimeMillis(), "HH:mm:ss") + " " + text + " " + System.lineSeparator());
				writer.flush();
			    }
			} catch (Throwable e) {
			    // After a failed write the writer is dropped, so the next call opens a new one.
			    if (writer != null) {
				writer.flush();
				writer.close();
			    }
			    writer = null;
			}

		    } catch (Exception | Error ex) {
			ex.printStackTrace();
		    }
		}
	    }
	});

    }

    /**
     * Makes a new formatter on each call, so the async log tasks share none, and formats in the
     * default time zone; for example, "HH:mm:ss" gives a time such as 14:05:09.
     */
    public static String MiliToDate(long ms, String pat) {
	SimpleDateFormat formatter = new SimpleDateFormat(pat);
	Calendar calendar = Calendar.getInstance();
	calendar.setTimeInMillis(ms);
	return formatter.format(calendar.getTime());
    }

}
