/*
 * Handles the set and setall subcommands of one economy, which replace a balance outright rather
 * than adding to it. The caller passes the economy's name, the loaded configuration, the raw
 * command text and the sender. commands splits the text on spaces, reads the permission node and
 * the economy's messages, then picks a branch from the subcommand word and the number of words.
 * Balances are read and written through ManipulateData, and a message is not sent when its
 * configured text is the word ignore, in any case.
 */
package braneno.vmultieconomies.InGameCommands;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

import braneno.vmultieconomies.Data.ManipulateData;
import braneno.vmultieconomies.VMultiEconomies;
import braneno.vmultieconomies.utils.HexColor;

@SuppressWarnings({"SpellCheckingInspection", "BooleanMethodIsAlwaysInverted", "RedundantSuppression"})
public class EconomieSet implements Listener {

    private final VMultiEconomies main;

    public EconomieSet(VMultiEconomies main) {
        this.main = main;
    }

    // Every message is read from Config.Economies.<economy>.Messages, passed through HexColor.hex
    // and has %economy_name% replaced before any branch runs, so all of them are looked up on each
    // call even though a branch uses only some.
    public void commands(String commandSection, FileConfiguration information, String getCommand, Player player) {
        ManipulateData database = new ManipulateData(main);
        String[] splitCommand = getCommand.split(" ");

        HexColor hexColor = new HexColor();

        //PERMISSIONS
        String permissionAdmin = information.getString("Config.Economies." + commandSection + ".Permissions.permission-economy-set");

        //ECONOMY SET
        String permissionNoPermission = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-no-permission").replace("%economy_name%",commandSection));
        String economySetUSE = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Set.economy-set-incorrect").replace("%economy_name%",commandSection));
        String economySet = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Set.economy-set").replace("%economy_name%",commandSection));
        String economySetToPlayer = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Set.economy-message-to-player").replace("%economy_name%",commandSection));
        String economySetAllUSE = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Set.economy-set-all-incorrect").replace("%economy_name%",commandSection));
        String economySetAll = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Set.economy-set-all").replace("%economy_name%",commandSection));
        String economyPlayerOffline = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-player-offline").replace("%economy_name%",commandSection));
        String economyInvalidArguments = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-invalid-arguments").replace("%economy_name%",commandSection));


        // The first word must equal / plus the economy name, ignoring case. With 2 or 3 words (for
        // example /atm set Steve) only the usage message is shown, exactly 4 words perform the
        // set, and any other count does nothing.
        if (splitCommand[0].equalsIgnoreCase("/" + commandSection) && splitCommand[1].equalsIgnoreCase("set")) {
            // ECONOMY
            // atm set %player% <amount>
            if (splitCommand.length == 2 || splitCommand.length == 3) {
                // A sender without permission-economy-set gets the no-permission message in every
                // branch and nothing else.
                if (player.hasPermission(permissionAdmin)) {
                    if (!economySetUSE.equalsIgnoreCase("ignore")) {
                        player.sendMessage(economySetUSE);
                    }
                } else {
                    if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                        player.sendMessage(permissionNoPermission);
                    }

                }
            } else if (splitCommand.length == 4) {
                if (player.hasPermission(permissionAdmin)) {
                    // A balance of the text -1 from getAmount means the player is not registered
                    // in this economy, so the set is refused with the not-registered message. This
                    // lookup uses the name as typed, while the write below lowercases it.
                    if (!Objects.equals(database.getAmount(splitCommand[2], commandSection), "-1")) {
                        // A minus anywhere in the amount refuses it, which keeps negative balances
                        // out, and so does text that is not a number. The amount is stored as the
                        // typed text.
                        if (!splitCommand[3].contains("-") && splitCommand[3].matches("\\d*\\.?\\d+")) {
                            String realAmount = splitCommand[3];

                            if (!economySet.equalsIgnoreCase("ignore")) {
                                player.sendMessage(economySet.replace("%player%", splitCommand[2]).replace("%amount%", splitCommand[3]));
                            }

                            // The target is told only if they are online under exactly that name;
                            // the sender's confirmation is sent either way.
                            if (!economySetToPlayer.equalsIgnoreCase("ignore") && Bukkit.getPlayer(splitCommand[2]) != null) {
                                Bukkit.getPlayer(splitCommand[2]).sendMessage(economySetToPlayer.replace("%amount%", splitCommand[3]));
                            }
                            // The write comes after both messages, under the lowercased name, and
                            // replaces the old balance with the typed text, so 5.50 is stored as
                            // 5.50.
                            database.setAmount(splitCommand[2].toLowerCase(), commandSection, realAmount);
                        } else {
                            if (!economyInvalidArguments.equalsIgnoreCase("ignore")) {
                                player.sendMessage(economyInvalidArguments);
                            }
                        }
                    } else {
                        // Looked up only here, when it is needed, and %player% becomes the typed
                        // name.
                        String playerNotRegistered = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-player-not-registed").replace("%economy_name%",commandSection));

                        if (!playerNotRegistered.equalsIgnoreCase("ignore")) {
                            player.sendMessage(playerNotRegistered.replace("%player%", splitCommand[2]));
                        }
                    }
                } else {
                    if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                        player.sendMessage(permissionNoPermission);
                    }
                }             // /atm setall <amount>
            }
        } else if (splitCommand[0].equalsIgnoreCase("/" + commandSection) && splitCommand[1].equalsIgnoreCase("setall")) {
            // setall takes exactly one amount: 2 words show usage, 3 words set every online
            // player, and more words do nothing.
            if (splitCommand.length == 2) {
                if (player.hasPermission(permissionAdmin)) {
                    if (!economySetAllUSE.equalsIgnoreCase("ignore")) {
                        player.sendMessage(economySetAllUSE);
                    }
                } else {
                    if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                        player.sendMessage(permissionNoPermission);
                    }
                }
            } else if (splitCommand.length == 3) {
                if (player.hasPermission(permissionAdmin)) {
                    // The sender's confirmation goes out before the amount is checked, so an
                    // invalid amount still produces it.
                    if (!economySetAll.equalsIgnoreCase("ignore")) {
                        player.sendMessage(economySetAll.replace("%amount%", splitCommand[2]));
                    }

                    // Only players online at this moment are changed. The amount check sits inside
                    // the loop, so an invalid amount sends the invalid-arguments message once per
                    // online player, and none when nobody is online.
                    for (Player playerSetAll : Bukkit.getOnlinePlayers()) {
                        if (!splitCommand[2].contains("-") && splitCommand[2].matches("\\d*\\.?\\d+")) {
                            // Parsing reformats the amount, so 100 is stored as 100.0. Text that
                            // is not a number is refused above.
                            double amount = Double.parseDouble(splitCommand[2]);

                            if (!economySetToPlayer.equalsIgnoreCase("ignore")) {
                                playerSetAll.sendMessage(economySetToPlayer.replace("%amount%", splitCommand[2]));
                            }

                            // Unlike set, no registration check is made, and the key is the name
                            // exactly as getName returns it, without lowercasing.
                            database.setAmount(playerSetAll.getName(), commandSection, String.valueOf(amount));
                        } else {
                            if (!economyInvalidArguments.equalsIgnoreCase("ignore")) {
                                player.sendMessage(economyInvalidArguments);
                            }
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
