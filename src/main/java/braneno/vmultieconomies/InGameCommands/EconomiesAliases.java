/*
 * Rewrites a player's command when its first word is a configured alias of an economy, before the
 * server dispatches it. The main configuration's economies are checked first, then those in each
 * extra economy file returned by getEconomies. A match cancels the event and replaces the message
 * with / plus the economy name and any arguments. When an economy has aliases turned off, typing
 * its own name as a command cancels the command with no rewrite.
 */
package braneno.vmultieconomies.InGameCommands;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

import braneno.vmultieconomies.VMultiEconomies;

@SuppressWarnings({"RedundantSuppression", "SpellCheckingInspection"})
public class EconomiesAliases implements Listener {
    private final VMultiEconomies main;

    public EconomiesAliases(VMultiEconomies main) {
        this.main = main;
    }

    @EventHandler
    public void commands(PlayerCommandPreprocessEvent event) {
        FileConfiguration config = main.getConfig();
        String getCommand = event.getMessage();
        // The limit of 2 keeps everything after the first space as one argument string, so with an
        // alias money for economy coins, /money give Steve 5 becomes /coins give Steve 5.
        String[] splitCommand = getCommand.split(" ",2);
        // Set to yes only on an alias match in the main configuration; while it stays no, the
        // extra files are searched.
        String confirmation = "no";

        for (String commandSection : config.getConfigurationSection("Config.Economies").getKeys(false)) {
            String optionAliases = config.getString("Config.Economies." + commandSection + ".aliases");
            List<String> commandAliases = config.getStringList("Config.Economies." + commandSection + ".command-aliases");

            // Aliases are on only when the text is true, in any case. Slashes are stripped from
            // each alias, so both money and /money match /money.
            if (optionAliases.equalsIgnoreCase("true")) {
                for (int i = 0; i < commandAliases.size(); i++) {
                    if (splitCommand[0].equalsIgnoreCase("/" + commandAliases.get(i).replace("/", "")) && splitCommand.length == 1) {
                        event.setCancelled(true);
                        event.setMessage("/" + commandSection);
                        confirmation = "yes";
                        // break leaves only the alias loop, so the remaining economies in the main
                        // configuration are still checked against the original first word.
                        break;
                    } else if (splitCommand[0].equalsIgnoreCase("/" + commandAliases.get(i).replace("/", "")) && splitCommand.length > 1) {
                        event.setCancelled(true);
                        event.setMessage("/" + commandSection + " " + splitCommand[1]);
                        confirmation = "yes";
                        break;
                    }
                }
            } else if (splitCommand[0].equalsIgnoreCase("/" + commandSection.replace("/", ""))) {
                event.setCancelled(true);
                return;
            }
        }

        // Fall back to the economies loaded from the extra economy files
        if (confirmation.equalsIgnoreCase("no")) {
            List<FileConfiguration> listFiles = main.getEconomies();

            for (FileConfiguration configFiles : listFiles) {
                if (configFiles != null) {
                    // Null entries in the list are skipped. In these files the first match,
                    // whether an alias or a disabled command name, ends the method.
                    List<String> economies = new ArrayList<>(configFiles.getConfigurationSection("Config.Economies").getKeys(false));

                    for (String economy : economies) {
                        String optionAliases = configFiles.getString("Config.Economies." + economy + ".aliases");
                        List<String> commandAliases = configFiles.getStringList("Config.Economies." + economy + ".command-aliases");

                        if (optionAliases.equalsIgnoreCase("true")) {
                            for (int i = 0; i < commandAliases.size(); i++) {
                                if (splitCommand[0].equalsIgnoreCase("/" + commandAliases.get(i).replace("/", "")) && splitCommand.length == 1) {
                                    event.setCancelled(true);
                                    event.setMessage("/" + economy);
                                    return;
                                    } else if (splitCommand[0].equalsIgnoreCase("/" + commandAliases.get(i).replace("/", "")) && splitCommand.length > 1) {
                                    event.setCancelled(true);
                                    event.setMessage("/" + economy + " " + splitCommand[1]);
                                    return;
                                }
                            }
                        } else if (splitCommand[0].equalsIgnoreCase("/" + economy.replace("/", ""))) {
                            event.setCancelled(true);
                            return;
                        }
                    }
                }
            }
        }
    }
}
