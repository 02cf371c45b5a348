/*
 * Exposes a player's height to PlaceholderAPI under the identifier elvirix, reading it from the
 * plugin's height manager on each request and never from the database directly.
 */
package com.elvirix.utils;

import com.elvirix.ElviRix;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

public class KitsuPlaceholderExpansion extends PlaceholderExpansion {

    private final ElviRix plugin;

    public KitsuPlaceholderExpansion(ElviRix plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "elvirix";
    }

    @Override
    public @NotNull String getAuthor() {
        return "Kitsu";
    }

    @Override
    public @NotNull String getVersion() {
        return "1.1";
    }

    /**
     * %elvirix_height% — рост игрока из кэша, или рост по умолчанию, если в кэше его нет.
     */
    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params) {
        // Any other params, and a null player, give null, which PlaceholderAPI takes as no value
        // and leaves the placeholder text as written; the match ignores case, so %elvirix_HEIGHT%
        // works too.
        if (player == null || !params.equalsIgnoreCase("height")) return null;
        Integer height = plugin.getHeightManager().getCachedHeight(player.getUniqueId());
        // The value is the bare number, such as 180, with no unit.
        return String.valueOf(height != null ? height : plugin.getHeightManager().getDefaultHeight());
    }
}
