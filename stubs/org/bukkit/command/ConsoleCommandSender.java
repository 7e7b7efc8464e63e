// Stand-in for the host: not the real API.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
