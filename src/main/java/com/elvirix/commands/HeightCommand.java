/*
 * Handles /height in several forms: reload for the config, give and set for admins, and otherwise
 * a player's own height choice, which is gated by a cooldown. A player can pick a number, skip to
 * the default, or open a clickable menu when no argument is given. Branches are tried in a fixed
 * order, and each branch that matches returns. Every successful height change goes through
 * updateHeight. It saves the value first, then updates the cache, applies the height and sends
 * messages on the main server thread.
 */
package com.elvirix.commands;

import com.elvirix.ElviRix;
import com.elvirix.utils.ColorUtils;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class HeightCommand implements CommandExecutor {

    private final ElviRix plugin;

    public HeightCommand(ElviRix plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Config is read on every call, so texts edited and reloaded take effect on the next
        // command.
        FileConfiguration cfg = plugin.getConfig();
        String prefix = cfg.getString("messages.prefix", "");

        // 1. Команда перезагрузки
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            // Reload is checked first and works for console as well as players; only
            // elvirix.reload gates it.
            if (!sender.hasPermission("elvirix.reload")) {
                sender.sendMessage(ColorUtils.component(prefix + cfg.getString("messages.no-permission", "")));
                return true;
            }
            plugin.reloadConfig();
            // cfg is fetched again after the reload so the confirmation uses the new prefix and
            // text rather than the prefix read before the reload.
            cfg = plugin.getConfig();
            sender.sendMessage(ColorUtils.component(cfg.getString("messages.prefix", "") + cfg.getString("messages.reload", "")));
            return true;
        }

        // 2. Выдача Магического Печенья
        if (args.length >= 2 && args.length <= 3 && args[0].equalsIgnoreCase("give") && sender.hasPermission("elvirix.admin")) {
            // This branch is reached only with two or three arguments and elvirix.admin. Without
            // the permission, give falls through to the self-change code, where "give" fails to
            // parse as a height.
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage(ColorUtils.component(prefix + cfg.getString("messages.player-not-found", "")));
                return true;
            }

            // The amount defaults to 1 and is clamped to 1..64. For example, "100" gives 64 and
            // "0" gives 1, while "abc" sends invalid-number and gives nothing.
            int amount = 1;
            if (args.length == 3) {
                try {
                    amount = Integer.parseInt(args[2]);
                    if (amount < 1) amount = 1;
                    if (amount > 64) amount = 64; // Ограничение стека
                } catch (NumberFormatException e) {
                    sender.sendMessage(ColorUtils.component(prefix + cfg.getString("messages.invalid-number", "")));
                    return true;
                }
            }

            ItemStack cookie = plugin.getHeightManager().createMagicCookie();
            cookie.setAmount(amount);
            // addItem returns the stacks that did not fit, and each is dropped at the target's
            // feet, so a full inventory loses nothing.
            target.getInventory().addItem(cookie).values().forEach(rest -> target.getWorld().dropItemNaturally(target.getLocation(), rest));
            sender.sendMessage(ColorUtils.component(prefix + cfg.getString("messages.item-give", "").replace("%player%", target.getName())));
            return true;
        }

        // 3. Админская установка роста
        if (args.length == 3 && args[0].equalsIgnoreCase("set") && sender.hasPermission("elvirix.admin")) {
            // set needs exactly three arguments. The parsed height goes straight to updateHeight
            // with isAdmin true, so no cooldown is started.
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage(ColorUtils.component(prefix + cfg.getString("messages.player-not-found", "")));
                return true;
            }
            try {
                int h = Integer.parseInt(args[2]);
                updateHeight(target, h, sender, true);
            } catch (Exception e) {
                sender.sendMessage(ColorUtils.component(prefix + cfg.getString("messages.invalid-number", "")));
            }
            return true;
        }

        // 4. Самостоятельное изменение роста
        if (sender instanceof Player player) {
            // The cooldown is checked before any argument, so the no-argument menu is also blocked
            // unless the player has elvirix.bypass.
            long remain = plugin.getHeightManager().getRemainingCooldown(player.getUniqueId());
            if (remain > 0 && !player.hasPermission("elvirix.bypass")) {
                // Integer division drops the leftover milliseconds. For example, 125000 ms gives
                // 125 s and "2 мин. 5 сек.".
                long seconds = remain / 1000;
                String timeStr = (seconds / 60) + " мин. " + (seconds % 60) + " сек.";
                player.sendMessage(ColorUtils.component(prefix + cfg.getString("messages.cooldown", "").replace("%time%", timeStr)));
                return true;
            }

            // Меню, если команда введена без аргументов
            if (args.length == 0) {
                // These values fill the %min%, %max% and %default% placeholders in the hover
                // texts.
                int minH = plugin.getHeightManager().getMinHeight();
                int maxH = plugin.getHeightManager().getMaxHeight();
                int defH = plugin.getHeightManager().getDefaultHeight();

                Component prompt = ColorUtils.component(prefix + cfg.getString("messages.prompt-text", ""));

                // suggestCommand only puts "/height " in the chat box for the player to finish.
                // The skip button runs "/height skip", which re-enters onCommand and passes the
                // cooldown check again.
                Component btnInput = ColorUtils.component(cfg.getString("messages.btn-input", ""))
                        .hoverEvent(HoverEvent.showText(ColorUtils.component(cfg.getString("messages.btn-input-hover", "")
                                .replace("%min%", String.valueOf(minH))
                                .replace("%max%", String.valueOf(maxH)))))
                        .clickEvent(ClickEvent.suggestCommand("/height "));

                Component btnSkip = ColorUtils.component(cfg.getString("messages.btn-skip", ""))
                        .hoverEvent(HoverEvent.showText(ColorUtils.component(cfg.getString("messages.btn-skip-hover", "")
                                .replace("%default%", String.valueOf(defH)))))
                        .clickEvent(ClickEvent.runCommand("/height skip"));

                player.sendMessage(prompt.append(btnInput).append(Component.text(" ")).append(btnSkip));
                return true;
            }

            int targetHeight;
            // skip matches case-insensitively. Any other first argument is parsed as a number, and
            // arguments after it are ignored.
            if (args[0].equalsIgnoreCase("skip")) {
                targetHeight = plugin.getHeightManager().getDefaultHeight();
            } else {
                try {
                    targetHeight = Integer.parseInt(args[0]);
                    // Both bounds are inclusive. For example, with min 140 and max 200, 200 is
                    // accepted and 201 sends out-of-bounds.
                    if (targetHeight < plugin.getHeightManager().getMinHeight() || targetHeight > plugin.getHeightManager().getMaxHeight()) {
                        player.sendMessage(ColorUtils.component(prefix + cfg.getString("messages.out-of-bounds", "")
                                .replace("%min%", String.valueOf(plugin.getHeightManager().getMinHeight()))
                                .replace("%max%", String.valueOf(plugin.getHeightManager().getMaxHeight()))));
                        return true;
                    }
                } catch (Exception e) {
                    player.sendMessage(ColorUtils.component(prefix + cfg.getString("messages.invalid-number", "")));
                    return true;
                }
            }
            // The player is both target and initiator with isAdmin false, so one success message
            // is sent and the cooldown starts.
            updateHeight(player, targetHeight, player, false);
        } else {
            // Console reaches this point for anything other than reload, give or set.
            sender.sendMessage(ColorUtils.component(cfg.getString("messages.only-players", "")));
        }

        return true;
    }

    /**
     * Универсальный метод сохранения роста в БД и кэш.
     * Если действие выполнил админ над другим игроком, плагин шлет сообщения обоим.
     * Если админ меняет рост сам себе, шлется только одно сообщение.
     */
    private void updateHeight(Player target, int height, CommandSender initiator, boolean isAdmin) {
        // The config and prefix are captured now and used later inside the callback, after the
        // save completes.
        FileConfiguration cfg = plugin.getConfig();
        String prefix = cfg.getString("messages.prefix", "");

        // The height is saved before anything else changes. thenRun fires only when the save
        // completes normally; if it fails, nothing below runs and no message is sent. runTask
        // moves the follow-up onto the main server thread for the Bukkit calls.
        plugin.getDatabaseManager().saveHeight(target.getUniqueId(), height).thenRun(() -> {
            Bukkit.getScheduler().runTask(plugin, () -> {
                // The target may have left while the save ran. The cache, applied height and
                // target messages are then skipped, and the stored value is loaded again on the
                // next join.
                if (target.isOnline()) {
                    plugin.getHeightManager().cacheHeight(target.getUniqueId(), height);
                    plugin.getHeightManager().applyHeight(target, height, true);

                    if (!isAdmin) {
                        // The cooldown is set only for self-changes, and only after a successful
                        // save.
                        plugin.getHeightManager().setCooldown(target.getUniqueId());
                    }

                    // Пишем целевому игроку, ТОЛЬКО если админ поменял рост ДРУГОМУ человеку
                    if (isAdmin && !target.equals(initiator)) {
                        target.sendMessage(ColorUtils.component(prefix + cfg.getString("messages.target-success", "").replace("%height%", String.valueOf(height))));
                    }

                    // Пишем самому себе ТОЛЬКО ОДНО сообщение, если самоизменение или изменение сам себе
                    if (target.equals(initiator)) {
                        target.sendMessage(ColorUtils.component(prefix + cfg.getString("messages.success", "").replace("%height%", String.valueOf(height))));
                    }
                }
                // Сообщение администратору
                if (isAdmin && !target.equals(initiator)) {
                    initiator.sendMessage(ColorUtils.component(prefix + cfg.getString("messages.admin-success", "")
                            .replace("%height%", String.valueOf(height))
                            .replace("%player%", target.getName())));
                }
            });
        });
    }
}
