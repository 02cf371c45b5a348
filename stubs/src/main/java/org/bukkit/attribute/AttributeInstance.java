// Stand-in for Paper's API, not served here.
package org.bukkit.attribute;

public interface AttributeInstance {
    void setBaseValue(double value);
}
