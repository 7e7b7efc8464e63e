package com.RennoTix.Zrips.Util;

import java.util.HashMap;

/**
 * Maps entity type names to group names, both globally and per world. World and entity keys are
 * stored lowercased.
 */
public class EntityGroupManager {

    private HashMap<String, EntityGroupTypeContainer> list = new HashMap<String, EntityGroupTypeContainer>();
    private HashMap<String, String> listbyEntityType = new HashMap<String, String>();
    private HashMap<String, HashMap<String, String>> listbyWorld = new HashMap<String, HashMap<String, String>>();

    /**
     * Disabled groups are never registered. For an entity name already mapped, the group added
     * later wins.
     */
    public void addToList(EntityGroupTypeContainer type) {
        if (!type.isUse())
            return;
        list.put(type.getGroupName(), type);

        for (String one : type.getTypeList())
            listbyEntityType.put(one.toLowerCase(), type.getGroupName());

        if (type.getWorlds() != null)
            for (String world : type.getWorlds()) {
                // The map is put back after filling, so a newly created per-world map gets stored.
                HashMap<String, String> worldGroups = listbyWorld.getOrDefault(world.toLowerCase(), new HashMap<String, String>());
                for (String tname : type.getTypeList()) {
                    worldGroups.put(tname.toLowerCase(), type.getGroupName());
                }
                listbyWorld.put(world.toLowerCase(), worldGroups);
            }

    }

    /**
     * A per-world mapping wins over the global one. entity must not be null. Returns null when the
     * entity is in no group.
     */
    public String getGroupByEntity(String entity, String world) {
        if (world != null) {
            HashMap<String, String> worldEntity = listbyWorld.get(world.toLowerCase());
            if (worldEntity != null) {

                String group = worldEntity.get(entity.toLowerCase());
                if (group != null)
                    return group;
            }
        }
        return listbyEntityType.get(entity.toLowerCase());
    }

    /**
     * -1 means the group is unknown.
     */
    public int getMaxAllowed(String type) {
        EntityGroupTypeContainer group = list.get(type);
        if (group == null)
            return -1;
        return group.getLimit();
    }

    /**
     * null means the group is unknown.
     */
    public Boolean isRemoveExisting(String type) {
        EntityGroupTypeContainer group = list.get(type);
        if (group == null)
            return null;
        return group.isRemoveExisting();
    }

    public void clearList() {
        list.clear();
        listbyEntityType.clear();
        listbyWorld.clear();
    }

    /**
     * Only groups with isUse() are stored, so this is true exactly when the name is registered.
     */
    public boolean isThisEnabled(String name) {
        return list.containsKey(name) ? list.get(name).isUse() : false;
    }

}
