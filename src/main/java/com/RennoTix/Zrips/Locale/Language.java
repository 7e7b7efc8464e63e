/*
 * Resolves chat messages from two YAML configurations: a language file named by the config
 * manager's language setting and an English file used as fallback. reload must run before any
 * lookup, because the lookups call enlocale without a null check. Each lookup tries the custom
 * file, then English, then falls back to a "Missing locale for" text. Results get color codes
 * translated, placeholder/value pairs substituted, "/n" turned into indented line breaks and
 * "!prefix!" replaced by the info prefix message.
 */
package com.RennoTix.Zrips.Locale;

import com.RennoTix.Zrips.CMILib.CMIChatColor;
import com.RennoTix.Zrips.CMILib.YmlMaker;
import com.RennoTix.Zrips.MFM;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

public class Language {

    public FileConfiguration enlocale;
    public FileConfiguration Customlocale;
    private MFM plugin;

    public Language(MFM plugin) {
	this.plugin = plugin;
    }

    public void reload() {
	enlocale = new YmlMaker(plugin, "Locale" + File.separator + "Locale_EN.yml").getConfig();
	Customlocale = new YmlMaker(plugin, "Locale" + File.separator + "Locale_" + plugin.getConfigManager().getLanguage() + ".yml").getConfig();
    }

    public String getMessage(String key, Object... args) {

	String msg = "Missing locale for " + key + " ";

	if (Customlocale != null && Customlocale.isString(key))
	    msg = CMIChatColor.translate(Customlocale.getString(key));
	else if (enlocale.isString(key))
	    msg = CMIChatColor.translate(enlocale.getString(key));

	// Arguments come in placeholder/value pairs
	if (args.length > 0)
	    for (int i = 0; i < args.length; i++, i++) {
		// An unpaired trailing argument is skipped: with args ("%p%", "Bob", "%x%"), only %p%
		// becomes Bob.
		if (args.length >= i + 2) {
		    Object val = args[i + 1];
		    // LC values contribute their translated getText, not a locale lookup.
		    if (val instanceof LC)
			val = CMIChatColor.translate(((LC) val).getText());
		    msg = replace(msg, args[i], val);
		}
	    }

	StringBuilder tmp = new StringBuilder();

	// "/n" marks a line break in locale text
	if (msg.contains("/n")) {
	    int n = 0;
	    // Line breaks go only between pieces, so "a/nb" becomes "a\n  b". Because split drops
	    // trailing empty strings, "a/n" yields just "a".
	    for (String one : msg.split("/n")) {
		n++;
		tmp.append(one);
		if (n < msg.split("/n").length)
		    tmp.append("\n  ");
	    }
	    return tmp.toString().replace("!prefix!", getM(LC.info_prefix));
	}
	return msg.replace("!prefix!", getM(LC.info_prefix));
    }

    /**
     * Uses the same custom-then-English fallback for the LC's getPt key, with no argument
     * substitution or line-break handling.
     */
    private String getM(LC message) {
	String s = message.getPt();
	String msg = "Missing locale for " + s + " ";

	if (Customlocale != null && Customlocale.isString(s))
	    msg = CMIChatColor.translate(Customlocale.getString(s));
	else if (enlocale.isString(s))
	    msg = CMIChatColor.translate(enlocale.getString(s));
	return msg;
    }

    private static String replace(String target, Object from, Object to) {
	return target.replace(String.valueOf(from), String.valueOf(to));
    }

    /**
     * Reads only the English file and does no argument or prefix substitution.
     */
    public String getDefaultMessage(String key) {
	String msg = "Missing locale for " + key + " ";
	if (enlocale.isString(key))
	    msg = CMIChatColor.translate(enlocale.getString(key));
	StringBuilder tmp = new StringBuilder();
	if (msg.contains("/n")) {
	    int n = 0;
	    for (String one : msg.split("/n")) {
		n++;
		tmp.append(one);
		if (n < msg.split("/n").length)
		    tmp.append("\n  ");
	    }
	    return tmp.toString();
	}
	return msg;
    }

    public List<String> getMessageList(String key, Object... args) {
	String msg = "Missing locale for " + key + " ";

	List<String> message;

	// The custom file counts only if the key is a list, while English counts if its string list is
	// non-empty.
	if (Customlocale != null && Customlocale.isList(key))
	    message = ColorsArray(Customlocale.getStringList(key), true);
	else if (!enlocale.getStringList(key).isEmpty())
	    message = ColorsArray(enlocale.getStringList(key), true);
	else
	    message = Arrays.asList(msg);

	if (args.length > 0)
	    for (int i = 0; i < args.length; i++, i++) {
		int num = 0;
		// set keeps the list size unchanged, so the enhanced for loop keeps iterating while
		// entries are replaced in place.
		for (String one : message) {
		    if (args.length >= i + 2)
			message.set(num, one.replace(String.valueOf(args[i]),
						     String.valueOf(args[i + 1])));
		    num++;
		}
	    }

	int zcount = 0;
	for (String one : message) {
	    message.set(zcount, one.replace("!prefix!", getM(LC.info_prefix)));
	    zcount++;
	}
	return message;
    }

    public List<String> ColorsArray(List<String> list, Boolean buildcolor) {
	// Builds a new list, so the configuration's returned list is left unchanged.
	List<String> newList = new ArrayList<String>();
	for (String one : list) {
	    if (buildcolor)
		one = Colors(one);
	    newList.add(Colors(one));
	}
	return newList;
    }

    public static String Colors(String message) {
	return CMIChatColor.translate(message);
    }

    public boolean isList(String key) {
	// If the custom file has the key, its answer decides and English is not consulted.
	if (Customlocale != null && Customlocale.contains(key))
	    return Customlocale.isList(key);
	else if (enlocale.contains(key))
	    return enlocale.isList(key);
	return false;
    }

    public boolean containsKey(String key) {
	if (Customlocale != null && Customlocale.contains(key))
	    return true;
	return enlocale.contains(key);
    }

    public boolean isString(String key) {
	// Checks only the English file.
	return enlocale.isString(key);
    }

}
