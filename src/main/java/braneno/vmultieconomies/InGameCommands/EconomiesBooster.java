/*
 * Handles the boost, booster and boosterall subcommands of a chat command named after an economy.
 * Any sender can view their combined booster value. Holders of the economy's booster permission
 * can grant temporary or permanent booster amounts to one named player or to everyone online.
 * commands() splits the raw command line on spaces, picks a branch by the second word and the word
 * count, and checks amount and duration text with regular expressions. It then writes through
 * ManipulateData (boost amounts, start time, cooldown length) and reads the remaining time back
 * through CooldownBooster. boosterCount() adds the stored temporary and permanent values for the
 * boost display.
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
import braneno.vmultieconomies.utils.CooldownBooster;
import braneno.vmultieconomies.utils.HexColor;

/**
 * Each call builds its own ManipulateData, HexColor and CooldownBooster objects, so the plugin
 * reference is the only state kept between calls.
 */
public class EconomiesBooster implements Listener {

    /**
     * Plugin instance passed to every ManipulateData and CooldownBooster this class creates.
     */
    private final VMultiEconomies main;

    public EconomiesBooster(VMultiEconomies main) {
        this.main = main;
    }

    // Method to execute the commands for the booster system.
    public void commands(String commandSection, FileConfiguration information, String getCommand, Player player) {
        ManipulateData database = new ManipulateData(main);
        // Words are split on single spaces, so an index means a fixed position. For example,
        // "/gems booster temp target 2 60s" gives six words, with the target at 3, the amount at 4
        // and the time at 5. A doubled space adds an empty word and shifts every position after
        // it.
        String[] splitCommand = getCommand.split(" ");
        HexColor hexColor = new HexColor();

        // Every key is built under "Config.Economies.<commandSection>.", so each economy has its
        // own permission and message set. This permission gates only the grant forms, not the
        // usage replies or the boost display.
        String permissionAdmin = information.getString("Config.Economies." + commandSection + ".Permissions.permission-economy-booster");

        // Get messages from the configuration:
        String economyUSENONE = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Booster.economy-booster-incorrect").replace("%economy_name%", commandSection));
        // %economy_name% is filled in once, here. A message whose text equals "ignore", in any
        // case, is never sent anywhere in this method.
        String economyUSEALLNONE = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Booster.economy-boosterall-incorrect").replace("%economy_name%", commandSection));
        String economyUSETEMP = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Booster.economy-booster-temp-incorrect").replace("%economy_name%", commandSection));
        String economyUSEPERM = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Booster.economy-booster-perm-incorrect").replace("%economy_name%", commandSection));
        String economyUSEALLTEMP = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Booster.economy-boosterall-temp-incorrect").replace("%economy_name%", commandSection));
        String economyUSEALLPERM = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Booster.economy-boosterall-perm-incorrect").replace("%economy_name%", commandSection));

        // The to-player texts go to the receiving player. The ToAdmin texts below go to the sender
        // who ran the command.
        String economyBoosterToPlayerTemp = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Booster.economy-booster-to-player-temp").replace("%economy_name%", commandSection));
        String economyBoosterToPlayerPerm = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Booster.economy-booster-to-player-perm").replace("%economy_name%", commandSection));

        String economyToAdminTemp = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Booster.economy-booster-temp").replace("%economy_name%", commandSection));
        String economyToAdminPerm = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Booster.economy-booster-perm").replace("%economy_name%", commandSection));
        String economyAllToAdminTemp = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Booster.economy-boosterall-temp").replace("%economy_name%", commandSection));
        String economyAllToAdminPerm = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Booster.economy-boosterall-perm").replace("%economy_name%", commandSection));

        // Shared by all four grant forms when the amount or time text fails validation.
        String economyInvalidArguments = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-invalid-arguments").replace("%economy_name%", commandSection));
        hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-player-offline").replace("%economy_name%", commandSection));

        // Check if the command matches: /economy boost
        if (splitCommand[0].equalsIgnoreCase("/" + commandSection) && splitCommand[1].equalsIgnoreCase("boost")) {
            if (splitCommand.length >= 2) {
                // showCooldown fills %time% in the boost display.
                CooldownBooster cooldown = new CooldownBooster(main);
                String boost, boosterTemp, boosterPerm;
                // Placeholders are replaced only after the "ignore" test, so the configured text
                // itself must be "ignore" to stop the message.
                boost = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-boost"));
                // The stored values fill %temp% and %perm% exactly as ManipulateData returns them.
                // %booster% goes through boosterCount, which returns Double.toString form, such as
                // "2.0".
                boosterPerm = database.getPermBoost(player.getName(), commandSection);
                boosterTemp = database.getTempBoost(player.getName(), commandSection);

                if (!boost.equalsIgnoreCase("ignore")) {
                    player.sendMessage(boost.replace("%booster%", boosterCount(commandSection, player)).replace("%economy_name%", commandSection).replace("%time%", cooldown.showCooldown(player, commandSection)).replace("%temp%", boosterTemp).replace("%perm%", boosterPerm));
                }
            }
        }

        // Check if the command matches: /economy booster
        else if (splitCommand[0].equalsIgnoreCase("/" + commandSection) && splitCommand[1].equalsIgnoreCase("booster")) {
            // "/gems booster" with nothing after it only gets the usage text.
            if (splitCommand.length == 2) {
                if (!economyUSENONE.equalsIgnoreCase("ignore")) {
                    player.sendMessage(economyUSENONE);
                }
            }
            else if (splitCommand[2].equalsIgnoreCase("temp")) {
                // The temp grant needs exactly six words. Five or fewer get the usage text.
                if (splitCommand.length <= 5) {
                    if (!economyUSETEMP.equalsIgnoreCase("ignore")) {
                        player.sendMessage(economyUSETEMP);
                    }
                }
                else if (splitCommand.length == 6 && (player.hasPermission(permissionAdmin)) && (splitCommand[0].equalsIgnoreCase("/" + commandSection))) {
                    // Reached only with six words and the permission. Seven or more words, or a
                    // sender without the permission, get no reply at all.
                    if (splitCommand[2].equalsIgnoreCase("temp")) {
                        // A getAmount result of "-1" is taken to mean that the target has no
                        // record in this economy. The target is named by text and does not need to
                        // be online.
                        if (!Objects.equals(database.getAmount(splitCommand[3], commandSection), "-1")) {
                            // A '-' anywhere in the amount or time rejects the command, which
                            // blocks negative values, and so does an amount that is not a number
                            // or a time that is not seconds. Unlike the perm form, "0" is accepted
                            // here.
                            if (!splitCommand[4].contains("-") && !splitCommand[5].contains("-") && splitCommand[4].matches("\\d*\\.?\\d+") && splitCommand[5].replaceAll("s", "").matches("\\d+")) {
                                CooldownBooster cooldown = new CooldownBooster(main);
                                // Both outcomes of this test make the same calls in the same
                                // order. A grant therefore goes ahead whether or not the player's
                                // earlier temporary booster still has time left.
                                if ((cooldown.getCooldown(splitCommand[3], commandSection, information).equals("0"))) {
                                    // The start time is stored before the cooldown length, so the
                                    // remaining time counts from this command.
                                    long millis = System.currentTimeMillis();
                                    // The time text is checked only for digits. A digit string
                                    // past int range, such as 3000000000, makes parseInt throw
                                    // NumberFormatException.
                                    database.setTime(splitCommand[3], commandSection, millis);
                                    // Every 's' is stripped, so "60s" becomes 60 and "60" stays
                                    // 60. Any other non-digit text is refused above.
                                    database.setCooldown(splitCommand[3], commandSection, Integer.parseInt(splitCommand[5].replaceAll("s", "")));

                                    // The target is looked up online by name. Only an online
                                    // target gets this message, but the sender's confirmation
                                    // below is sent either way.
                                    if (!economyBoosterToPlayerTemp.equalsIgnoreCase("ignore") && (Bukkit.getPlayer(splitCommand[3]) != null)) {
                                        // %time% is read back through getCooldown after setTime
                                        // and setCooldown have run, using the lowercased name,
                                        // while the test above uses the name as typed.
                                        Objects.requireNonNull(Bukkit.getPlayer(splitCommand[3])).sendMessage(economyBoosterToPlayerTemp.replace("%booster%", splitCommand[4]).replace("%time%", cooldown.getCooldown(splitCommand[3].toLowerCase(), commandSection, information)));
                                    }

                                    if (!economyToAdminTemp.equalsIgnoreCase("ignore")) {
                                        player.sendMessage(economyToAdminTemp.replace("%booster%", splitCommand[4]).replace("%player%", splitCommand[3]).replace("%time%", cooldown.getCooldown(splitCommand[3].toLowerCase(), commandSection, information)));
                                    }

                                    // Only a number reaches this parse. For example, "1.50" is
                                    // stored as 1.5.
                                    String realAmount = String.valueOf(new BigDecimal(splitCommand[4]));

                                    // The amount is stored last, after both messages. The messages
                                    // show the typed text, so ".5" appears as ".5" while 0.5 is
                                    // stored.
                                    database.setTempBoost(splitCommand[3], commandSection, Double.parseDouble(realAmount));
                                }
                                else {
                                    // Same steps as the branch above, for a player whose cooldown
                                    // text is not "0".
                                    long millis = System.currentTimeMillis();
                            // Si el jugador tiene cooldown, agregar el booster temporal
                                    database.setTime(splitCommand[3], commandSection, millis);
                                    // Same "s" stripping as above. "6s0" also becomes 60, since
                                    // every "s" is removed wherever it sits.
                                    database.setCooldown(splitCommand[3], commandSection, Integer.parseInt(splitCommand[5].replaceAll("s", "")));

                                    if (!economyBoosterToPlayerTemp.equalsIgnoreCase("ignore") && (Bukkit.getPlayer(splitCommand[3]) != null)) {
                                        // Sent only when the target is online, with %time% read
                                        // after the new time and cooldown are stored.
                                        Objects.requireNonNull(Bukkit.getPlayer(splitCommand[3])).sendMessage(economyBoosterToPlayerTemp.replace("%booster%", splitCommand[4]).replace("%time%", cooldown.getCooldown(splitCommand[3].toLowerCase(), commandSection, information)));
                                    }

                                    if (!economyToAdminTemp.equalsIgnoreCase("ignore")) {
                                        player.sendMessage(economyToAdminTemp.replace("%booster%", splitCommand[4]).replace("%player%", splitCommand[3]).replace("%time%", cooldown.getCooldown(splitCommand[3].toLowerCase(), commandSection, information)));
                                    }

                                    String realAmount = String.valueOf(new BigDecimal(splitCommand[4]));

                                    // As in the other branch, the temp amount is written after
                                    // both messages.
                                    database.setTempBoost(splitCommand[3], commandSection, Double.parseDouble(realAmount));
                                }
                            }
                            else {
                                // Reached for input such as an amount of "5." (the pattern needs a
                                // digit after any dot) or a time of "1m" (after stripping "s" it
                                // is still not all digits).
                                if (!economyInvalidArguments.equalsIgnoreCase("ignore")) {
                                    player.sendMessage(economyInvalidArguments);
                                }

                            }
                        }
                        else {
                            // Built only when needed. %player% takes the name exactly as typed.
                            String playerNotRegistered = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-player-not-registed").replace("%economy_name%", commandSection));

                            if (!playerNotRegistered.equalsIgnoreCase("ignore")) {
                                player.sendMessage(playerNotRegistered.replace("%player%", splitCommand[3]));
                            }
                        }
                    }
                }
            }

            else if (splitCommand[2].equalsIgnoreCase("perm")) {
                // The perm grant needs exactly five words, as in "/gems booster perm target 3".
                // Four or fewer get the usage text. More words, or a missing permission, get no
                // reply.
                if (splitCommand.length <= 4) {
                    if (!economyUSEPERM.equalsIgnoreCase("ignore")) {
                        player.sendMessage(economyUSEPERM);
                    }
                }
                else if (splitCommand.length == 5 && (player.hasPermission(permissionAdmin))) {
                    // Same registration test as the temp form.
                    if (!Objects.equals(database.getAmount(splitCommand[3], commandSection), "-1")) {
                        // Negative values, the literal text "0" and text that is not a number are
                        // refused. The check compares text, not numeric value.
                        if (!splitCommand[4].contains("-") && !splitCommand[4].equalsIgnoreCase("0") && splitCommand[4].matches("\\d*\\.?\\d+")) {
                            // No start time or cooldown is touched here; only the permanent amount
                            // is passed on.
                            if (!economyBoosterToPlayerPerm.equalsIgnoreCase("ignore") && (Bukkit.getPlayer(splitCommand[3]) != null)) {
                                Objects.requireNonNull(Bukkit.getPlayer(splitCommand[3])).sendMessage(economyBoosterToPlayerPerm.replace("%booster%", splitCommand[4]));
                            }

                            if (!economyToAdminPerm.equalsIgnoreCase("ignore")) {
                                player.sendMessage(economyToAdminPerm.replace("%booster%", splitCommand[4]).replace("%player%", splitCommand[3]));
                            }

                            // Only the exact text "0" is refused, so "00" or "0.0" passes and is
                            // stored as 0.0.
                            String realAmount = String.valueOf(new BigDecimal(splitCommand[4]));

                            database.setPermBoost(splitCommand[3], commandSection, Double.parseDouble(realAmount));
                        }
                        else {
                            // For example, "-2", "0" and "abc" all end here.
                            if (!economyInvalidArguments.equalsIgnoreCase("ignore")) {
                                player.sendMessage(economyInvalidArguments);
                            }
                        }
                    }
                    else {
                        // Same not-registered reply as the temp form.
                        String playerNotRegistered = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-player-not-registed").replace("%economy_name%", commandSection));
                        if (!playerNotRegistered.equalsIgnoreCase("ignore")) {
                            player.sendMessage(playerNotRegistered.replace("%player%", splitCommand[3]));
                        }
                    }
                }
            }

        }

        // Check the command is: /economy boosterall
        else if (splitCommand[0].equalsIgnoreCase("/" + commandSection) && splitCommand[1].equalsIgnoreCase("boosterall")) {
            // "/gems boosterall" alone only gets the usage text.
            if (splitCommand.length == 2) {
                if (!economyUSEALLNONE.equalsIgnoreCase("ignore")) {
                    player.sendMessage(economyUSEALLNONE);
                }
            }

            else if (splitCommand[2].equalsIgnoreCase("temp")) {
                // No player name is taken, so the temp form has five words, as in "/gems
                // boosterall temp 2 60s". Four or fewer get the usage text.
                if (splitCommand.length <= 4) {
                    if (!economyUSEALLTEMP.equalsIgnoreCase("ignore")) {
                        player.sendMessage(economyUSEALLTEMP);
                    }
                }
                else if (splitCommand.length == 5 && (player.hasPermission(permissionAdmin)) && (splitCommand[0].equalsIgnoreCase("/" + commandSection))) {
                    if (splitCommand[2].equalsIgnoreCase("temp")) {
                        // The online players are copied once into a list, so the loop and its
                        // last-index test both work on that fixed snapshot.
                        List<Player> playerGet = new ArrayList<>(Bukkit.getOnlinePlayers());

                        // Same checks as the single-player temp form. Zero passes.
                        if (!splitCommand[3].contains("-") && !splitCommand[4].contains("-") && splitCommand[3].matches("\\d*\\.?\\d+") && splitCommand[4].replaceAll("s", "").matches("\\d+")) {
                            // If the snapshot is empty, nothing is stored and the sender gets no
                            // summary.
                            for (int o = 0; o < playerGet.size(); o++) {
                                // 1-based position, so it equals the list size only on the last
                                // player. With three players, o = 2 gives 3 and triggers the
                                // summary.
                                int posPlayers = o + 1;

                                // Each player in the snapshot is looked up again by name.
                                Player onlinePlayer = (Bukkit.getPlayer(playerGet.get(o).getName()));
                                // Checked only when the JVM runs with assertions enabled.
                                assert onlinePlayer != null;

                                CooldownBooster cooldown = new CooldownBooster(main);
                                // As in the single-player form, both outcomes make the same calls.
                                // Only the order of the two messages differs: the summary comes
                                // before the player message here and after it in the other branch.
                                if ((cooldown.getCooldown(playerGet.get(o).getName(), commandSection, information).equals("0"))) {
                                    long millis = System.currentTimeMillis();

                                    database.setTime(playerGet.get(o).getName(), commandSection, millis);
                                    database.setCooldown(playerGet.get(o).getName(), commandSection, Integer.parseInt(splitCommand[4].replaceAll("s", "")));

                                    // The summary's %time% comes from the last player's cooldown,
                                    // read after that player's new time and cooldown are stored.
                                    if (posPlayers == playerGet.size()) {
                                        if (!economyAllToAdminTemp.equalsIgnoreCase("ignore")) {
                                            player.sendMessage(economyAllToAdminTemp.replace("%booster%", splitCommand[3]).replace("%time%", cooldown.getCooldown(playerGet.get(o).getName(), commandSection, information)));
                                        }
                                    }

                                    if (!economyBoosterToPlayerTemp.equalsIgnoreCase("ignore")) {
                                        // Every online player in the snapshot gets this message,
                                        // with their own %time%.
                                        Objects.requireNonNull(Bukkit.getPlayer(onlinePlayer.getName())).sendMessage(economyBoosterToPlayerTemp.replace("%booster%", splitCommand[3]).replace("%time%", cooldown.getCooldown(playerGet.get(o).getName(),commandSection, information)));
                                    }

                                    // The amount is stored per player, after that player's
                                    // messages.
                                    String realAmount = String.valueOf(new BigDecimal(splitCommand[3]));
                                    database.setTempBoost(playerGet.get(o).getName(), commandSection, Double.parseDouble(realAmount));
                                }
                                else {
                                    // Same steps as the branch above, for a player whose cooldown
                                    // text is not "0".
                                    long millis = System.currentTimeMillis();

                                    database.setTime(playerGet.get(o).getName(), commandSection, millis);
                                    // Same int-range limit on the time digits as the single-player
                                    // form.
                                    database.setCooldown(playerGet.get(o).getName(), commandSection, Integer.parseInt(splitCommand[4].replaceAll("s", "")));

                                    // As in the other branch, every player gets the temp message and
                                    // the admin summary is sent only on the last iteration.
                                    if (!economyBoosterToPlayerTemp.equalsIgnoreCase("ignore")) {
                                        Objects.requireNonNull(Bukkit.getPlayer(onlinePlayer.getName())).sendMessage(economyBoosterToPlayerTemp.replace("%booster%", splitCommand[3]).replace("%time%", cooldown.getCooldown(playerGet.get(o).getName(), commandSection, information)));
                                    }

                                    if (posPlayers == playerGet.size()) {
                                        if (!economyAllToAdminTemp.equalsIgnoreCase("ignore")) {
                                            player.sendMessage(economyAllToAdminTemp.replace("%booster%", splitCommand[3]).replace("%time%", cooldown.getCooldown(playerGet.get(o).getName(), commandSection, information)));
                                        }
                                    }

                                    String realAmount = String.valueOf(new BigDecimal(splitCommand[3]));

                                    // Written after that player's messages, as in the other
                                    // branch.
                                    database.setTempBoost(playerGet.get(o).getName(), commandSection, Double.parseDouble(realAmount));
                                }
                            }
                        }
                        else {
                            // Sent once. Validation runs before the loop, so no player has been
                            // changed yet.
                            if (!economyInvalidArguments.equalsIgnoreCase("ignore")) {
                                player.sendMessage(economyInvalidArguments);
                            }
                        }
                    }
                }
            }

            else if (splitCommand[2].equalsIgnoreCase("perm")) {
                // The perm form has four words, as in "/gems boosterall perm 3". Three or fewer
                // get the usage text.
                if (splitCommand.length <= 3) {
                    if (!economyUSEALLPERM.equalsIgnoreCase("ignore")) {
                        player.sendMessage(economyUSEALLPERM);
                    }
                }
                else if (splitCommand.length == 4 && (player.hasPermission(permissionAdmin)) && (splitCommand[0].equalsIgnoreCase("/" + commandSection))) {
                    if (splitCommand[2].equalsIgnoreCase("perm")) {
                        // Same fixed snapshot as the temp form. With no one online, nothing is
                        // stored and no summary is sent.
                        List<Player> playerGet = new ArrayList<>(Bukkit.getOnlinePlayers());
                        // Only a '-' or text that is not a number is rejected here. "0" is
                        // accepted and stored for everyone online.
                        if (!splitCommand[3].contains("-") && splitCommand[3].matches("\\d*\\.?\\d+")) {
                            for (int o = 0; o < playerGet.size(); o++) {
                                // 1-based position, compared with the list size to send the
                                // summary on the last player only.
                                int posPlayers = o + 1;

                                Player onlinePlayer = (Bukkit.getPlayer(playerGet.get(o).getName()));
                                // Checked only when assertions are enabled.
                                assert onlinePlayer != null;

                                // Every player gets the player message; the admin summary goes out
                                // only once, on the last online player.
                                if (!economyBoosterToPlayerPerm.equalsIgnoreCase("ignore")) {
                                    Objects.requireNonNull(Bukkit.getPlayer(onlinePlayer.getName())).sendMessage(economyBoosterToPlayerPerm.replace("%booster%", splitCommand[3]));
                                }

                                // The summary goes out before the last player's amount is stored.
                                if (posPlayers == playerGet.size()) {
                                    if (!economyAllToAdminPerm.equalsIgnoreCase("ignore")) {
                                        player.sendMessage(economyAllToAdminPerm.replace("%booster%", splitCommand[3]));
                                    }
                                }

                                // For example, "1.50" reaches setPermBoost as 1.5 and ".5" as 0.5.
                                String realAmount = String.valueOf(new BigDecimal(splitCommand[3]));
                                // No cooldown or start time is set for permanent boosters.
                                database.setPermBoost(playerGet.get(o).getName(), commandSection, Double.parseDouble(realAmount));
                            }
                        }
                        else {
                            // Sent once, before any player is changed.
                            if (!economyInvalidArguments.equalsIgnoreCase("ignore")) {
                                player.sendMessage(economyInvalidArguments);
                            }
                        }
                    }
                }
            }
        }
    }

    // Method to calculate the total booster count
    public String boosterCount(String economy, Player player) {
        // Both values are re-read from a fresh ManipulateData on each call, so the result reflects
        // whatever is stored at that moment.
        ManipulateData database = new ManipulateData(main);
        String boosterTemp, boosterPerm;
        boosterTemp = database.getTempBoost(player.getName(), economy);
        boosterPerm = database.getPermBoost(player.getName(), economy);

        // Zero is tested by text. A stored "0.0" counts as non-zero and goes to the sum branch,
        // which gives the same number anyway.
        if (!boosterPerm.equalsIgnoreCase("0")) {
            if (!boosterTemp.equalsIgnoreCase("0")) {
                // For example, perm "1.5" and temp "2" return "3.5".
                double totalBooster = Double.parseDouble(boosterPerm) + Double.parseDouble(boosterTemp);
                return String.valueOf(totalBooster);
            }
            else {
                // For example, perm "2" with temp "0" returns "2.0", because the result always
                // uses Double.toString form.
                double totalBooster = Double.parseDouble(boosterPerm);
                return String.valueOf(totalBooster);
            }
        }
        else {
            // Checked only when assertions are enabled.
            assert boosterTemp != null;
            // When perm is "0", the result is the temp value alone. With both at "0" the result is
            // "0.0".
            double totalBooster = Double.parseDouble(boosterTemp);
            return String.valueOf(totalBooster);
        }
    }
}
