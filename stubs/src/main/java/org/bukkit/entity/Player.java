// Stand-in for Paper's API, not served here.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

/**
 * Declares five methods; Paper's Player interface declares far more.
 */
public interface Player extends CommandSender, OfflinePlayer {
    PlayerInventory getInventory();
    AttributeInstance getAttribute(Attribute attribute);
    Location getLocation();
    World getWorld();
    void playSound(Location location, String sound, float volume, float pitch);
}
