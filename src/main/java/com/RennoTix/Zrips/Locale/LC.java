package com.RennoTix.Zrips.Locale;

/**
 * Locale lines. The path in the locale file is the name with "_" turned into ".", so
 * info_prefix is stored under info.prefix.
 */
public enum LC {
	info_prefix("&6[MFM] "),
	info_NoPermission("!prefix!&cYou don't have permission for this"),
	info_cleanup("!prefix!&eRemoved &6[amount] &eentities from crowded chunks"),
	info_WolfCount("!prefix!&e[amount] of your wolves sat down, too many were following you"),
	info_ArmorStandlLimit("!prefix!&cThis chunk already holds the most armor stands allowed (&6[amount]&c)"),
	info_ItemFrameLimit("!prefix!&cThis chunk already holds the most item frames allowed (&6[amount]&c)"),
	info_BlockLimit("!prefix!&cThis chunk already holds the most &6[type] &callowed (&6[amount]&c)"),
	info_fliperSimbols("&e----------"),
	info_prev("&6<<<< Prev page"),
	info_prevOut("&7<<<< Prev page"),
	info_next("&6Next page >>>>"),
	info_nextOut("&7Next page >>>>");

	private String text;

	LC(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public String getPt() {
		return name().replace("_", ".");
	}
}
