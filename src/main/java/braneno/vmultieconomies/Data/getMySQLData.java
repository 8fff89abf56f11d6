/*
 * Stores player balances per economy in a MySQL table whose name and columns come from the plugin
 * config. createPlayer inserts a row keyed by UUID, with the lowercased online name and a balance
 * of "0". The balance methods then look rows up by name and economy. Balances are kept as text:
 * getAmount returns it, setAmount writes a given string, and addAmount reads, adds in decimal and
 * writes the result back. isRegistered checks a name across all economies, while playerRegisted
 * checks one UUID in one economy.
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

public class getMySQLData {

    /**
     * Plugin instance; its config is consulted afresh by every method.
     */
    private final VMultiEconomies main;
    public getMySQLData(VMultiEconomies main) { this.main = main; }

    /**
     * True when at least one row matches this UUID text and economy. False when none matches or
     * the query throws.
     */
    public boolean playerRegisted(Connection connection, UUID uuid, String economy){

        FileConfiguration config = this.main.getConfig();

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.table");
        String columnUUID = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-uuid");
        String columnECONOMY = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-economy");

        // Table and column names are spliced from config because placeholders bind only values.
        // The ResultSet is released when try-with-resources closes the statement.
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
     * Inserts only when playerRegisted finds no row, so a player gets one row per economy. A
     * failed check counts as "absent" and leads to an insert attempt, whose own failure is
     * ignored.
     */
    public void createPlayer(Connection connection, UUID uuid, String economy){

        FileConfiguration config = this.main.getConfig();

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.table");
        String columnUUID = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-uuid");
        String columnECONOMY = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-economy");
        String columnBALANCE = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-balance");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-player");

        try {
            if(!playerRegisted(connection, uuid, economy)){
                try (PreparedStatement statement = connection.prepareStatement("INSERT INTO " + table + " (" + columnUUID + ", " + columnPLAYER + ", " + columnECONOMY + ", " + columnBALANCE + ") VALUES (?,?,?,?)")) {
                    statement.setString(1, uuid.toString());
                    // Only online players resolve, so for an offline UUID requireNonNull throws
                    // NullPointerException, which is not an SQLException and so propagates.
                    // Lowercasing sets the form that every name-based lookup here matches against.
                    statement.setString(2, Objects.requireNonNull(Bukkit.getPlayer(uuid)).getName().toLowerCase());
                    statement.setString(3, economy);
                    // New balances start as the text "0".
                    statement.setString(4, "0");
                    statement.executeUpdate();
                }
            }
        } catch (SQLException ignored) {}
    }
    /**
     * Scans every row of the table and compares names in Java, ignoring case and economy. A row
     * whose player column is NULL matches no name.
     */
    public boolean isRegistered(Connection connection, String playername){

        FileConfiguration config = this.main.getConfig();

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.table");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-player");

        // Only the player column is fetched, but every row of the table is read, so the cost grows
        // with the row count.
        try (PreparedStatement statement = connection.prepareStatement("SELECT " + columnPLAYER + " FROM " + table)) {
            ResultSet result = statement.executeQuery();

            while(result.next()){
                String name = result.getString(columnPLAYER);

                if(playername.equalsIgnoreCase(name)){
                    return true;
                }
            }
            // Reached after every row was checked without a match, and at once on an empty table.
            return false;

        } catch (SQLException e) { return false; }
    }

    /**
     * Returns the balance text of the first row matching name and economy. It returns "-1" when no
     * row matches or the query fails, so a stored balance of "-1" looks the same as a missing row.
     * A NULL cell is returned as null.
     */
    public String getAmount(Connection connection, String playername, String economy){

        FileConfiguration config = this.main.getConfig();

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.table");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-player");
        String columnECONOMY = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-economy");
        String columnBALANCE = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-balance");

        try (PreparedStatement statement = connection.prepareStatement("SELECT * FROM " + table + " WHERE " + columnPLAYER + " = ? AND " + columnECONOMY + " = ?")) {
            statement.setString(1, playername);
            statement.setString(2, economy);
            ResultSet result = statement.executeQuery();

            if(!result.next()){
               return "-1";
            }else{
                return result.getString(columnBALANCE);
            }

        } catch (SQLException e) { return "-1"; }
    }
    /**
     * Stores the amount text unchanged; a null amount is written as "null". Update only, with
     * errors printed.
     */
    public void setAmount(Connection connection, String playername, String economy, String amount){

        FileConfiguration config = this.main.getConfig();

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.table");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-player");
        String columnECONOMY = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-economy");
        String columnBALANCE = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-balance");

        try (PreparedStatement statement = connection.prepareStatement("UPDATE " + table + " SET " + columnBALANCE + " = ? WHERE " + columnPLAYER + " = ? AND " + columnECONOMY + " = ?" )) {
            String formatAmount = String.valueOf(amount);
            statement.setString(1, formatAmount);
            statement.setString(2, playername);
            statement.setString(3, economy);
            statement.executeUpdate();

        } catch (SQLException e) { e.printStackTrace(); }
    }

    /**
     * Reads the balance, adds in decimal, then writes the sum back in plain digits without trailing
     * zeros. For example, "10.5" plus "2" stores "12.5", 0.1 plus 0.2 stores "0.3", and 9,999,999
     * plus 1 stores "10000000". A non-numeric amount throws NumberFormatException, which is not
     * caught.
     */
    public void addAmount(Connection connection, String playername, String economy, String amount){
        FileConfiguration config = this.main.getConfig();

        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.table");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-player");
        String columnECONOMY = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-economy");
        String columnBALANCE = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-balance");

        // The read and the later write are two separate statements on the caller's connection; the
        // UPDATE is prepared only after the sum is computed.
        try (PreparedStatement selectStatement = connection.prepareStatement("SELECT " + columnBALANCE + " FROM " + table + " WHERE " + columnPLAYER + " = ? AND " + columnECONOMY + " = ?")) {

            selectStatement.setString(1, playername);
            selectStatement.setString(2, economy);
            ResultSet resultSet = selectStatement.executeQuery();

            // Mevcut değeri al
            double currentAmount = 0.0;

            // With no matching row the sum starts from 0.0, but the later UPDATE then matches
            // nothing, so no balance is stored.
            if (resultSet.next()) {
                // A NULL balance makes parseDouble throw NullPointerException, and non-numeric
                // text throws NumberFormatException. Neither is caught by the SQLException
                // handler.
                currentAmount = Double.parseDouble(resultSet.getString(columnBALANCE));
            }

            // Yeni miktara ekle
            double getAmount = Double.parseDouble(amount);
            // Both operands pass through double, and BigDecimal.valueOf then uses their shortest
            // decimal text. Short decimals such as 1.1 therefore add without binary rounding
            // error, but a value with more than about 17 significant digits is rounded when it is
            // parsed.
            BigDecimal newAmount = BigDecimal.valueOf(currentAmount).add(BigDecimal.valueOf(getAmount));
            String formatAmount = newAmount.stripTrailingZeros().toPlainString();

            // Güncellemeyi gerçekleştir
            try (PreparedStatement updateStatement = connection.prepareStatement("UPDATE " + table + " SET " + columnBALANCE + " = ? WHERE " + columnPLAYER + " = ? AND " + columnECONOMY + " = ?")) {
                // The new balance is bound as text, the same form setAmount and createPlayer write
                // into this column.
                updateStatement.setString(1, formatAmount);
                updateStatement.setString(2, playername);
                updateStatement.setString(3, economy);
                updateStatement.executeUpdate();
            }

        } catch (SQLException e) {
            // The failure is printed, as in setAmount.
            e.printStackTrace();
        }
    }
}
