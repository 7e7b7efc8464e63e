package com.RennoTix.Zrips.Util;

import java.util.HashMap;

/**
 * Which spawn reasons the spawn listener checks, as set under SpawnReasons in config.yml.
 */
public class SpawnReasonManager {

	private HashMap<String, Boolean> list = new HashMap<String, Boolean>();

	public void clearList() {
		list.clear();
	}

	public void addToList(String reason, boolean check) {
		list.put(reason, check);
	}

	/**
	 * A reason that was never listed is checked.
	 */
	public boolean isThisReasonToCheck(String reason) {
		Boolean check = list.get(reason);
		return check == null || check;
	}
}
