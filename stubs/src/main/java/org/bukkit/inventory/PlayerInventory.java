// Stand-in for Paper's API, not served here.
package org.bukkit.inventory;

import java.util.HashMap;

public interface PlayerInventory {
    /** What did not fit, by its index among the items. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
