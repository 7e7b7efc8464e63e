package com.RennoTix.Zrips.Util;

import com.RennoTix.Zrips.MFM;

import java.util.HashMap;

import org.bukkit.entity.Entity;

/**
 * Keys are full names from plugin.getNms().getFullName(). Lookups by String must use that same
 * form.
 */
public class EntityTypeManager {
    private MFM plugin;
    private HashMap<String, EntityTypeContainer> list = new HashMap<String, EntityTypeContainer>();

    public EntityTypeManager(MFM plugin) {
        this.plugin = plugin;
    }

    public HashMap<String, EntityTypeContainer> getList() {
        return list;
    }

    /**
     * Disabled types are never stored. Adding the same name again replaces the earlier container.
     */
    public void addToList(EntityTypeContainer type) {
        if (!type.isUse())
            return;
        list.put(type.getName(), type);
    }

    public int getMaxAllowed(Entity type, String world) {
        String t = plugin.getNms().getFullName(type);
        return getMaxAllowed(t, world);
    }

    /**
     * -1 means the type is unknown.
     */
    public int getMaxAllowed(String type, String world) {
        EntityTypeContainer ee = list.get(type);
        if (ee == null)
            return -1;
        return ee.getLimit(world);
    }

    public EntityTypeContainer getTypeContainer(Entity type) {
        String t = plugin.getNms().getFullName(type);
        return getTypeContainer(t);
    }

    /**
     * Returns null for unknown types.
     */
    public EntityTypeContainer getTypeContainer(String type) {
        EntityTypeContainer ee = list.get(type);
        if (ee == null)
            return null;
        return ee;
    }

    /**
     * null means the type is unknown or the setting is unset.
     */
    public Boolean isRemoveExisting(String type) {
        EntityTypeContainer ee = list.get(type);
        if (ee == null)
            return null;
        return ee.isRemoveExisting();
    }

    public void clearList() {
        list.clear();
    }

    public boolean isThisEnabled(String name) {
        EntityTypeContainer ss = list.get(name);
        if (ss == null)
            return false;
        return ss.isUse();
    }
}
