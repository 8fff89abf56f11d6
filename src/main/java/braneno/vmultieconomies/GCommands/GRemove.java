/*
 * Takes money out of one economy's balances, either from one named player ("remove <economy>
 * <player> <amount>") or from every online player ("removeall <economy> <amount>"). A console
 * sender and a player holding vmultieconomies.admin go through the same steps, and the
 * confirmation goes back to whichever of them sent the command. Each path reads the stored balance
 * through ManipulateData, works out the new value in BigDecimal, and clamps at zero: if the
 * subtraction would go below zero, "0" is written instead. Player-facing text comes from the
 * economy's Messages section of the supplied configuration, and a message equal to "ignore" is not
 * sent to the player.
 */
package braneno.vmultieconomies.GCommands;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

import braneno.vmultieconomies.Data.ManipulateData;
import braneno.vmultieconomies.VMultiEconomies;

/**
 * Holds only the plugin reference and a formatter; a new ManipulateData is built on every call, so
 * no balance is cached between commands.
 */
public class GRemove implements Listener {

    /**
     * Plugin instance, passed to each new ManipulateData and read for the set of economy names in
     * the removeall loops.
     */
    private final VMultiEconomies main;

    public GRemove(VMultiEconomies main) {
        this.main = main;
    }

    /**
     * Formatter for the not-registered and offline message texts; the other messages are colored
     * with ChatColor '&' codes instead.
     */
    public braneno.vmultieconomies.utils.HexColor HexColor = new braneno.vmultieconomies.utils.HexColor();
    /**
     * Entry point for remove and removeall on economy commandSection. strings[0] is the
     * sub-command and strings[1] must equal commandSection ignoring case; any other word count or
     * economy name makes the call return without a reply. Amounts go through Double.parseDouble,
     * so a non-numeric one ends the call with NumberFormatException.
     */
    public void GCommand(CommandSender sender, String[] strings, String commandSection, FileConfiguration information) {

        // Built per call; every balance read and write below goes through this object.
        ManipulateData database = new ManipulateData(main);

        String offlinePlayerR = HexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others." + "economy-player-offline"));
        offlinePlayerR.replaceAll("%economy_name%", commandSection);

        // Console path: no permission check, and confirmations go to the console sender.
        if(!(sender instanceof Player)) {

            if(strings.length > 0) {

                if(strings[0].equalsIgnoreCase("remove")) {

                    if(strings.length == 4 && commandSection.equalsIgnoreCase(strings[1])) {

                        // A "-1" from getAmount is taken as the player not being registered in
                        // this economy and leads to the not-registered notice instead of a change.
                        // This lookup uses strings[2] as typed, while the read and write below use
                        // the lowercased name.
                        if(!Objects.equals(database.getAmount(strings[2], commandSection), "-1")) {

                            // A non-numeric amount throws NumberFormatException here, before any
                            // message is sent or balance is written.
                            double amount = Double.parseDouble(strings[3]);

                            String getBalance = database.getAmount(strings[2].toLowerCase(), commandSection);
                            // Only the sign of this double is used, to pick one of the two
                            // branches; the stored value comes from realAmount.
                            double balance = Double.parseDouble(String.valueOf(getBalance)) - amount;

                            // Worked out in decimal and written with no trailing zeros: 10 -
                            // 2.5 is "7.5", 10 - 0.1 is "9.9" and 10 - 4 is "6".
                            String realAmount = BigDecimal.valueOf(Double.parseDouble(getBalance)).subtract(BigDecimal.valueOf(amount)).stripTrailingZeros().toPlainString();

                            // Zero counts as enough: balance 10 minus 10 takes this branch and
                            // stores "0" from realAmount.
                            if(balance >= 0.00) {

                                String economyRemoveToPlayerR = ChatColor.translateAlternateColorCodes('&', Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Remove." + "economy-message-to-player")));
                                // Here %amount% is the requested amount exactly as the sender
                                // typed it.
                                String economyRemoveToPlayer = economyRemoveToPlayerR.replaceAll("%economy_name%", commandSection).replaceAll("%amount%", strings[3]);

                                // The confirmation goes out before the write, and whether or not
                                // the target is online.
                                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You have removed &b" + strings[3] + " &b" + strings[1] + "&7 from &b" + strings[2] + "&7."));

                                if(!economyRemoveToPlayer.equalsIgnoreCase("ignore")) {

                                    // Only an online player can be told; an offline target still
                                    // has the balance changed below.
                                    if(Bukkit.getPlayer(strings[2]) != null) {

                                        Bukkit.getPlayer(strings[2]).sendMessage(economyRemoveToPlayer);

                                    }
                                }

                                database.setAmount(strings[2].toLowerCase(), commandSection, realAmount);

                            } else {

                                // Overdraw case, clamped to zero. With balance 5 and amount 8,
                                // balance is -3, so "0" is written and the player's %amount% shows
                                // 5, the amount actually taken, while the console confirmation
                                // still reports 8.
                                String economyRemoveToPlayerR = ChatColor.translateAlternateColorCodes('&', Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Remove." + "economy-message-to-player")));
                                String economyRemoveToPlayer = economyRemoveToPlayerR.replaceAll("%economy_name%", commandSection);

                                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You have removed &b" + strings[3] + " &b" + strings[1] + "&7 from &b" + strings[2] + "&7."));

                                if(!economyRemoveToPlayer.equalsIgnoreCase("ignore")) {

                                    if(Bukkit.getPlayer(strings[2]) != null) {

                                        Bukkit.getPlayer(strings[2]).sendMessage(economyRemoveToPlayer.replace("%amount%", getBalance));

                                    }
                                }

                                // Stores zero in place of the negative realAmount.
                                database.setAmount(strings[2].toLowerCase(), commandSection, "0");

                            }

                        } else {

                            // getString(...).replace is called directly, so a missing
                            // not-registered key throws NullPointerException here; %player% is
                            // filled with the name as typed.
                            String playerNotRegistered = HexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others." + "economy-player-not-registed").replace("%economy_name%", commandSection));

                            // "ignore" silences this notice for the console as well.
                            if(!playerNotRegistered.equalsIgnoreCase("ignore")) {
                                Bukkit.getConsoleSender().sendMessage(playerNotRegistered.replace("%player%", strings[2]));
                            }
                        }
                    }
                } else if(strings[0].equalsIgnoreCase("removeall")) {

                    // Three words are needed: removeall, the economy name and one amount that is
                    // taken from every online player.
                    if(strings.length == 3 && commandSection.equalsIgnoreCase(strings[1])) {

                        // Copy of the online players at this moment, indexed by o below.
                        List<Player> onlinePlayers = new ArrayList<>(Bukkit.getOnlinePlayers());

                        for(int o = 0; o < onlinePlayers.size(); o++) {

                            // Used only for its size, as the bound of the inner loop.
                            Set<String> economies = main.getNames();

                            int posPlayers = o + 1;

                            int i = 0;
                            // The name test inside is the one already passed above, so the body
                            // runs on the first pass and ends in break: each player is charged
                            // once. If main.getNames() is empty, the body never runs and no
                            // balance changes.
                            for(i = 0; i < economies.size(); i++) {

                                if(commandSection.equalsIgnoreCase(strings[1])) {

                                    // Parsed for each player, ahead of any message or write, so a
                                    // non-numeric amount throws on the first player before anyone
                                    // is changed.
                                    double amount = Double.parseDouble(strings[2]);

                                    // No registration check here: a "-1" reading is parsed like
                                    // any balance, falls below zero after the subtraction and is
                                    // stored as "0".
                                    String getBalance = database.getAmount(onlinePlayers.get(o).getName().toLowerCase(), commandSection);
                                    double balance = Double.parseDouble(String.valueOf(getBalance)) - amount;

                                    String realAmount = BigDecimal.valueOf(Double.parseDouble(getBalance)).subtract(BigDecimal.valueOf(amount)).stripTrailingZeros().toPlainString();

                                    String economyRemoveToPlayerR = ChatColor.translateAlternateColorCodes('&', Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Remove." + "economy-message-to-player")));
                                    String economyRemoveToPlayer = economyRemoveToPlayerR.replaceAll("%economy_name%", commandSection);

                                    // Same clamp as remove: balances 20 and 3 with amount 5 end as
                                    // "15" and "0", and the second player is told 3.
                                    if(balance >= 0.00) {

                                        // posPlayers is the 1-based position, so the summary is
                                        // sent once, at the last player and before that player's
                                        // own message; with nobody online the loop never runs and
                                        // nothing is sent.
                                        if(posPlayers == Bukkit.getOnlinePlayers().size()) {

                                            Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You have removed &b" + strings[2] + " &b" + strings[1] + "&7 from all online players."));

                                        }

                                        if(!economyRemoveToPlayer.equalsIgnoreCase("ignore")) {

                                            // %economy_name% was filled above; %amount% is the
                                            // requested amount in this branch.
                                            onlinePlayers.get(o).getPlayer().sendMessage(economyRemoveToPlayer.replaceAll("%amount%", strings[2]));

                                        }

                                        database.setAmount(onlinePlayers.get(o).getName().toLowerCase(), commandSection, realAmount);

                                    } else {

                                        if(posPlayers == Bukkit.getOnlinePlayers().size()) {

                                            Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You have removed &b" + strings[2] + " &b" + strings[1] + "&7 from all online players."));

                                        }

                                        if(!economyRemoveToPlayer.equalsIgnoreCase("ignore")) {

                                            // Here %amount% is the old balance, the amount
                                            // actually taken.
                                            onlinePlayers.get(o).getPlayer().sendMessage(economyRemoveToPlayer.replaceAll("%amount%", getBalance));

                                        }

                                        database.setAmount(onlinePlayers.get(o).getName().toLowerCase(), commandSection, "0");

                                    }

                                    // Leaves the economy loop after one pass, so no player is
                                    // charged twice.
                                    break;

                                }

                            }

                        }
                    }
                }
            }
        } else {

            // Player path: the same steps as the console path, with confirmations sent to this
            // admin.
            Player adminPlayer = (Player) sender;

            // Without vmultieconomies.admin the call does nothing and sends no reply.
            if (adminPlayer.hasPermission("vmultieconomies.admin")) {

                if (strings.length > 0) {

                    if (strings[0].equalsIgnoreCase("remove")) {

                        if (strings.length == 4 && commandSection.equalsIgnoreCase(strings[1])) {

                            // As on the console path, "-1" means not registered, and the lookup
                            // uses the name as typed.
                            if (!Objects.equals(database.getAmount(strings[2], commandSection), "-1")) {

                                // As in the console branch, parsing happens before anything is
                                // written.
                                double amount = Double.parseDouble(strings[3]);

                                String getBalance = database.getAmount(strings[2].toLowerCase(), commandSection);
                                double balance = Double.parseDouble(String.valueOf(getBalance)) - amount;

                                String realAmount = BigDecimal.valueOf(Double.parseDouble(getBalance)).subtract(BigDecimal.valueOf(amount)).stripTrailingZeros().toPlainString();

                                // Zero or more left: store realAmount, e.g. 12 minus 2.5 is
                                // written as "9.5".
                                if(balance >= 0.00) {

                                    String economyRemoveToPlayerR = ChatColor.translateAlternateColorCodes('&', Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Remove." + "economy-message-to-player")));
                                    String economyRemoveToPlayer = economyRemoveToPlayerR.replaceAll("%economy_name%", commandSection).replaceAll("%amount%", strings[3]);

                                    adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You have removed &b" + strings[3] + " &b" + strings[1] + "&7 from &b" + strings[2] + "&7."));

                                    if(!economyRemoveToPlayer.equalsIgnoreCase("ignore")) {

                                        if(Bukkit.getPlayer(strings[2]) != null) {

                                            Bukkit.getPlayer(strings[2]).sendMessage(economyRemoveToPlayer);

                                        }
                                    }

                                    database.setAmount(strings[2].toLowerCase(), commandSection, realAmount);

                                } else {

                                    // Overdraw case, clamped as on the console path: the player is
                                    // told the old balance and "0" is written.
                                    String economyRemoveToPlayerR = ChatColor.translateAlternateColorCodes('&', Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Remove." + "economy-message-to-player")));
                                    String economyRemoveToPlayer = economyRemoveToPlayerR.replaceAll("%economy_name%", commandSection);

                                    adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You have removed &b" + strings[3] + " &b" + strings[1] + "&7 from &b" + strings[2] + "&7."));

                                    if(!economyRemoveToPlayer.equalsIgnoreCase("ignore")) {

                                        if(Bukkit.getPlayer(strings[2]) != null) {

                                            Bukkit.getPlayer(strings[2]).sendMessage(economyRemoveToPlayer.replace("%amount%", getBalance));

                                        }
                                    }

                                    database.setAmount(strings[2].toLowerCase(), commandSection, "0");

                                }

                            } else {

                                String playerNotRegistered = HexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others." + "economy-player-not-registed").replace("%economy_name%", commandSection));

                                if(!playerNotRegistered.equalsIgnoreCase("ignore")) {
                                    adminPlayer.sendMessage(playerNotRegistered.replace("%player%", strings[2]));
                                }
                            }
                        }
                    } else if(strings[0].equalsIgnoreCase("removeall")) {

                        if(strings.length == 3 && commandSection.equalsIgnoreCase(strings[1])) {

                            // Snapshot of the online players; the summary and every write follow
                            // its order.
                            List<Player> onlinePlayers = new ArrayList<>(Bukkit.getOnlinePlayers());

                            for(int o = 0; o < onlinePlayers.size(); o++) {

                                Set<String> economies = main.getNames();

                                int posPlayers = o + 1;

                                int i = 0;
                                // Runs its body once per player because the name test was already
                                // passed and the body ends in break; an empty name set means no
                                // balance changes.
                                for(i = 0; i < economies.size(); i++) {

                                    if(commandSection.equalsIgnoreCase(strings[1])) {

                                        // Parsed before any message or write for the player.
                                        double amount = Double.parseDouble(strings[2]);

                                        String getBalance = database.getAmount(onlinePlayers.get(o).getName().toLowerCase(), commandSection);
                                        double balance = Double.parseDouble(String.valueOf(getBalance)) - amount;

                                        String realAmount = BigDecimal.valueOf(Double.parseDouble(getBalance)).subtract(BigDecimal.valueOf(amount)).stripTrailingZeros().toPlainString();

                                        String economyRemoveToPlayerR = ChatColor.translateAlternateColorCodes('&', Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Remove." + "economy-message-to-player")));
                                        String economyRemoveToPlayer = economyRemoveToPlayerR.replaceAll("%economy_name%", commandSection);

                                        if(balance >= 0.00) {

                                            // Summary goes to the admin once, at the last player
                                            // of the snapshot.
                                            if(posPlayers == Bukkit.getOnlinePlayers().size()) {

                                                adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You have removed &b" + strings[2] + " &b" + strings[1] + "&7 from all online players."));

                                            }

                                            if(!economyRemoveToPlayer.equalsIgnoreCase("ignore")) {

                                                onlinePlayers.get(o).getPlayer().sendMessage(economyRemoveToPlayer.replaceAll("%amount%", strings[2]));

                                            }

                                            database.setAmount(onlinePlayers.get(o).getName().toLowerCase(), commandSection, realAmount);

                                        } else {

                                            if(posPlayers == Bukkit.getOnlinePlayers().size()) {

                                                adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You have removed &b" + strings[2] + " &b" + strings[1] + "&7 from all online players."));

                                            }

                                            if(!economyRemoveToPlayer.equalsIgnoreCase("ignore")) {

                                                // %amount% is the old balance, which is what the
                                                // clamp removed.
                                                onlinePlayers.get(o).getPlayer().sendMessage(economyRemoveToPlayer.replaceAll("%amount%", getBalance));

                                            }

                                            database.setAmount(onlinePlayers.get(o).getName().toLowerCase(),commandSection, "0");

                                        }

                                        // Stops after one pass so each player is charged once.
                                        break;

                                    }

                                }

                            }
                        }
                    }
                }
            }
        }
    }
}
