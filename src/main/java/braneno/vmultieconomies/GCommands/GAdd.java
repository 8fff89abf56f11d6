/*
 * Handles the add and addall subcommands for one economy, named by commandSection, from the
 * console or from a player holding vmultieconomies.admin. For add, the target must be registered,
 * meaning the balance lookup does not return "-1"; addall credits players who are online. Each
 * typed amount first goes through booster, which scales it by the total from boosterCount. The new
 * balance is the old one plus the boosted amount, added in BigDecimal. Messages are sent before
 * setAmount writes the balance, and lookups and writes go through a fresh ManipulateData built
 * from main.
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
import braneno.vmultieconomies.utils.HexColor;

public class GAdd implements Listener {
    private final VMultiEconomies main;

    public GAdd(VMultiEconomies main) {
        this.main = main;
    }

    /**
     * The field shares the class's name, so calls written as HexColor.hex resolve to this field.
     */
    public HexColor HexColor = new HexColor();

    /**
     * strings holds the subcommand arguments, commandSection the economy name, and information the
     * configuration with its messages. A sender that is not a Player is handled as the console.
     * Argument counts or economy names that don't fit return without any reply.
     */
    public void GCommand(CommandSender sender, String[] strings, String commandSection, FileConfiguration information) {

        ManipulateData database = new ManipulateData(main);

        String offlinePlayerR = HexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-player-offline"));
        offlinePlayerR.replaceAll("%economy_name%", commandSection);

        if (!(sender instanceof Player)) {

            if (strings.length > 0) {
                if (strings[0].equalsIgnoreCase("add")) {
                    // add expects exactly add, economy, player and amount, and the economy
                    // argument must match this command's economy, ignoring case.
                    if ((strings.length == 4) && (commandSection.equalsIgnoreCase(strings[1]))) {
                        // A "-1" balance is treated as not registered. Any other result, even
                        // zero, lets the add go ahead.
                        if (!Objects.equals(database.getAmount(strings[2], commandSection), "-1")) {

                            if (commandSection.equalsIgnoreCase(strings[1])) {

                                //Balance//
                                String getBalance = database.getAmount(strings[2].toLowerCase(), commandSection);
                                // The typed amount is scaled by the player's boosters before it is
                                // added, so 100 with a combined multiplier of 1.5 becomes 150.
                                double boost = booster(commandSection, strings[2], Double.parseDouble(strings[3]));
                                // The sum is worked out in decimal and stored with no trailing
                                // zeros: 0.1 stays "0.1" and 150.0 is "150".
                                String realAmount = BigDecimal.valueOf(Double.parseDouble(getBalance)).add(BigDecimal.valueOf(boost)).stripTrailingZeros().toPlainString();

                                String economyAddToPlayerR = ChatColor.translateAlternateColorCodes('&', Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Add.economy-message-to-player")));
                                String economyAddToPlayer = economyAddToPlayerR.replaceAll("%economy_name%", commandSection).replaceAll("%amount%", BigDecimal.valueOf(boost).stripTrailingZeros().toPlainString());

                                // The configured text "ignore", in any case, turns the player
                                // message off. It is compared after colors and placeholders are
                                // applied.
                                if (!economyAddToPlayer.equalsIgnoreCase("ignore")) {
                                    // Only an online player gets the message; the balance is still
                                    // updated when the player is offline.
                                    if (Bukkit.getPlayer(strings[2]) != null) {

                                        Bukkit.getPlayer(strings[2]).sendMessage(economyAddToPlayer.replaceAll("%booster%", boosterCount(commandSection, strings[2])));

                                    }
                                }

                                // The console confirmation shows the boosted amount and the
                                // economy name as typed in the arguments.
                                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You added &b" + BigDecimal.valueOf(boost).stripTrailingZeros().toPlainString() + " &b" + strings[1] + "&7 to &b" + strings[2] + "&7."));

                                // The balance is written only after the messages. It is stored as
                                // decimal text, which is read back with Double.parseDouble.
                                database.setAmount(strings[2].toLowerCase(), commandSection, realAmount);
                                //Balance//

                            }

                        } else {

                            //Player not registered
                            String playerNotRegistered = HexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-player-not-registed").replace("%economy_name%", commandSection));

                            // %economy_name% was replaced when the text was built, and %player% is
                            // filled with the typed name at send time. "ignore" turns the message
                            // off.
                            if (!playerNotRegistered.equalsIgnoreCase("ignore")) {

                                Bukkit.getConsoleSender().sendMessage(playerNotRegistered.replace("%player%", strings[2]));

                            }
                            //Player not registered

                        }
                    }
                } else if (strings[0].equalsIgnoreCase("addall")) {
                    // addall expects exactly addall, economy and amount, and credits players who
                    // are online when the command runs.
                    if ((strings.length == 3) && (commandSection.equalsIgnoreCase(strings[1]))) {

                        // The loop indexes into this copy, so its size fixes how many players are
                        // credited.
                        List<Player> onlinePlayers = new ArrayList<>(Bukkit.getOnlinePlayers());

                        for (int o = 0; o < onlinePlayers.size(); o++) {

                            //EconomyLoop//
                            Set<String> economies = main.getNames();

                            // posPlayers is the 1-based position, so it equals the online count
                            // only for the last player.
                            int posPlayers = o + 1;

                            // The economy match was already checked above, so the first pass
                            // credits this player and breaks. An empty economy set leaves the
                            // player uncredited.
                            for (int i = 0; i < economies.size(); i++) {

                                if (commandSection.equalsIgnoreCase(strings[1])) {

                                    //Balance//
                                    String getBalance = database.getAmount(onlinePlayers.get(o).getName().toLowerCase(), commandSection);
                                    double boost = booster(commandSection, onlinePlayers.get(o).getName(), Double.parseDouble(strings[2]));
                                    String realAmount = BigDecimal.valueOf(Double.parseDouble(getBalance)).add(BigDecimal.valueOf(boost)).stripTrailingZeros().toPlainString();
                                    //Balance//

                                    String economyAddAllToPlayerR = ChatColor.translateAlternateColorCodes('&', information.getString("Config.Economies." + commandSection + ".Messages.Add.economy-message-to-player"));
                                    String economyAddAllToPlayer = economyAddAllToPlayerR.replaceAll("%economy_name%", commandSection).replaceAll("%amount%", BigDecimal.valueOf(boost).stripTrailingZeros().toPlainString());

                                    // The summary goes out once, while the last player is handled.
                                    // It shows that player's boosted amount, which can differ from
                                    // the others' when their boosters differ.
                                    if (posPlayers == Bukkit.getOnlinePlayers().size()) {

                                        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&',"&8[&bV-MultiEconomies&8] &7You added &b" + BigDecimal.valueOf(boost).stripTrailingZeros().toPlainString() + " &b" + strings[1] + " &7to all online players."));

                                    }

                                    if (!economyAddAllToPlayer.equalsIgnoreCase("ignore")) {

                                        // %booster% in the player message is filled in with the
                                        // player's multiplier.
                                        onlinePlayers.get(o).getPlayer().sendMessage(economyAddAllToPlayer.replaceAll("%booster%", boosterCount(commandSection, onlinePlayers.get(o).getName())));

                                    }

                                    database.setAmount(onlinePlayers.get(o).getName().toLowerCase(), commandSection, realAmount);
                                    // The break ends the economy loop, so each player is credited
                                    // once.
                                    break;

                                }

                            }

                            //EconomyLoop//

                        }

                    }
                }
            }
        } else {

            Player adminPlayer = (Player) sender;

            // Without the admin permission, or with no arguments, the command does nothing and
            // sends no reply.
            if (adminPlayer.hasPermission("vmultieconomies.admin") && (strings.length > 0)) {
                if (strings[0].equalsIgnoreCase("add")) {
                    if ((strings.length == 4) && (commandSection.equalsIgnoreCase(strings[1]))) {
                        if (!Objects.equals(database.getAmount(strings[2], commandSection), "-1")) {

                            //EconomyLoop//
                            Set<String> economies = main.getNames();
                            // As in addall, the economy match already holds, so the first pass
                            // applies the add and breaks.
                            for (int i = 0; i < economies.size(); i++) {

                                int pos = i + 1;

                                if (commandSection.equalsIgnoreCase(strings[1])) {

                                    //Balance//
                                    String getBalance = database.getAmount(strings[2].toLowerCase(), commandSection);
                                    double boost = booster(commandSection, strings[2], Double.parseDouble(strings[3]));
                                    // For example, a stored "100" plus a boosted 75 gives "175",
                                    // and a boosted 0.1 on "0.2" gives "0.3", because BigDecimal
                                    // adds the decimal forms exactly.
                                    String realAmount = BigDecimal.valueOf(Double.parseDouble(getBalance)).add(BigDecimal.valueOf(boost)).stripTrailingZeros().toPlainString();

                                    String economyAddToPlayerR = ChatColor.translateAlternateColorCodes('&', Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Add.economy-message-to-player")));
                                    String economyAddToPlayer = economyAddToPlayerR.replaceAll("%economy_name%", commandSection).replaceAll("%amount%", BigDecimal.valueOf(boost).stripTrailingZeros().toPlainString());

                                    if (!economyAddToPlayer.equalsIgnoreCase("ignore")) {
                                        if (Bukkit.getPlayer(strings[2]) != null) {

                                            Bukkit.getPlayer(strings[2]).sendMessage(economyAddToPlayer.replaceAll("%booster%", boosterCount(commandSection, strings[2])));

                                        }
                                    }

                                    // Unlike the console branch, the confirmation goes to the
                                    // admin who ran the command.
                                    adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You added &b" + BigDecimal.valueOf(boost).stripTrailingZeros().toPlainString() + " &b" + strings[1] + "&7 to &b" + strings[2] + "&7."));

                                    database.setAmount(strings[2].toLowerCase(), commandSection, realAmount);
                                    break;
                                    //Balance//

                                } else if (pos == economies.size()) {
                                    adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&',"&8[&bV-MultiEconomies&8] &cThis economy doesn't exist."));
                                }

                            }
                            //EconomyLoop//

                        } else {

                            //Player not registered
                            String playerNotRegistered = HexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-player-not-registed").replace("%economy_name%", commandSection));

                            if (!playerNotRegistered.equalsIgnoreCase("ignore")) {

                                adminPlayer.sendMessage(playerNotRegistered.replace("%player%", strings[2]));

                            }
                            //Player not registered

                        }
                    }
                } else if (strings[0].equalsIgnoreCase("addall")) {
                    if ((strings.length == 3) && (commandSection.equalsIgnoreCase(strings[1]))) {

                        List<Player> onlinePlayers = new ArrayList<>(Bukkit.getOnlinePlayers());

                        for (int o = 0; o < onlinePlayers.size(); o++) {

                            //EconomyLoop//
                            Set<String> economies = main.getNames();

                            int posPlayers = o + 1;

                            for (int i = 0; i < economies.size(); i++) {

                                int pos = i + 1;

                                if (commandSection.equalsIgnoreCase(strings[1])) {

                                    //Balance//
                                    String getBalance = database.getAmount(onlinePlayers.get(o).getName().toLowerCase(), commandSection);
                                    double boost = booster(commandSection, onlinePlayers.get(o).getName(), Double.parseDouble(strings[2]));
                                    String realAmount = BigDecimal.valueOf(Double.parseDouble(getBalance)).add(BigDecimal.valueOf(boost)).stripTrailingZeros().toPlainString();
                                    //Balance//

                                    String economySetToPlayerR = ChatColor.translateAlternateColorCodes('&', Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Add.economy-message-to-player")));
                                    String economySetToPlayer = economySetToPlayerR.replaceAll("%economy_name%", commandSection).replaceAll("%amount%", BigDecimal.valueOf(boost).stripTrailingZeros().toPlainString());

                                    // As in the console branch, this confirmation reports the last
                                    // online player's boosted amount.
                                    if (posPlayers == Bukkit.getOnlinePlayers().size()) {

                                        adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&',"&8[&bV-MultiEconomies&8] &7You added &b" + BigDecimal.valueOf(boost).stripTrailingZeros().toPlainString() + " &b" + strings[1] + " &7to all online players."));

                                    }

                                    if (!economySetToPlayer.equalsIgnoreCase("ignore")) {

                                        onlinePlayers.get(o).getPlayer().sendMessage(economySetToPlayer.replaceAll("%booster%", boosterCount(commandSection, onlinePlayers.get(o).getName())));

                                    }

                                    database.setAmount(onlinePlayers.get(o).getName().toLowerCase(), commandSection, realAmount);
                                    break;

                                } else if (pos == economies.size() && posPlayers == Bukkit.getOnlinePlayers().size()) {

                                    adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&',"&8[&bV-MultiEconomies&8] &cThis economy doesn't exist."));

                                }

                            }
                            //EconomyLoop//

                        }

                    }
                }
            }

        }
    }

    /**
     * Returns amount times the total from boosterCount when either booster is set, and amount
     * unchanged when both read "0" or "0.0". For example, perm "1.5" with temp "0.0" turns 100
     * into 150, and perm "1.5" with temp "0.5" gives 200.
     */
    public double booster(String economy, String playername, double amount) {
        ManipulateData database = new ManipulateData(main);

        String boosterTemp = database.getTempBoost(playername, economy);
        String boosterPerm = database.getPermBoost(playername, economy);

        double total = 0D;

        // Both branches compute the same product; the branch only decides whether any multiplier
        // applies.
        if (!boosterPerm.equalsIgnoreCase("0") && !boosterPerm.equalsIgnoreCase("0.0")) {

            total = amount * Double.parseDouble(boosterCount(economy, playername));

        } else if (!boosterTemp.equalsIgnoreCase("0") && !boosterTemp.equalsIgnoreCase("0.0")) {

            total = amount * Double.parseDouble(boosterCount(economy, playername));

        } else total = amount;

        return total;

    }

    /**
     * Adds the permanent and temporary multipliers and returns the sum as double text, such as
     * "2.0". A side reading "0.0" is left out, and when both read "0.0" the result is "0.0". The
     * result is both the factor booster multiplies by and the text shown for %booster%.
     */
    public String boosterCount(String economy, String playername) {
        ManipulateData database = new ManipulateData(main);
        String boosterTemp = database.getTempBoost(playername, economy);
        String boosterPerm = database.getPermBoost(playername, economy);
        double totalBooster;

        // Only the exact text "0.0" counts as unset here, while booster also accepts "0". A stored
        // "0" is parsed and adds nothing.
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
            // When the permanent side reads "0.0", the temporary value alone is returned, parsed
            // so that "0" comes back as "0.0".
            totalBooster = Double.parseDouble(boosterTemp);

            return String.valueOf(totalBooster);
        }

    }

}
