// Stand-in for Paper's API, not served here.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
