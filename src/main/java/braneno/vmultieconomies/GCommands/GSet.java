/*
 * Sets an economy balance to an exact value, either for one named player ("set <economy> <player>
 * <value>") or for every online player ("setall <economy> <value>"). Values are parsed with
 * BigDecimal and stored as plain decimal strings through ManipulateData, replacing the old balance
 * without using it. Console senders and players holding vmultieconomies.admin share the logic, and
 * the confirmation goes back to whichever sent the command. Player text comes from the economy's
 * Messages.Set and Messages.Others sections, and a message equal to "ignore" is not sent to the
 * player.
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
 * Holds only the plugin reference and a formatter; each call builds its own ManipulateData.
 */
public class GSet implements Listener {

    /**
     * Passed to ManipulateData and read for the set of economy names in the loops.
     */
    private final VMultiEconomies main;

    public GSet(VMultiEconomies main) {
        this.main = main;
    }

    /**
     * Formats the not-registered and offline texts; the other messages use '&' color codes.
     */
    public braneno.vmultieconomies.utils.HexColor HexColor = new braneno.vmultieconomies.utils.HexColor();
    /**
     * Handles set and setall for economy commandSection. Set needs four words and setall three,
     * and strings[1] must equal commandSection ignoring case; otherwise the call returns without a
     * reply.
     */
    public void GCommand(CommandSender sender, String[] strings, String commandSection, FileConfiguration information) {

        ManipulateData database = new ManipulateData(main);

        String offlinePlayerR = HexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others." + "economy-player-offline"));
        offlinePlayerR.replaceAll("%economy_name%", commandSection);

        if(!(sender instanceof Player)) {

            if (strings.length > 0) {

                if (strings[0].equalsIgnoreCase("set")) {

                    if(strings.length == 4 && commandSection.equalsIgnoreCase(strings[1])) {

                        // A "-1" from getAmount means the player is not registered in this
                        // economy, so the not-registered notice is sent and nothing is written.
                        if(!Objects.equals(database.getAmount(strings[2], commandSection), "-1")) {

                            // A non-numeric value throws NumberFormatException before anything is
                            // sent or written. The value is kept exactly: "16777217" stays
                            // "16777217", and "1e3" is written as "1000".
                            BigDecimal amount = new BigDecimal(strings[3]);

                            // requireNonNull turns a missing Set message key into
                            // NullPointerException before anything is sent or written.
                            String economySetToPlayerR = ChatColor.translateAlternateColorCodes('&', Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Set." + "economy-message-to-player")));
                            String economySetToPlayer = economySetToPlayerR.replaceAll("%economy_name%", commandSection).replaceAll("%amount%", strings[3]);

                            // "ignore" silences only the player's message; the console is still
                            // told.
                            if(!economySetToPlayer.equalsIgnoreCase("ignore")) {

                                // An offline target is not told but still gets the new value
                                // below.
                                if(Bukkit.getPlayer(strings[2]) != null) {

                                    Bukkit.getPlayer(strings[2]).sendMessage(economySetToPlayer);

                                }
                            }

                            // Echoes the value as typed: "1e3" is shown here while "1000" is
                            // stored.
                            Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You set the &b" + strings[1] + "&7 of &b" + strings[2] + "&7 to &b" + strings[3] + "&7."));

                            // Stores the plain decimal form, under the lowercased name.
                            database.setAmount(strings[2].toLowerCase(), commandSection, amount.toPlainString());

                        } else {

                            String playerNotRegistered = HexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others." + "economy-player-not-registed").replace("%economy_name%", commandSection));

                            if(!playerNotRegistered.equalsIgnoreCase("ignore")) {
                                Bukkit.getConsoleSender().sendMessage(playerNotRegistered.replace("%player%", strings[2]));
                            }
                        }
                    }
                } else if(strings[0].equalsIgnoreCase("setall")) {

                    if(strings.length == 3 && commandSection.equalsIgnoreCase(strings[1])) {

                        // Copy of the online players at this moment, indexed by o below.
                        List<Player> onlinePlayers = new ArrayList<>(Bukkit.getOnlinePlayers());

                        for(int o = 0; o < onlinePlayers.size(); o++) {

                            Set<String> economies = main.getNames();

                            int posPlayers = o + 1;

                            int i = 0;
                            // The name test inside was already passed above, so the body runs on
                            // the first pass and ends in break: each player is set once. An empty
                            // name set means nothing is written.
                            for(i = 0; i < economies.size(); i++) {

                                // 1-based position, used only by the else branch.
                                int pos = i + 1;

                                if(commandSection.equalsIgnoreCase(strings[1])) {

                                    // Parsed for each player, ahead of any message or write, so a
                                    // bad value throws on the first player before anyone changes.
                                    // setall has no registration check: every online player is
                                    // written.
                                    BigDecimal amount = new BigDecimal(strings[2]);

                                    String economySetToPlayerR = ChatColor.translateAlternateColorCodes('&', information.getString("Config.Economies." + commandSection + ".Messages.Set." + "economy-message-to-player"));
                                    String economySetToPlayer = economySetToPlayerR.replaceAll("%economy_name%", commandSection).replaceAll("%amount%", strings[2]);

                                    // Summary sent once, at the last player of the snapshot and
                                    // before that player's message; with nobody online nothing is
                                    // sent.
                                    if(posPlayers == Bukkit.getOnlinePlayers().size()) {

                                        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You set the &b" + strings[1] + "&7 of all online players to &b" + strings[2] + "&7."));

                                    }

                                    if(!economySetToPlayer.equalsIgnoreCase("ignore")) {

                                        onlinePlayers.get(o).getPlayer().sendMessage(economySetToPlayer);

                                    }

                                    // Writes the plain decimal form for every online player.
                                    database.setAmount(onlinePlayers.get(o).getName().toLowerCase(), commandSection, amount.toPlainString());

                                    break;

                                } else {

                                    // Sent only when the name test fails on both the last economy
                                    // and the last player.
                                    if(pos == economies.size() && posPlayers == Bukkit.getOnlinePlayers().size()) {

                                        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &cThis economy doesn't exist."));

                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {

            Player adminPlayer = (Player) sender;

            // Without vmultieconomies.admin the call does nothing and sends no reply.
            if (adminPlayer.hasPermission("vmultieconomies.admin")) {

                if (strings.length > 0) {

                    if (strings[0].equalsIgnoreCase("set")) {

                        if (strings.length == 4 && commandSection.equalsIgnoreCase(strings[1])) {

                            if (!Objects.equals(database.getAmount(strings[2], commandSection), "-1")) {

                                // Read only for its size, which bounds the loop below.
                                Set<String> economies = main.getNames();

                                // The name test matches on the first pass, so the value is set
                                // once and the loop breaks; with an empty name set nothing is sent
                                // or written.
                                for (int i = 0; i < economies.size(); i++) {

                                    int pos = i + 1;

                                    if (commandSection.equalsIgnoreCase(strings[1])) {

                                        // As on the console path, a non-numeric value throws
                                        // before anything is sent or written.
                                        BigDecimal amount = new BigDecimal(strings[3]);

                                        String economySetToPlayerR = ChatColor.translateAlternateColorCodes('&', Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Set." + "economy-message-to-player")));
                                        String economySetToPlayer = economySetToPlayerR.replaceAll("%economy_name%", commandSection).replaceAll("%amount%", strings[3]);

                                        // "ignore" silences only the target's message; the admin
                                        // is still told.
                                        if(!economySetToPlayer.equalsIgnoreCase("ignore")) {

                                            if(Bukkit.getPlayer(strings[2]) != null) {

                                                Bukkit.getPlayer(strings[2]).sendMessage(economySetToPlayer);

                                            }
                                        }

                                        // The admin is told the value as typed, not the stored
                                        // plain form.
                                        adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You set the &b" + strings[1] + "&7 of &b" + strings[2] + "&7 to &b" + strings[3] + "&7."));

                                        // Writes the plain decimal form, as the console path does.
                                        database.setAmount(strings[2].toLowerCase(), commandSection, amount.toPlainString());

                                        break;

                                    } else {

                                        // Sent only if the name test fails on the last economy of
                                        // the set.
                                        if (pos == economies.size()) {

                                            adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &cThis economy doesn't exist."));

                                        }
                                    }
                                }
                            } else {

                                // A missing not-registered key throws NullPointerException, since
                                // replace runs on the raw getString result.
                                String playerNotRegistered = HexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others." + "economy-player-not-registed").replace("%economy_name%", commandSection));

                                if(!playerNotRegistered.equalsIgnoreCase("ignore")) {
                                    adminPlayer.sendMessage(playerNotRegistered.replace("%player%", strings[2]));
                                }
                            }
                        }
                    } else if(strings[0].equalsIgnoreCase("setall")) {

                        if(strings.length == 3 && commandSection.equalsIgnoreCase(strings[1])) {

                            // Snapshot of the online players; the summary and each write follow
                            // its order.
                            List<Player> onlinePlayers = new ArrayList<>(Bukkit.getOnlinePlayers());

                            for(int o = 0; o < onlinePlayers.size(); o++) {

                                Set<String> economies = main.getNames();

                                int posPlayers = o + 1;

                                int i = 0;
                                // One pass per player through the shared name test and break, as
                                // in the console setall.
                                for(i = 0; i < economies.size(); i++) {

                                    int pos = i + 1;

                                    if(commandSection.equalsIgnoreCase(strings[1])) {

                                        // Parsed before any message or write, so a non-numeric
                                        // value stops the command at the first player.
                                        BigDecimal amount = new BigDecimal(strings[2]);

                                        String economySetToPlayerR = ChatColor.translateAlternateColorCodes('&', information.getString("Config.Economies." + commandSection + ".Messages.Set." + "economy-message-to-player"));
                                        String economySetToPlayer = economySetToPlayerR.replaceAll("%economy_name%", commandSection).replaceAll("%amount%", strings[2]);

                                        // Summary goes to the admin once, at the last player of
                                        // the snapshot.
                                        if(posPlayers == Bukkit.getOnlinePlayers().size()) {

                                            adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You set the &b" + strings[1] + "&7 of all online players to &b" + strings[2] + "&7."));

                                        }

                                        if(!economySetToPlayer.equalsIgnoreCase("ignore")) {

                                            onlinePlayers.get(o).getPlayer().sendMessage(economySetToPlayer);

                                        }

                                        // Stores the plain decimal form, for every online player,
                                        // under the lowercased name.
                                        database.setAmount(onlinePlayers.get(o).getName().toLowerCase(), commandSection, amount.toPlainString());

                                        break;

                                    } else {

                                        // Sent only when the name test fails on the last economy
                                        // for the last player.
                                        if(pos == economies.size() && posPlayers == Bukkit.getOnlinePlayers().size()) {

                                            adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &cThis economy doesn't exist."));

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
}
