package com.RennoTix.Zrips.CMILib;

/**
 * Colour codes in messages: "&" codes are written by users, "§" codes are what the server sends.
 */
public class CMIChatColor {

	private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";

	/**
	 * Turns "&" followed by a colour or format code into the "§" form, so "&6Text" gives
	 * "§6Text". Any other "&" stays.
	 */
	public static String translate(String text) {
		if (text == null)
			return null;
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			if (chars[i] == '&' && CODES.indexOf(chars[i + 1]) > -1) {
				chars[i] = '\u00a7';
				chars[i + 1] = Character.toLowerCase(chars[i + 1]);
			}
		}
		return new String(chars);
	}

	/**
	 * Drops both "§" and "&" colour codes.
	 */
	public static String stripColor(String text) {
		if (text == null)
			return null;
		return text.replaceAll("[\u00a7&][0-9a-fk-orA-FK-OR]", "");
	}
}
