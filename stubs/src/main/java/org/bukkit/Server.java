// Stand-in for Paper's API, not served here.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Declares four methods; Paper's Server interface declares many more.
 */
public interface Server {
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    Player getPlayer(String name);
    boolean addRecipe(ShapedRecipe recipe);
}
