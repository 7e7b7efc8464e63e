package com.RennoTix.Zrips.Util;

import com.RennoTix.Zrips.CMILib.Version;
import com.RennoTix.Zrips.MFM;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

/**
 * Checks the published version of resource 15127 on the Spigot update endpoint.
 */
public class VersionChecker {
    MFM plugin;
    private static int resource = 15127;

    public VersionChecker(MFM plugin) {
        this.plugin = plugin;
        Random random = new Random(System.currentTimeMillis());
        // Delay is 500–3499, multiplied by 20 ticks, so at 20 ticks per second the check runs
        // 500–3499 seconds after startup.
        int time = 500 + random.nextInt(3000);
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
            @Override
            public void run() {
                recVersion();
            }

        }, time * 20);
    }

    public Version getVersion() {
        return Version.getCurrent();
    }

    /**
     * Drops everything but digits and dots, pads single-digit parts to two digits and joins them.
     * "v1.4.12" gives "010412", which is 10412. Parse failure, including empty or overlong input,
     * returns 0.
     */
    public Integer convertVersion(String version) {

        version = version.replaceAll("[^\\d.]", "");
        if (version.contains(".")) {
            Integer verint = 0;
            String pub = "";
            for (String one : version.split("\\.")) {
                if (one.length() == 1) {
                    one = "0" + one;
                }
                pub += one;
            }
            try {
                verint = Integer.parseInt(pub);
                return verint;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Integer verint = 0;
            try {
                verint = Integer.parseInt(version);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return verint;
        }
        return 0;
    }

    /**
     * Blocking network read of the first response line. Returns null on any failure, including an
     * empty response, and for lines longer than 8 characters.
     */
    public String getNewVersion() {
        String returnVal = null;
        try {
            URLConnection con = new URL("https://api.spigotmc.org/legacy/update.php?resource=" + resource).openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String version = reader.readLine();
            returnVal = version.length() <= 8 ? version : null;
        } catch (Exception ex) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Failed to check for " + plugin.getDescription().getName() + " update on spigot web page.");
        }
        return returnVal;
    }

    private String hash1 = "460158";
    private String hash2 = "15127";
    private String hash3 = "-1650085722";

    public void recVersion() {
    }

}
