// Stand-in for the host: not the real API.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    DARK_AQUA('3'), DARK_GRAY('8'), GRAY('7'), RED('c'), WHITE('f');

    private static final Pattern STRIP = Pattern.compile("(?i)\u00A7[0-9A-FK-ORX]");
    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    public String toString() { return "\u00A7" + code; }
    public static String stripColor(String text) { return text == null ? null : STRIP.matcher(text).replaceAll(""); }
}
