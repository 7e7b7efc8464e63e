// Stand-in for the host: not the real API.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    boolean hasPermission(String node);
    String getName();
}
