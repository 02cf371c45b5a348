package com.elvirix.database;

import com.elvirix.ElviRix;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DatabaseManager {

    private final ElviRix plugin;
    // One thread keeps every query off the main thread and in the order it was asked.
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Connection connection;

    /**
     * Открывает базу SQLite в папке плагина и создает таблицу, если ее нет.
     */
    public DatabaseManager(ElviRix plugin) {
        this.plugin = plugin;
        plugin.getDataFolder().mkdirs();
        try {
            connection = DriverManager.getConnection("jdbc:sqlite:" + new File(plugin.getDataFolder(), "heights.db"));
            try (Statement statement = connection.createStatement()) {
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS heights (uuid TEXT PRIMARY KEY, height INTEGER NOT NULL)");
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Не удалось открыть базу данных", e);
        }
    }

    /**
     * Completes with the stored height, or with null when the player has none.
     */
    public CompletableFuture<Integer> getHeight(UUID uuid) {
        return CompletableFuture.supplyAsync(() -> {
            try (PreparedStatement statement = connection.prepareStatement("SELECT height FROM heights WHERE uuid = ?")) {
                statement.setString(1, uuid.toString());
                try (ResultSet result = statement.executeQuery()) {
                    return result.next() ? result.getInt(1) : null;
                }
            } catch (SQLException e) {
                throw new CompletionException(e);
            }
        }, executor);
    }

    /**
     * Inserts or replaces the player's row; a failed write completes the future exceptionally.
     */
    public CompletableFuture<Void> saveHeight(UUID uuid, int height) {
        return CompletableFuture.runAsync(() -> {
            try (PreparedStatement statement = connection.prepareStatement("INSERT OR REPLACE INTO heights (uuid, height) VALUES (?, ?)")) {
                statement.setString(1, uuid.toString());
                statement.setInt(2, height);
                statement.executeUpdate();
            } catch (SQLException e) {
                throw new CompletionException(e);
            }
        }, executor);
    }

    /**
     * Lets the queued queries finish, then closes the connection.
     */
    public void close() {
        executor.shutdown();
        try {
            executor.awaitTermination(10, TimeUnit.SECONDS);
            connection.close();
        } catch (InterruptedException | SQLException e) {
            plugin.getLogger().warning("Не удалось закрыть базу данных: " + e.getMessage());
        }
    }
}
