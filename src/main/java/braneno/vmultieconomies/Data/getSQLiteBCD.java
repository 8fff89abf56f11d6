/*
 * Reads and writes per-player, per-economy time and cooldown values in the cooldown configuration
 * held by main. Each method copies the keys under Players and scans them, matching each entry's
 * name field against the given name while ignoring case. Getters return the first match's stored
 * text, or "-1" when no name matches. Setters store the number as text and call saveCooldown after
 * every matching entry.
 */
package braneno.vmultieconomies.Data;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.configuration.file.FileConfiguration;

import braneno.vmultieconomies.VMultiEconomies;

public class getSQLiteBCD {
    public final VMultiEconomies main;

    public getSQLiteBCD(VMultiEconomies main) {
        this.main = main;
    }


    /**
     * Returns the text under Players.<uuid>.<economy>.time for the first entry whose name matches,
     * so "steve" finds an entry named "Steve". A matching player with no such key yields null
     * rather than "-1".
     */
    public String getTime(String playername, String economy) {

        FileConfiguration cooldown = main.getCooldown();

        List<String> UUIDs = new ArrayList<>(cooldown.getConfigurationSection("Players").getKeys(false));

        for (String uuid : UUIDs) {

            // An entry with no name field makes requireNonNull throw NullPointerException, which
            // ends the scan.
            if (Objects.requireNonNull(cooldown.getString("Players." + uuid + ".name")).equalsIgnoreCase(playername))
                return cooldown.getString("Players." + uuid + "." + economy + ".time");

        }

        return "-1";

    }

    /**
     * Uses the same lookup as getTime but reads the .cooldown key, with the same null-versus-"-1"
     * split.
     */
    public String getCooldown(String playername, String economy) {

        FileConfiguration cooldown = main.getCooldown();

        List<String> UUIDs = new ArrayList<>(cooldown.getConfigurationSection("Players").getKeys(false));

        for (String uuid : UUIDs) {

            if (Objects.requireNonNull(cooldown.getString("Players." + uuid + ".name")).equalsIgnoreCase(playername))
                return cooldown.getString("Players." + uuid + "." + economy + ".cooldown");

        }

        return "-1";

    }

    /**
     * There is no break, so each entry whose name matches is written and the file is saved once
     * per match. If no entry matches, nothing is written or saved.
     */
    public void setTime(String playername, String economy, long time) {

        FileConfiguration cooldown = main.getCooldown();

        List<String> UUIDs = new ArrayList<>(cooldown.getConfigurationSection("Players").getKeys(false));

        for (String uuid : UUIDs) {

            if (Objects.requireNonNull(cooldown.getString("Players." + uuid + ".name")).equalsIgnoreCase(playername)) {

                cooldown.set("Players." + uuid + "." + economy + ".time", String.valueOf(time));
                main.saveCooldown();

            }

        }

    }

    public void setCooldown(String playername, String economy, int cooldown) {

        FileConfiguration cooldowns = main.getCooldown();

        List<String> UUIDs = new ArrayList<>(cooldowns.getConfigurationSection("Players").getKeys(false));

        for (String uuid : UUIDs) {

            if (Objects.requireNonNull(cooldowns.getString("Players." + uuid + ".name")).equalsIgnoreCase(playername)) {

                cooldowns.set("Players." + uuid + "." + economy + ".cooldown", String.valueOf(cooldown));
                main.saveCooldown();

            }

        }

    }

}
