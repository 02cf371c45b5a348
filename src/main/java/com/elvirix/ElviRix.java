/*
 * Boots the plugin: on enable it writes the default config if missing, builds the database and
 * height managers, and connects the height command and player listener to them. It can also
 * register a PlaceholderAPI expansion and the magic cookie recipe. On disable it closes the
 * database manager. The other classes reach both managers through the two getters, and both are
 * created before the command and listener are registered.
 */
package com.elvirix;

import com.elvirix.commands.HeightCommand;
import com.elvirix.database.DatabaseManager;
import com.elvirix.listeners.PlayerListener;
import com.elvirix.manager.HeightManager;
import com.elvirix.utils.KitsuPlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.java.JavaPlugin;

public class ElviRix extends JavaPlugin {

    private DatabaseManager databaseManager;
    private HeightManager heightManager;

    @Override
    public void onEnable() {
        // Runs first so that the config read by the managers and the feature toggles below exists
        // on a fresh install.
        saveDefaultConfig();

        databaseManager = new DatabaseManager(this);
        // Must exist before registerMagicCookieRecipe runs, because that method asks it for the
        // result item.
        heightManager = new HeightManager(this);

        getCommand("height").setExecutor(new HeightCommand(this));
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);

        // The expansion is registered only when PlaceholderAPI is installed and
        // features.placeholder-api is on; the toggle defaults to true.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            if (getConfig().getBoolean("features.placeholder-api", true)) {
                new KitsuPlaceholderExpansion(this).register();
            }
        }

        if (getConfig().getBoolean("magic-item.craft-enabled", true)) {
            registerMagicCookieRecipe();
        }

        getLogger().info("ElviRix v1.1 has been enabled!");
    }

    @Override
    public void onDisable() {
        // The field is still null if onEnable stopped before the manager was created, so close is
        // skipped in that case.
        if (databaseManager != null) {
            databaseManager.close();
        }
    }

    /**
     * Регистрирует рецепт крафта для Магического Печенья.
     * Обычное печенье кладется в центр верстака (в виде креста),
     * окруженное с четырех сторон Подозрительным рагу.
     */
    private void registerMagicCookieRecipe() {
        ItemStack result = heightManager.createMagicCookie();
        NamespacedKey key = new NamespacedKey(this, "magic_cookie_recipe");

        // Spaces in the shape below are empty slots, so the four corners of the grid must stay
        // empty for the recipe to match.
        ShapedRecipe recipe = new ShapedRecipe(key, result);
        // Определяем форму крафта: пробел, рагу, пробел
        //                           рагу, печенье, рагу
        //                           пробел, рагу, пробел
        recipe.shape(" S ", "SCS", " S ");

        // Привязываем символы к материалам
        recipe.setIngredient('S', Material.SUSPICIOUS_STEW);
        recipe.setIngredient('C', Material.COOKIE);

        Bukkit.addRecipe(recipe);
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public HeightManager getHeightManager() {
        return heightManager;
    }
}
