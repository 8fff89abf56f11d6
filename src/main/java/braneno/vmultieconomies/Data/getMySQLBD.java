/*
 * Keeps one booster row per player and economy, holding a temporary and a permanent boost, in a
 * MySQL table named by the plugin config. createPlayer inserts the row keyed by UUID, with the
 * lowercased online name and both boosts as "0". The getters and setters then address that row by
 * name and economy. Reads return the column text, or "0" when no row matches or the query fails.
 * Insert and update failures print their stack trace.
 */
package braneno.vmultieconomies.Data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;

import braneno.vmultieconomies.VMultiEconomies;

public class getMySQLBD {

    /**
     * Plugin whose config supplies the table and column names on every call.
     */
    public final VMultiEconomies main;

    public getMySQLBD(VMultiEconomies main) { this.main = main; }

    /**
     * True when at least one row has this UUID text and economy. A failed query reads as false,
     * which lets createPlayer go on to attempt an insert.
     */
    public boolean playerRegisted(Connection connection, UUID uuid, String economy) {

        FileConfiguration config = this.main.getConfig();

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.table");
        String columnUUID = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-uuid");
        String columnECONOMY = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-economy");

        // Identifiers come from config and are concatenated into the SQL; only the UUID and
        // economy are bound. The ResultSet closes with the statement.
        try (PreparedStatement statement = connection.prepareStatement("SELECT * FROM " + table + " WHERE " + columnUUID + " = ? AND " + columnECONOMY + " = ?")) {
            statement.setString(1, uuid.toString());
            statement.setString(2, economy);
            ResultSet result = statement.executeQuery();

            if(!result.next()){
                return false;
            }
            return true;

        } catch (SQLException e) { return false; }
    }

    /**
     * Inserts only when playerRegisted reports no row for this UUID and economy, so calling it
     * again for an existing player changes nothing.
     */
    public void createPlayer(Connection connection, UUID uuid, String economy){

        FileConfiguration config = this.main.getConfig();

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.table");
        String columnUUID = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-uuid");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-player");
        String columnECONOMY = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-economy");
        String columnTEMPBOOST = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-temp-boost");
        String columnPERMBOOST = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-perm-boost");

        try {
            if(!playerRegisted(connection, uuid, economy)){
                try (PreparedStatement statement = connection.prepareStatement("INSERT INTO " + table + " (" + columnUUID + ", " + columnPLAYER + ", " + columnECONOMY + ", " + columnTEMPBOOST + ", " + columnPERMBOOST + ") VALUES (?,?,?,?,?)")) {
                    statement.setString(1, uuid.toString());
                    // getPlayer finds online players only, so an offline UUID makes requireNonNull
                    // throw NullPointerException, which escapes the SQLException handler. The name
                    // is stored lowercased and is what the name-based methods below match on.
                    statement.setString(2, Objects.requireNonNull(Bukkit.getPlayer(uuid)).getName().toLowerCase());
                    statement.setString(3, economy);
                    // Both boosts start as the text "0"; the setters later bind doubles into these
                    // same columns.
                    statement.setString(4, "0");
                    statement.setString(5, "0");
                    statement.executeUpdate();
                }
            }
        } catch (SQLException e) { e.printStackTrace(); }
    }

    /**
     * Returns the temporary-boost text of the first row matching name and economy, or "0" when
     * none matches or the query fails. A NULL cell is returned as null, because the value is not
     * passed through String.valueOf.
     */
    public String getTempBoost(Connection connection, String playername, String economy){

        FileConfiguration config = this.main.getConfig();

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.table");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-player");
        String columnECONOMY = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-economy");
        String columnTEMPBOOST = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-temp-boost");

        try (PreparedStatement statement = connection.prepareStatement("SELECT * FROM " + table + " WHERE " + columnPLAYER + " = ? AND " + columnECONOMY + " = ?")) {
            statement.setString(1, playername);
            statement.setString(2, economy);
            ResultSet result = statement.executeQuery();

            if(!result.next()){
                return "0";
            }else {
                return result.getString(columnTEMPBOOST);
            }

        } catch (SQLException e) { return "0"; }
    }

    /**
     * Same as getTempBoost, but for the permanent-boost column; a NULL cell is likewise returned
     * as null.
     */
    public String getPermBoost(Connection connection, String playername, String economy){

        FileConfiguration config = this.main.getConfig();

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.table");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-player");
        String columnECONOMY = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-economy");
        String columnPERMBOOST = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-perm-boost");

        try (PreparedStatement statement = connection.prepareStatement("SELECT * FROM " + table + " WHERE " + columnPLAYER + " = ? AND " + columnECONOMY + " = ?")) {
            statement.setString(1, playername);
            statement.setString(2, economy);
            ResultSet result = statement.executeQuery();

            if(!result.next()){
                return "0";
            }else {
                return result.getString(columnPERMBOOST);
            }

        } catch (SQLException e) { return "0"; }
    }

    /**
     * Update only: no row is created when none matches, and an SQLException is printed.
     */
    public void setTempBoost(Connection connection, String playername, String economy, double booster){

        FileConfiguration config = this.main.getConfig();

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.table");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-player");
        String columnECONOMY = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-economy");
        String columnTEMPBOOST = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-temp-boost");

        // The WHERE clause matches the stored name, which createPlayer lowercased, together with
        // the economy. With no matching row, executeUpdate changes nothing.
        try (PreparedStatement statement = connection.prepareStatement("UPDATE " + table + " SET " + columnTEMPBOOST + " = ? WHERE " + columnPLAYER + " = ? AND " + columnECONOMY + " = ?" )) {
            // The boost is bound as a double; for example, 1.5 is sent as the number 1.5, not as
            // text.
            statement.setDouble(1, booster);
            statement.setString(2, playername);
            statement.setString(3, economy);
            statement.executeUpdate();

        } catch (SQLException e) { e.printStackTrace(); }
    }

    /**
     * Update only, like setTempBoost: no row is created when none matches, and an SQLException is
     * printed.
     */
    public void setPermBoost(Connection connection, String playername, String economy, double booster){

        FileConfiguration config = this.main.getConfig();

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.table");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-player");
        String columnECONOMY = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-economy");
        String columnPERMBOOST = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-perm-boost");

        try (PreparedStatement statement = connection.prepareStatement("UPDATE " + table + " SET " + columnPERMBOOST + " = ? WHERE " + columnPLAYER + " = ? AND " + columnECONOMY + " = ?" )) {
            statement.setDouble(1, booster);
            statement.setString(2, playername);
            statement.setString(3, economy);
            statement.executeUpdate();

        } catch (SQLException e) { e.printStackTrace(); }
    }
}
