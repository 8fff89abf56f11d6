/*
 * Reads and writes temporary and permanent booster multipliers per player and economy in the
 * boosters configuration held by main. Each method scans the entries under Players for one whose
 * name field matches the given name while ignoring case. Getters return that entry's temp-boost or
 * perm-boost text, or "-1" when no name matches. Setters store the double as text, save the file
 * and stop at the first match.
 */
package braneno.vmultieconomies.Data;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.configuration.file.FileConfiguration;

import braneno.vmultieconomies.VMultiEconomies;

public class getSQLiteBD {
    public final VMultiEconomies main;

    public getSQLiteBD(VMultiEconomies main) {
        this.main = main;
    }

    /**
     * A matching player without a temp-boost key for this economy yields null, not "-1"; an entry
     * missing its name field throws NullPointerException.
     */
    public String getTempBoost(String playername, String economy) {
        FileConfiguration boosters = main.getBoosters();

        List<String> UUIDs = new ArrayList<>(boosters.getConfigurationSection("Players").getKeys(false));
        for (String uuid : UUIDs) {
            if (Objects.requireNonNull(boosters.getString("Players." + uuid + ".name")).equalsIgnoreCase(playername)) {
                return boosters.getString("Players." + uuid + "." + economy + ".temp-boost");
            }
        }

        return "-1";
    }

    public String getPermBoost(String playername, String economy) {
        FileConfiguration boosters = main.getBoosters();

        List<String> UUIDs = new ArrayList<>(boosters.getConfigurationSection("Players").getKeys(false));
        for (String uuid : UUIDs) {
            if (Objects.requireNonNull(boosters.getString("Players." + uuid + ".name")).equalsIgnoreCase(playername)) {
                return boosters.getString("Players." + uuid + "." + economy + ".perm-boost");
            }
        }


        return "-1";

    }

    public void setTempBoost(String playername, String economy, double booster) {

        FileConfiguration boosters = main.getBoosters();
        // String.valueOf keeps the double's own form, so 1.5 is stored as "1.5" and 2 as "2.0".
        // GAdd's booster treats both "0" and "0.0" as no boost.
        String formatBooster = String.valueOf(booster);

        List<String> UUIDs = new ArrayList<>(boosters.getConfigurationSection("Players").getKeys(false));

        for (String uuid : UUIDs) {
            if (Objects.requireNonNull(boosters.getString("Players." + uuid + ".name")).equalsIgnoreCase(playername)) {
                boosters.set("Players." + uuid + "." + economy + ".temp-boost", formatBooster);
                main.saveBoosters();
                // Because of the break, only the first entry with a matching name is updated,
                // unlike the cooldown setters, which update every match.
                break;
            }
        }

    }

    public void setPermBoost(String playername, String economy, double booster) {

        FileConfiguration boosters = main.getBoosters();
        String formatBooster = String.valueOf(booster);

        List<String> UUIDs = new ArrayList<>(boosters.getConfigurationSection("Players").getKeys(false));

        for (String uuid : UUIDs) {
            if (Objects.requireNonNull(boosters.getString("Players." + uuid + ".name")).equalsIgnoreCase(playername)) {
                boosters.set("Players." + uuid + "." + economy + ".perm-boost", formatBooster);
                main.saveBoosters();
                break;
            }
        }

    }

}
