/*
 * Keeps one booster-cooldown row per player and economy in a MySQL table, reading the table and
 * column names from the plugin config on every call. createPlayer inserts the row keyed by UUID,
 * with the online player's name lowercased and both time and cooldown set to 0. The getters and
 * setters then find that row by name and economy. Each method prepares and closes its own
 * statement on the caller's Connection and leaves the connection open. SQL failures are swallowed:
 * reads fall back to "-1" for time and "0" for cooldown, and writes do nothing.
 */
package braneno.vmultieconomies.Data;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;

import braneno.vmultieconomies.VMultiEconomies;

public class getMySQLBCD {

    /**
     * Plugin instance whose config is read on each call rather than cached here.
     */
    private final VMultiEconomies main;
    public getMySQLBCD(VMultiEconomies main) { this.main = main; }

    /**
     * Returns true when at least one row matches both the UUID text and the economy. Returns false
     * when none matches or when the query throws.
     */
    public boolean playerRegisted(Connection connection, UUID uuid, String economy){

        FileConfiguration config = this.main.getConfig();

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.table");
        String columnUUID = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-uuid");
        String columnECONOMY = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-economy");

        // Table and column names are spliced into the SQL text because JDBC placeholders can bind
        // only values; the UUID and economy are bound as parameters. The ResultSet is closed along
        // with the statement by try-with-resources.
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
     * Inserts a row only when playerRegisted finds none for this UUID and economy, so repeated
     * calls leave a single row. A failed check also reads as "absent" and leads to an insert
     * attempt.
     */
    public void createPlayer(Connection connection, UUID uuid, String economy){

        FileConfiguration config = this.main.getConfig();

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.table");
        String columnUUID = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-uuid");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-player");
        String columnECONOMY = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-economy");
        String columnTIME = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-time");
        String columnCOOLDOWN = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-cooldown");

        try {
            if(!playerRegisted(connection, uuid, economy)){
                try (PreparedStatement statement = connection.prepareStatement("INSERT INTO " + table + " (" + columnUUID + ", " + columnPLAYER + ", " + columnECONOMY + ", " + columnTIME + ", " + columnCOOLDOWN + ") VALUES (?,?,?,?,?)")) {
                    statement.setString(1, uuid.toString());
                    // Bukkit.getPlayer resolves only online players, so for an offline UUID
                    // requireNonNull throws NullPointerException, which the SQLException handler
                    // does not catch. The name is stored lowercased, and the name lookups below
                    // compare against this stored form.
                    statement.setString(2, Objects.requireNonNull(Bukkit.getPlayer(uuid)).getName().toLowerCase());
                    statement.setString(3, economy);
                    // Time and cooldown both start at 0.
                    statement.setInt(4, 0);
                    statement.setInt(5, 0);
                    statement.executeUpdate();
                }
            }
        } catch (SQLException ignored) {}
    }

    /**
     * Reads the time column of the first row matching name and economy, as text. It returns "-1"
     * when no row matches or the query fails. A NULL cell comes back as the string "null" through
     * String.valueOf.
     */
    public String getTime(Connection connection, String playername, String economy){

        FileConfiguration config = this.main.getConfig();

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.table");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-player");
        String columnECONOMY = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-economy");
        String columnTIME = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-time");

        try (PreparedStatement statement = connection.prepareStatement("SELECT * FROM " + table + " WHERE " + columnPLAYER + " = ? AND " + columnECONOMY + " = ?")) {
            statement.setString(1, playername);
            statement.setString(2, economy);
            ResultSet result = statement.executeQuery();

            if(!result.next()){
               return "-1";
            }else{
                return String.valueOf(result.getString(columnTIME));
            }

        } catch (SQLException e) { return "-1"; }
    }

    /**
     * Same lookup as getTime, but for the cooldown column, with "0" as the fallback when no row
     * matches or the query fails.
     */
    public String getCooldown(Connection connection, String playername, String economy){

        FileConfiguration config = this.main.getConfig();

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.table");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-player");
        String columnECONOMY = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-economy");
        String columnCOOLDOWN = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-cooldown");

        try (PreparedStatement statement = connection.prepareStatement("SELECT * FROM " + table + " WHERE " + columnPLAYER + " = ? AND " + columnECONOMY + " = ?")) {
            statement.setString(1, playername);
            statement.setString(2, economy);
            ResultSet result = statement.executeQuery();

            if(!result.next()){
                return "0";
            }else {
                return String.valueOf(result.getString(columnCOOLDOWN));
            }

        } catch (SQLException e) { return "0"; }
    }

    /**
     * Changes only existing rows that match name and economy; when none matches, nothing is
     * written and no row is created. Failures are ignored without any signal to the caller.
     */
    public void setTime(Connection connection, String playername, String economy, long time){

        FileConfiguration config = this.main.getConfig();

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.table");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-player");
        String columnECONOMY = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-economy");
        String columnTIME = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-time");

        try (PreparedStatement statement = connection.prepareStatement("UPDATE " + table + " SET " + columnTIME + " = ? WHERE " + columnPLAYER + " = ? AND " + columnECONOMY + " = ?" )) {
            statement.setLong(1, time);
            statement.setString(2, playername);
            statement.setString(3, economy);
            statement.executeUpdate();

        } catch (SQLException ignored) {}
    }

    /**
     * Update only, like setTime: an absent row stays absent and an SQLException is ignored.
     */
    public void setCooldown(Connection connection, String playername, String economy, int cooldown){

        FileConfiguration config = this.main.getConfig();

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.table");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-player");
        String columnECONOMY = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-economy");
        String columnCOOLDOWN = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-cooldown");

        try (PreparedStatement statement = connection.prepareStatement("UPDATE " + table + " SET " + columnCOOLDOWN + " = ? WHERE " + columnPLAYER + " = ? AND " + columnECONOMY + " = ?" )) {
            // new BigDecimal(30) prints as "30", which parses back to 30, so the bound int equals
            // the argument.
            int value = Integer.parseInt(String.valueOf(new BigDecimal(cooldown)));
            statement.setInt(1, value);
            statement.setString(2, playername);
            statement.setString(3, economy);
            statement.executeUpdate();

        } catch (SQLException ignored) {}
    }
}
