/*
 * Routes players' chat commands and interactions to the per-economy handler classes. A command
 * whose first word is "/" plus an economy key is cancelled and passed whole to HelpBalances; when
 * it has a second word, it is also dispatched on that word to one handler. Economies in the main
 * configuration are checked first. Those in each extra configuration from main.getEconomies() are
 * checked next, and configured aliases are accepted only there. Interact events are offered to the
 * item and cheque-claim handlers for every economy in both sources.
 */
package braneno.vmultieconomies.InGameCommands;

import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;

import braneno.vmultieconomies.VMultiEconomies;

public class EconomiesRead implements Listener {

    private VMultiEconomies main;

    /**
     * Second words of a command. Several words map to the same handler, which then checks the word
     * again itself.
     */
    private static final String COMMAND_ADD = "add";
    private static final String COMMAND_ADDALL = "addall";
    private static final String COMMAND_BOOSTER = "booster";
    private static final String COMMAND_BOOSTERALL = "boosterall";
    private static final String COMMAND_BOOST = "boost";
    private static final String COMMAND_SET = "set";
    private static final String COMMAND_SETALL = "setall";
    private static final String COMMAND_GIVE = "give";
    private static final String COMMAND_GIVEALL = "giveall";
    private static final String COMMAND_PAY = "pay";
    private static final String COMMAND_REMOVE = "remove";
    private static final String COMMAND_REMOVEALL = "removeall";
    private static final String COMMAND_WITHDRAW = "withdraw";
    private static final String COMMAND_CHEQUE = "cheque";

    public EconomiesRead(VMultiEconomies main) {
        this.main = main;
    }

    /**
     * The message keeps its leading slash, so each economy key is compared as "/" plus the key,
     * ignoring case. For example, "/Gems pay" matches the key "gems".
     */
    @EventHandler
    public void readEconomiesP(PlayerCommandPreprocessEvent event) {

        String getCommand = event.getMessage();

        String[] splitCommand = getCommand.split(" ");

        HelpBalances helpBalances = new HelpBalances(main);

        FileConfiguration config = main.getConfig();

        // Becomes "yes" once the main configuration owns the command, which skips the search of
        // the extra files.
        String confirmation = "no";

        for(String pathConfig : Objects.requireNonNull(config.getConfigurationSection
                ("Config.Economies")).getKeys(false)) {

            if (splitCommand[0].equalsIgnoreCase("/" + pathConfig)) {

                // Cancelling the preprocess event keeps the server from also handling the text as
                // a normal command.
                event.setCancelled(true);

                confirmation = "yes";

                // HelpBalances sees every matched command, even one with no second word;
                // subcommand dispatch follows only when a second word exists.
                helpBalances.commands(pathConfig, config, event.getMessage(), event.getPlayer());

                if (splitCommand.length > 1) {

                    actions(splitCommand[1], pathConfig, config, event.getMessage(), event.getPlayer());

                }

                // Stops at the first matching key in the main configuration.
                break;

            }

        } if (confirmation.equalsIgnoreCase("no")) {

            // Only the extra files are searched for aliases; keys in the main configuration match
            // by name alone.
            List<FileConfiguration> economiesConfig = main.getEconomies();

            for (FileConfiguration economy : economiesConfig) {

                for (String fileEconomies : Objects.requireNonNull(economy.getConfigurationSection
                        ("Config.Economies")).getKeys(false)) {

                    // Within one file, each key is tested by name and then, in the else branch, by
                    // its aliases before the next key is tried. An alias of an earlier key
                    // therefore wins over the name of a later one.
                    if (splitCommand[0].equalsIgnoreCase("/" + fileEconomies)) {

                        event.setCancelled(true);

                        helpBalances.commands(fileEconomies, economy, event.getMessage(), event.getPlayer());

                        if (splitCommand.length > 1) {

                            actions(splitCommand[1], fileEconomies, economy, event.getMessage(), event.getPlayer());

                        }

                        // Returning ends the search across all remaining keys and files at the
                        // first match.
                        return;

                    } else {

                        // Aliases are on only when this text is "true", in any case. The key must
                        // be set, because with assertions disabled a missing value reaches
                        // equalsIgnoreCase as null.
                        String aliasesOption = economy.getString("Config.Economies." + fileEconomies + ".aliases");

                        assert aliasesOption != null;

                        if (aliasesOption.equalsIgnoreCase("true")) {

                            List<String> economyAliases = economy.getStringList("Config.Economies." + fileEconomies + ".command-aliases");

                            for (String alias : economyAliases) {

                                // Slashes are stripped from each configured alias before the
                                // comparison, so both "/g" and "g" in the list match a typed "/g".
                                if (splitCommand[0].equalsIgnoreCase("/" + alias.replace("/", ""))) {

                                    event.setCancelled(true);

                                    helpBalances.commands(fileEconomies, economy, event.getMessage(), event.getPlayer());

                                    if (splitCommand.length > 1) {

                                        actions(splitCommand[1], fileEconomies, economy, event.getMessage(), event.getPlayer());

                                    }

                                    return;

                                }

                            }

                        }

                    }

                }

            }

        }

    }

    /**
     * The word is lowercased, so "PAY" and "Pay" both reach the pay handler, and words not listed
     * do nothing here. Each call builds a fresh handler and passes it the whole message, which the
     * handler splits and checks on its own.
     */
    public void actions(String command, String economyName, FileConfiguration config, String message, Player player) {

        switch (command.toLowerCase()) {

            case COMMAND_ADD, COMMAND_ADDALL -> {

                EconomiesAdd economiesAdd = new EconomiesAdd(main);
                economiesAdd.commands(economyName, config, message, player);

            }
            case COMMAND_BOOSTER, COMMAND_BOOSTERALL, COMMAND_BOOST -> {

                EconomiesBooster economiesBooster = new EconomiesBooster(main);
                economiesBooster.commands(economyName, config, message, player);

            }
            case COMMAND_SET, COMMAND_SETALL -> {

                EconomieSet economieSet = new EconomieSet(main);
                economieSet.commands(economyName, config, message, player);

            }
            case COMMAND_GIVE, COMMAND_GIVEALL -> {

                EconomiesGive economiesGive = new EconomiesGive(main);
                economiesGive.commands(economyName, config, message, player);

            }
            case COMMAND_PAY -> {

                EconomiesPay economiesPay = new EconomiesPay(main);
                economiesPay.commands(economyName, config, message, player);

            }
            case COMMAND_REMOVE, COMMAND_REMOVEALL -> {

                EconomiesRemove economiesRemove = new EconomiesRemove(main);
                economiesRemove.commands(economyName, config, message, player);

            }
            case COMMAND_WITHDRAW -> {

                EconomiesWithdraw economiesWithdraw = new EconomiesWithdraw(main);
                economiesWithdraw.commands(economyName, config, message, player);

            }
            case COMMAND_CHEQUE -> {

                // Cheque commands are dropped silently while the NBTAPI plugin is not enabled.
                if (Bukkit.getServer().getPluginManager().isPluginEnabled("NBTAPI")) {

                    EconomiesCheque economiesCheque = new EconomiesCheque(main);
                    economiesCheque.commands(economyName, config, message, player);

                }

            }

        }

    }

    /**
     * Runs on every interact event. Each economy key, first in the main configuration and then in
     * every extra file, is offered the event: to the cheque-claim handler when NBTAPI is enabled,
     * and then to the item handler. The loops never break, so one interaction reaches every
     * economy.
     */
    @EventHandler
    public void readEconomiesI(PlayerInteractEvent interact) {

        FileConfiguration config = main.getConfig();

        // These two handler instances are shared by all economies within this one call.
        EconomiesItem economiesItem = new EconomiesItem(main);

        EconomiesChequeClaim economiesChequeClaim = new EconomiesChequeClaim(main);

        for(String pathConfig : Objects.requireNonNull(config.getConfigurationSection
                ("Config.Economies")).getKeys(false)) {

            if (Bukkit.getServer().getPluginManager().isPluginEnabled("NBTAPI")) {

                economiesChequeClaim.itemActions(interact, pathConfig, config);

            }

            economiesItem.claimItem(interact, pathConfig, config);

        }

        List<FileConfiguration> listEconomies = main.getEconomies();

        for (FileConfiguration fileEconomies : listEconomies) {

            for (String pathConfig : Objects.requireNonNull(fileEconomies.getConfigurationSection
                    ("Config.Economies")).getKeys(false)) {

                if (Bukkit.getServer().getPluginManager().isPluginEnabled("NBTAPI")) {

                    economiesChequeClaim.itemActions(interact, pathConfig, fileEconomies);

                }

                economiesItem.claimItem(interact, pathConfig, fileEconomies);

            }

        }

    }

}
