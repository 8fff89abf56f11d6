/*
 * Refreshes the stored name of one player, given by UUID, in the player data, booster and cooldown
 * stores, with one MySQL method and one file method for each store. The name comes from
 * Bukkit.getPlayer, which finds only online players, so the player must be online when any method
 * is called. MySQL methods act only when mysql-database is true and store the name lowercased.
 * File methods write the name as the server gives it, and save, only when it differs by more than
 * case.
 */
package braneno.vmultieconomies.Data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;

import braneno.vmultieconomies.VMultiEconomies;

public class PremiumCheckerJoin {
    /**
     * Supplies the configuration and the file-backed data sets.
     */
    private final VMultiEconomies main;

    public PremiumCheckerJoin(VMultiEconomies main) {
        this.main = main;
    }

    /**
     * Sets the player column of every player data row that has this UUID.
     */
    public void PremiumDataMySQL(Connection connection, UUID playerUUID) {
        FileConfiguration config = main.getConfig();

        String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

        // Any casing of true enables the update; other values do nothing.
        if (type.equalsIgnoreCase("true")) {

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.table");
        String columnUUID = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-uuid");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-player");

        // A UUID with no rows changes nothing; no row is inserted.
        try (PreparedStatement updateStatement = connection.prepareStatement("UPDATE " + table + " SET " +
                columnPLAYER + " = LOWER(?) WHERE " + columnUUID + " = ?")) {

                // LOWER in the statement lowercases this name in the database.
                updateStatement.setString(1, Bukkit.getPlayer(playerUUID).getName());
                updateStatement.setString(2, playerUUID.toString());
                updateStatement.executeUpdate();


        } catch (SQLException e) {
            e.printStackTrace();
        }
        }
    }

    /**
     * The player's name entry must already exist under Players, since currentName is compared
     * directly.
     */
    public void PremiumDataSQLite(UUID playerUUID) {
        FileConfiguration database = main.getPlayerdata();

            String newName = Bukkit.getPlayer(playerUUID).getName();
            String currentName = database.getString("Players." + playerUUID + ".name");

            // For example, stored steve and current Steve compare equal, and the method returns
            // without saving; current Alex replaces it, and the file is saved.
            if (!currentName.equalsIgnoreCase(newName)) {
                database.set("Players." + playerUUID + ".name", newName);
            } else {
                return;
            }

        // Reached only after a name change.
        main.savePlayerdata();

    }

    /**
     * Same single-row update, for the boosters table.
     */
    public void PremiumBoosterMySQL(Connection connection, UUID playerUUID) {
        FileConfiguration config = main.getConfig();

        String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

        if (type.equalsIgnoreCase("true")) {

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.table");
        String columnUUID = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-uuid");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-player");

        try (PreparedStatement updateStatement = connection.prepareStatement("UPDATE " + table + " SET " +
                columnPLAYER + " = LOWER(?) WHERE " + columnUUID + " = ?")) {

            updateStatement.setString(1, Bukkit.getPlayer(playerUUID).getName());
            updateStatement.setString(2, playerUUID.toString());
            updateStatement.executeUpdate();


        } catch (SQLException e) {
            e.printStackTrace();
        }
        }
    }

    /**
     * Boosters version of PremiumDataSQLite, with the same entry requirement and name rule.
     */
    public void PremiumBoosterSQLite(UUID playerUUID) {
        FileConfiguration database = main.getBoosters();

        String newName = Bukkit.getPlayer(playerUUID).getName();
        String currentName = database.getString("Players." + playerUUID + ".name");

        if (!currentName.equalsIgnoreCase(newName)) {
            database.set("Players." + playerUUID + ".name", newName);
        } else {
            return;
        }
        main.saveBoosters();
    }

    /**
     * Same single-row update, for the booster cooldown table.
     */
    public void PremiumBoosterCooldownMySQL(Connection connection, UUID playerUUID) {
        FileConfiguration config = main.getConfig();

        String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

        if (type.equalsIgnoreCase("true")) {

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.table");
        String columnUUID = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-uuid");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-player");

        try (PreparedStatement updateStatement = connection.prepareStatement("UPDATE " + table + " SET " +
                columnPLAYER + " = LOWER(?) WHERE " + columnUUID + " = ?")) {

            updateStatement.setString(1, Bukkit.getPlayer(playerUUID).getName());
            updateStatement.setString(2, playerUUID.toString());
            updateStatement.executeUpdate();


        } catch (SQLException e) {
            e.printStackTrace();
        }
        }
    }

    /**
     * Cooldown version; it saves only when the name changed.
     */
    public void PremiumBoosterCooldownSQLite(UUID playerUUID) {
        FileConfiguration database = main.getCooldown();

        String newName = Bukkit.getPlayer(playerUUID).getName();
        String currentName = database.getString("Players." + playerUUID + ".name");

        if (!currentName.equalsIgnoreCase(newName)) {
            database.set("Players." + playerUUID + ".name", newName);
        } else {
            return;
        }

        main.saveCooldown();
    }
}
