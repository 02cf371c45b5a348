/*
 * Keeps a player's stored height in force across joins, respawns and world changes through the
 * height manager's cache. It also runs the magic cookie, a temporary random height that is never
 * saved. Join loads the height from the database and fills the cache, and quit clears it. Respawn
 * and world change reapply whatever is cached. The cookie changes only the applied height and
 * leaves the cache alone, so its timer can restore the cached value.
 */
package com.elvirix.listeners;

import com.elvirix.ElviRix;
import com.elvirix.utils.ColorUtils;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class PlayerListener implements Listener {

    private final ElviRix plugin;

    public PlayerListener(ElviRix plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Cache and apply run on the main thread after the lookup completes. A null result means
        // no stored row, so the configured default is used.
        plugin.getDatabaseManager().getHeight(player.getUniqueId()).thenAccept(height -> {
            Bukkit.getScheduler().runTask(plugin, () -> {
                int finalHeight = height != null ? height : plugin.getHeightManager().getDefaultHeight();
                plugin.getHeightManager().cacheHeight(player.getUniqueId(), finalHeight);
                plugin.getHeightManager().applyHeight(player, finalHeight, false);
            });
        });
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        plugin.getHeightManager().removeCache(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        // Five ticks (a quarter second at 20 ticks per second) moves the reapply to after the
        // event has finished. Nothing is applied if the join lookup has not yet filled the cache.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            Integer cachedHeight = plugin.getHeightManager().getCachedHeight(player.getUniqueId());
            if (cachedHeight != null) plugin.getHeightManager().applyHeight(player, cachedHeight, false);
        }, 5L);
    }

    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent event) {
        Player player = event.getPlayer();
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            Integer cachedHeight = plugin.getHeightManager().getCachedHeight(player.getUniqueId());
            if (cachedHeight != null) plugin.getHeightManager().applyHeight(player, cachedHeight, false);
        }, 5L);
    }

    /**
     * Обработчик употребления Магического Печенья.
     */
    @EventHandler
    public void onConsume(PlayerItemConsumeEvent event) {
        ItemStack item = event.getItem();
        if (item == null || !item.hasItemMeta()) return;

        // Проверяем, содержит ли предмет наш невидимый тег
        PersistentDataContainer dataContainer = item.getItemMeta().getPersistentDataContainer();
        // Only items with a BYTE entry under this plugin's magic_cookie key are handled; every
        // other food returns untouched.
        if (!dataContainer.has(new NamespacedKey(plugin, "magic_cookie"), PersistentDataType.BYTE)) {
            return;
        }

        Player player = event.getPlayer();

        // Проверка на кулдаун использования печенья
        long remain = plugin.getHeightManager().getRemainingCookieCooldown(player.getUniqueId());
        if (remain > 0) {
            // Cancelling the event keeps the cookie in hand. %time% shows whole seconds only, so
            // 4500 ms shows as 4.
            event.setCancelled(true); // Запрещаем съесть печенье
            long seconds = remain / 1000;
            player.sendMessage(ColorUtils.component(plugin.getConfig().getString("messages.prefix", "") +
                    plugin.getConfig().getString("messages.cookie-cooldown", "").replace("%time%", String.valueOf(seconds))));
            return;
        }

        // Устанавливаем кулдаун использования
        plugin.getHeightManager().setCookieCooldown(player.getUniqueId());

        // Bounds default to 60 and 350. The formula below multiplies Math.random (0 up to but not
        // including 1) by 291 and adds 60, and the int cast truncates, giving 60..350 inclusive.
        int minH = plugin.getConfig().getInt("magic-item.min-height", 60);
        int maxH = plugin.getConfig().getInt("magic-item.max-height", 350);
        int durationSec = plugin.getConfig().getInt("magic-item.duration-seconds", 60);

        // Случайный рост в диапазоне [minH, maxH]
        int randomHeight = (int) (Math.random() * ((maxH - minH) + 1) + minH);

        // Меняем рост без сохранения в БД, чтобы эффект был временным
        plugin.getHeightManager().applyHeight(player, randomHeight, true);

        player.sendMessage(ColorUtils.component(plugin.getConfig().getString("messages.prefix", "") +
                plugin.getConfig().getString("messages.item-use", "").replace("%height%", String.valueOf(randomHeight))));

        // Ставим таймер на возврат роста
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // The timer runs durationSec * 20 ticks later; for example, 60 s becomes 1200 ticks.
            // It is skipped if the player has left, and onJoin applies the stored height again on
            // return. A respawn or world change during the effect reapplies the cached height
            // early.
            if (player.isOnline()) {
                // Возвращаем оригинальный рост (из кэша или по умолчанию)
                Integer originalHeight = plugin.getHeightManager().getCachedHeight(player.getUniqueId());
                // The cookie never touched the cache, so this restores the saved height, or the
                // default if the cache is empty.
                int backTo = originalHeight != null ? originalHeight : plugin.getHeightManager().getDefaultHeight();
                plugin.getHeightManager().applyHeight(player, backTo, true);

                player.sendMessage(ColorUtils.component(plugin.getConfig().getString("messages.prefix", "") +
                        plugin.getConfig().getString("messages.item-back", "")));
            }
        }, durationSec * 20L);
    }
}
