/*
 * Stores the set of hidden player UUIDs in an SQLite table with a single TEXT primary-key column.
 * initialize must run first: it opens the one connection that every later call shares and creates
 * the table when it is missing. Single players are added with INSERT OR IGNORE and removed by
 * UUID, while saveHiddenPlayers rewrites the whole table in one transaction. Each SQLException is
 * caught and logged as severe, so none reaches the caller.
 */
package com.zenvaria.hidePlayer.storage;

import com.zenvaria.hidePlayer.HidePlayer;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps hidden players as rows of the hidden_players table in data.db, an SQLite database inside
 * the plugin data folder. The server supplies the SQLite driver.
 */
public final class SQLiteStorage implements StorageProvider {

    private final HidePlayer plugin;
    private final File file;
    /**
     * Shared by every query until close releases it.
     */
    private Connection connection;

    public SQLiteStorage(HidePlayer plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "data.db");
    }

    @Override
    public void initialize() {
        // A failure is only logged; the storage then stays without a connection.
        try {
            // Makes sure the data folder exists, so the database file has a directory to be
            // created in.
            file.getParentFile().mkdirs();
            // The absolute path puts data.db in the data folder whatever the process's working
            // directory is.
            connection = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
            try (Statement statement = connection.createStatement()) {
                // IF NOT EXISTS keeps the rows from earlier runs, and the primary key lets each
                // UUID be stored only once.
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS hidden_players (uuid TEXT PRIMARY KEY)");
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("Could not open data.db: " + e.getMessage());
        }
    }

    @Override
    public Set<UUID> loadHiddenPlayers() {
        // On a query failure the set gathered so far is returned, possibly empty, rather than an
        // exception.
        Set<UUID> players = new HashSet<>();
        try (Statement statement = connection.createStatement();
             ResultSet rows = statement.executeQuery("SELECT uuid FROM hidden_players")) {
            while (rows.next()) {
                // Column 1 is uuid, the only column selected.
                String str = rows.getString(1);
                // A malformed entry is skipped with a warning instead of aborting the whole load.
                try {
                    players.add(UUID.fromString(str));
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Invalid UUID in data: " + str);
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("Could not load hidden players: " + e.getMessage());
        }
        return players;
    }

    @Override
    public void saveHiddenPlayers(Set<UUID> players) {
        // Replaces every row in one transaction, so the table ends up equal to the given set.
        try {
            // With auto-commit off, the delete and all inserts commit together; a failure in
            // between leaves the old rows in place.
            connection.setAutoCommit(false);
            try (Statement delete = connection.createStatement();
                 PreparedStatement insert = connection.prepareStatement("INSERT INTO hidden_players (uuid) VALUES (?)")) {
                // Clearing first drops every UUID that is not in the new set; an empty set leaves
                // an empty table.
                delete.executeUpdate("DELETE FROM hidden_players");
                for (UUID uuid : players) {
                    // UUID.toString gives the 36-character form that loadHiddenPlayers reads back
                    // with UUID.fromString.
                    insert.setString(1, uuid.toString());
                    insert.executeUpdate();
                }
                connection.commit();
            } catch (SQLException e) {
                // Undoes the partial rewrite and rethrows to the outer catch, which logs it.
                connection.rollback();
                throw e;
            } finally {
                // Restored in finally, so the single-row statements of addHiddenPlayer and
                // removeHiddenPlayer commit at once again.
                connection.setAutoCommit(true);
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("Could not save hidden players: " + e.getMessage());
        }
    }

    @Override
    public void addHiddenPlayer(UUID uuid) {
        // OR IGNORE makes a second insert of the same UUID do nothing instead of failing on the
        // primary key.
        update("INSERT OR IGNORE INTO hidden_players (uuid) VALUES (?)", uuid);
    }

    @Override
    public void removeHiddenPlayer(UUID uuid) {
        // Removing a UUID that is not stored changes no rows and is not an error.
        update("DELETE FROM hidden_players WHERE uuid = ?", uuid);
    }

    @Override
    public void close() {
        try {
            // Null when initialize could not open the database, and then there is nothing to
            // close.
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("Could not close data.db: " + e.getMessage());
        }
    }

    /**
     * Binds the UUID text to the one placeholder; each call prepares its own statement, which
     * try-with-resources closes.
     */
    private void update(String sql, UUID uuid) {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, uuid.toString());
            statement.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().severe("Could not update hidden players: " + e.getMessage());
        }
    }
}
