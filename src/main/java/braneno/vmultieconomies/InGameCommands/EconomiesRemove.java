/*
 * Handles the remove and removeall subcommands of one economy for players who hold its remove
 * permission. remove names one player, who must be registered but need not be online, and
 * subtracts an amount from that player's stored balance. removeall subtracts the same amount from
 * each online player. A subtraction that would leave a balance below zero is not written, and the
 * sender gets a shortfall text instead. Texts come from the economy's section of the given
 * configuration, have %economy_name% filled in, and are not sent when they read "ignore".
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

/**
 * Keeps only the plugin reference and is built anew by EconomiesRead for each command.
 */
public class EconomiesRemove implements Listener {

    private final VMultiEconomies main;

    public EconomiesRemove(VMultiEconomies main) {
        this.main = main;
    }

    /**
     * Expected forms are "/gems remove Alex 5", four tokens, and "/gems removeall 5", three
     * tokens. The usage text answers shorter forms, and other token counts get no reply.
     */
    public void commands(String commandSection, FileConfiguration information, String getCommand, Player player) {

        ManipulateData database = new ManipulateData(main);

        String[] splitCommand = getCommand.split(" ");

        HexColor hexColor = new HexColor();

        String permissionAdmin = information.getString("Config.Economies." + commandSection + ".Permissions."
                + "permission-economy-remove");

        String permissionNoPermission = hexColor.hex(Objects.requireNonNull
                        (information.getString("Config.Economies." + commandSection +
                                ".Messages.Others.economy-no-permission"))
                .replace("%economy_name%", commandSection));

        String economyUSE = (hexColor.hex(information.getString("Config.Economies." + commandSection +
                ".Messages.Remove.economy-remove-incorrect"))).replace("%economy_name%", commandSection);

        String economy = hexColor.hex(Objects.requireNonNull
                (information.getString("Config.Economies." + commandSection + ".Messages.Remove.economy-remove"))
                        .replace("%economy_name%", commandSection));

        String economyToPlayer = hexColor.hex(Objects.requireNonNull
                (information.getString("Config.Economies." + commandSection +
                        ".Messages.Remove.economy-message-to-player"))
                .replace("%economy_name%", commandSection));

        String economyAllUSE = hexColor.hex(Objects.requireNonNull
                (information.getString("Config.Economies." + commandSection +
                        ".Messages.Remove.economy-remove-all-incorrect"))
                .replace("%economy_name%", commandSection));

        String economyAll = hexColor.hex(Objects.requireNonNull
                (information.getString("Config.Economies." + commandSection +
                        ".Messages.Remove.economy-remove-all"))
                .replace("%economy_name%", commandSection));

        String offlinePlayer = hexColor.hex(Objects.requireNonNull
                (information.getString("Config.Economies." + commandSection +
                        ".Messages.Others.economy-player-offline"))
                .replace("%economy_name%", commandSection));

        String economyInvalidArguments = hexColor.hex(Objects.requireNonNull
                (information.getString("Config.Economies." + commandSection +
                        ".Messages.Others.economy-invalid-arguments"))
                .replace("%economy_name%", commandSection));

        // remove and removeall are different words, so at most one of the two branches runs.
        if (splitCommand[0].equalsIgnoreCase("/" + commandSection) && splitCommand[1].equalsIgnoreCase("remove")) {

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

                    // When getAmount returns "-1" for the typed name, the sender gets the
                    // not-registered text with %player% filled in, and no balance is touched.
                    if (Objects.equals(database.getAmount(splitCommand[2], commandSection), "-1")) {

                        String playerNotRegistered = hexColor.hex(Objects.requireNonNull
                                (information.getString("Config.Economies." + commandSection
                                        + ".Messages.Others.economy-player-not-registed")).
                                replace("%economy_name%", commandSection));

                        if (!playerNotRegistered.equalsIgnoreCase("ignore")) {

                            player.sendMessage(playerNotRegistered.replace("%player%", splitCommand[2]));

                        }

                    } else {

                        // A minus sign anywhere, the literal "0", or text that is not a number is
                        // rejected before parsing.
                        if (splitCommand[3].contains("-") || splitCommand[3].equalsIgnoreCase("0") || !splitCommand[3].matches("\\d*\\.?\\d+")) {

                            if (!economyInvalidArguments.equalsIgnoreCase("ignore")) {

                                player.sendMessage(economyInvalidArguments);

                            }

                        } else {

                            // Example: a balance of "50" minus "20" gives 30, stored as "30". A
                            // balance of "50" minus "80" gives -30, which goes to the shortfall
                            // branch.
                            double amount = Double.parseDouble(splitCommand[3]);

                            String getBalance = String.valueOf(database.getAmount(splitCommand[2].toLowerCase(),
                                    commandSection));

                            double balance = Double.parseDouble(getBalance) - amount;

                            String realAmount = BigDecimal.valueOf(Double.parseDouble(getBalance)).subtract(BigDecimal.valueOf(amount)).stripTrailingZeros().toPlainString();

                            if (balance >= 0) {

                                if (!economy.equalsIgnoreCase("ignore")) {

                                    player.sendMessage(economy.replace("%player%", splitCommand[2])
                                            .replace("%amount%", splitCommand[3]));

                                }

                                if (!economyToPlayer.equalsIgnoreCase("ignore")) {

                                    // Only an online target is told; an offline target still has
                                    // the balance changed below.
                                    if (Bukkit.getPlayer(splitCommand[2]) != null) {

                                        Bukkit.getPlayer(splitCommand[2]).sendMessage(economyToPlayer.replace
                                                ("%amount%", splitCommand[3]));

                                    }

                                }

                                // Written after the messages, under the lowercased typed name.
                                database.setAmount(splitCommand[2].toLowerCase(), commandSection, realAmount);

                            } else {

                                // The balance is read again so that %amount% in the shortfall text
                                // shows what the player still holds, for example "50" when 80 was
                                // asked.
                                String balanceGet = String.valueOf(database.getAmount
                                        (splitCommand[2].toLowerCase(), commandSection));

                                String economyRemoveNE = hexColor.hex(Objects.requireNonNull
                                                (information.getString("Config.Economies." +
                                                        commandSection + ".Messages.Remove.economy-remove-not-enough")))
                                        .replace("%economy_name%", commandSection)
                                        .replace("%amount%", balanceGet).replace("%player%", splitCommand[2]);

                                if (!economyRemoveNE.equalsIgnoreCase("ignore")) {

                                    player.sendMessage(economyRemoveNE);

                                }

                            }

                        }

                    }

                } else {

                    if (!permissionNoPermission.equalsIgnoreCase("ignore")) {

                        player.sendMessage(permissionNoPermission);

                    }

                }

            }

        } else if (splitCommand[0].equalsIgnoreCase("/" + commandSection)
                && splitCommand[1].equalsIgnoreCase("removeall")) {

            // With only two tokens the amount is missing, so the usage text for removeall goes
            // out.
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

                    // Same amount checks as for remove, applied to the third token because
                    // removeall names no player.
                    if (splitCommand[2].contains("-") || splitCommand[2].equalsIgnoreCase("0") || !splitCommand[2].matches("\\d*\\.?\\d+")) {

                        if (!economyInvalidArguments.equalsIgnoreCase("ignore")) {

                            player.sendMessage(economyInvalidArguments);

                        }

                    } else {

                        // The online players are copied once, so players who join during the loop
                        // are left out. With nobody online the loop never runs and the sender gets
                        // no message at all.
                        List<Player> playerAll = new ArrayList<>(Bukkit.getOnlinePlayers());

                        for(int o = 0; o < playerAll.size(); o++) {

                            // posPlayers counts from 1, so it equals the list size only on the
                            // last pass, and both summary texts are tied to that pass.
                            int posPlayers = o + 1;

                            double amount = Double.parseDouble(splitCommand[2]);

                            String getBalance = String.valueOf(database.getAmount
                                    (playerAll.get(o).getName(), commandSection));

                            double balance = Double.parseDouble(getBalance) - amount;

                            String realAmount = BigDecimal.valueOf(Double.parseDouble(getBalance)).subtract(BigDecimal.valueOf(amount)).stripTrailingZeros().toPlainString();

                            // A player short of the amount is skipped and keeps their balance; the
                            // others are still charged.
                            if (balance >= 0) {

                                // The success summary depends only on the last player in the list.
                                // With three players where only the last can pay, the sender still
                                // gets this text.
                                if (!economyAll.equalsIgnoreCase("ignore") && posPlayers == playerAll.size()) {

                                    player.sendMessage(economyAll.replace("%amount%", splitCommand[2]));

                                }

                                if (!economyToPlayer.equalsIgnoreCase("ignore")) {

                                    playerAll.get(o).sendMessage(economyToPlayer.replace("%amount%", splitCommand[2]));

                                }

                                // Stored under the name as getName returns it.
                                database.setAmount(playerAll.get(o).getName(), commandSection, realAmount);

                            } else {

                                // Likewise, the shortfall summary goes out only when the last
                                // player in the list is short, whatever happened to the others.
                                if (posPlayers == playerAll.size()) {

                                    String economyRemoveAllNE = hexColor.hex(Objects.requireNonNull
                                                    (information.getString("Config.Economies." +
                                                            commandSection + ".Messages.Remove" +
                                                            ".economy-remove-not-enough-some-players")))
                                            .replace("%economy_name%", commandSection);

                                    if (!economyRemoveAllNE.equalsIgnoreCase("ignore")) {

                                        player.sendMessage(economyRemoveAllNE);

                                    }

                                }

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
