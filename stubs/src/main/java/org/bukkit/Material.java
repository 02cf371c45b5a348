// Stand-in for Paper's API, not served here.
package org.bukkit;

public enum Material {
    COOKIE(true), SUSPICIOUS_STEW(true), BREAD(true), GOLDEN_APPLE(true), SUGAR(false), STONE(false);

    private final boolean edible;

    Material(boolean edible) { this.edible = edible; }

    public boolean isEdible() { return edible; }
}
