/*
 * Keeps per-player heights in centimetres and two cooldowns, builds the configured magic cookie
 * item, and applies a height to a player through the scale attribute. Settings are read from the
 * plugin config on every call, so a reloaded config takes effect without rebuilding this object.
 * Each cooldown setter stores an absolute deadline, and its getter returns the milliseconds left
 * until that deadline. Caching a height does not change the player; only applyHeight does.
 */
package com.elvirix.manager;

import com.elvirix.ElviRix;
import com.elvirix.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.components.FoodComponent;
import org.bukkit.persistence.PersistentDataType;

public class HeightManager {

    private final ElviRix plugin;
    /**
     * Entries stay until removeCache is called, and getCachedHeight returns null for a player with
     * no entry.
     */
    private final Map<UUID, Integer> cache = new ConcurrentHashMap<>();
    /**
     * Values are absolute deadlines in epoch milliseconds, not durations.
     */
    private final Map<UUID, Long> cooldowns = new ConcurrentHashMap<>();
    private final Map<UUID, Long> cookieCooldowns = new ConcurrentHashMap<>();

    public HeightManager(ElviRix plugin) {
        this.plugin = plugin;
    }

    public int getMinHeight() { 
        return plugin.getConfig().getInt("settings.min-height", 145);
    }
    
    public int getMaxHeight() { 
        return plugin.getConfig().getInt("settings.max-height", 210);
    }
    
    public int getDefaultHeight() {
        return plugin.getConfig().getInt("settings.default-height", 200);
    }

    public void cacheHeight(UUID uuid, int height) { cache.put(uuid, height); }
    public void removeCache(UUID uuid) { cache.remove(uuid); }
    public Integer getCachedHeight(UUID uuid) { return cache.get(uuid); }

    public void setCooldown(UUID uuid) {
        int mins = plugin.getConfig().getInt("settings.cooldown-minutes", 15);
        // The long literal forces long arithmetic, so large minute values do not overflow int; for
        // example, 15 minutes gives now plus 900000.
        cooldowns.put(uuid, System.currentTimeMillis() + (mins * 60000L));
    }

    public long getRemainingCooldown(UUID uuid) {
        // With no entry the result is 0 minus now, a large negative number, so callers should
        // treat any value of zero or less as no cooldown.
        return cooldowns.getOrDefault(uuid, 0L) - System.currentTimeMillis();
    }

    public void setCookieCooldown(UUID uuid) {
        int secs = plugin.getConfig().getInt("magic-item.cooldown-seconds", 120);
        // For example, the default of 120 seconds gives now plus 120000.
        cookieCooldowns.put(uuid, System.currentTimeMillis() + (secs * 1000L));
    }

    public long getRemainingCookieCooldown(UUID uuid) {
        return cookieCooldowns.getOrDefault(uuid, 0L) - System.currentTimeMillis();
    }

    public ItemStack createMagicCookie() {
        FileConfiguration cfg = plugin.getConfig();
        // Uppercasing lets the config use lowercase names, but Material.valueOf still throws
        // IllegalArgumentException for a name that matches no material.
        String mat = cfg.getString("magic-item.material", "COOKIE").toUpperCase();
        ItemStack item = new ItemStack(Material.valueOf(mat));
        ItemMeta meta = item.getItemMeta();
        
        if (meta != null) {
            meta.displayName(ColorUtils.component(cfg.getString("magic-item.name", "")));
            List<Component> lore = new ArrayList<>();
            for (String line : cfg.getStringList("magic-item.lore")) {
                // When the min, max or duration keys are missing, getInt without a default yields
                // 0 in the lore.
                lore.add(ColorUtils.component(line
                    .replace("%min%", String.valueOf(cfg.getInt("magic-item.min-height")))
                    .replace("%max%", String.valueOf(cfg.getInt("magic-item.max-height")))
                    .replace("%time%", String.valueOf(cfg.getInt("magic-item.duration-seconds")))
                ));
            }
            meta.lore(lore);
            
            // Zero or negative values leave custom model data unset.
            int cmd = cfg.getInt("magic-item.custom-model-data", 0);
            if (cmd > 0) {
                meta.setCustomModelData(cmd);
            }
            
            // Only an item that already has a food component is changed, so it can then be eaten
            // even when the player's hunger is full.
            if (meta.hasFood()) {
                FoodComponent food = meta.getFood();
                food.setCanAlwaysEat(true);
                meta.setFood(food);
            }
            
            // Tag the item so it can be recognised as the magic cookie later
            meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "magic_cookie"), PersistentDataType.BYTE, (byte) 1);
            item.setItemMeta(meta);
        }
        return item;
    }

    public void applyHeight(Player player, int heightCm, boolean isTriggered) {
        AttributeInstance scaleAttr = player.getAttribute(Attribute.SCALE);
        if (scaleAttr != null) {
            // 200 cm corresponds to a scale of 1.0
            scaleAttr.setBaseValue(heightCm / 200.0); 
            
            // The flag controls only the sound and particles; the scale is set either way.
            if (isTriggered) {
                if (plugin.getConfig().getBoolean("features.play-sound", true)) {
                    String sName = plugin.getConfig().getString("features.sound-name", "entity.player.levelup");
                    try { 
                        // Any exception from an invalid sound name is swallowed, so the new height
                        // still stands.
                        player.playSound(player.getLocation(), sName.toLowerCase(), 1f, 1f); 
                    } catch (Exception ignored) {}
                }
                
                if (plugin.getConfig().getBoolean("features.play-particles", true)) {
                    String pName = plugin.getConfig().getString("features.particle-type", "happy_villager").toUpperCase();
                    try { 
                        // Unknown particle names make valueOf throw, which is caught; otherwise 30
                        // particles spawn one block above the feet, spread 0.5 on each axis.
                        player.getWorld().spawnParticle(
                            Particle.valueOf(pName), 
                            player.getLocation().add(0, 1, 0), 
                            30, 0.5, 0.5, 0.5, 0.1
                        ); 
                    } catch (Exception ignored) {}
                }
            }
        }
    }
}
