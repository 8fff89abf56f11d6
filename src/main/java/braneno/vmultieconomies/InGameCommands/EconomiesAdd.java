/*
 * Handles the add and addall subcommands of one economy, which raise balances by an amount scaled
 * by the player's boosters. commands splits the raw command text, looks up the permission node and
 * messages, then checks the word count. A valid add calls booster to scale the amount and
 * boosterCount to fill the %booster% placeholder, then writes the new balance through
 * ManipulateData. Balances are stored as decimal text, and a message is not sent when its
 * configured text is the word ignore.
 */
package braneno.vmultieconomies.InGameCommands;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

import braneno.vmultieconomies.Data.ManipulateData;
import braneno.vmultieconomies.VMultiEconomies;
import braneno.vmultieconomies.utils.HexColor;

@SuppressWarnings({"SpellCheckingInspection", "BooleanMethodIsAlwaysInverted", "RedundantSuppression"})
public class EconomiesAdd implements Listener {

    private final VMultiEconomies main;

    public EconomiesAdd(VMultiEconomies main) {
        this.main = main;
    }

    // Messages come from Config.Economies.<economy>.Messages.Add and .Others, each passed through
    // HexColor.hex with %economy_name% replaced, and permission-economy-add guards every branch; a
    // sender without it gets only the no-permission message.
    public void commands(String commandSection, FileConfiguration information, String getCommand, Player player) {
        ManipulateData database = new ManipulateData(main);
        String[] splitCommand = getCommand.split(" ");

        HexColor hexColor = new HexColor();

        //PERMISSIONS
        String permissionAdmin = information.getString("Config.Economies." + commandSection + ".Permissions.permission-economy-add");

        //ECONOMY ADD
        String permissionNoPermission = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-no-permission").replace("%economy_name%",commandSection));
        String economyUSE = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Add.economy-add-incorrect").replace("%economy_name%",commandSection));
        String economy = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Add.economy-add").replace("%economy_name%",commandSection));
        String economyToPlayer = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Add.economy-message-to-player").replace("%economy_name%",commandSection));
        String economyAllUSE = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Add.economy-add-all-incorrect").replace("%economy_name%",commandSection));
        String economyAll = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Add.economy-add-all").replace("%economy_name%",commandSection));
        String economyInvalidArguments = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-invalid-arguments").replace("%economy_name%",commandSection));
        String economyPlayerOffline = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-player-offline").replace("%economy_name%",commandSection));

        //ECONOMY ADD COMMAND
        // /atm add %player% <amount>
        if (splitCommand[0].equalsIgnoreCase("/" + commandSection) && splitCommand[1].equalsIgnoreCase("add")) {
            // 2 or 3 words (for example /atm add Steve) only show usage, exactly 4 words perform
            // the add, and more words do nothing.
            if (splitCommand.length == 2 || splitCommand.length == 3) {
                if (player.hasPermission(permissionAdmin)) {
                    if (!economyUSE.equalsIgnoreCase("ignore")) {
                        player.sendMessage(economyUSE);
                    }
                } else {
                    if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                        player.sendMessage(permissionNoPermission);
                    }

                }
            } else if (splitCommand.length == 4) {
                if (player.hasPermission(permissionAdmin)) {
                    // A balance of the text -1 from getAmount marks an unregistered player and
                    // leads to the not-registered message. This check uses the name as typed,
                    // while the balance read and the write below use it lowercased.
                    if (!Objects.equals(database.getAmount(splitCommand[2], commandSection), "-1")) {
                        // Refuses any amount containing a minus, the exact text 0, and text that
                        // is not a number.
                        if (!splitCommand[3].contains("-") && !splitCommand[3].equalsIgnoreCase("0") && splitCommand[3].matches("\\d*\\.?\\d+")) {
                            String getBalance = database.getAmount(splitCommand[2].toLowerCase(), commandSection);

                            // The typed amount is scaled by the target's boosters, so 100 with a
                            // combined booster of 2.0 becomes 200.0.
                            double boost = booster(commandSection, splitCommand[2], Double.parseDouble(splitCommand[3]));

                            // Worked out in decimal and written with no trailing zeros: 200.0
                            // becomes 200 and 0.1 stays 0.1.
                            String realAmount = BigDecimal.valueOf(Double.parseDouble(getBalance)).add(BigDecimal.valueOf(boost)).stripTrailingZeros().toPlainString();

                            if (!economy.equalsIgnoreCase("ignore")) {
                                // Both messages show the boosted amount, not the typed one, and
                                // %booster% shows the combined booster, which is 0.0 when the
                                // player has none.
                                player.sendMessage(economy.replace("%player%", splitCommand[2]).replace("%amount%", BigDecimal.valueOf(boost).stripTrailingZeros().toPlainString()).replace("%booster%", boosterCount(commandSection, splitCommand[2])));
                            }

                            // The target hears about it only if online under exactly the typed
                            // name.
                            if (!economyToPlayer.equalsIgnoreCase("ignore") && Bukkit.getPlayer(splitCommand[2]) != null) {
                                Bukkit.getPlayer(splitCommand[2]).sendMessage(economyToPlayer.replace("%amount%", BigDecimal.valueOf(boost).stripTrailingZeros().toPlainString()).replace("%booster%", boosterCount(commandSection, splitCommand[2])));
                            }
                            // The sum replaces the stored balance: a balance of 50 plus a boost of
                            // 200.0 is stored as 250.
                            database.setAmount(splitCommand[2].toLowerCase(), commandSection, realAmount);
                        } else {
                            if (!economyInvalidArguments.equalsIgnoreCase("ignore")) {
                                player.sendMessage(economyInvalidArguments);
                            }
                        }
                    } else {
                        String playerNotRegistered = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-player-not-registed").replace("%economy_name%",commandSection));

                        if (!playerNotRegistered.equalsIgnoreCase("ignore")) {
                            player.sendMessage(playerNotRegistered.replace("%player%", splitCommand[2]));
                        }
                    }
                } else {
                    if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                        player.sendMessage(permissionNoPermission);
                    }
                }
            }
        } else if (splitCommand[0].equalsIgnoreCase("/" + commandSection) && splitCommand[1].equalsIgnoreCase("addall")) {
            if (splitCommand.length == 2) {
                if (player.hasPermission(permissionAdmin)) {
                    if (!economyAllUSE.equalsIgnoreCase("ignore")) {
                        player.sendMessage(economyAllUSE);
                    }
                } else {
                    if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                        player.sendMessage(permissionNoPermission);
                    }
                }
            } else if (splitCommand.length == 3) {
                if (player.hasPermission(permissionAdmin)) {
                    // The online players are copied into a list so the loop can tell by index
                    // which one is last.
                    List<Player> playerAll = new ArrayList<>(Bukkit.getOnlinePlayers());
                    for (int o = 0; o < playerAll.size(); o++) {
                        int posPlayers = o + 1;
                        // The amount is checked inside the loop, so an invalid amount sends the
                        // invalid-arguments message once per online player. addall makes no
                        // registration check.
                        if (!splitCommand[2].contains("-") && !splitCommand[2].equalsIgnoreCase("0") && splitCommand[2].matches("\\d*\\.?\\d+")) {
                            // Each player's balance is read and written under their lowercased
                            // name and boosted by their own boosters, so players can receive
                            // different amounts.
                            String getBalance = String.valueOf(database.getAmount(playerAll.get(o).getName().toLowerCase(), commandSection));
                            double boost = booster(commandSection, playerAll.get(o).getName(), Double.parseDouble(splitCommand[2]));

                            // Decimal addition keeps binary rounding out of the sum, so 0.1 plus
                            // 0.2 is stored as 0.3 rather than 0.30000000000000004.
                            String realAmount = BigDecimal.valueOf(Double.parseDouble(getBalance)).add(BigDecimal.valueOf(boost)).stripTrailingZeros().toPlainString();

                            // Only report to the sender once, after the last player
                            if (!economyAll.equalsIgnoreCase("ignore")) {
                                // posPlayers is the 1-based position, so with three players the
                                // report goes out when o is 2. Its amount and %booster% come from
                                // the last player only, and nothing is reported when nobody is
                                // online.
                                if (posPlayers == playerAll.size()) {
                                    player.sendMessage(economyAll.replace("%amount%", BigDecimal.valueOf(boost).stripTrailingZeros().toPlainString()).replace("%booster%", boosterCount(commandSection, playerAll.get(o).getName())));
                                }
                            }

                            if (!economyToPlayer.equalsIgnoreCase("ignore")) {
                                playerAll.get(o).sendMessage(economyToPlayer.replace("%amount%", BigDecimal.valueOf(boost).stripTrailingZeros().toPlainString()).replace("%booster%", boosterCount(commandSection, playerAll.get(o).getName())));
                            }

                            database.setAmount(playerAll.get(o).getName().toLowerCase(), commandSection, realAmount);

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

    // Returns amount multiplied by boosterCount when either the permanent or the temporary booster
    // is non-zero, checking the permanent one first, and returns amount unchanged otherwise. Both
    // branches multiply by the same combined value, so a permanent 1.5 with a temporary 0.5 turns
    // 100 into 200.0.
    public double booster(String economy, String playername, double amount) {
        ManipulateData database = new ManipulateData(main);

        String boosterTemp = database.getTempBoost(playername, economy);
        String boosterPerm = database.getPermBoost(playername, economy);
        double total = 0;

        // Zero is recognised here only as the exact text 0 or 0.0.
        if (!boosterPerm.equalsIgnoreCase("0") && !boosterPerm.equalsIgnoreCase("0.0")) {
                total = amount * Double.parseDouble(boosterCount(economy, playername));
        } else if (!boosterTemp.equalsIgnoreCase("0") && !boosterTemp.equalsIgnoreCase("0.0")) {
            total = amount * Double.parseDouble(boosterCount(economy, playername));
        } else {
            total = amount;
            }
        return total;
    }

    // Adds the permanent and temporary boosters and returns the sum as Double text, so 1.5 and 0.5
    // give 2.0. Only the exact text 0.0 counts as absent here. When the permanent booster is 0.0,
    // the temporary value alone is returned. A permanent booster of 0 still goes through the sum
    // branch and gives the same total.
    public String boosterCount(String economy, String playername) {
        ManipulateData database = new ManipulateData(main);
        String boosterTemp = database.getTempBoost(playername, economy);
        String boosterPerm = database.getPermBoost(playername, economy);

        Double totalBooster;

        if (!boosterPerm.equalsIgnoreCase("0.0")) {
            if (!boosterTemp.equalsIgnoreCase("0.0")) {
                totalBooster = Double.parseDouble(boosterPerm) + Double.parseDouble(boosterTemp);

                return String.valueOf(totalBooster);
            } else {
                totalBooster = Double.parseDouble(boosterPerm);
                return String.valueOf(totalBooster);
            }
        } else {
            assert boosterTemp != null;
            totalBooster = Double.parseDouble(boosterTemp);
            return String.valueOf(totalBooster);
        }
    }
}
