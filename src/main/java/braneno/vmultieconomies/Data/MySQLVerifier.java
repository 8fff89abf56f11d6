/*
 * Prepares the three MySQL tables that hold player balances, boosters and booster cooldowns,
 * reading every table and column name from the plugin configuration on each call. createTables
 * builds any missing table with its player-name column already in place. Each verifier checks one
 * table for that column and, when it is absent, adds it and fills it with lowercased names looked
 * up from each stored UUID in the server's offline-player records. A table created here already
 * has the column, so a verifier run after createTables returns at once for it, and only tables
 * that lack the column are changed.
 */
package braneno.vmultieconomies.Data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;

import braneno.vmultieconomies.VMultiEconomies;

public class MySQLVerifier {
    /**
     * Plugin instance whose configuration supplies the table and column names; it is read again on
     * every call, so changed names apply from the next call.
     */
    private final VMultiEconomies main;

    public MySQLVerifier(VMultiEconomies main) {
        this.main = main;
    }

    /**
     * Creates each of the three configured tables when it is missing, with the configured column
     * names. An older table is left as it is, for the verifiers below.
     */
    public void createTables(Connection connection) {
        FileConfiguration config = main.getConfig();
        // Common key prefix; appending, for example, PlayerData.table gives
        // Config.V-MultiEconomies.DataSource.MySQL.PlayerData.table.
        String path = "Config.V-MultiEconomies.DataSource.MySQL.";

        try (Statement statement = connection.createStatement()) {
            // The configured names go straight into the SQL text, so they must be valid
            // identifiers. The balance is stored as text, not as a number, and the uuid column
            // holds 36 characters, the length of a UUID in hyphenated string form.
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS " + config.getString(path + "PlayerData.table") + " ("
                    + config.getString(path + "PlayerData.column-uuid") + " VARCHAR(36), "
                    + config.getString(path + "PlayerData.column-player") + " VARCHAR(255), "
                    + config.getString(path + "PlayerData.column-economy") + " VARCHAR(255), "
                    + config.getString(path + "PlayerData.column-balance") + " VARCHAR(255))");
            // Booster table: for each player and economy, a temporary and a permanent boost, both
            // stored as DOUBLE.
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS " + config.getString(path + "BoostersData.table") + " ("
                    + config.getString(path + "BoostersData.column-uuid") + " VARCHAR(36), "
                    + config.getString(path + "BoostersData.column-player") + " VARCHAR(255), "
                    + config.getString(path + "BoostersData.column-economy") + " VARCHAR(255), "
                    + config.getString(path + "BoostersData.column-temp-boost") + " DOUBLE, "
                    + config.getString(path + "BoostersData.column-perm-boost") + " DOUBLE)");
            // Cooldown table: a BIGINT time and an INT cooldown for each player and economy.
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS " + config.getString(path + "BoostersCooldownData.table") + " ("
                    + config.getString(path + "BoostersCooldownData.column-uuid") + " VARCHAR(36), "
                    + config.getString(path + "BoostersCooldownData.column-player") + " VARCHAR(255), "
                    + config.getString(path + "BoostersCooldownData.column-economy") + " VARCHAR(255), "
                    + config.getString(path + "BoostersCooldownData.column-time") + " BIGINT, "
                    + config.getString(path + "BoostersCooldownData.column-cooldown") + " INT)");
        } catch (SQLException e) {
            // All three statements share one try block, so a failure on one skips the ones after
            // it; the error is printed and not passed to the caller.
            e.printStackTrace();
        }
    }

    /**
     * Migrates the player data table: if the configured player column is missing, it is added and
     * each row gets the lowercased current name of its UUID's player.
     */
    public void PlayerDVerifier(Connection connection) {
        FileConfiguration config = main.getConfig();

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.table");
        String columnUUID = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-uuid");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-player");

        // Looks the column up in the connection's metadata; any returned row means the column
        // already exists.
        try (ResultSet rs = connection.getMetaData().getColumns(null, null, table, columnPLAYER)) {
            boolean columnaExiste = false;

            // The player column already exists, so there is nothing to migrate
            if (rs.next()) {
                return;
            }

            if (!columnaExiste) {
                try (Statement statement = connection.createStatement()) {
                    // AFTER places the new column right after the uuid column, the same order
                    // createTables uses.
                    statement.executeUpdate("ALTER TABLE " + table + " ADD COLUMN " + columnPLAYER + " VARCHAR(255) AFTER " + columnUUID);
                }
            }

            // Every row is visited, so a UUID stored in several rows, such as one per economy, is
            // looked up once per row, and each of those updates sets all of that UUID's rows.
            try (PreparedStatement statement = connection.prepareStatement("SELECT " + columnUUID + " FROM " + table)) {
                ResultSet result = statement.executeQuery();
                while (result.next()) {
                    String uuid = result.getString(columnUUID);
                    // getOfflinePlayer works for players who are not online; getName gives null
                    // when the server holds no name for that UUID.
                    OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(uuid));
                    String playerName = offlinePlayer.getName();
                    try (PreparedStatement updateStatement = connection.prepareStatement("UPDATE " + table + " SET " + columnPLAYER + " = ? WHERE " + columnUUID + " = ?")) {
                        if (playerName == null) {
                            // Jumps to the catch below, which skips this row and leaves its player
                            // column empty; a failed update is skipped the same way, and the loop
                            // goes on.
                            throw new Exception("Player name not found for UUID: " + uuid);
                        }
                        // Names are stored lowercased, so Steve is written as steve.
                        updateStatement.setString(1, playerName.toLowerCase());
                        updateStatement.setString(2, uuid);
                        updateStatement.executeUpdate();
                    } catch (Exception ignored) {

                    }
                }
            }
        } catch (SQLException e) {
            // Metadata, ALTER and select errors end the migration and are only printed; rows
            // already updated keep their new names.
            e.printStackTrace();
        }
    }

    /**
     * Same migration as PlayerDVerifier, for the boosters table named under BoostersData.
     */
    public void PlayerBDVerifier(Connection connection) {
        FileConfiguration config = main.getConfig();

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.table");
        String columnUUID = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-uuid");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-player");

        try (ResultSet rs = connection.getMetaData().getColumns(null, null, table, columnPLAYER)) {
            boolean columnaExiste = false;

            // The player column already exists, so there is nothing to migrate
            if (rs.next()) {
                return;
            }

            if (!columnaExiste) {
                try (Statement statement = connection.createStatement()) {
                    statement.executeUpdate("ALTER TABLE " + table + " ADD COLUMN " + columnPLAYER + " VARCHAR(255) AFTER " + columnUUID);
                }
            }

            try (PreparedStatement statement = connection.prepareStatement("SELECT " + columnUUID + " FROM " + table)) {
                ResultSet result = statement.executeQuery();
                while (result.next()) {
                    String uuid = result.getString(columnUUID);
                    OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(uuid));
                    String playerName = offlinePlayer.getName();
                    try (PreparedStatement updateStatement = connection.prepareStatement("UPDATE " + table + " SET " + columnPLAYER + " = ? WHERE " + columnUUID + " = ?")) {
                        if (playerName == null) {
                            throw new Exception("Player name not found for UUID: " + uuid);
                        }
                        updateStatement.setString(1, playerName.toLowerCase());
                        updateStatement.setString(2, uuid);
                        updateStatement.executeUpdate();
                    } catch (Exception ignored) {

                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same migration again, for the booster cooldown table named under BoostersCooldownData.
     */
    public void PlayerBDCVerifier(Connection connection) {
        FileConfiguration config = main.getConfig();

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.table");
        String columnUUID = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-uuid");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-player");

        try (ResultSet rs = connection.getMetaData().getColumns(null, null, table, columnPLAYER)) {
            boolean columnaExiste = false;

            // The player column already exists, so there is nothing to migrate
            if (rs.next()) {
                return;
            }

            if (!columnaExiste) {
                try (Statement statement = connection.createStatement()) {
                    statement.executeUpdate("ALTER TABLE " + table + " ADD COLUMN " + columnPLAYER + " VARCHAR(255) AFTER " + columnUUID);
                }
            }

            try (PreparedStatement statement = connection.prepareStatement("SELECT " + columnUUID + " FROM " + table)) {
                ResultSet result = statement.executeQuery();
                while (result.next()) {
                    String uuid = result.getString(columnUUID);
                    OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(uuid));
                    String playerName = offlinePlayer.getName();
                    try (PreparedStatement updateStatement = connection.prepareStatement("UPDATE " + table + " SET " + columnPLAYER + " = ? WHERE " + columnUUID + " = ?")) {
                        if (playerName == null) {
                            throw new Exception("Player name not found for UUID: " + uuid);
                        }
                        updateStatement.setString(1, playerName.toLowerCase());
                        updateStatement.setString(2, uuid);
                        updateStatement.executeUpdate();
                    } catch (Exception ignored) {

                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
