/*
 * Splits the typed line on spaces and acts only when the first word is "/<economy>" and the second
 * is "give" or "giveall". The checks run in order: permission, word count, online target for give,
 * then amount. The first that fails sends its one message. Each receiver's item comes from
 * EconomiesWithdraw.economyItem, the same method EconomiesItem compares against, so a given item
 * can later be cashed back. All messages are read and colour-translated up front, so each message
 * path must exist, or requireNonNull throws.
 */
package braneno.vmultieconomies.InGameCommands;

import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

import braneno.vmultieconomies.VMultiEconomies;
import braneno.vmultieconomies.utils.HexColor;

/**
 * Handles "/<economy> give <player> <amount>" and "/<economy> giveall <amount>", which hand out
 * the economy's EconomyItem (the item withdraw makes) without touching any balance. A message
 * whose text is exactly "ignore" is not sent.
 */
public class EconomiesGive implements Listener {

    /**
     * Passed to EconomiesWithdraw each time an item is built.
     */
    private final VMultiEconomies main;

    public EconomiesGive(VMultiEconomies main) {
        this.main = main;
    }

    /**
     * Takes the same arguments as EconomiesCheque.commands: the economy key, its configuration,
     * the whole typed line and the sender.
     */
    public void commands(String commandSection, FileConfiguration information, String getCommand, Player player) {

        String[] splitCommand = getCommand.split(" ");

        HexColor hexColor = new HexColor();

        // give and giveall share this one permission node.
        String permissionAdmin = information.getString("Config.Economies." + commandSection + ".Permissions.permission-economy-give");

        String permissionNoPermission = hexColor.hex(Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-no-permission")).replace("%economy_name%", commandSection));
        String economyUSE = hexColor.hex(Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Give.economy-give-incorrect")).replace("%economy_name%", commandSection));
        String economy = hexColor.hex(Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Give.economy-give")).replace("%economy_name%", commandSection));
        String economyToPlayer = hexColor.hex(Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Give.economy-message-to-player")).replace("%economy_name%", commandSection));
        String economyAllUSE = hexColor.hex(Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Give.economy-give-all-incorrect")).replace("%economy_name%", commandSection));
        String economyAll = hexColor.hex(Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Give.economy-give-all")).replace("%economy_name%", commandSection));
        String economyInvFull = hexColor.hex(Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Give.economy-inv-full")).replace("%economy_name%", commandSection));
        String offlinePlayer = hexColor.hex(Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-player-offline")).replace("%economy_name%", commandSection));
        String economyInvalidArguments = hexColor.hex(Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-invalid-arguments")).replace("%economy_name%", commandSection));

        // Any second word other than give or giveall makes the next check return without a
        // message.
        boolean give = splitCommand[1].equalsIgnoreCase("give");

        if (!splitCommand[0].equalsIgnoreCase("/" + commandSection) || (!give && !splitCommand[1].equalsIgnoreCase("giveall"))) {
            return;
        }

        // "give" takes <player> <amount> (four words), "giveall" only <amount> (three words).
        int fullLength = give ? 4 : 3;

        // Without permission, a line longer than fullLength gets no reply at all, so "/coins give
        // Steve 5 x" is silent, while a shorter or exact line gets the no-permission message.
        if (!player.hasPermission(permissionAdmin)) {

            if (splitCommand.length <= fullLength && !permissionNoPermission.equalsIgnoreCase("ignore")) {
                player.sendMessage(permissionNoPermission);
            }

        } else if (splitCommand.length < fullLength) {

            // "/coins give Steve" has three words, fewer than four, so the give usage is sent;
            // "/coins giveall" gets the giveall usage.
            String usage = give ? economyUSE : economyAllUSE;
            if (!usage.equalsIgnoreCase("ignore")) {
                player.sendMessage(usage);
            }

        } else if (splitCommand.length == fullLength) {

            // A line longer than fullLength matches none of these branches and gets no reply. The
            // amount is the last word: index 3 for give, 2 for giveall.
            String amountText = splitCommand[fullLength - 1];

            // Bukkit.getPlayer also matches the start of an online name, so only an exact
            // case-insensitive match counts as online.
            Player target = give ? Bukkit.getPlayer(splitCommand[2]) : null;

            // For giveall, target is null but give is false, so no online check is made.
            if (give && (target == null || !target.getName().equalsIgnoreCase(splitCommand[2]))) {

                if (!offlinePlayer.equalsIgnoreCase("ignore")) {
                    player.sendMessage(offlinePlayer);
                }

            } else if (amountText.contains("-") || !amountText.matches("\\d*\\.?\\d+") || (int) Double.parseDouble(amountText) == 0) {

                // As in withdraw, the amount is truncated to whole items, so "0.5" is refused too,
                // and so is an amount that is not a number.
                if (!economyInvalidArguments.equalsIgnoreCase("ignore")) {
                    player.sendMessage(economyInvalidArguments);
                }

            } else {

                // "2.9" gives 2 items; the narrowing cast clamps any value past Integer.MAX_VALUE
                // to that maximum.
                int amount = (int) Double.parseDouble(amountText);

                // For give, the loop runs once for the checked target; for giveall, it covers
                // every online player, the sender included.
                for (Player receiver : give ? List.of(target) : Bukkit.getOnlinePlayers()) {

                    // A full inventory is reported to the sender, and that player gets nothing.
                    if (receiver.getInventory().firstEmpty() == -1) {

                        if (!economyInvFull.equalsIgnoreCase("ignore")) {
                            // The sender, not the receiver, is told, with %player% naming whose
                            // inventory was full.
                            player.sendMessage(economyInvFull.replace("%player%", receiver.getName()));
                        }

                        continue;

                    }

                    ItemStack stack = new EconomiesWithdraw(main).economyItem(commandSection, information, amount);

                    // firstEmpty was not -1, so at least one slot is free.
                    receiver.getInventory().addItem(stack);

                    if (!economyToPlayer.equalsIgnoreCase("ignore")) {
                        receiver.sendMessage(economyToPlayer.replace("%amount%", String.valueOf(amount)));
                    }

                    // give confirms once per receiver; giveall sends one summary after the loop
                    // instead.
                    if (give && !economy.equalsIgnoreCase("ignore")) {
                        player.sendMessage(economy.replace("%player%", receiver.getName()).replace("%amount%", String.valueOf(amount)));
                    }

                }

                // Sent once after the loop, even when every online player was skipped for a full
                // inventory.
                if (!give && !economyAll.equalsIgnoreCase("ignore")) {
                    player.sendMessage(economyAll.replace("%amount%", String.valueOf(amount)));
                }

            }

        }

    }

}
