/*
 * Brings the player names stored next to each UUID in line with the names the server now holds,
 * for player data, boosters and booster cooldowns. Each data set has a MySQL method and a file
 * method. The MySQL method acts only when the configured mysql-database value is true and writes
 * lowercased names in one batch. The file method rewrites a name in the plugin's file
 * configuration only when it differs by more than case, then saves the file. In every method, a
 * UUID the server has no name for is left as it is.
 */
package braneno.vmultieconomies.Data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;

import braneno.vmultieconomies.VMultiEconomies;

public class PremiumChecker {
    /**
     * Supplies the configuration, the file-backed data sets and their save methods.
     */
    private final VMultiEconomies main;

    public PremiumChecker(VMultiEconomies main) {
        this.main = main;
    }

    /**
     * Sets each row of the player data table to the current lowercased name of its UUID's player.
     */
    public void PremiumDataMySQL(Connection connection) {
        FileConfiguration config = main.getConfig();

        String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

        // Matches true in any case, so TRUE also enables the update; any other value makes the
        // call do nothing.
        if (type.equalsIgnoreCase("true")) {

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.table");
        String columnUUID = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-uuid");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-player");

        // All UUIDs are read into a list first, so the select result is fully consumed before the
        // update statement runs on the same connection.
        try (PreparedStatement statement = connection.prepareStatement("SELECT " + columnUUID + " FROM " + table)) {
            ResultSet result = statement.executeQuery();
            List<String> uuidList = new ArrayList<>();
            while (result.next()) {
                String uuid = result.getString(columnUUID);
                uuidList.add(uuid);
            }

            // One prepared statement is reused for every row; LOWER in the SQL lowercases the name
            // in the database rather than in Java.
            try (PreparedStatement updateStatement = connection.prepareStatement("UPDATE " + table + " SET " +
                    columnPLAYER + " = LOWER(?) WHERE " + columnUUID + " = ?")) {
                for (String uuid : uuidList) {
                    OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(uuid));
                    String playerName = offlinePlayer.getName();
                    try {
                        if (playerName == null) {
                            // This throw and the empty catch skip a UUID with no known name, so
                            // its rows keep their stored name.
                            throw new Exception("Player name not found for UUID: " + uuid);
                        }
                        updateStatement.setString(1, playerName);
                        updateStatement.setString(2, uuid);
                        updateStatement.addBatch();

                    } catch (Exception ignored) {

                    }
                }

                // Nothing is written until this point, where all queued updates are sent together.
                updateStatement.executeBatch();
            }
        } catch (SQLException e) {
            // A failure is only printed; it is not passed to the caller.
            e.printStackTrace();
        }
        }
    }

    /**
     * Works on the file-backed player data, where each key under Players is a UUID string with a
     * name beneath it; a key that is not a valid UUID makes UUID.fromString throw and stops the
     * loop.
     */
    public void PremiumDataSQLite() {
        FileConfiguration database = main.getPlayerdata();

        for (String uuid : database.getConfigurationSection("Players").getKeys(false)) {
            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(uuid));
            String playerName = offlinePlayer.getName();
            String currentName = database.getString("Players." + uuid + ".name");

            // A UUID whose name the server does not know keeps its entry as it is.
            // A case-only change keeps the old casing. A real change stores the server's casing,
            // not lowercased as in MySQL.
            if (playerName != null && !playerName.equalsIgnoreCase(currentName)) {
                database.set("Players." + uuid + ".name", playerName);
            }
        }

        // Saves once after the loop, whether or not any name changed.
        main.savePlayerdata();

    }

    /**
     * Same batched rename as PremiumDataMySQL, for the boosters table.
     */
    public void PremiumBoosterDataMySQL(Connection connection) {
        FileConfiguration config = main.getConfig();

        String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

        if (type.equalsIgnoreCase("true")) {

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.table");
        String columnUUID = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-uuid");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-player");

        // As above, the UUIDs are collected first and the updates are sent as one batch after the
        // loop.
        try (PreparedStatement statement = connection.prepareStatement("SELECT " + columnUUID + " FROM " + table)) {
            ResultSet result = statement.executeQuery();
            List<String> uuidList = new ArrayList<>();
            while (result.next()) {
                String uuid = result.getString(columnUUID);
                uuidList.add(uuid);
            }

            try (PreparedStatement updateStatement = connection.prepareStatement("UPDATE " + table + " SET " +
                    columnPLAYER + " = LOWER(?) WHERE " + columnUUID + " = ?")) {
                for (String uuid : uuidList) {
                    OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(uuid));
                    String playerName = offlinePlayer.getName();
                    try {
                        if (playerName == null) {
                            throw new Exception("Player name not found for UUID: " + uuid);
                        }
                        updateStatement.setString(1, playerName);
                        updateStatement.setString(2, uuid);
                        updateStatement.addBatch();

                    } catch (Exception ignored) {

                    }
                }

                updateStatement.executeBatch();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        }
    }

    /**
     * Boosters version of PremiumDataSQLite, with the same name rule.
     */
    public void PremiumBoosterDataSQLite() {
        FileConfiguration database = main.getBoosters();

        for (String uuid : database.getConfigurationSection("Players").getKeys(false)) {
            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(uuid));
            String playerName = offlinePlayer.getName();
            String currentName = database.getString("Players." + uuid + ".name");

            // For example, stored alex with server name Alex is kept, while stored alex with
            // server name Steve becomes Steve.
            if (playerName != null && !playerName.equalsIgnoreCase(currentName)) {
                database.set("Players." + uuid + ".name", playerName);
            }
        }

        // Saved once, even when no name changed.
        main.saveBoosters();
    }

    /**
     * Same batched rename, for the booster cooldown table.
     */
    public void PremiumBoosterCooldownDataMySQL(Connection connection) {
        FileConfiguration config = main.getConfig();

        String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

        if (type.equalsIgnoreCase("true")) {

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.table");
        String columnUUID = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-uuid");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-player");

        try (PreparedStatement statement = connection.prepareStatement("SELECT " + columnUUID + " FROM " + table)) {
            ResultSet result = statement.executeQuery();
            List<String> uuidList = new ArrayList<>();
            while (result.next()) {
                String uuid = result.getString(columnUUID);
                uuidList.add(uuid);
            }

            try (PreparedStatement updateStatement = connection.prepareStatement("UPDATE " + table + " SET " +
                    columnPLAYER + " = LOWER(?) WHERE " + columnUUID + " = ?")) {
                for (String uuid : uuidList) {
                    OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(uuid));
                    String playerName = offlinePlayer.getName();
                    try {
                        if (playerName == null) {
                            throw new Exception("Player name not found for UUID: " + uuid);
                        }
                        updateStatement.setString(1, playerName);
                        updateStatement.setString(2, uuid);
                        updateStatement.addBatch();

                    } catch (Exception ignored) {

                    }
                }

                updateStatement.executeBatch();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        }
    }

    /**
     * Cooldown version of PremiumDataSQLite, with the same name rule and a single save at the end.
     */
    public void PremiumBoosterCooldownDataSQLite() {
        FileConfiguration database = main.getCooldown();

        for (String uuid : database.getConfigurationSection("Players").getKeys(false)) {
            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(uuid));
            String playerName = offlinePlayer.getName();
            String currentName = database.getString("Players." + uuid + ".name");

            if (playerName != null && !playerName.equalsIgnoreCase(currentName)) {
                database.set("Players." + uuid + ".name", playerName);
            }
        }

        main.saveCooldown();
    }
}
