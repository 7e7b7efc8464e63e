package com.RennoTix.Zrips.Locale;

import com.RennoTix.Zrips.MFM;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.Zrips.CMILib.Colors.CMIChatColor;
import net.Zrips.CMILib.Locale.YmlMaker;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Looks up messages in the custom-language locale first and falls back to the English locale. Both
 * locales are loaded by reload().
 */
public class Language {
    private MFM plugin;
    public FileConfiguration enlocale;
    public FileConfiguration Customlocale;

    public Language(MFM plugin) {
        this.plugin = plugin;
    }

    /**
     * Must run before any lookup, because enlocale is dereferenced without a null check. The
     * custom file name comes from the configured language, e.g. "Locale_DE.yml".
     */
    public void reload() {
        enlocale = new YmlMaker(plugin, "Locale" + File.separator + "Locale_EN.yml").getConfig();
        Customlocale = new YmlMaker(plugin, "Locale" + File.separator + "Locale" + "_" + plugin.getConfigManager().getLanguage() + ".yml").getConfig();
    }

    public String getMessage(String key, Object... args) {
        String v = "Missing locale for " + key + " ";
        String msg = "";

        if (Customlocale != null && Customlocale.isString(key))
            msg = CMIChatColor.translate(Customlocale.getString(key));
        else if (enlocale.isString(key))
            msg = CMIChatColor.translate(enlocale.getString(key));
        else
            msg = v;

        // Extra args are read as placeholder/value pairs: args[0] is replaced by args[1], args[2]
        // by args[3], and so on. A trailing unpaired arg is ignored.
        if (args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                if (args.length < i + 2)
                    continue;
                Object obj = args[i + 1];
                // LC values are replaced by their own translated text, not by their toString().
                if (obj instanceof LC)
                    obj = CMIChatColor.translate(((LC) obj).getText());
                msg = replace(msg, args[i], obj);
                // Skips the value half of the pair just used.
                i++;
            }
        }

        int i = 0;
        StringBuilder builder = new StringBuilder();
        // "/n" in locale text becomes a newline followed by two spaces, so "a/nb" becomes "a\n
        // b".
        if (msg.contains("/n")) {
            for (String one : msg.split("/n")) {
                i++;

                builder.append(one);
                if (i < msg.split("/n").length)
                    builder.append("\n  ");
            }
            msg = builder.toString();
        }

        // Runs after the placeholder step, so a "!prefix!" inside an argument value is expanded
        // too.
        msg = msg.replace("!prefix!", getM(LC.info_prefix));
        return msg;
    }

    /**
     * Same custom-then-English lookup as getMessage, with no arguments, line breaks or prefix.
     */
    private String getM(LC lc) {
        String key = lc.getPt();
        String v = "Missing locale for " + key + " ";
        String msg = "";
        if (Customlocale != null && Customlocale.isString(key))
            msg = CMIChatColor.translate(Customlocale.getString(key));
        else if (enlocale.isString(key))
            msg = CMIChatColor.translate(enlocale.getString(key));
        else
            msg = v;
        return msg;
    }

    private static String replace(String msg, Object key, Object value) {
        msg = msg.replace(String.valueOf(key), String.valueOf(value));
        return msg;
    }

    /**
     * Reads only the English locale and ignores the custom one. "/n" is expanded, but "!prefix!"
     * is left as is.
     */
    public String getDefaultMessage(String key) {
        String v = "Missing locale for " + key + " ";
        String msg = "";
        if (enlocale.isString(key))
            msg = CMIChatColor.translate(enlocale.getString(key));
        else
            msg = v;
        if (msg.contains("/n")) {
            int i = 0;
            StringBuilder builder = new StringBuilder();
            for (String one : msg.split("/n")) {
                i++;

                builder.append(one);
                if (i < msg.split("/n").length)
                    builder.append("\n  ");
            }
            return builder.toString();
        }
        return msg;
    }

    /**
     * A custom entry counts only if it is a list. An English entry counts only if it is a
     * non-empty list. Otherwise a single "Missing locale" line is returned.
     */
    public List<String> getMessageList(String key, Object... args) {
        String v = "Missing locale for " + key + " ";
        List<String> list;
        if (Customlocale != null && Customlocale.isList(key)) {
            list = ColorsArray(Customlocale.getStringList(key), true);
        } else if (!enlocale.getStringList(key).isEmpty())
            list = ColorsArray(enlocale.getStringList(key), true);
        else
            list = Arrays.asList(v);

        if (args.length > 0) {
            // Args are paired the same way as in getMessage. Replacing with set() at the current
            // index leaves the list size unchanged during iteration.
            for (int i = 0; i < args.length; i += 2) {
                int a = 0;
                for (String one : list) {
                    if (args.length < i + 2)
                        continue;
                    list.set(a, one.replace(String.valueOf(args[i]), String.valueOf(args[i + 1])));
                    a++;
                }
            }
        }

        int a = 0;
        for (String one : list) {
            list.set(a, one.replace("!prefix!", getM(LC.info_prefix)));
            a++;
        }

        return list;

    }

    /**
     * Builds and returns a new list and leaves the input list unchanged.
     */
    public List<String> ColorsArray(List<String> lines, Boolean shortcuts) {
        List<String> co = new ArrayList<String>();
        for (String one : lines) {
            if (shortcuts)
                one = Colors(one);
            co.add(Colors(one));
        }
        return co;
    }

    public static String Colors(String msg) {
        msg = CMIChatColor.translate(msg);
        return msg;
    }

    /**
     * When the custom locale has the key, its type decides the result, even if English differs.
     */
    public boolean isList(String key) {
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

    /**
     * Checks the English locale only.
     */
    public boolean isString(String key) {
        return enlocale.isString(key);
    }

}
