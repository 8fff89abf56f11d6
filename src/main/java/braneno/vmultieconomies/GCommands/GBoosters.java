package braneno.vmultieconomies.GCommands;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

import braneno.vmultieconomies.Data.ManipulateData;
import braneno.vmultieconomies.VMultiEconomies;
import braneno.vmultieconomies.utils.CooldownBooster;
import braneno.vmultieconomies.utils.HexColor;

/**
 * Handles the 'booster' and 'boosterall' admin commands for one economy section. It accepts the
 * console, or a player holding 'vmultieconomies.admin'. A wrong argument count, or an economy name
 * that does not match commandSection, returns without sending anything.
 */
public class GBoosters implements Listener
{
    //Main plugin instance, passed to the data and cooldown helpers
    private final VMultiEconomies main;

    public GBoosters(VMultiEconomies main)
    {
        //Constructor
        this.main = main;
    }

    //Access the HexColor class to use it for the color messages
    public HexColor HexColor = new HexColor();

    //Command arguments for 'booster':
    //strings[0] = 'booster' or 'boosterall'
    //strings[1] = 'temp' or 'perm'
    //strings[2] = economy name
    //strings[3] = player name ('booster') or booster amount ('boosterall')
    //strings[4] = booster amount ('booster') or time ('boosterall temp')
    //strings[5] = time ('booster temp')
    public void GCommand(CommandSender sender, String[] strings, String commandSection, FileConfiguration information)
    {
        //Call ManipulateData class, for get and set data of files
        ManipulateData database = new ManipulateData(main);

        //Define all different section of messages in order to access them later
        String economyBoosterToPlayerTemp = HexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Booster.economy-booster-to-player-temp")
                .replaceAll("%economy_name%", commandSection));
        // Every message path read here must exist in the config. getString gives null for a
        // missing path, and the chained replaceAll would then throw before any argument is
        // checked.
        String economyBoosterToPlayerPerm = HexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Booster.economy-booster-to-player-perm")
                .replaceAll("%economy_name%", commandSection));

        // A message whose text, after hex conversion, equals "ignore" (in any case) is never sent.
        // This applies to every message in this method.
        String economyInvalidArguments = HexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-invalid-arguments")
                .replaceAll("%economy_name%", commandSection));

        String offlinePlayerR = HexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-player-offline"));
        offlinePlayerR.replaceAll("%economy_name%", commandSection);

        //Verify if sender is Player or not, if is not Player continue
        if(!(sender instanceof Player))
        {
            //Verify if there are Arguments on the command and continue if true
            if (strings.length > 0)
            {
                //Verify if the first argument is 'booster' and if is true, continue
                if (strings[0].equalsIgnoreCase("booster"))
                {
                    //Verify if there is 6 arguments on the command (/eco booster temp bal PlayerName 5 60s) and continue if true
                    if(strings.length == 6)
                    {
                        //Verify the second argument is 'temp' and the third argument is the economy name
                        if(commandSection.equalsIgnoreCase(strings[2]) && strings[1].equalsIgnoreCase("temp"))
                        {
                            //Get the player amount, if is different from -1, continue (for verify if the player is registered or not)
                            if (!Objects.equals(database.getAmount(strings[3], commandSection), "-1"))
                            {
                                //Verify if the fifth argument contain "-" or if is equal to 0 or to 1 and if the sixth argument contain "-" or is equal to 0, continue if is false
                                if (!strings[4].contains("-") && !strings[4].equalsIgnoreCase("0") && !strings[4].equalsIgnoreCase("1") && !strings[5].contains("-") && !strings[5].equalsIgnoreCase("0") && strings[4].matches("\\d*\\.?\\d+") && strings[5].replaceAll("s", "").matches("\\d+"))
                                {
                                    //Get player cooldown for check if has some booster activated
                                    CooldownBooster cooldown = new CooldownBooster(main);
                                    // Both branches make the same data writes. Only the console
                                    // text differs: this one omits the 'X' before the booster
                                    // value. A cooldown string of "0" takes this branch.
                                    if(cooldown.getCooldown(strings[3], commandSection, information).equals("0"))
                                    {
                                        //Get the time in order to put it in the data file
                                        long millis = System.currentTimeMillis();
                                        //Put the time to data file and the cooldown of the booster (removing the 's' letter)
                                        database.setTime(strings[3], commandSection, millis);
                                        // Every 's' is stripped before parsing. For example, "60s"
                                        // gives 60 and "5ss" gives 5. The earlier check lets only
                                        // plain digits through after that, so "1m" or a bare "s" is
                                        // refused there.
                                        database.setCooldown(strings[3], commandSection, Integer.parseInt(strings[5].replaceAll("s", "")));

                                        // Built after setTime/setCooldown so that the %time%
                                        // lookups below read the duration just stored.
                                        String messageAdmin = HexColor.hex("&8[&bV-MultiEconomies&8] &7Yo activated a temporal booster of &b%booster% &7for &b%time% &7to &b%player%&7.");
                                        // Bukkit.getPlayer returns null for an offline name. An
                                        // offline target gets no message, but the boost is still
                                        // stored below.
                                        if(!economyBoosterToPlayerTemp.equalsIgnoreCase("ignore") && Bukkit.getPlayer(strings[3]) != null)
                                            Objects.requireNonNull(Bukkit.getPlayer(strings[3])).sendMessage(economyBoosterToPlayerTemp.replaceAll("%booster%", strings[4]).replaceAll("%time%", cooldown.getCooldown(strings[3], commandSection, information)));
                                        // Console feedback is sent whether or not the target is
                                        // online.
                                        Bukkit.getConsoleSender().sendMessage(messageAdmin.replaceAll("%booster%", strings[4]).replaceAll("%player%", strings[3]).replaceAll("%time%", cooldown.getCooldown(strings[3], commandSection, information)));

                                        //Parse the booster amount from the input
                                        String realAmount = String.valueOf(new BigDecimal(strings[4]));
                                        // The earlier check lets only plain decimals through, so
                                        // "2.50" gives 2.5 and non-numeric text never gets here.
                                        database.setTempBoost(strings[3], commandSection, Double.parseDouble(realAmount));
                                    }
                                    else
                                    {
                                        //Get the time in order to put it in the data file
                                        long millis = System.currentTimeMillis();
                                        //Put the time to data file and the cooldown of the booster (removing the 's' letter)
                                        database.setTime(strings[3], commandSection, millis);
                                        // Same time parsing as the inactive-cooldown branch: all
                                        // 's' letters are removed, then the rest must be an int.
                                        database.setCooldown(strings[3], commandSection, Integer.parseInt(strings[5].replaceAll("s", "")));

                                        // Unlike the inactive-cooldown branch, this text puts an
                                        // 'X' before the booster value.
                                        String messageAdmin = HexColor.hex("&8[&bV-MultiEconomies&8] &7Yo activated a temporal booster of &bX%booster% &7for &b%time% &7to &b%player%&7.");
                                        if(!economyBoosterToPlayerTemp.equalsIgnoreCase("ignore") && Bukkit.getPlayer(strings[3]) != null)
                                            Objects.requireNonNull(Bukkit.getPlayer(strings[3])).sendMessage(economyBoosterToPlayerTemp.replaceAll("%booster%", strings[4]).replaceAll("%time%", cooldown.getCooldown(strings[3], commandSection, information)));
                                        Bukkit.getConsoleSender().sendMessage(messageAdmin.replaceAll("%booster%", strings[4]).replaceAll("%player%", strings[3]).replaceAll("%time%", cooldown.getCooldown(strings[3], commandSection, information)));

                                        //Parse the booster amount from the input
                                        String realAmount = String.valueOf(new BigDecimal(strings[4]));
                                        // Overwrites the stored temporary boost with the new
                                        // amount.
                                        database.setTempBoost(strings[3], commandSection, Double.parseDouble(realAmount));
                                    }
                                }
                                else
                                {
                                    // Reached when the amount contains '-', is exactly "0" or
                                    // "1" or is not a number, or the time contains '-', is
                                    // exactly "0" or is not digits. Text such as "1.0" or "00"
                                    // passes, because the checks compare strings, not numbers.
                                    if(!economyInvalidArguments.equalsIgnoreCase("ignore"))
                                        Bukkit.getConsoleSender().sendMessage(economyInvalidArguments);
                                }
                            }
                            else
                            {
                                //If the player is not registered, get the not registered message and sent it to the sender
                                String playerNotRegistered = HexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-player-not-registed")
                                        .replace("%economy_name%", commandSection));
                                // The key is spelled "economy-player-not-registed", and the config
                                // must use that exact path. replace is literal, so a player name
                                // is inserted as typed.
                                if(!playerNotRegistered.equalsIgnoreCase("ignore"))
                                    Bukkit.getConsoleSender().sendMessage(playerNotRegistered.replace("%player%", strings[3]));
                            }
                        }
                    }
                    else if(strings.length == 5)
                    {
                        //Verify the second argument is 'perm' and the third argument is the economy name
                        if(strings[1].equalsIgnoreCase("perm") && commandSection.equalsIgnoreCase(strings[2]))
                        {
                            //Get the player amount, if is different from -1, continue (for verify if the player is registered or not)
                            if (!Objects.equals(database.getAmount(strings[3], commandSection), "-1"))
                            {
                                //Verify if the fifth argument contain "-" or if is equal to 0, continue if is false
                                if (!strings[4].contains("-") && !strings[4].equalsIgnoreCase("0") && strings[4].matches("\\d*\\.?\\d+"))
                                {
                                    // Permanent boosts skip the cooldown lookup and never touch
                                    // the time or cooldown data. A value of "1" is allowed here,
                                    // unlike the temporary and 'boosterall perm' paths.
                                    String messageAdmin = HexColor.hex("&8[&bV-MultiEconomies&8] &7You activated a permanent booster of &bX%booster% &7to &b%player%&7.");
                                    // An offline target gets no message, but a registered player
                                    // still receives the permanent boost.
                                    if(!economyBoosterToPlayerPerm.equalsIgnoreCase("ignore") && Bukkit.getPlayer(strings[3]) != null)
                                        Objects.requireNonNull(Bukkit.getPlayer(strings[3])).sendMessage(economyBoosterToPlayerPerm.replaceAll("%booster%", strings[4]));
                                    Bukkit.getConsoleSender().sendMessage(messageAdmin.replaceAll("%booster%", strings[4]).replaceAll("%player%", strings[3]));

                                    //Parse the booster amount from the input
                                    String realAmount = String.valueOf(new BigDecimal(strings[4]));
                                    // Stored for any player whose amount is not "-1", whether
                                    // online or not.
                                    database.setPermBoost(strings[3], commandSection, Double.parseDouble(realAmount));
                                }
                                else
                                {
                                    // Reached when the amount contains '-', is exactly "0" or is
                                    // not a number.
                                    if(!economyInvalidArguments.equalsIgnoreCase("ignore"))
                                        Bukkit.getConsoleSender().sendMessage(economyInvalidArguments);
                                }
                            }
                            else
                            {
                                //If the player is not registered, get the not registered message and sent it to the sender
                                String playerNotRegistered = HexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-player-not-registed")
                                        .replace("%economy_name%", commandSection));
                                if(!playerNotRegistered.equalsIgnoreCase("ignore"))
                                    Bukkit.getConsoleSender().sendMessage(playerNotRegistered.replace("%player%", strings[3]));
                            }
                        }
                    }
                }
                else if(strings[0].equalsIgnoreCase("boosterall"))
                {
                    //Verify if there is 5 arguments on the command (/eco boosterall temp bal 5 60s) and continue if true
                    if(strings.length == 5)
                    {
                        // Unlike 'booster', this path does no registration check. Every online
                        // player is boosted, and the amount is strings[3] with the time in
                        // strings[4].
                        if(strings[1].equalsIgnoreCase("temp") && commandSection.equalsIgnoreCase(strings[2]))
                        {
                            // Copies the online players into a list so that the index loop below
                            // works on a fixed snapshot.
                            List<Player> playerGet = new ArrayList<>(Bukkit.getOnlinePlayers());

                            // The same string-level checks as single 'booster temp', shifted one
                            // index: strings[3] is the amount and strings[4] is the time.
                            if (!strings[3].contains("-") && !strings[3].equalsIgnoreCase("0") && !strings[3].equalsIgnoreCase("1") && !strings[4].contains("-") && !strings[4].equalsIgnoreCase("0") && strings[3].matches("\\d*\\.?\\d+") && strings[4].replaceAll("s", "").matches("\\d+"))
                            {
                                // With no players online the loop never runs, so nothing is stored
                                // and no message, not even console feedback, is sent.
                                for (int o = 0; o < playerGet.size(); o++)
                                {
                                    // One-based position. It equals the list size only on the last
                                    // iteration. With 3 players that is o = 2, where posPlayers is
                                    // 3.
                                    int posPlayers = o + 1;
                                    // Re-fetches the player by name from the snapshot entry.
                                    Player onlinePlayer = Bukkit.getPlayer(playerGet.get(o).getName());

                                    // A Java assert is checked only when assertions are enabled
                                    // with -ea; otherwise this line has no effect.
                                    assert onlinePlayer != null;

                                    // A cooldown is looked up for each player, so players with and
                                    // without an active booster can take different branches.
                                    CooldownBooster cooldown = new CooldownBooster(main);
                                    if(cooldown.getCooldown(playerGet.get(o).getName(), commandSection, information).equals("0"))
                                    {
                                        long millis = System.currentTimeMillis();
                                        //Put the time to data file and the cooldown of the booster (removing the 's' letter)
                                        database.setTime(playerGet.get(o).getName(), commandSection, millis);
                                        // The time comes from strings[4] here, with the same 's'
                                        // stripping and int parsing.
                                        database.setCooldown(playerGet.get(o).getName(), commandSection, Integer.parseInt(strings[4].replaceAll("s", "")));

                                        // Each player gets the player-facing message; the console
                                        // line is sent only once, on the last player in the
                                        // snapshot.
                                        if(!economyBoosterToPlayerTemp.equalsIgnoreCase("ignore"))
                                            Objects.requireNonNull(Bukkit.getPlayer(onlinePlayer.getName())).sendMessage(economyBoosterToPlayerTemp.replaceAll("%booster%", strings[3]).replaceAll("%time%", cooldown.getCooldown(playerGet.get(o).getName(), commandSection, information)));
                                        if (posPlayers == playerGet.size()) {
                                            String messageAdmin = HexColor.hex("&8[&bV-MultiEconomies&8] &7You activated a temporal booster of &bX%booster% &7to all connected players for &b%time%&7.");
                                            Bukkit.getConsoleSender().sendMessage(messageAdmin.replaceAll("%booster%", strings[3]).replaceAll("%time%", cooldown.getCooldown(playerGet.get(o).getName(), commandSection, information)));
                                        }

                                        //Parse the booster amount from the input
                                        String realAmount = String.valueOf(new BigDecimal(strings[3]));
                                        // Every online player gets the same temporary boost
                                        // amount, parsed from strings[3].
                                        database.setTempBoost(playerGet.get(o).getName(), commandSection, Double.parseDouble(realAmount));
                                    }
                                    else
                                    {
                                        long millis = System.currentTimeMillis();
                                        //Put the time to data file and the cooldown of the booster (removing the 's' letter)
                                        database.setTime(playerGet.get(o).getName(), commandSection, millis);
                                        database.setCooldown(playerGet.get(o).getName(), commandSection, Integer.parseInt(strings[4].replaceAll("s", "")));

                                        // Same message rule as the inactive-cooldown branch: the
                                        // console line fires only when posPlayers reaches the list
                                        // size.
                                        if(!economyBoosterToPlayerTemp.equalsIgnoreCase("ignore"))
                                            Objects.requireNonNull(Bukkit.getPlayer(onlinePlayer.getName())).sendMessage(economyBoosterToPlayerTemp.replaceAll("%booster%", strings[3]).replaceAll("%time%", cooldown.getCooldown(playerGet.get(o).getName(), commandSection, information)));
                                        if (posPlayers == playerGet.size()) {
                                            String messageAdmin = HexColor.hex("&8[&bV-MultiEconomies&8] &7You activated a temporal booster of &bX%booster% &7to all connected players for &b%time%&7.");
                                            Bukkit.getConsoleSender().sendMessage(messageAdmin.replaceAll("%booster%", strings[3]).replaceAll("%time%", cooldown.getCooldown(playerGet.get(o).getName(), commandSection, information)));
                                        }

                                        //Parse the booster amount from the input
                                        String realAmount = String.valueOf(new BigDecimal(strings[3]));
                                        // As in the other branch, the boost is stored for every
                                        // player in the snapshot.
                                        database.setTempBoost(playerGet.get(o).getName(), commandSection, Double.parseDouble(realAmount));
                                    }
                                }
                            }
                            else
                            {
                                // Reached when the amount contains '-', is exactly "0" or "1"
                                // or is not a number, or the time contains '-', is exactly "0"
                                // or is not digits.
                                if(!economyInvalidArguments.equalsIgnoreCase("ignore"))
                                    Bukkit.getConsoleSender().sendMessage(economyInvalidArguments);
                            }
                        }
                    }
                    else if(strings.length == 4)
                    {
                        //Verify the second argument is 'perm' and the third argument is the economy name
                        if(strings[1].equalsIgnoreCase("perm") && commandSection.equalsIgnoreCase(strings[2]))
                        {
                            List<Player> playerGet = new ArrayList<>(Bukkit.getOnlinePlayers());

                            // "1" is rejected here, unlike single-player 'booster perm'.
                            if (!strings[3].contains("-") && !strings[3].equalsIgnoreCase("0") && !strings[3].equalsIgnoreCase("1") && strings[3].matches("\\d*\\.?\\d+"))
                            {
                                for (int o = 0; o < playerGet.size(); o++)
                                {
                                    int posPlayers = o + 1;
                                    Player onlinePlayer = Bukkit.getPlayer(playerGet.get(o).getName());

                                    assert onlinePlayer != null;

                                    // Each player gets the player message, and the console
                                    // gets one line, on the last player in the snapshot.
                                    if(!economyBoosterToPlayerPerm.equalsIgnoreCase("ignore"))
                                        Objects.requireNonNull(Bukkit.getPlayer(onlinePlayer.getName())).sendMessage(economyBoosterToPlayerPerm.replaceAll("%booster%", strings[3]));
                                    if (posPlayers == playerGet.size()) {
                                        String messageAdmin = HexColor.hex("&8[&bV-MultiEconomies&8] &7You activated a permanent booster of &bX%booster% &7to all connected players.");
                                        Bukkit.getConsoleSender().sendMessage(messageAdmin.replaceAll("%booster%", strings[3]));
                                    }

                                    //Parse the booster amount from the input
                                    String realAmount = String.valueOf(new BigDecimal(strings[3]));
                                    // Stored for every online player with no registration check,
                                    // overwriting any earlier permanent boost value.
                                    database.setPermBoost(playerGet.get(o).getName(), commandSection, Double.parseDouble(realAmount));
                                }
                            }
                            else
                            {
                                // Reached when the amount contains '-', is exactly "0" or "1"
                                // or is not a number.
                                if(!economyInvalidArguments.equalsIgnoreCase("ignore"))
                                    Bukkit.getConsoleSender().sendMessage(economyInvalidArguments);
                            }
                        }
                    }
                }
            }
        }
        else
        {
            //If the sender is Player, convert the sender to Player to use it
            Player adminPlayer = (Player)sender;

            //Verify if the Player has the permission 'vmultieconomies.admin'
            if(adminPlayer.hasPermission("vmultieconomies.admin"))
            {
                //Verify if there are Arguments on the command and continue if true
                if (strings.length > 0)
                {
                    //Verify if the first argument is 'booster' and if is true, continue
                    if (strings[0].equalsIgnoreCase("booster"))
                    {
                        //Verify if there is 6 arguments on the command (/eco booster temp bal PlayerName 5 60s) and continue if true
                        if(strings.length == 6)
                        {
                            //Verify the second argument is 'temp' and the third argument is the economy name
                            if(strings[1].equalsIgnoreCase("temp") && commandSection.equalsIgnoreCase(strings[2]) && adminPlayer.hasPermission("vmultieconomies.admin"))
                            {
                                //Get the player amount, if is different from -1, continue (for verify if the player is registered or not)
                                if (!Objects.equals(database.getAmount(strings[3], commandSection), "-1"))
                                {
                                    //Verify if the fifth argument contain "-" or if is equal to 0 or to 1 and if the sixth argument contain "-" or is equal to 0, continue if is false
                                    if (!strings[4].contains("-") && !strings[4].equalsIgnoreCase("0") && !strings[4].equalsIgnoreCase("1") && !strings[5].contains("-") && !strings[5].equalsIgnoreCase("0") && strings[4].matches("\\d*\\.?\\d+") && strings[5].replaceAll("s", "").matches("\\d+"))
                                    {
                                        //Get player cooldown for check if has some booster activated
                                        CooldownBooster cooldown = new CooldownBooster(main);
                                        // Mirrors the console path, but feedback goes to the
                                        // issuing admin instead of the console.
                                        if(cooldown.getCooldown(strings[3], commandSection, information).equals("0"))
                                        {
                                            //Get the time in order to put it in the data file
                                            long millis = System.currentTimeMillis();
                                            //Put the time to data file and the cooldown of the booster (removing the 's' letter)
                                            database.setTime(strings[3], commandSection, millis);
                                            // Same time rule: 's' letters are stripped, and the
                                            // remainder must parse as an int.
                                            database.setCooldown(strings[3], commandSection, Integer.parseInt(strings[5].replaceAll("s", "")));

                                            // Built after the time and cooldown writes so that
                                            // %time% reflects the new values.
                                            String messageAdmin = HexColor.hex("&8[&bV-MultiEconomies&8] &7Yo activated a temporal booster of &b%booster% &7for &b%time% &7to &b%player%&7.");
                                            // An offline target gets no message; the boost is
                                            // still stored below.
                                            if(!economyBoosterToPlayerTemp.equalsIgnoreCase("ignore") && Bukkit.getPlayer(strings[3]) != null)
                                                Objects.requireNonNull(Bukkit.getPlayer(strings[3])).sendMessage(economyBoosterToPlayerTemp.replaceAll("%booster%", strings[4]).replaceAll("%time%", cooldown.getCooldown(strings[3], commandSection, information)));
                                            adminPlayer.sendMessage(messageAdmin.replaceAll("%booster%", strings[4]).replaceAll("%player%", strings[3]).replaceAll("%time%", cooldown.getCooldown(strings[3], commandSection, information)));

                                            //Parse the booster amount from the input
                                            String realAmount = String.valueOf(new BigDecimal(strings[4]));
                                            // Only plain decimals pass the earlier check, so the
                                            // parse cannot fail here.
                                            database.setTempBoost(strings[3], commandSection, Double.parseDouble(realAmount));
                                        }
                                        else
                                        {
                                            //Get the time in order to put it in the data file
                                            long millis = System.currentTimeMillis();
                                            //Put the time to data file and the cooldown of the booster (removing the 's' letter)
                                            database.setTime(strings[3], commandSection, millis);
                                            // Same writes as the inactive-cooldown branch; the new
                                            // time and duration replace the stored ones.
                                            database.setCooldown(strings[3], commandSection, Integer.parseInt(strings[5].replaceAll("s", "")));

                                            String messageAdmin = HexColor.hex("&8[&bV-MultiEconomies&8] &7Yo activated a temporal booster of &b%booster% &7for &b%time% &7to &b%player%&7.");
                                            if(!economyBoosterToPlayerTemp.equalsIgnoreCase("ignore") && Bukkit.getPlayer(strings[3]) != null)
                                                Objects.requireNonNull(Bukkit.getPlayer(strings[3])).sendMessage(economyBoosterToPlayerTemp.replaceAll("%booster%", strings[4]).replaceAll("%time%", cooldown.getCooldown(strings[3], commandSection, information)));
                                            adminPlayer.sendMessage(messageAdmin.replaceAll("%booster%", strings[4]).replaceAll("%player%", strings[3]).replaceAll("%time%", cooldown.getCooldown(strings[3], commandSection, information)));

                                            //Parse the booster amount from the input
                                            String realAmount = String.valueOf(new BigDecimal(strings[4]));
                                            // Overwrites the stored temporary boost with the new
                                            // amount.
                                            database.setTempBoost(strings[3], commandSection, Double.parseDouble(realAmount));
                                        }
                                    }
                                    else
                                    {
                                        // Reached when the amount contains '-', is exactly "0"
                                        // or "1" or is not a number, or the time contains '-',
                                        // is exactly "0" or is not digits.
                                        if(!economyInvalidArguments.equalsIgnoreCase("ignore"))
                                            adminPlayer.sendMessage(economyInvalidArguments);
                                    }
                                }
                                else
                                {
                                    //If the player is not registered, get the not registered message and sent it to the sender
                                    String playerNotRegistered = HexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-player-not-registed")
                                            .replace("%economy_name%", commandSection));
                                    // The path uses the spelling "registed"; the config key must
                                    // match it exactly.
                                    if(!playerNotRegistered.equalsIgnoreCase("ignore"))
                                        adminPlayer.sendMessage(playerNotRegistered.replace("%player%", strings[3]));
                                }
                            }
                        }
                        else if(strings.length == 5)
                        {
                            //Verify the second argument is 'perm' and the third argument is the economy name
                            if(strings[1].equalsIgnoreCase("perm") && commandSection.equalsIgnoreCase(strings[2]))
                            {
                                //Get the player amount, if is different from -1, continue (for verify if the player is registered or not)
                                if (!Objects.equals(database.getAmount(strings[3], commandSection), "-1"))
                                {
                                    //Verify if the fifth argument contain "-" or if is equal to 0, continue if is false
                                    if (!strings[4].contains("-") && !strings[4].equalsIgnoreCase("0") && strings[4].matches("\\d*\\.?\\d+"))
                                    {
                                        // Unlike the console path, this admin text has no 'X'
                                        // before the booster value. "1" is accepted as an amount
                                        // here.
                                        String messageAdmin = HexColor.hex("&8[&bV-MultiEconomies&8] &7You activated a permanent booster of &b%booster% &7to &b%player%&7.");
                                        // An offline target gets no message but still receives the
                                        // permanent boost.
                                        if(!economyBoosterToPlayerPerm.equalsIgnoreCase("ignore") && Bukkit.getPlayer(strings[3]) != null)
                                            Objects.requireNonNull(Bukkit.getPlayer(strings[3])).sendMessage(economyBoosterToPlayerPerm.replaceAll("%booster%", strings[4]));
                                        adminPlayer.sendMessage(messageAdmin.replaceAll("%booster%", strings[4]).replaceAll("%player%", strings[3]));

                                        //Parse the booster amount from the input
                                        String realAmount = String.valueOf(new BigDecimal(strings[4]));
                                        // Stored for any registered player, online or not.
                                        database.setPermBoost(strings[3], commandSection, Double.parseDouble(realAmount));
                                    }
                                    else
                                    {
                                        // Reached when the amount contains '-', is exactly "0" or is
                                        // not a number.
                                        if(!economyInvalidArguments.equalsIgnoreCase("ignore"))
                                            adminPlayer.sendMessage(economyInvalidArguments);
                                    }
                                }
                                else
                                {
                                    //If the player is not registered, get the not registered message and sent it to the sender
                                    String playerNotRegistered = HexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-player-not-registed")
                                            .replace("%economy_name%", commandSection));
                                    if(!playerNotRegistered.equalsIgnoreCase("ignore"))
                                        adminPlayer.sendMessage(playerNotRegistered.replace("%player%", strings[3]));
                                }
                            }
                        }
                    }
                    else if(strings[0].equalsIgnoreCase("boosterall"))
                    {
                        //Verify if there is 5 arguments on the command (/eco boosterall temp bal 5 60s) and continue if true
                        if(strings.length == 5)
                        {
                            if(strings[1].equalsIgnoreCase("temp") && commandSection.equalsIgnoreCase(strings[2]) && adminPlayer.hasPermission("vmultieconomies.admin"))
                            {
                                // A fixed snapshot, so the index loop does not see players who
                                // join or leave mid-loop.
                                List<Player> playerGet = new ArrayList<>(Bukkit.getOnlinePlayers());

                                // strings[3] is the amount and strings[4] the time. "1" is
                                // rejected for the amount, and "0" or '-' for either.
                                if (!strings[3].contains("-") && !strings[3].equalsIgnoreCase("0") && !strings[3].equalsIgnoreCase("1") && !strings[4].contains("-") && !strings[4].equalsIgnoreCase("0") && strings[3].matches("\\d*\\.?\\d+") && strings[4].replaceAll("s", "").matches("\\d+"))
                                {
                                    // With nobody online the loop does nothing and the admin gets
                                    // no reply.
                                    for (int o = 0; o < playerGet.size(); o++)
                                    {
                                        // Equals the list size only on the final iteration, which
                                        // is where the admin reply is sent.
                                        int posPlayers = o + 1;
                                        Player onlinePlayer = Bukkit.getPlayer(playerGet.get(o).getName());
                                        // Has no effect unless the JVM runs with assertions
                                        // enabled.
                                        assert onlinePlayer != null;

                                        // Each player's cooldown is looked up separately.
                                        CooldownBooster cooldown = new CooldownBooster(main);
                                        if(cooldown.getCooldown(playerGet.get(o).getName(), commandSection, information).equals("0"))
                                        {
                                            long millis = System.currentTimeMillis();
                                            //Put the time to data file and the cooldown of the booster (removing the 's' letter)
                                            database.setTime(playerGet.get(o).getName(), commandSection, millis);
                                            // The time argument is strings[4] on this path.
                                            database.setCooldown(playerGet.get(o).getName(), commandSection, Integer.parseInt(strings[4].replaceAll("s", "")));

                                            // Each player is messaged, and the admin gets a single
                                            // reply, on the last player in the snapshot.
                                            if(!economyBoosterToPlayerTemp.equalsIgnoreCase("ignore"))
                                                Objects.requireNonNull(Bukkit.getPlayer(onlinePlayer.getName())).sendMessage(economyBoosterToPlayerTemp.replaceAll("%booster%", strings[3]).replaceAll("%time%", cooldown.getCooldown(playerGet.get(o).getName(), commandSection, information)));
                                            if (posPlayers == playerGet.size()) {
                                                String messageAdmin = HexColor.hex("&8[&bV-MultiEconomies&8] &7You activated a temporal booster of &bX%booster% &7to all connected players for &b%time%&7.");
                                                adminPlayer.sendMessage(messageAdmin.replaceAll("%booster%", strings[3]).replaceAll("%time%", cooldown.getCooldown(playerGet.get(o).getName(), commandSection, information)));
                                            }

                                            //Parse the booster amount from the input
                                            String realAmount = String.valueOf(new BigDecimal(strings[3]));
                                            // Every online player receives the same temporary
                                            // boost, with no registration check.
                                            database.setTempBoost(playerGet.get(o).getName(), commandSection, Double.parseDouble(realAmount));
                                        }
                                        else
                                        {
                                            long millis = System.currentTimeMillis();
                                            //Put the time to data file and the cooldown of the booster (removing the 's' letter)
                                            database.setTime(playerGet.get(o).getName(), commandSection, millis);
                                            // Same time parsing as the other branch: 's' is
                                            // stripped, then the rest goes through parseInt.
                                            database.setCooldown(playerGet.get(o).getName(), commandSection, Integer.parseInt(strings[4].replaceAll("s", "")));

                                            // The same message rule again: the admin reply fires
                                            // only on the last player in the snapshot.
                                            if(!economyBoosterToPlayerTemp.equalsIgnoreCase("ignore"))
                                                Objects.requireNonNull(Bukkit.getPlayer(onlinePlayer.getName())).sendMessage(economyBoosterToPlayerTemp.replaceAll("%booster%", strings[3]).replaceAll("%time%", cooldown.getCooldown(playerGet.get(o).getName(), commandSection, information)));
                                            if (posPlayers == playerGet.size()) {
                                                String messageAdmin = HexColor.hex("&8[&bV-MultiEconomies&8] &7You activated a temporal booster of &bX%booster% &7to all connected players for &b%time%&7.");
                                                adminPlayer.sendMessage(messageAdmin.replaceAll("%booster%", strings[3]).replaceAll("%time%", cooldown.getCooldown(playerGet.get(o).getName(), commandSection, information)));
                                            }

                                            //Parse the booster amount from the input
                                            String realAmount = String.valueOf(new BigDecimal(strings[3]));
                                            // Stored for each player in the snapshot.
                                            database.setTempBoost(playerGet.get(o).getName(), commandSection, Double.parseDouble(realAmount));
                                        }
                                    }
                                }
                                else
                                {
                                    // Reached when the amount contains '-', is exactly "0" or
                                    // "1" or is not a number, or the time contains '-', is
                                    // exactly "0" or is not digits.
                                    if(!economyInvalidArguments.equalsIgnoreCase("ignore"))
                                        adminPlayer.sendMessage(economyInvalidArguments);
                                }
                            }
                        }
                        else if(strings.length == 4)
                        {
                            //Verify the second argument is 'perm' and the third argument is the economy name
                            if(strings[1].equalsIgnoreCase("perm") && commandSection.equalsIgnoreCase(strings[2]) && adminPlayer.hasPermission("vmultieconomies.admin"))
                            {
                                List<Player> playerGet = new ArrayList<>(Bukkit.getOnlinePlayers());

                                // "1" is rejected here, unlike single-player 'booster perm'.
                                if (!strings[3].contains("-") && !strings[3].equalsIgnoreCase("0") && !strings[3].equalsIgnoreCase("1") && strings[3].matches("\\d*\\.?\\d+"))
                                {
                                    for (int o = 0; o < playerGet.size(); o++)
                                    {
                                        int posPlayers = o + 1;
                                        Player onlinePlayer = Bukkit.getPlayer(playerGet.get(o).getName());
                                        assert onlinePlayer != null;
                                        // Each player is messaged, and the admin gets one reply,
                                        // on the last player in the snapshot.
                                        if(!economyBoosterToPlayerPerm.equalsIgnoreCase("ignore"))
                                            Objects.requireNonNull(Bukkit.getPlayer(onlinePlayer.getName())).sendMessage(economyBoosterToPlayerPerm.replaceAll("%booster%", strings[3]));
                                        if (posPlayers == playerGet.size()) {
                                            String messageAdmin = HexColor.hex("&8[&bV-MultiEconomies&8] &7You activated a permanent booster of &bX%booster% &7to all connected players.");
                                            adminPlayer.sendMessage(messageAdmin.replaceAll("%booster%", strings[3]));
                                        }

                                        //Parse the booster amount from the input
                                        String realAmount = String.valueOf(new BigDecimal(strings[3]));
                                        // Stored for every online player with no registration
                                        // check.
                                        database.setPermBoost(playerGet.get(o).getName(), commandSection, Double.parseDouble(realAmount));
                                    }
                                }
                                else
                                {
                                    // Reached when the amount contains '-', is exactly "0" or
                                    // "1" or is not a number.
                                    if(!economyInvalidArguments.equalsIgnoreCase("ignore"))
                                        adminPlayer.sendMessage(economyInvalidArguments);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
