/*
 * Looks up and changes player balances stored as text in the playerdata configuration held by
 * main, keyed by economy name under each Players.<uuid> entry. Each method finds the player by
 * scanning the entries for a name field equal to the given name while ignoring case. A balance can
 * only be read or changed where the economy key already exists. setAmount and addAmount never
 * create a key, and they save the file after the first update.
 */
package braneno.vmultieconomies.Data;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.configuration.file.FileConfiguration;

import braneno.vmultieconomies.VMultiEconomies;

public class getSQLiteData {
    public final VMultiEconomies main;
    public getSQLiteData(VMultiEconomies main) { this.main = main; }

    /**
     * Returns true as soon as any entry's name matches. The economy is not checked, so a player
     * counts as registered here even with no balance keys.
     */
    public boolean isRegistered(String playername) {

        FileConfiguration playerdata = main.getPlayerdata();

        List<String> UUIDs = new ArrayList<>(playerdata.getConfigurationSection("Players").getKeys(false));

        for (String uuid : UUIDs) {

            if (Objects.requireNonNull(playerdata.getString("Players." + uuid + ".name")).equalsIgnoreCase(playername)) {
                return true;
            }

        }

        return false;

    }

    public String getAmount(String playername, String economy) {
        FileConfiguration playerdata = main.getPlayerdata();
        List<String> UUIDs = new ArrayList<>(playerdata.getConfigurationSection("Players").getKeys(false));

        for (String uuid : UUIDs) {
            if (Objects.requireNonNull(playerdata.getString("Players." + uuid + ".name")).equalsIgnoreCase(playername)) {
                // A matching entry without this economy's key is passed over and the scan
                // continues. The result is then "-1" unless a later entry with the same name has
                // the key.
                if (playerdata.getString("Players." + uuid + "." + economy) != null) {
                    return playerdata.getString("Players." + uuid + "." + economy);

                }
            }
        }


        return "-1";

    }

    public void setAmount(String playername, String economy, String amount) {

        FileConfiguration playerdata = main.getPlayerdata();
        String formatAmount = String.valueOf(amount);
        List<String> UUIDs = new ArrayList<>(playerdata.getConfigurationSection("Players").getKeys(false));

        for (String uuid : UUIDs) {
            if (Objects.requireNonNull(playerdata.getString("Players." + uuid + ".name")).equalsIgnoreCase(playername)) {
                // The value is written only over an existing key. A player missing this economy is
                // left unchanged, and nothing is saved.
                if (playerdata.getString("Players." + uuid + "." + economy) != null) {

                    playerdata.set("Players." + uuid + "." + economy, formatAmount);
                    main.savePlayerdata();

                    break;

                }
            }
        }

    }

    public void addAmount(String playername, String economy, String amount) {

        FileConfiguration playerdata = main.getPlayerdata();

        List<String> UUIDs = new ArrayList<>(playerdata.getConfigurationSection("Players").getKeys(false));

        for (String uuid : UUIDs) {

            if (Objects.requireNonNull(playerdata.getString("Players." + uuid + ".name")).equalsIgnoreCase(playername)) {
                if (playerdata.getString("Players." + uuid + "." + economy) != null) {
                    // Both sides must parse as doubles, or parseDouble throws
                    // NumberFormatException. For example, stored "10.5" plus "2" stores "12.5".
                    double getAmount = Double.parseDouble(amount);
                    // Balances are stored as strings, so they are parsed rather than read as numbers
                    double dataAmount = Double.parseDouble(playerdata.getString("Players." + uuid + "." + economy));
                    double newAmount = dataAmount + getAmount;
                    String formatAmount = String.valueOf(newAmount);

                    playerdata.set("Players." + uuid + "." + economy, formatAmount);
                    main.savePlayerdata();

                    break;

                }
            }
        }

    }

}
