/*
 * Limits how many entities of each type and group may exist around a location, player or newly
 * spawned entity: it gathers entities from nearby chunks, filters and counts them, and queues the
 * excess for removal. The asynchronous path (cleanForPlayers, cleanByLocation, cleanByEntity)
 * loads chunks through PaperLib futures and reads each chunk's entities on a scheduler thread
 * before sorting and trimming, while cleanOnEntitySpawn runs the same three steps inline. Both
 * paths fill one MobData, which carries the center, mode, range, the looking-for filter, the
 * removal set and whether the spawning entity itself must go. Removals run on the main thread, or
 * per chunk on Folia. A separate logger appends timestamped lines to a dated file under the
 * plugin's Logs folder.
 */
package com.RennoTix.Zrips.Util;

import com.RennoTix.Zrips.ConfigManager;
import com.RennoTix.Zrips.Listeners.EntityItemPickupListener;
import com.RennoTix.Zrips.Locale.MFMLC;
import com.RennoTix.Zrips.MFM;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.Zrips.CMILib.Container.CMIList;
import net.Zrips.CMILib.Container.CMINumber;
import net.Zrips.CMILib.Entities.CMIEntityType;
import net.Zrips.CMILib.Items.CMIItemStack;
import net.Zrips.CMILib.Version.MinecraftPlatform;
import net.Zrips.CMILib.Version.PaperMethods.PaperLib;
import net.Zrips.CMILib.Version.Schedulers.CMIScheduler;
import net.Zrips.CMILib.Version.Schedulers.CMITaskResult;
import net.Zrips.CMILib.Version.Version;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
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
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class CleanerManager {

	/**
	 * Result of getArmorStandState: invalid for anything that is not an armor stand (and for every
	 * entity at or below 1.7), ignore for invisible stands, withitems for stands holding gear, and
	 * include for the rest.
	 */
	enum armorstandState {
		invalid, withitems, include, ignore
	}

	/**
	 * Lower-cased full entity names; isTrackableEntity lower-cases Util.getFullName before the
	 * lookup, so registration and lookup do not depend on case.
	 */
	private static Set<String> trackableEntities = new HashSet<>();

	public static boolean isTrackableEntity(Entity entity) {
		return trackableEntities.contains(Util.getFullName(entity).toLowerCase());
	}

	public static void addTrackableEntity(String type) {
		trackableEntities.add(type.toLowerCase());
	}

	public static void addTrackableEntity(List<String> type) {
		CMIList
			.toLowerCase(type);
		trackableEntities.addAll(type);
	}

	public static void clearTrackableEntities() {
		trackableEntities.clear();
	}

	/**
	 * Original-entity types that processSection handles by queuing the original itself for removal
	 * when the limit is reached; for these no existing entities are trimmed.
	 */
	private static Set<CMIEntityType> exceptions = new HashSet<>();
	static {
		exceptions.add(CMIEntityType.ITEM_FRAME);
		exceptions.add(CMIEntityType.GLOW_ITEM_FRAME);
		exceptions.add(CMIEntityType.ARMOR_STAND);
	}

	static ExecutorService executor = Executors.newFixedThreadPool(1);
	static {
		// Pool size is the processor count minus one, clamped to 2..10: 8 cores give 7 threads, a
		// single core gives 2, and 16 cores give 10. processEntities runs its per-chunk fan-out on
		// this pool.
		executor = Executors.newFixedThreadPool(CMINumber.clamp(Runtime.getRuntime().availableProcessors() - 1, 2, 10));
	}

	/**
	 * Keys are "world:chunkX:chunkZ", so players sharing a chunk yield one location, that of the
	 * last player iterated. The >> 4 shift floors toward negative infinity: block x 37 is chunk 2,
	 * and block x -1 is chunk -1.
	 */
	public static Collection<Location> getLocationsToCheck(Set<Player> players) {

		HashMap<String, Location> wChunks = new HashMap<>();

		for (Player one : players) {
			Location loc = one.getLocation();
			int x = loc.getBlockX() >> 4;
			int z = loc.getBlockZ() >> 4;
			wChunks.put(loc.getWorld().getName() + ":" + x + ":" + z, loc);
		}

		return wChunks.values();
	}

	public static Collection<Location> getLocationsToCheck(Set<Player> players, int range, boolean group) {

		// The parameter is clamped to 1..3, so 0 becomes 1 and 5 becomes 3; the caller's own copy
		// keeps the unclamped value.
		range = CMINumber.clamp(range, 1, 3);

		if (group) {
			HashMap<String, Location> wChunks = new HashMap<>();

			int startX = range - range;

			for (Player one : players) {
				Location loc = one.getLocation();
				int baseX = loc.getBlockX() >> 4;

				int baseZ = loc.getBlockZ() >> 4;
				World world = loc.getWorld();

				for (int cX = baseX - startX; cX <= baseX + startX; cX++) {
					for (int cZ = baseZ - startX; cZ <= baseZ + startX; cZ++) {

						// Each chunk gets its own cloned Location; reusing one object would leave
						// every map entry holding the last chunk's coordinates.
						loc = loc.clone();

						// Moves the copy to the chunk's minimum block corner, for example chunk 3
						// to x 48, while y and world stay those of the player.
						loc.setX(cX << 4);
						loc.setZ(cZ << 4);

						wChunks.put(world.getName() + ":" + cX + ":" + cZ, loc);
					}
				}
			}
			return wChunks.values();
		} else {
			// Ungrouped mode takes its locations from AutoCleanerManager.getChunksInRange, which
			// receives only the range and not the players.
			return AutoCleanerManager.getChunksInRange(range);
		}
	}

	@SafeVarargs
	public static <K, V> HashMap<K, V> combineMaps(HashMap<K, V>... maps) {
		// Entries are merged left to right, and on a duplicate key the later map's value replaces
		// the earlier one instead of being added: {zombie=2} followed by {zombie=3} gives
		// {zombie=3}.
		return Stream.of(maps).flatMap(map -> map.entrySet().stream()).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (o, o1) -> o1,
			HashMap::new));
	}

	/**
	 * Three stages run on the common pool: collect center locations and start one cleanByLocation
	 * per location, wait for all of them, then build a CleanFeedback whose center-position count
	 * is the number of checks started. The handle stage passes the same set on even when a check
	 * failed, so one failure never fails the returned future.
	 */
	public static CompletableFuture<CleanFeedback> cleanForPlayers(Set<Player> players, CleanMode cleanMode, int range, boolean group) {
		return CompletableFuture.supplyAsync(() -> {
			Collection<Location> locs = getLocationsToCheck(players, range, group);
			Set<CompletableFuture<MobData>> dataCollector = new HashSet<>();
			// Grouped checks scan the given range of chunks around each location; ungrouped ones
			// pass 1, which getEntitiesFromChunks treats as the location's own chunk only.
			int yRange = group ? range : 1;
			for (Location one : locs) {
				CompletableFuture<MobData> check = cleanByLocation(one, cleanMode, yRange);
				dataCollector.add(check);
			}

			return dataCollector;
		}).thenComposeAsync(dataCollector -> CompletableFuture.allOf(dataCollector.toArray(new CompletableFuture[0]))
			.handle((v, ex) -> {
				return dataCollector;
			})).thenApplyAsync(dataCollector -> {
				CleanFeedback cFeedback = new CleanFeedback();
				cFeedback.setCenterPositions(dataCollector.size());

				// After the allOf stage every future is already complete, so each thenAccept runs
				// at once on this thread and all merges finish before cFeedback is returned; a
				// failed check only prints its stack trace and adds nothing.
				dataCollector.forEach(collector -> {
					collector.thenAccept(data -> {

						cFeedback.setCleaned(combineMaps(cFeedback.getCleaned(), data.getRemovedCount()));
					}).exceptionally((Function<Throwable, Void>) e -> {
						e.printStackTrace();
						return null;
					});
				});

				return cFeedback;
			});
	}

	/**
	 * Same as the three-argument overload, except that the data is marked as grouped before the
	 * check starts.
	 */
	public static CompletableFuture<MobData> cleanByLocation(Location loc, CleanMode cleanMode, int range, boolean group) {
		MobData data = new MobData(loc, cleanMode, range);
		data.setGroupedChunks(group);
		return checkEntities(data);
	}

	public static CompletableFuture<MobData> cleanByLocation(Location loc, CleanMode cleanMode, int range) {
		MobData data = new MobData(loc, cleanMode, range);
		return checkEntities(data);
	}

	/**
	 * Runs the whole check on the calling thread for a spawning entity and returns the filled
	 * MobData, whose remove-original and disable-AI flags are set by processSection when a limit
	 * is reached.
	 */
	public static MobData cleanOnEntitySpawn(Entity entity, int range) {
		MobData data = new MobData(entity, CleanMode.Spawning, range);
		checkEntitiesSync(data);
		return data;
	}

	/**
	 * Only schedules the asynchronous check from a main-thread task; the future it returns is not
	 * kept, so the caller receives no result.
	 */
	public static void cleanByEntity(Entity entity, CleanMode cleanMode, int range) {
		MobData data = new MobData(entity, cleanMode, range);
		CMIScheduler.runTask(MFM.getInstance(), () -> {
			checkEntities(data);
		});
		return;
	}

	/**
	 * Order matters: chunk entities are gathered first, then filtered and counted, then trimmed,
	 * with each step consuming the previous one's output.
	 */
	private static MobData checkEntitiesSync(MobData data) {
		HashMap<Chunk, List<Entity>> chunks = getEntitiesFromChunksSync(data.getCenter(), data.getRange());

		EntityCountInformation eCount = processEntitiesSync(data, chunks);

		checkEntitiesInChunkSync(data, eCount);
		return data;
	}

	/**
	 * Builds the same three steps as a future chain. If building the chain throws, the error is
	 * printed and an already-completed future holding the untouched data is returned, so callers
	 * always get a future.
	 */
	private static CompletableFuture<MobData> checkEntities(MobData data) {
		try {
			CompletableFuture<HashMap<Chunk, List<Entity>>> chunks = getEntitiesFromChunks(data.getCenter(), data.getRange());
			CompletableFuture<EntityCountInformation> entitiesCount = processEntities(data, chunks);
			return checkEntitiesInChunk(data, entitiesCount).thenApply(cData -> {

				if (data.getOriginalEntity() == null)
					return cData;

				return cData;
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return CompletableFuture.completedFuture(data);
	}

	/**
	 * In Spawning mode the spawning entity's full name, plus every type of its entity group in
	 * this world if it has one, becomes the looking-for filter, so only those entities are
	 * counted. Other modes leave the filter empty, and then every entity that passes the ignore
	 * rules is counted.
	 */
	private static EntityCountInformation processEntitiesSync(MobData data, HashMap<Chunk, List<Entity>> chunks) {

		if (data.getCleanMode().equals(CleanMode.Spawning) && data.getOriginalEntity() != null) {
			String entityFullName = Util.getFullName(data.getOriginalEntity());
			data.addLookingFor(entityFullName);
			EntityGroupTypeContainer type = MFM.getInstance().getEntityGroupTypeManager().getGroup(entityFullName, data.getWorld());
			if (type != null) {
				data.addLookingFor(type.getTypeList());
			}
		}

		EntityCountInformation result = new EntityCountInformation();

		for (Entry<Chunk, List<Entity>> one : chunks.entrySet()) {

			List<Entity> entities = one.getValue();

			if (entities.isEmpty()) {
				continue;
			}
			getAllEntitiesSync(data, result, entities);
		}

		return result;
	}

	/**
	 * Runs on the shared executor and starts one scheduler task per non-empty chunk, all writing
	 * into the same result. handle completes the returned future with that result even if some
	 * tasks failed, so entities from a failed chunk are just missing from the counts.
	 */
	private static CompletableFuture<EntityCountInformation> processEntities(MobData data, CompletableFuture<HashMap<Chunk, List<Entity>>> chunksFuture) {
		return chunksFuture.thenComposeAsync(chunks -> {
			EntityCountInformation result = new EntityCountInformation();

			List<CompletableFuture<CMITaskResult>> futures = new ArrayList<>();

			for (Entry<Chunk, List<Entity>> one : chunks.entrySet()) {

				List<Entity> entities = one.getValue();

				if (entities.isEmpty()) {
					continue;
				}
				CompletableFuture<CMITaskResult> future = getAllEntities(data, result, entities);

				futures.add(future);
			}

			return CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]))
				.handle((v, ex) -> {
					return result;
				});
		}, executor);
	}

	/**
	 * Players and entities without a full name are skipped. Wolves are recorded for checkWolves
	 * before any other rule, so a wolf that also passes the rules below is counted as a normal
	 * entity too. Any throwable stops the loop for the rest of this list but still leaves what was
	 * already added.
	 */
	private static void getAllEntitiesSync(MobData data, EntityCountInformation result, List<Entity> entities) {
		try {
			if (entities.isEmpty()) {
				return;
			}
			for (Entity one : entities) {
				if (one == null) {
					continue;
				}
				EntityType type = one.getType();
				try {
					// The type comparison sits in its own try; if it throws, only this entity is
					// skipped.
					if (type == EntityType.PLAYER)
						continue;
				} catch (Throwable e) {
					continue;
				}
				String fullName = Util.getFullName(one);
				if (fullName == null)
					continue;
				if (one instanceof Wolf) {
					result.addWolf(one);
				}
				armorstandState asState = getArmorStandState(one);

				// Armor stand rules apply only without a spawning entity, or when that entity is
				// itself an armor stand: stands with gear are added with the true flag and never
				// reach the ignore rules, while invisible stands are left out entirely.
				if (data.getOriginalEntity() == null || data.getOriginalEntityType().equals(CMIEntityType.ARMOR_STAND)) {
					if (asState.equals(armorstandState.withitems)) {
						result.addEntity(one, true);
						continue;
					}

					if (asState.equals(armorstandState.ignore))
						continue;
				}

				boolean ignoreThis = false;

				// An entity of the same type as the spawning entity is never excluded by the
				// ignore rules. Any other entity matching a rule is excluded; it is still added
				// with the true flag in location-based checks, but is dropped entirely when there
				// is a spawning entity.
				if (data.getOriginalEntity() != null && data.getOriginalEntity().getType() == type)
					ignoreThis = false;
				else if (ignoreItemFrames(one) || ignoreEntityWithPickedItem(one) || isTamed(one) || isBaby(one) || hasName(one) || isIgnoreWithSadle(one))
					ignoreThis = true;

				if (ignoreThis) {
					if (data.getOriginalEntity() == null)
						result.addEntity(one, true);
					continue;
				}

				// An empty filter lets every entity through; a non-empty one skips names not in
				// it.
				if (!data.getLookingFor().isEmpty() && !data.isLookingFor(fullName)) {
					continue;
				}

				result.addEntity(one);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The whole chunk list is filtered inside one task bound to its first entity through
	 * CMIScheduler.runAtEntity. An empty list gives an already-completed future holding null.
	 */
	private static CompletableFuture<CMITaskResult> getAllEntities(MobData data, EntityCountInformation result, List<Entity> entities) {
		if (entities.isEmpty()) {
			return CompletableFuture.completedFuture(null);
		}

		return CMIScheduler.runAtEntity(entities.get(0), () -> {
			getAllEntitiesSync(data, result, entities);
		});
	}

	/**
	 * Builds two views of the counts: by type, reusing each counted TreeMap as-is, and by group,
	 * where every type's entries are copied into its group's map. Group limits are applied first,
	 * then type limits, then the spawning entity is handled, and finally the queued entities are
	 * removed. An empty count returns the data at once.
	 */
	private static MobData checkEntitiesInChunkSync(MobData data, EntityCountInformation eCount) {

		if (eCount.getEntities().isEmpty())
			return data;

		try {
			HashMap<String, TreeMap<Integer, EntityInformation>> sortedByType = new HashMap<>();

			HashMap<String, TreeMap<Integer, EntityInformation>> sortedByGroup = new HashMap<>();

			for (Entry<String, TreeMap<Integer, EntityInformation>> one : eCount.getEntities().entrySet()) {
				String entityName = one.getKey();

				// The map starts empty and the source keys are distinct, so the lambda always runs
				// and the type view shares the same TreeMap object as eCount.
				TreeMap<Integer, EntityInformation> entityId = sortedByType.computeIfAbsent(entityName,
					(a) -> one.getValue());

				String entityGroup = MFM.getInstance().getEntityGroupTypeManager().getGroupByEntity(entityName, data.getWorld());

				if (entityGroup == null)
					continue;

				TreeMap<Integer, EntityInformation> entityGroupId = sortedByGroup.computeIfAbsent(entityGroup,
					(a) -> {

						return new TreeMap<>();

					});

				// Ids from different types can collide inside one group map, so each id moves up
				// to the next free key. If zombie ids {1,2} are added first, skeleton id 1 lands
				// on 3 and skeleton id 3 on 4, giving group keys 1 to 4.
				for (Entry<Integer, EntityInformation> entry : one.getValue().entrySet()) {
					int id = entry.getKey();
					for (;;) {
						if (entityGroupId.get(id) == null)
							break;
						id++;
					}

					entityGroupId.put(id, entry.getValue());
				}

			}

			// Wolves are only made to sit outside Spawning mode.
			if (!data.getCleanMode().equals(CleanMode.Spawning)) {
				checkWolves(eCount.getWolves());
			}

			// Group and type limits can both queue the same entity; the removal set holds it once.
			checkByGroups(sortedByGroup, data);
			checkByTypes(sortedByType, data);

			// Runs after both limits, because those set removeOriginal, and it can take the
			// original back out of the removal set when the player has the bypass permission.
			processOriginalEntity(data);

			if (data.getEntitiesToRemove().isEmpty())
				return data;

			removeEntities(data.getEntitiesToRemove());

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Outside Folia every entity is removed in one main-thread task. On Folia entities are grouped
	 * by chunk and each group is removed by a task scheduled at that chunk, since Folia ties
	 * entity access to the owning region's thread.
	 */
	private static void removeEntities(Set<Entity> eList) {

		if (!Version.isFolia()) {
			CMIScheduler.runTask(MFM.getInstance(), () -> {
				for (Entity one : eList) {
					if (one == null)
						continue;
					one.remove();
				}
			});
			return;
		}

		HashMap<Chunk, Set<Entity>> sorted = new HashMap<>();

		for (Entity one : eList) {
			if (one == null)
				continue;
			// The chunk is read from the entity's location when the task is scheduled, not when
			// the removal runs.
			sorted.computeIfAbsent(one.getLocation().getChunk(), a -> new HashSet<Entity>()).add(one);
		}

		for (Entry<Chunk, Set<Entity>> one : sorted.entrySet()) {

			CMIScheduler.runAtLocation(MFM.getInstance(), one.getKey(), () -> {
				for (Entity entity : one.getValue()) {
					if (entity == null)
						continue;
					entity.remove();
				}
			});
		}
	}

	/**
	 * thenApply is not async, so trimming runs on whichever thread completes eCountFuture.
	 */
	private static CompletableFuture<MobData> checkEntitiesInChunk(MobData data, CompletableFuture<EntityCountInformation> eCountFuture) {
		return eCountFuture.thenApply(eCount -> {
			checkEntitiesInChunkSync(data, eCount);
			return data;
		});
	}

	/**
	 * Acts only when a limit marked the original for removal. For armor stands (1.8 and up) and
	 * item frames it picks the nearby player most likely to have placed it. With the bypass
	 * permission the removal is cancelled; otherwise the limit message is sent and the held
	 * stack's count is restored.
	 */
	private static void processOriginalEntity(MobData data) {
		if (!data.isRemoveOriginal())
			return;

		Entity original = data.getOriginalEntity();

		if (original == null)
			return;

		if (Version.isCurrentEqualOrHigher(Version.v1_8_R1) && original instanceof ArmorStand) {

			Player player = getPlayerInRange(original.getLocation());

			if (player == null)
				return;

			if (player.hasPermission("mfm.bypasslimit.armorstand")) {
				data.getEntitiesToRemove().remove(original);
				data.setRemoveOriginal(false);
				return;
			}

			// The main hand is tried first, and the off hand only when the main hand does not hold
			// that item.
			if (!removeItem(player, true, MFMLC.info_ArmorStandlLimit, "ARMOR_STAND")) {
				removeItem(player, false, MFMLC.info_ArmorStandlLimit, "ARMOR_STAND");
			}

		} else if (original.getType() == EntityType.ITEM_FRAME) {
			Player player = getPlayerInRange(original.getLocation());

			frameCheck(player, data, "ITEM_FRAME");
		} else if (original.getType().toString().equalsIgnoreCase("GLOW_ITEM_FRAME")) {
			Player player = getPlayerInRange(original.getLocation());

			frameCheck(player, data, "GLOW_ITEM_FRAME");
		}
	}

	/**
	 * Bukkit's Vector.subtract changes vector2 in place, so callers pass fresh toVector() copies.
	 * Yaw follows Minecraft's convention, atan2(z, x) in degrees minus 90: a target one block
	 * along +z gives atan2(1, 0) = 90, minus 90 = 0. Pitch is positive when the target lies below
	 * the first point.
	 */
	public static double[] getYawPitch(Vector vector1, Vector vector2) {
		Vector vectorBetween = vector2.subtract(vector1);

		double yaw = Math.atan2(vectorBetween.getZ(), vectorBetween.getX()) * 180 / Math.PI - 90;
		double pitch = Math.atan2(-vectorBetween.getY(), Math.sqrt(vectorBetween.getX() * vectorBetween.getX() + vectorBetween.getZ() * vectorBetween.getZ()))
			* 180 / Math.PI;
		return new double[] { yaw, pitch };
	}

	/**
	 * Only players whose eye lies within 5 blocks (squared distance 25) are considered. Lower
	 * scores win: looking straight at the point from squared distance 4 gives t 0 and score 0 + 8
	 * = 8, while being 40 degrees off in yaw at the same distance gives t 10 and score 40 + 8 =
	 * 48.
	 */
	private static Player getPlayerInRange(Location loc) {
		List<Player> players = new ArrayList<Player>();

		for (Player one : loc.getWorld().getPlayers()) {
			if (loc.distanceSquared(one.getEyeLocation()) > 5 * 5)
				continue;
			players.add(one);
		}

		Player result = null;

		double weight = Double.MAX_VALUE;

		for (Player one : players) {

			if (result == null)
				result = one;

			double[] yawPitch = getYawPitch(one.getEyeLocation().toVector(), loc.toVector());

			double a = one.getLocation().getYaw() - yawPitch[0];
			// Large yaw differences fold back: a difference of 300 becomes 60.
			if (a > 180D)
				a = 360D - a;
			double t = CMINumber.abs(a + CMINumber.abs(one.getLocation().getPitch() - yawPitch[1])) / 4D;
			double temp = t * one.getLocation().distanceSquared(loc) + one.getLocation().distanceSquared(loc) * 2D;

			if (weight > temp) {
				weight = temp;
				result = one;
			}
		}

		return result;
	}

	/**
	 * Returns true only when that hand holds a stack whose material name equals item. The limit
	 * message shows the type's per-world maximum. The stack size is captured now and written back
	 * in a later main-thread task, so the hand ends with the same count it had at this moment.
	 */
	private static boolean removeItem(Player player, boolean main, MFMLC message, String item) {
		ItemStack iStack = main ? CMIItemStack.getItemInMainHand(player) : CMIItemStack.getItemInOffHand(player);
		if (iStack != null && iStack.getType().name().equals(item)) {
			MFM.getInstance().sendMessage(player, message, "[amount]", "" + MFM.getInstance().getEntityTypeManager().getMaxAllowed(item, player.getWorld()));
			int amount = iStack.getAmount();
			CMIScheduler.runTask(MFM.getInstance(), () -> {
				iStack.setAmount(amount);
				if (main)
					CMIItemStack.setItemInMainHand(player, iStack);
				else
					CMIItemStack.setItemInOffHand(player, iStack);
			});
			return true;
		}
		return false;
	}

	/**
	 * Returns false without touching data for a null or offline player. The permission node drops
	 * underscores and lower-cases the type, so GLOW_ITEM_FRAME checks
	 * mfm.bypasslimit.glowitemframe, and only a bypass returns true.
	 */
	private static boolean frameCheck(Player player, MobData data, String type) {
		if (player == null || !player.isOnline())
			return false;

		if (player.hasPermission("mfm.bypasslimit." + type.replace("_", "").toLowerCase())) {
			data.setRemoveOriginal(false);
			data.getEntitiesToRemove().remove(data.getOriginalEntity());
			return true;
		}

		if (!removeItem(player, true, MFMLC.info_ItemFrameLimit, type)) {
			removeItem(player, false, MFMLC.info_ItemFrameLimit, type);
		}

		return false;
	}

	/**
	 * Type limits are looked up per world, while group limits in checkByGroups are looked up by
	 * group name only.
	 */
	private static void checkByTypes(HashMap<String, TreeMap<Integer, EntityInformation>> entities, MobData data) {

		for (Entry<String, TreeMap<Integer, EntityInformation>> one : entities.entrySet()) {
			processSection(MFM.getInstance().getEntityTypeManager().getMaxAllowed(one.getKey(), data.getWorld()),
				MFM.getInstance().getEntityTypeManager().isRemoveExisting(one.getKey()), data, one.getKey(), one.getValue());
		}
	}

	private static void checkByGroups(HashMap<String, TreeMap<Integer, EntityInformation>> entities, MobData data) {
		for (Entry<String, TreeMap<Integer, EntityInformation>> one : entities.entrySet()) {
			processSection(MFM.getInstance().getEntityGroupTypeManager().getMaxAllowed(one.getKey()),
				MFM.getInstance().getEntityGroupTypeManager().isRemoveExisting(one.getKey()), data, one.getKey(), one.getValue());
		}
	}

	/**
	 * A maxAllowed of -1 means no limit. Excess is size minus maximum: 7 zombies against a maximum
	 * of 5 give count 2. When the size equals the maximum the count is 0, so no existing entity is
	 * trimmed, but a spawning entity is still marked for removal.
	 */
	private static void processSection(int maxAllowed, Boolean removeExisting, MobData data, String type, TreeMap<Integer, EntityInformation> entities) {
		data.setEntityCount(entities.size());

		if (maxAllowed == -1)
			return;

		if (entities.size() < maxAllowed)
			return;

		int count = entities.size() - maxAllowed;

		if (count < 0)
			return;

		if (count >= 0 && data.getOriginalEntity() != null) {
			data.setRemoveOriginal(true);
			EntityTypeContainer container = MFM.getInstance().getEntityTypeManager().getTypeContainer(type);
			if (container != null && container.isDisableAI()) {
				data.setDisableAI(true);
			}

			// For item frames and armor stands the original itself goes into the removal set, and
			// the existing entities are left alone.
			if (data.getOriginalEntityType() != null && exceptions.contains(data.getOriginalEntityType())) {
				data.addEntityToRemove(data.getOriginalEntity());
				return;
			}
		}

		removeEntities(entities, count, data, removeExisting);
	}

	/**
	 * Walks the keys in ascending order and claims the first count entries that are not marked
	 * skip-removal; skipped entries do not use up the count. An entity is actually queued only
	 * when the type or group's own setting is true, or when that setting is null and the global
	 * ConfigManager.RemoveExisting is on.
	 */
	private static void removeEntities(TreeMap<Integer, EntityInformation> entities, int count, MobData data, Boolean removeExisting) {

		for (Entry<Integer, EntityInformation> entity : entities.entrySet()) {
			if (count <= 0)
				break;

			if (entity.getValue().isSkipRemoval())
				continue;

			count--;
			Entity toRemove = entity.getValue().getEntity();

			try {
				if ((ConfigManager.RemoveExisting && removeExisting == null) || (removeExisting != null && removeExisting)) {
					data.addEntityToRemove(toRemove);
				}
			} catch (Throwable e) {
			}

			continue;
		}
	}

	/**
	 * Does nothing unless wolf control is enabled. For each UUID key holding more wolves than the
	 * configured maximum, the first excess wolves in key order are made to sit, each in a task on
	 * its own entity's thread: with a maximum of 3 and 5 wolves, 2 sit.
	 */
	private static void checkWolves(HashMap<UUID, TreeMap<Integer, Entity>> wolves) {
		if (!MFM.getInstance().getConfigManager().isWolfControlEnabled()) {
			return;
		}

		for (Entry<UUID, TreeMap<Integer, Entity>> playerWorlfs : wolves.entrySet()) {

			if (playerWorlfs.getValue().size() <= MFM.getInstance().getConfigManager().getWolfControlMax()) {
				continue;
			}

			int count = playerWorlfs.getValue().size() - MFM.getInstance().getConfigManager().getWolfControlMax();

			for (Entry<Integer, Entity> one : playerWorlfs.getValue().entrySet()) {

				if (count <= 0)
					break;

				count--;
				Entity entity = one.getValue();

				if (entity == null)
					continue;

				CMIScheduler.runAtEntity(entity, () -> {
					((Wolf) entity).setSitting(true);
				});
			}
		}
	}

	/**
	 * With chunk grouping on, the scan covers a square of (2 * (range - 1) + 1) chunks per side:
	 * range 2 gives 3x3 = 9 chunks, range 1 only the center chunk, and range 0 gives an empty map.
	 * With grouping off, only the center chunk is read.
	 */
	private static HashMap<Chunk, List<Entity>> getEntitiesFromChunksSync(Location loc, int range) {

		int chunkX = loc.getBlockX() >> 4;
		int chunkZ = loc.getBlockZ() >> 4;
		World world = loc.getWorld();

		if (MFM.getInstance().getConfigManager().isGroupChunks()) {
			Set<Chunk> chunks = new HashSet<>();
			range--;
			for (int cX = chunkX + range; cX >= chunkX - range; cX--) {
				for (int cZ = chunkZ + range; cZ >= chunkZ - range; cZ--) {
					Chunk chunk = getChunkAt(world, cX, cZ);
					if (chunk == null)
						continue;
					chunks.add(chunk);
				}
			}
			HashMap<Chunk, List<Entity>> result = new HashMap<>();

			for (Chunk one : chunks) {
				if (one == null)
					continue;

				result.put(one, Arrays.asList(one.getEntities()));
			}
			return result;
		} else {
			Chunk one = getChunkAt(world, chunkX, chunkZ);

			HashMap<Chunk, List<Entity>> result = new HashMap<>();

			if (one != null) {
				result.put(one, Arrays.asList(one.getEntities()));
			}
			return result;
		}
	}

	/**
	 * On 1.17 and up (except Purpur) the three-argument getChunkAt is called with false. The first
	 * throwable switches useOldMethod on for good, and every later call then uses the two-argument
	 * form.
	 */
	private static Chunk getChunkAt(World world, int x, int z) {
		if (!useOldMethod && Version.isCurrentEqualOrHigher(Version.v1_17_R1) && !Version.getPlatform().equals(MinecraftPlatform.purpur)) {
			try {
				return world.getChunkAt(x, z, false);
			} catch (Throwable e) {
				e.printStackTrace();
				useOldMethod = true;
			}
		}
		return world.getChunkAt(x, z);
	}

	static boolean useOldMethod = false;

	/**
	 * A range above 1 loads the surrounding square of chunks, skipping excluded ones, through
	 * PaperLib with false, and every callback writes into one shared map. Range 1 or below reads
	 * only the center chunk, unless that chunk is excluded. Errors produce an empty or partial map
	 * rather than a failed future.
	 */
	private static CompletableFuture<HashMap<Chunk, List<Entity>>> getEntitiesFromChunks(Location loc, int range) {

		if (range > 1) {
			int chunkX = loc.getBlockX() >> 4;
			int chunkZ = loc.getBlockZ() >> 4;
			World world = loc.getWorld();

			Set<CompletableFuture<Chunk>> chunksFuture = new HashSet<>();
			HashMap<Chunk, List<Entity>> result = new HashMap<>();
			range--;
			for (int cX = chunkX + range; cX >= chunkX - range; cX--) {
				for (int cZ = chunkZ + range; cZ >= chunkZ - range; cZ--) {
					if (MFM.getInstance().getConfigManager().isExcludedChunk(world, cX, cZ)) {
						continue;
					}
					chunksFuture.add(PaperLib.getChunkAtAsync(world, cX, cZ, false));
				}
			}

			return CompletableFuture.allOf(chunksFuture.toArray(new CompletableFuture[0]))
				.thenCompose(v -> {
					List<CompletableFuture<Void>> entityFutures = new ArrayList<>();
					for (CompletableFuture<Chunk> chunkFuture : chunksFuture) {

						CompletableFuture<Void> entityFuture = chunkFuture.thenAccept(one -> {
							if (one == null) {
								return;
							}

							// On 1.19 and up, only chunks that report isLoaded contribute
							// entities.
							if (Version.isCurrentEqualOrHigher(Version.v1_19_R1)) {
								if (one.isLoaded()) {
									result.put(one, new ArrayList<>(Arrays.asList(one.getEntities())));
								}
							} else {
								result.put(one, new ArrayList<>(Arrays.asList(one.getEntities())));
							}
						});

						entityFutures.add(entityFuture);
					}

					return CompletableFuture.allOf(entityFutures.toArray(new CompletableFuture[0]))
						.thenApply(v2 -> result).exceptionally(e -> {
							e.printStackTrace();
							return result;
						});
				}).exceptionally(e -> {
					e.printStackTrace();
					return new HashMap<>();
				});
		} else {
			if (MFM.getInstance().getConfigManager().isExcludedChunk(loc)) {
				return CompletableFuture.completedFuture(new HashMap<>());
			}

			return PaperLib.getChunkAtAsync(loc, false).thenCompose((one) -> {
				if (one == null) {
					return CompletableFuture.completedFuture(new HashMap<>());
				}

				CompletableFuture<HashMap<Chunk, List<Entity>>> future = new CompletableFuture<>();

				// The entity list of the single chunk is read inside a main-thread task, and that
				// task completes the future.
				CMIScheduler.runTask(MFM.getInstance(), () -> {
					HashMap<Chunk, List<Entity>> result = new HashMap<>();
					result.put(one, Arrays.asList(one.getEntities()));
					future.complete(result);
				});

				return future;
			});
		}
	}

	/**
	 * If the invisibility check throws, the stand is treated as visible. With full-stand ignoring
	 * off, every visible stand is include. Otherwise any armor piece makes it withitems. An
	 * unarmored stand is also withitems if it holds something, checking both hands on 1.9 and up
	 * but only the main hand on 1.8, and is include otherwise.
	 */
	private static armorstandState getArmorStandState(Entity ent) {
		if (Version.isCurrentEqualOrLower(Version.v1_7_R4))
			return armorstandState.invalid;

		if (ent.getType() != EntityType.ARMOR_STAND)
			return armorstandState.invalid;

		ArmorStand as = (ArmorStand) ent;

		try {
			if (as.isInvisible()) {
				return armorstandState.ignore;
			}
		} catch (Throwable e) {
		}

		if (!MFM.getInstance().getConfigManager().isIgnoreFullArmorStands()) {
			return armorstandState.include;
		}

		EntityEquipment equipment = as.getEquipment();

		if (equipment.getLeggings().getType() == Material.AIR && equipment.getBoots().getType() == Material.AIR &&
			equipment.getChestplate().getType() == Material.AIR &&
			equipment.getHelmet().getType() == Material.AIR) {

			if (Version.isCurrentEqualOrHigher(Version.v1_9_R1) && (equipment.getItemInHand().getType() != Material.AIR || equipment.getItemInOffHand().getType() != Material.AIR))
				return armorstandState.withitems;

			if (Version.isCurrentEqual(Version.v1_8_R1) && equipment.getItemInHand().getType() != Material.AIR)
				return armorstandState.withitems;

			return armorstandState.include;
		}
		return armorstandState.withitems;
	}

	private static boolean ignoreItemFrames(Entity entity) {
		// Matching on the type name covers glow item frames as well. A frame is ignored when it is
		// invisible (if that check works), or when full-frame ignoring is on and the frame holds a
		// non-air item.
		if (entity.getType().toString().contains("ITEM_FRAME")) {
			ItemFrame frame = (ItemFrame) entity;

			try {
				if (!frame.isVisible()) {
					return true;
				}
			} catch (Throwable e) {
			}

			if (MFM.getInstance().getConfigManager().isIgnoreFullItemFrames() && frame.getItem() != null && frame.getItem().getType() != Material.AIR) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A horse counts as tamed only while a player rides it, and camels on 1.20 and up never count;
	 * other Tameable entities report their own tamed state.
	 */
	private static boolean isTamed(Entity entity) {
		if (MFM.getInstance().getConfigManager().isIgnoreTamedAnimals() && entity instanceof Tameable) {

			if (entity instanceof Horse && !(((Horse) entity).getPassenger() instanceof Player)) {
				return false;
			}

			if (Version.isCurrentEqualOrHigher(Version.v1_20_R1) && entity.getType().equals(EntityType.CAMEL))
				return false;
			return ((Tameable) entity).isTamed();
		}
		return false;
	}

	/**
	 * The same rider rule applies to horses; otherwise a baby is any animal that is not adult.
	 */
	private static boolean isBaby(Entity entity) {
		if (MFM.getInstance().getConfigManager().isIgnoreBabyAnimals() && entity instanceof Animals) {
			if (entity instanceof Horse && !(((Horse) entity).getPassenger() instanceof Player)) {
				return false;
			}
			return !((Animals) entity).isAdult();
		}
		return false;
	}

	private static boolean isIgnoreWithSadle(Entity entity) {
		if (MFM.getInstance().getConfigManager().isIgnoreWithSadle() && entity instanceof Pig) {
			return ((Pig) entity).hasSaddle();
		}
		return false;
	}

	private static boolean hasName(Entity entity) {
		if (MFM.getInstance().getConfigManager().isIgnoreNamedAnimals() && Util.getCustomName(entity) != null) {
			return true;
		}
		return false;

	}

	/**
	 * Only non-player living entities can match, and only when their UUID is in
	 * EntityItemPickupListener.cache.
	 */
	private static boolean ignoreEntityWithPickedItem(Entity entity) {
		if (!MFM.getInstance().getConfigManager().isIgnoreEntityWithPickedItem())
			return false;

		if (entity instanceof Player)
			return false;

		if (!(entity instanceof LivingEntity))
			return false;

		LivingEntity livingEntity = ((LivingEntity) entity);

		return EntityItemPickupListener.cache.contains(livingEntity.getUniqueId());
	}

	/**
	 * Flush and close are tried separately, so the close still runs when the flush fails.
	 */
	public static void closeStream() {
		if (writer == null)
			return;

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

	static File file = null;
	static Writer writer = null;
	static String logFolderName = "Logs";

	/**
	 * The date is taken on the calling thread before the async task, so each line is filed under
	 * the day the call was made, in a file named like yyyy_MM_dd.yml. Nothing happens while
	 * logging is disabled.
	 */
	public static void log(CommandSender sender, String string) {

		if (!MFM.getInstance().getConfigManager().isLogEnabled()) {
			return;
		}

		File folder = new File(MFM.getInstance().getDataFolder(), logFolderName);
		if (!folder.isDirectory()) {
			folder.mkdir();
		}

		Date dNow = new Date();
		SimpleDateFormat ft = new SimpleDateFormat("yyyy_MM_dd");
		String currentDate = ft.format(dNow);

		// Writing runs off the main thread and shares the static file and writer between calls, so
		// each call takes them in turn.
		CMIScheduler.runTaskAsynchronously(() -> {
			synchronized (CleanerManager.class) {

				boolean open = false;

				if (file != null) {
					// On a day change the old writer is flushed, closed and dropped, so the next
					// writer opens on the new day's file.
					if (!file.getName().equalsIgnoreCase(currentDate + ".yml")) {
						open = true;

						if (writer != null) {
							try {
								if (writer != null) {
									writer.flush();
								}
							} catch (Throwable e) {
							}
							try {
								if (writer != null) {
									writer.close();
								}
							} catch (Throwable e) {
							}
							writer = null;
						}
					}
				}

				else {
					open = true;
				}

				if (open) {
					file = new File(MFM.getInstance().getDataFolder(), logFolderName + File.separator + currentDate + ".yml");

					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
							return;
						}

					}
				}

				// If the file was deleted while a writer was still open, it is created again and
				// the old writer is dropped, so the new writer points at the new file.
				try {
					if (file == null) {
						file = new File(MFM.getInstance().getDataFolder(), logFolderName + File.separator + currentDate + ".yml");
					}

					if (!file.exists()) {
						try {
							file.createNewFile();
							if (writer != null) {
								writer.flush();
								writer.close();
							}
							writer = null;
						} catch (IOException e) {
							e.printStackTrace();
							return;
						}
					}

					if (writer == null) {
						try {
							// Opens in append mode with UTF-8, so lines written earlier on the
							// same day are kept.
							writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}

					try {
						if (writer != null) {
							String time = MiliToDate(System.currentTimeMillis(), "HH:mm:ss");

							// Each line reads "HH:mm:ss message " followed by the platform line
							// separator, and is flushed at once.
							writer.append(time + " " + string + " " + System.lineSeparator());
							writer.flush();
						}
					} catch (Throwable e) {
						// After a failed write the writer is dropped, so the next call opens a new
						// one; a writer that is already closed fails to flush as well.
						try {
							if (writer != null) {
								writer.flush();
								writer.close();
							}
						} catch (Throwable e1) {
						}
						writer = null;
						return;
					}
				} catch (Exception | Error ex) {
					ex.printStackTrace();
					return;
				}
			}
		});
	}

	/**
	 * Both the Calendar and the SimpleDateFormat use the JVM's default time zone, so the output
	 * depends on that zone.
	 */
	public static String MiliToDate(long milis, String format) {
		long millis = milis;
		DateFormat formatter = new SimpleDateFormat(format);

		// Create a calendar object that will convert the date and time value in
		// milliseconds to date.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		return formatter.format(calendar.getTime());
	}
}
