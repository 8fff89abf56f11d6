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

/**
 * Makes sure each of the three configured tables has a player-name column, and fills that column
 * from the server's record of each stored UUID.
 */
public class MySQLVerifier {
    private final VMultiEconomies main;

    public MySQLVerifier(VMultiEconomies main) {
        this.main = main;
    }

    /**
     * Handles the PlayerData table. If the configured player column already exists, no row is
     * touched. Otherwise the column is added and every row gets a name.
     */
    public void PlayerDVerifier(Connection connection) {
        FileConfiguration config = main.getConfig();

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.table");
        String columnUUID = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-uuid");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-player");

        try {
            boolean columnaExiste = false;

            // getColumns treats the table and column names as patterns, with no catalog or schema,
            // so any matching column counts as already existing.
            ResultSet rs = connection.getMetaData().getColumns(null, null, table, columnPLAYER);

            // The player column already exists, so there is nothing to migrate
            if (rs.next()) {
                return;
            }

            if (!columnaExiste) {
                Statement statement = connection.createStatement();
                // The new column goes AFTER the UUID column, so the configured UUID column must
                // already exist in the table.
                statement.executeUpdate("ALTER TABLE " + table + " ADD COLUMN " + columnPLAYER + " VARCHAR(255) AFTER " + columnUUID);
            }

            PreparedStatement statement = connection.prepareStatement("SELECT " + columnUUID + " FROM " + table);
            ResultSet result = statement.executeQuery();
            while (result.next()) {
                String uuid = result.getString(columnUUID);
                // Every stored UUID value must be a well-formed UUID string.
                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(uuid));
                String playerName = offlinePlayer.getName();
                try {
                    // A UUID the server has never seen has no name. That row keeps an empty column
                    // and the loop moves on.
                    if (playerName == null) {
                        throw new Exception("Player name not found for UUID: " + uuid);
                    }
                    PreparedStatement updateStatement = connection.prepareStatement("UPDATE " + table + " SET " + columnPLAYER + " = ? WHERE " + columnUUID + " = ?");
                    // The name is stored lowercased in Java, so "Steve" is stored as "steve".
                    updateStatement.setString(1, playerName.toLowerCase());
                    updateStatement.setString(2, uuid);
                    updateStatement.executeUpdate();
                } catch (Exception ignored) {

                }
            }
        } catch (SQLException ignored) {

        }
    }

    /**
     * Same steps as PlayerDVerifier, using the BoostersData table and columns.
     */
    public void PlayerBDVerifier(Connection connection) {
        FileConfiguration config = main.getConfig();

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.table");
        String columnUUID = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-uuid");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-player");

        try {
            boolean columnaExiste = false;

            ResultSet rs = connection.getMetaData().getColumns(null, null, table, columnPLAYER);

            // The player column already exists, so there is nothing to migrate
            if (rs.next()) {
                return;
            }

            if (!columnaExiste) {
                Statement statement = connection.createStatement();
                statement.executeUpdate("ALTER TABLE " + table + " ADD COLUMN " + columnPLAYER + " VARCHAR(255) AFTER " + columnUUID);
            }

            PreparedStatement statement = connection.prepareStatement("SELECT " + columnUUID + " FROM " + table);
            ResultSet result = statement.executeQuery();
            while (result.next()) {
                String uuid = result.getString(columnUUID);
                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(uuid));
                String playerName = offlinePlayer.getName();
                try {
                    if (playerName == null) {
                        throw new Exception("Player name not found for UUID: " + uuid);
                    }
                    PreparedStatement updateStatement = connection.prepareStatement("UPDATE " + table + " SET " + columnPLAYER + " = ? WHERE " + columnUUID + " = ?");
                    updateStatement.setString(1, playerName.toLowerCase());
                    updateStatement.setString(2, uuid);
                    updateStatement.executeUpdate();
                } catch (Exception ignored) {

                }
            }
        } catch (SQLException ignored) {

        }
    }

    /**
     * Same steps as PlayerDVerifier, using the BoostersCooldownData table and columns.
     */
    public void PlayerBDCVerifier(Connection connection) {
        FileConfiguration config = main.getConfig();

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.table");
        String columnUUID = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-uuid");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-player");

        try {
            boolean columnaExiste = false;

            ResultSet rs = connection.getMetaData().getColumns(null, null, table, columnPLAYER);

            // The player column already exists, so there is nothing to migrate
            if (rs.next()) {
                return;
            }

            if (!columnaExiste) {
                Statement statement = connection.createStatement();
                statement.executeUpdate("ALTER TABLE " + table + " ADD COLUMN " + columnPLAYER + " VARCHAR(255) AFTER " + columnUUID);
            }

            PreparedStatement statement = connection.prepareStatement("SELECT " + columnUUID + " FROM " + table);
            ResultSet result = statement.executeQuery();
            while (result.next()) {
                String uuid = result.getString(columnUUID);
                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(uuid));
                String playerName = offlinePlayer.getName();
                try {
                    if (playerName == null) {
                        throw new Exception("Player name not found for UUID: " + uuid);
                    }
                    PreparedStatement updateStatement = connection.prepareStatement("UPDATE " + table + " SET " + columnPLAYER + " = ? WHERE " + columnUUID + " = ?");
                    updateStatement.setString(1, playerName.toLowerCase());
                    updateStatement.setString(2, uuid);
                    updateStatement.executeUpdate();
                } catch (Exception ignored) {

                }
            }
        } catch (SQLException ignored) {

        }
    }
}
