package com.RennoTix.Zrips.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * The result of a chunk check: how many were removed in all and by type, how many entities were
 * seen, and whether the checked entity was over its limit.
 */
public class Feedback {

	private int removed = 0;
	private Map<String, Integer> removedMap = new HashMap<String, Integer>();
	private int entInChunk = 0;
	private Map<String, Integer> entityTypes = new HashMap<String, Integer>();
	private boolean same = false;

	public void addRemoved(int amount) {
		removed += amount;
	}

	public void addRemoved(String type, int amount) {
		Integer old = removedMap.get(type);
		removedMap.put(type, old == null ? amount : old + amount);
	}

	public void setRemoved(int removed) {
		this.removed = removed;
	}

	public int getTotalRemoved() {
		return removed;
	}

	public Map<String, Integer> getRemovedMap() {
		return removedMap;
	}

	public int getEntInChunk() {
		return entInChunk;
	}

	public void setEntInChunk(int entInChunk) {
		this.entInChunk = entInChunk;
	}

	public void addEntityType(String type, int amount) {
		Integer old = entityTypes.get(type);
		entityTypes.put(type, old == null ? amount : old + amount);
	}

	public boolean isSame() {
		return same;
	}

	public void setSame(boolean same) {
		this.same = same;
	}
}
