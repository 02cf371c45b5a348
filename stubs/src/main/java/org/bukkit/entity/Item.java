// Stand-in for Paper's API, not served here.
package org.bukkit.entity;

public interface Item {
}
