// Stand-in for Paper's API, not served here.
package org.bukkit;

public enum Particle { HAPPY_VILLAGER, HEART, FLAME, CLOUD }
