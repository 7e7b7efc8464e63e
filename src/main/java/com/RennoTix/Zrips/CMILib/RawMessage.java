package com.RennoTix.Zrips.CMILib;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * A chat message made of parts, each with an optional hover text and a command run on click. A
 * player gets it as a JSON text through the vanilla tellraw command; other senders get the plain
 * text.
 */
public class RawMessage {

	private StringBuilder json = new StringBuilder();
	private StringBuilder plain = new StringBuilder();
	private String text = null;
	private String hover = null;
	private String command = null;

	public RawMessage add(String text, String hover, String command) {
		addText(text);
		addHover(hover);
		this.command = command;
		return this;
	}

	public RawMessage addText(String text) {
		build();
		this.text = text;
		return this;
	}

	public RawMessage addHover(String hover) {
		this.hover = hover;
		return this;
	}

	private void build() {
		if (text == null)
			return;
		String colored = CMIChatColor.translate(text);
		json.append(json.length() == 0 ? "" : ",").append("{\"text\":").append(quote(colored));
		if (hover != null)
			json.append(",\"hoverEvent\":{\"action\":\"show_text\",\"contents\":").append(quote(CMIChatColor.translate(hover))).append("}");
		if (command != null)
			json.append(",\"clickEvent\":{\"action\":\"run_command\",\"value\":").append(quote(command)).append("}");
		json.append("}");
		plain.append(colored);
		text = null;
		hover = null;
		command = null;
	}

	private static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c == '\n')
				b.append("\\n");
			else
				b.append(c);
		}
		return b.append('"').toString();
	}

	public void show(CommandSender sender) {
		build();
		if (sender instanceof Player)
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "tellraw " + sender.getName() + " [\"\"," + json + "]");
		else
			sender.sendMessage(plain.toString());
	}
}
