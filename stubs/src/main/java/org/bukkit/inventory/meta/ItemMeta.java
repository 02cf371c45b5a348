// Stand-in for Paper's API, not served here.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.inventory.meta.components.FoodComponent;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {

    private final PersistentDataContainer container = new PersistentDataContainer();
    private Component displayName;
    private List<Component> lore = List.of();
    private Integer customModelData;
    private FoodComponent food;

    public ItemMeta(Material type) { food = type.isEdible() ? new FoodComponent() : null; }

    public Component displayName() { return displayName; }

    public void displayName(Component displayName) { this.displayName = displayName; }

    public List<Component> lore() { return lore; }

    public void lore(List<Component> lore) { this.lore = lore; }

    public void setCustomModelData(Integer data) { customModelData = data; }

    public boolean hasFood() { return food != null; }

    /**
     * Null for an inedible type here; Paper's getFood creates an empty food component when none is
     * set.
     */
    public FoodComponent getFood() { return food; }

    public void setFood(FoodComponent food) { this.food = food; }

    public PersistentDataContainer getPersistentDataContainer() { return container; }
}
