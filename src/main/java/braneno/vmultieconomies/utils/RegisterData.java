/*
 * Makes sure stored rows exist for a player in every economy, on join, before each command the
 * player sends, and for everyone online through registerOnline. Each economy is passed to
 * BoosterCooldownData, BoostersData and Data. This happens once for each key under
 * Config.Economies and again for each name from the plugin, so an economy present in both is
 * registered twice. On join it also runs the PremiumCheckerJoin checks for the player's UUID
 * against MySQL or SQLite.
 */
package braneno.vmultieconomies.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;

import braneno.vmultieconomies.Data.BoosterCooldownData;
import braneno.vmultieconomies.Data.BoostersData;
import braneno.vmultieconomies.Data.Data;
import braneno.vmultieconomies.Data.PremiumCheckerJoin;
import braneno.vmultieconomies.VMultiEconomies;

public class RegisterData implements Listener {

    private final VMultiEconomies main;

    public RegisterData(VMultiEconomies main) {
        this.main = main;
    }

    @EventHandler
    public void registerDataJoin(PlayerJoinEvent event) {
        FileConfiguration config = this.main.getConfig();
        PremiumCheckerJoin premiumCheckerJoin = new PremiumCheckerJoin(main);
        register(event.getPlayer());
        String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");
        // Only the text "true", in any case, selects MySQL, and any other value uses SQLite.
        if (type.equalsIgnoreCase("true")) {
            premiumCheckerJoin.PremiumDataMySQL(main.getMySQL(), event.getPlayer().getUniqueId());
            premiumCheckerJoin.PremiumBoosterMySQL(main.getMySQL(), event.getPlayer().getUniqueId());
            premiumCheckerJoin.PremiumBoosterCooldownMySQL(main.getMySQL(), event.getPlayer().getUniqueId());
        } else {
            premiumCheckerJoin.PremiumDataSQLite(event.getPlayer().getUniqueId());
            premiumCheckerJoin.PremiumBoosterSQLite(event.getPlayer().getUniqueId());
            premiumCheckerJoin.PremiumBoosterCooldownSQLite(event.getPlayer().getUniqueId());
        }
    }

    /**
     * Runs before every command a player sends, so dataRegister is called many times for the same
     * player and economy.
     */
    @EventHandler
    public void registerDataCommand(PlayerCommandPreprocessEvent event) {
        register(event.getPlayer());
    }

    private void register(Player player) {

        FileConfiguration config = this.main.getConfig();
        Set<String> listEconomies = this.main.getNames();

        BoosterCooldownData boosterCooldownData = new BoosterCooldownData(main);
        BoostersData boostersData = new BoostersData(main);
        Data data = new Data(main);

        // Requires the Config.Economies section to exist, because getConfigurationSection returns
        // null when it is absent and getKeys then throws.
        for (String pathConfig : config.getConfigurationSection("Config.Economies").getKeys(false)) {
            boosterCooldownData.dataRegister(pathConfig, player);
            boostersData.dataRegister(pathConfig, player);
            data.dataRegister(pathConfig, player);
        }
        for (String economy : listEconomies) {
            boosterCooldownData.dataRegister(economy, player);
            boostersData.dataRegister(economy, player);
            data.dataRegister(economy, player);
        }
    }

    /**
     * Applies the same registration as register to every player online at the time of the call.
     */
    public void registerOnline() {
        FileConfiguration config = this.main.getConfig();
        Set<String> listEconomies = this.main.getNames();

        BoosterCooldownData boosterCooldownData = new BoosterCooldownData(main);
        BoostersData boostersData = new BoostersData(main);
        Data data = new Data(main);

        // Works on a copy of the online players collection, so players joining or quitting during
        // the loop do not change it.
        List<Player> playerAll = new ArrayList<>(Bukkit.getOnlinePlayers());

        for (Player player : playerAll) {
            for (String pathConfig : config.getConfigurationSection("Config.Economies").getKeys(false)) {
                boosterCooldownData.dataRegister(pathConfig, player);
                boostersData.dataRegister(pathConfig, player);
                data.dataRegister(pathConfig, player);
            }
            for (String economy : listEconomies) {
                boosterCooldownData.dataRegister(economy, player);
                boostersData.dataRegister(economy, player);
                data.dataRegister(economy, player);
            }
        }
    }
}
