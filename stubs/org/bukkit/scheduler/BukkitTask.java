// Stand-in for the host: not the real API.
package org.bukkit.scheduler;

public interface BukkitTask {
    int getTaskId();
}
