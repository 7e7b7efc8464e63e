// Stand-in for the host: not the real API.
package org.bukkit.entity;

public interface Wolf extends Tameable {
    boolean isSitting();
    void setSitting(boolean sitting);
}
