package com.RennoTix.Zrips.Util;

import java.util.HashMap;

/**
 * Limit for one entity type, with optional per-world overrides.
 */
public class EntityTypeContainer {

    String name;
    boolean use;
    int limit;
    private HashMap<String, Integer> worlds = new HashMap<String, Integer>();
    /**
     * null means the setting was never given.
     */
    private Boolean removeExisting = null;
    private boolean manualClean = true;
    private boolean autoClean = true;

    public EntityTypeContainer(String name, boolean use, int limit) {
        this.name = name;
        this.use = use;
        this.limit = limit;
    }

    public String getName() {
        return name;
    }

    /**
     * The world is looked up lowercased, but addWorld() stores names as given. An override is
     * found only if it was added in lower case.
     */
    public int getLimit(String world) {
        if (world == null)
            return limit;

        Integer worldLimit = worlds.get(world.toLowerCase());
        if (worldLimit == null)
            return limit;
        return worldLimit;
    }

    public boolean isUse() {
        return use;
    }

    public HashMap<String, Integer> getWorlds() {
        return worlds;
    }

    public void addWorld(String name, int limit) {
        worlds.put(name, limit);
    }

    public Boolean isRemoveExisting() {
        return removeExisting;
    }

    public void setRemoveExisting(Boolean removeExisting) {
        this.removeExisting = removeExisting;
    }

    public boolean isManualClean() {
        return manualClean;
    }

    public void setManualClean(boolean manualClean) {
        this.manualClean = manualClean;
    }

    public boolean isAutoClean() {
        return autoClean;
    }

    public void setAutoClean(boolean autoClean) {
        this.autoClean = autoClean;
    }

}
