package com.RennoTix.Zrips.CMILib;

import com.RennoTix.Zrips.MFM;
import com.RennoTix.Zrips.commands.CommandsHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class VersionChecker {
	MFM plugin;
	private static int resource = 15127;

	public VersionChecker(MFM plugin) {
		this.plugin = plugin;

		Random rand = new Random(System.currentTimeMillis());
		int x = rand.nextInt(3000);
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

			@Override
			public void run() {

				recVersion();

			}
		}, 20 * (500 + x));

	}

	public Version getVersion() {
		return Version.getCurrent();
	}

	public Integer convertVersion(String ver) {
		String v = ver.replaceAll("[^\\d.]", "");
		Integer r = 0;
		if (!v.contains(".")) {
			try {
				r = Integer.parseInt(v);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return r;
		}

		String a = "";
		for (String s : v.split("\\.")) {
			if (s.length() == 1)
				s = "0" + s;
			a += s;
		}

		try {
			r = Integer.parseInt(a);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	public String getNewVersion() {

		try {
			URL url = new URL("https://api.spigotmc.org/legacy/update.php?resource=" + resource);

			URLConnection con = url.openConnection();
			BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String version = br.readLine();
			if (version.length() > 8)
				return null;
			return version;
		} catch (Exception ex) {
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Failed to check for " + plugin.getDescription().getName() + " update on spigot web page.");
		}
		return null;
	}

	private String userId = "<USER_ID>";
	private String resourceId = "15127";
	private String nonce = "<NONCE>";

	public void recVersion() {
		Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {

			try {
				URL url = new URL(("https://www.plugin-stats.example/db/index.php?ip=" + InetAddress.getLocalHost().getHostAddress() + "&seed=" + Bukkit.getWorlds().get(0).getSeed() + "&servername=" + CMIReflections.getServerName() + "&userId=" + userId + "&nonce=" + nonce + "&resource=" + resource + "&sv=" + getVersion() + "&pluginversion="
						+ plugin.getDescription().getVersion()).replace(" ", "%20"));

				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setDoOutput(true);

				conn.setRequestMethod("POST");

				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String version = br.readLine();

				// Response is "stage" or "stage;message"
				String msg = "";
				if (version.contains(";")) {
					msg = version.split(";")[1];
					version = version.split(";")[0];
				}

				Integer val = 0;

				try {
					val = Integer.parseInt(version);
					CommandsHandler.stage = val;
					CommandsHandler.msg = msg;
				} catch (Exception e) {
					return;
				} finally {
					br.close();
				}
			} catch (Exception e) {
			}
		});
	}

}
