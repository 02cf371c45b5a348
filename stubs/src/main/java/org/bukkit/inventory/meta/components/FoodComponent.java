// Stand-in for Paper's API, not served here.
package org.bukkit.inventory.meta.components;

public class FoodComponent {

    private boolean canAlwaysEat;

    public void setCanAlwaysEat(boolean canAlwaysEat) { this.canAlwaysEat = canAlwaysEat; }
}
