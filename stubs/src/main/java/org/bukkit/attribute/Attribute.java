// Stand-in for Paper's API, not served here.
package org.bukkit.attribute;

public enum Attribute { SCALE }
