// Stand-in for the host: not the real API.
package org.bukkit.entity;

public interface Skeleton extends Monster {
    SkeletonType getSkeletonType();

    enum SkeletonType {
        NORMAL, WITHER, STRAY
    }
}
