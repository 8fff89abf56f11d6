/*
 * Handles the pay subcommand of one economy. It loads that economy's permission and message texts
 * from the given configuration, checks the typed arguments, and moves an amount from the sending
 * player's stored balance to another online player's. Each message has %economy_name% filled in
 * and is not sent when its configured text is "ignore". Balances are read and written through
 * ManipulateData, keyed by player name and economy section. Both messages are sent before either
 * balance is written, and nothing is written when the sender would end below zero.
 */
package braneno.vmultieconomies.InGameCommands;

import java.math.BigDecimal;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

import braneno.vmultieconomies.Data.ManipulateData;
import braneno.vmultieconomies.VMultiEconomies;
import braneno.vmultieconomies.utils.HexColor;

/**
 * Keeps only the plugin reference, and EconomiesRead builds a new instance for every pay command,
 * so nothing carries over between calls.
 */
public class EconomiesPay implements Listener {

    private final VMultiEconomies main;

    public EconomiesPay(VMultiEconomies main) {
        this.main = main;
    }

    /**
     * getCommand is the whole typed message, split on single spaces, so "/gems pay Alex 5" gives
     * four tokens. commandSection is the economy key under Config.Economies and picks every
     * configuration path read below.
     */
    public void commands(String commandSection, FileConfiguration information, String getCommand, Player player) {

        ManipulateData database = new ManipulateData(main);

        String[] splitCommand = getCommand.split(" ");

        HexColor hexColor = new HexColor();

        String permissionPlayer = information.getString("Config.Economies." + commandSection + ".Permissions."
                + "permission-economy-pay");

        // Each message text wrapped in requireNonNull must exist in the configuration; a missing
        // one throws before any argument is checked. The permission node above has no such guard.
        String permissionNoPermission = hexColor.hex(Objects.requireNonNull
                        (information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-no-permission"))
                .replace("%economy_name%", commandSection));

        String economyUSE = hexColor.hex(Objects.requireNonNull
                        (information.getString("Config.Economies." + commandSection + ".Messages.Pay.economy-pay-incorrect"))
                .replace("%economy_name%", commandSection));

        String economy = hexColor.hex(Objects.requireNonNull
                        (information.getString("Config.Economies." + commandSection + ".Messages.Pay.economy-pay-sender"))
                .replace("%economy_name%", commandSection));
        String economyToPlayer = hexColor.hex(Objects.requireNonNull
                        (information.getString("Config.Economies." + commandSection + ".Messages.Pay.economy-pay-receiver"))
                .replace("%economy_name%", commandSection));

        String economyNotEnough = hexColor.hex(Objects.requireNonNull
                        (information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-not-enough"))
                .replace("%economy_name%", commandSection));

        String economyYourself = hexColor.hex(Objects.requireNonNull
                        (information.getString("Config.Economies." + commandSection + ".Messages.Pay.economy-pay-yourself"))
                .replace("%economy_name%", commandSection));

        String offlinePlayer = hexColor.hex(Objects.requireNonNull
                        (information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-player-offline"))
                .replace("%economy_name%", commandSection));

        String economyInvalidArguments = hexColor.hex(Objects.requireNonNull
                        (information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-invalid-arguments"))
                .replace("%economy_name%", commandSection));

        // Reading splitCommand[1] needs at least two tokens, and EconomiesRead only calls this
        // when a second word exists. A command with five or more tokens matches no branch and gets
        // no reply.
        if (splitCommand[0].equalsIgnoreCase("/" + commandSection) && splitCommand[1].equalsIgnoreCase("pay")) {

            // With two or three tokens the target or the amount is missing, so a player with the
            // permission gets the usage text.
            if (splitCommand.length == 2 || splitCommand.length == 3) {

                if (player.hasPermission(permissionPlayer)) {

                    if (!economyUSE.equalsIgnoreCase("ignore")) {

                        player.sendMessage(economyUSE);

                    }

                } else {

                    if (!permissionNoPermission.equalsIgnoreCase("ignore")) {

                        player.sendMessage(permissionNoPermission);

                    }

                }

            } else if (splitCommand.length == 4) {

                if (player.hasPermission(permissionPlayer)) {

                    Player onlinePlayer = Bukkit.getPlayer(splitCommand[2]);

                    if (onlinePlayer == null) {

                        if (!offlinePlayer.equalsIgnoreCase("ignore")) { player.sendMessage(offlinePlayer); }

                    } else {

                        String playerOnline = Bukkit.getPlayer(splitCommand[2]).getName();

                        // Bukkit.getPlayer can return a player whose name only starts with the
                        // typed text. Typing "Al" may resolve to "Alex", which fails this equality
                        // test and is reported as offline, so only a full name, in any case, is
                        // accepted.
                        if (playerOnline.equalsIgnoreCase(splitCommand[2])) {

                            // Amounts containing a minus sign, text that is zero such as "0" or
                            // "0.0", and text that is not a number are rejected.
                            if (splitCommand[3].contains("-") || splitCommand[3].matches("[0.]+") || !splitCommand[3].matches("\\d*\\.?\\d+")) {

                                // Reached for inputs such as "-5", "0.00" or "5."; inputs such as
                                // ".5" and "2.5" pass.
                                if (!economyInvalidArguments.equalsIgnoreCase("ignore")) {

                                    player.sendMessage(economyInvalidArguments);

                                }

                            } else {

                                Player getPlayer = Bukkit.getPlayer(splitCommand[2]);

                                String getPlayerVerify = String.valueOf(Bukkit.getPlayer(splitCommand[2]).getName());

                                // The resolved recipient name is compared with the sender's name,
                                // ignoring case, so paying yourself is refused before any balance
                                // is read.
                                if (getPlayerVerify.equalsIgnoreCase(player.getName())) {

                                    if (!economyYourself.equalsIgnoreCase("ignore")) {

                                        player.sendMessage(economyYourself);

                                    }

                                } else {

                                    // Only a number reaches this parse.
                                    double amount = Double.parseDouble(splitCommand[3]);

                                    // The sender's balance is looked up by the exact player name
                                    // and the receiver's by the lowercased typed name. The two
                                    // setAmount calls below write under the same two keys.
                                    String getBalanceSender = String.valueOf(database.getAmount
                                            (player.getName(), commandSection));

                                    // This double serves only the below-zero test, while the
                                    // stored value is the BigDecimal string. For example, a
                                    // balance of "100" and an amount of "30" give 70, and the pay
                                    // goes through; a balance of "20" gives -10, and only the
                                    // not-enough text is sent.
                                    double balanceSender = Double.parseDouble(getBalanceSender) - amount;

                                    // Worked out in decimal and stored with no trailing zeros:
                                    // 70.0 is stored as "70" and 0.3 - 0.1 as "0.2".
                                    String realAmountSender = BigDecimal.valueOf(Double.parseDouble(getBalanceSender)).subtract(BigDecimal.valueOf(amount)).stripTrailingZeros().toPlainString();

                                    String getBalanceReceiver = String.valueOf(database.getAmount
                                            (splitCommand[2].toLowerCase(), commandSection));

                                    // Example: a receiver holding "12.5" who is paid "2.5" is
                                    // stored as "15".
                                    String realAmountReceiver = BigDecimal.valueOf(Double.parseDouble(getBalanceReceiver)).add(BigDecimal.valueOf(amount)).stripTrailingZeros().toPlainString();

                                    if (balanceSender >= 0) {

                                        if (!economy.equalsIgnoreCase("ignore")) {

                                            // %player% gets the recipient name as typed and
                                            // %amount% gets the amount text as typed, not the
                                            // parsed number.
                                            player.sendMessage(economy.replaceAll("%player%",
                                                            splitCommand[2])
                                                    .replaceAll("%amount%", splitCommand[3]));

                                        } if (!economyToPlayer.equalsIgnoreCase("ignore")) {

                                            // The receiver's text names the sender by their real
                                            // player name.
                                            getPlayer.sendMessage(economyToPlayer.replaceAll
                                                            ("%amount%", splitCommand[3])
                                                    .replaceAll("%player%", player.getName()));

                                        }

                                        // Both writes happen only on this branch and after the
                                        // messages, the sender's first.
                                        database.setAmount(player.getName(),
                                                commandSection, realAmountSender);

                                        database.setAmount(splitCommand[2].toLowerCase(),
                                                commandSection, realAmountReceiver);

                                    } else {

                                        // Neither balance changes on this path.
                                        if (!economyNotEnough.equalsIgnoreCase("ignore")) {player.sendMessage(economyNotEnough); }

                                    }

                                }

                            }

                        } else {

                            if (!offlinePlayer.equalsIgnoreCase("ignore")) { player.sendMessage(offlinePlayer); }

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
