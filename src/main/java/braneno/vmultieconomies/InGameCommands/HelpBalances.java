/*
 * Handles three command forms for one economy: the bare "/<economy>" shows the caller's own
 * balance, "/<economy> help" shows either the admin or the player help lines, and "/<economy>
 * balance <player>" shows another player's balance. Each branch checks its permission first and
 * otherwise sends the no-permission message. Balances are read as text from the data store,
 * parsed, and formatted in US style with grouping and at most two decimals. Messages come from the
 * economy's config section with hex colours applied and %economy_name% filled in; a message
 * reading "ignore" is not sent, except on the help path.
 */
package braneno.vmultieconomies.InGameCommands;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

import braneno.vmultieconomies.Data.ManipulateData;
import braneno.vmultieconomies.VMultiEconomies;
import braneno.vmultieconomies.utils.HexColor;

/**
 * Command handler for the balance and help subcommands of one economy, holding only the plugin
 * reference.
 */
@SuppressWarnings("ConstantConditions")
public class HelpBalances implements Listener {

    private final VMultiEconomies main;

    public HelpBalances (VMultiEconomies main) {
        this.main = main;
    }

    /**
     * commandSection names the economy and its config section; getCommand is the typed command
     * with its leading slash, split on single spaces.
     */
    public void commands(String commandSection, FileConfiguration information, String getCommand, Player player) {

        ManipulateData database = new ManipulateData(main);

        String[] splitCommand = getCommand.split(" ");

        HexColor hexColor = new HexColor();

        // The admin and help permission nodes pass through hex conversion and placeholder
        // replacement, while the balance node below only gets the placeholder replaced.
        String permissionAdmin = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Permissions.permission-economy-help-admin").replace("%economy_name%", commandSection));
        String permissionPlayerHelp = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Permissions.permission-economy-help").replace("%economy_name%", commandSection));
        String permissionNoPermission = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-no-permission").replace("%economy_name%", commandSection));
        String permissionBalance = information.getString("Config.Economies." + commandSection + ".Permissions.permission-economy-balance").replace("%economy_name%", commandSection);
        String balanceUSE = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-balance-other-incorrect").replace("%economy_name%", commandSection));
        String balance = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-balance-other").replace("%economy_name%", commandSection));
        String playerNotRegistered = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-player-not-registed").replace("%economy_name%", commandSection));

        List<String> helpAdmin = information.getStringList("Config.Economies." + commandSection + ".Messages.Others.economy-help-admin");
        List<String> helpPlayer = information.getStringList("Config.Economies." + commandSection + ".Messages.Others.economy-help-player");
        // Collects the colour-converted help lines for the branch taken, so the sending loop can
        // index it from 0.
        List<String> getSpecificLine = new ArrayList<>();

        //Balance.
        if (splitCommand[0].equalsIgnoreCase("/" + commandSection) && (splitCommand.length == 1)) {
            if (player.hasPermission(permissionBalance)) {
                Locale locale = new Locale("en", "US");
                // US formatting with grouping and at most two fraction digits turns 1234.567 into
                // "1,234.57".
                NumberFormat numberFormat = NumberFormat.getInstance(locale);
                numberFormat.setMaximumFractionDigits(2);
                numberFormat.setGroupingUsed(true);

                //Getting the amount of the player.
                double amount = Double.parseDouble(String.valueOf(database.getAmount(player.getName(), commandSection)));

                //Remove the $ and setting the amount
                String playerBalance = numberFormat.format(amount).replace("$", "");
                String message = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-balance").replace("%balance%", playerBalance).replace("%economy_name%", commandSection));

                if (!message.equalsIgnoreCase("ignore")) {
                    // Any pound sign is stripped from the final message before it is sent.
                    player.sendMessage(message.replace("£", ""));
                }

            } else {
                if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                    player.sendMessage(permissionNoPermission);
                }
            }
        } else if (getCommand.equalsIgnoreCase("/" + commandSection + " help") && (splitCommand.length == 2)) {
            if (player.hasPermission(permissionAdmin)) {
                // On the admin path the string form of main.getNames() is sent before the help
                // lines.
                player.sendMessage(main.getNames().toString());

                //Getting all the lines inside of Economy-Admin.
                for (int o = 0; o < helpAdmin.size(); o++) {
                    // Lines are converted here and converted again after %economy_name% is
                    // replaced, so colours added by the replacement are also applied.
                    String helpLine = hexColor.hex(helpAdmin.get(o));
                    getSpecificLine.add(helpLine);
                }

                for (int i = 0; i < helpAdmin.size(); i++) {
                    player.sendMessage(hexColor.hex(getSpecificLine.get(i).replace("%economy_name%", commandSection)));
                }

            } else if (player.hasPermission(permissionPlayerHelp)) {
                if (player.hasPermission(permissionAdmin)) {
                    //Getting all the lines inside of Economy-Admin.
                    for (int o = 0; o < helpAdmin.size(); o++) {
                        String helpLine = hexColor.hex(helpAdmin.get(o));
                        getSpecificLine.add(helpLine);
                    }

                    for (int i = 0; i < helpAdmin.size(); i++) {
                        player.sendMessage(hexColor.hex(getSpecificLine.get(i).replace("%economy_name%", commandSection)));
                    }

                } else {
                    //Getting all the lines inside of Economy-Player.
                    for (int o = 0; o < helpPlayer.size(); o++) {
                        String helpLine = hexColor.hex(helpPlayer.get(o));
                        getSpecificLine.add(helpLine);
                    }

                    for (int i = 0; i < helpPlayer.size(); i++) {
                        player.sendMessage(hexColor.hex(getSpecificLine.get(i).replace("%economy_name%", commandSection)));
                    }
                }

            } else {
                player.sendMessage(hexColor.hex(permissionNoPermission));
            }

        } else if (splitCommand[0].equalsIgnoreCase("/" + commandSection) && splitCommand[1].equalsIgnoreCase("balance")) {
            if (splitCommand.length == 2) {
                if (player.hasPermission(permissionBalance)) {
                    if (!balanceUSE.equalsIgnoreCase("ignore")) {
                        player.sendMessage(balanceUSE.replace("%economy_name%", commandSection));
                    }
                } else {
                    if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                        player.sendMessage(permissionNoPermission);
                    }
                }
            } else if (splitCommand.length == 3) {
                if (player.hasPermission(permissionBalance)) {
                    // A stored amount of "-1" marks a player with no record in this economy, which
                    // sends the not-registered message instead.
                    if (!Objects.equals(database.getAmount(splitCommand[2], commandSection), "-1")) {
                        Locale locale = new Locale("en", "US");
                        NumberFormat numberFormat = NumberFormat.getInstance(locale);
                        numberFormat.setMaximumFractionDigits(2);
                        numberFormat.setGroupingUsed(true);

                        //Getting the amount of the player.
                        double amount = Double.parseDouble(String.valueOf(database.getAmount(splitCommand[2], commandSection)));

                        //Remove the $ and setting the amount
                        String playerBalance = numberFormat.format(amount).replace("$", "");

                        if (!balance.equalsIgnoreCase("ignore")) {
                            // Fills in the formatted balance and the looked-up name, then strips
                            // any pound sign.
                            player.sendMessage(balance.replace("%balance%", playerBalance).replace("%player%", splitCommand[2]).replace("£", ""));
                        }
                    } else {
                        if (!playerNotRegistered.equalsIgnoreCase("ignore")) {
                            // The not-registered message names the player as typed in the command.
                            player.sendMessage(playerNotRegistered.replace("%player%", splitCommand[2]));
                        }
                    }
                } else {
                    if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                        player.sendMessage(permissionNoPermission);
                    }
                }
            }
        }
    }
}
