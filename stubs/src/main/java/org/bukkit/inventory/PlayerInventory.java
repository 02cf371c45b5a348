// Stand-in for Paper's API, not served here.
package org.bukkit.inventory;

public interface PlayerInventory {
    void addItem(ItemStack... items);
}
