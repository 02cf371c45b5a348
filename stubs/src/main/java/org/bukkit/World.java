// Stand-in for Paper's API, not served here.
package org.bukkit;

public interface World {
    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra);
}
