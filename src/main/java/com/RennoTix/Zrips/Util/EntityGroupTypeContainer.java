package com.RennoTix.Zrips.Util;

import java.util.List;

/**
 * One entity group from config.yml: its name, shared limit, entity names and worlds.
 */
public class EntityGroupTypeContainer {

	private String groupName;
	private int limit;
	private boolean use;
	private List<String> typeList;
	private List<String> worlds;
	/**
	 * null means the setting was never given.
	 */
	private Boolean removeExisting = null;

	public EntityGroupTypeContainer(String groupName, int limit, boolean use, List<String> typeList) {
		this.groupName = groupName;
		this.limit = limit;
		this.use = use;
		this.typeList = typeList;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getLimit() {
		return limit;
	}

	public boolean isUse() {
		return use;
	}

	public List<String> getTypeList() {
		return typeList;
	}

	public List<String> getWorlds() {
		return worlds;
	}

	public void setWorlds(List<String> worlds) {
		this.worlds = worlds;
	}

	public Boolean isRemoveExisting() {
		return removeExisting;
	}

	public void setRemoveExisting(Boolean removeExisting) {
		this.removeExisting = removeExisting;
	}
}
