// Stand-in for Paper's API, not served here.
package org.bukkit;

public class Location {

    private double x, y, z;

    public Location(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public Location add(double x, double y, double z) {
        this.x += x; this.y += y; this.z += z;
        return this;
    }

    /**
     * Bukkit's toString also shows world, yaw, pitch.
     */
    @Override
    public String toString() { return x + " " + y + " " + z; }
}
