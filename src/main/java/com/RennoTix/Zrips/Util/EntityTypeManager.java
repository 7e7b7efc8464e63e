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

    public int getMaxAllowed(Entity entity, String world) {
        return getMaxAllowed(plugin.getNms().getFullName(entity), world);
    }

    /**
     * -1 means the type is unknown.
     */
    public int getMaxAllowed(String type, String world) {
        EntityTypeContainer container = list.get(type);
        if (container == null)
            return -1;
        return container.getLimit(world);
    }

    public EntityTypeContainer getTypeContainer(Entity entity) {
        return getTypeContainer(plugin.getNms().getFullName(entity));
    }

    /**
     * Returns null for unknown types.
     */
    public EntityTypeContainer getTypeContainer(String type) {
        return list.get(type);
    }

    /**
     * null means the type is unknown or the setting is unset.
     */
    public Boolean isRemoveExisting(String type) {
        EntityTypeContainer container = list.get(type);
        if (container == null)
            return null;
        return container.isRemoveExisting();
    }

    public void clearList() {
        list.clear();
    }

    public boolean isThisEnabled(String name) {
        EntityTypeContainer container = list.get(name);
        if (container == null)
            return false;
        return container.isUse();
    }
}
