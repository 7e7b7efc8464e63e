// Stand-in for the host: not the real API.
package org.bukkit.entity;

public interface Horse extends Tameable {
    Variant getVariant();

    enum Variant {
        HORSE, UNDEAD_HORSE, SKELETON_HORSE
    }
}
