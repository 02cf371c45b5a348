// Stand-in for Paper's API, not served here.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private static Server server;

    /**
     * Overwrites freely; Bukkit's setServer throws once a server is set.
     */
    public static void setServer(Server server) { Bukkit.server = server; }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static Player getPlayer(String name) { return server.getPlayer(name); }
    public static boolean addRecipe(ShapedRecipe recipe) { return server.addRecipe(recipe); }
}
