/*
 * Checks a typed cheque line one step at a time: command shape, permission, word count, amount
 * format, balance, then a free slot. The first check that fails sends its one message. Every
 * message is read and colour-translated through HexColor before any check, so each message path
 * must exist in the economy's configuration, or requireNonNull throws. Only when every check
 * passes is the balance lowered through ManipulateData and the tagged cheque added, so a refused
 * command changes nothing.
 */
package braneno.vmultieconomies.InGameCommands;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import braneno.vmultieconomies.Data.ManipulateData;
import braneno.vmultieconomies.VMultiEconomies;
import braneno.vmultieconomies.utils.HexColor;
import de.tr7zw.nbtapi.NBTItem;

/**
 * Handles "/<economy> cheque <amount>", which takes the amount from the player's balance and gives
 * one Items.ChequeItem carrying the economy and the amount as NBT tags (through NBT-API, so it is
 * only called while NBTAPI is enabled). A message whose text is exactly "ignore" is not sent.
 */
public class EconomiesCheque {

    // The NBT tags a cheque carries; EconomiesChequeClaim reads them back.
    public static final String ECONOMY_TAG = "vmultieconomies-economy";
    /**
     * Stored as a string holding the amount exactly as typed, such as "2.50", not as a parsed
     * number.
     */
    public static final String AMOUNT_TAG = "vmultieconomies-amount";

    /**
     * Only handed to ManipulateData; no state is kept between calls, so one instance can serve any
     * number of commands.
     */
    private final VMultiEconomies main;

    public EconomiesCheque(VMultiEconomies main) {
        this.main = main;
    }

    /**
     * commandSection is both the key under Config.Economies and the command word; getCommand is
     * the whole typed line with its slash, such as "/coins cheque 25".
     */
    public void commands(String commandSection, FileConfiguration information, String getCommand, Player player) {

        ManipulateData database = new ManipulateData(main);

        // Split on single spaces: "/coins cheque 25" gives three words, and a doubled space would
        // add an empty word.
        String[] splitCommand = getCommand.split(" ");

        HexColor hexColor = new HexColor();

        String permissionPlayer = information.getString("Config.Economies." + commandSection + ".Permissions.permission-economy-cheque");

        String permissionNoPermission = hexColor.hex(Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-no-permission")).replace("%economy_name%", commandSection));
        String economyUSE = hexColor.hex(Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Cheque.economy-cheque-incorrect")).replace("%economy_name%", commandSection));
        String economy = hexColor.hex(Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Cheque.economy-cheque")).replace("%economy_name%", commandSection));
        String economyInvFull = hexColor.hex(Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Cheque.economy-inv-full")).replace("%economy_name%", commandSection));
        String economyNotEnough = hexColor.hex(Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-not-enough")).replace("%economy_name%", commandSection));
        String economyInvalidArguments = hexColor.hex(Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-invalid-arguments")).replace("%economy_name%", commandSection));

        // Anything but "/<economy> cheque" with at most one more word returns without a message,
        // so a fourth word silences the command; case is ignored in both words.
        if (!splitCommand[0].equalsIgnoreCase("/" + commandSection) || !splitCommand[1].equalsIgnoreCase("cheque") || splitCommand.length > 3) {
            return;
        }

        // Permission is checked before the arguments, so a player without it never sees the usage
        // message.
        if (!player.hasPermission(permissionPlayer)) {

            if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                player.sendMessage(permissionNoPermission);
            }

        } else if (splitCommand.length == 2) {

            if (!economyUSE.equalsIgnoreCase("ignore")) {
                player.sendMessage(economyUSE);
            }

        } else if (splitCommand[2].contains("-") || splitCommand[2].equalsIgnoreCase("0") || !splitCommand[2].matches("\\d*\\.?\\d+")) {

            // Reached for a minus sign, an amount of exactly "0", or text not made of digits with
            // at most one dot and a digit after it: "5", ".5" and "2.50" pass, while "5." and
            // "1e3" do not.
            if (!economyInvalidArguments.equalsIgnoreCase("ignore")) {
                player.sendMessage(economyInvalidArguments);
            }

        } else {

            // An unregistered player reads as -1 and so never has enough.
            double balance = Double.parseDouble(database.getAmount(player.getName(), commandSection)) - Double.parseDouble(splitCommand[2]);

            // Written this way round so that an amount of "NaN" is refused too.
            if (!(balance >= 0)) {

                // Worked example: a balance of 10 and an amount of "12.5" give -2.5, so this
                // message goes and nothing is written.
                if (!economyNotEnough.equalsIgnoreCase("ignore")) {
                    player.sendMessage(economyNotEnough);
                }

            } else if (player.getInventory().firstEmpty() == -1) {

                // The free slot is checked before the balance is written, so a full inventory
                // costs the player nothing.
                if (!economyInvFull.equalsIgnoreCase("ignore")) {
                    player.sendMessage(economyInvFull);
                }

            } else {

                String path = "Config.Economies." + commandSection + ".Items.ChequeItem.";

                // The material text must be the exact name of a Material constant; any other text
                // makes valueOf throw before anything has been taken.
                ItemStack stack = new ItemStack(Material.valueOf(information.getString(path + "material")), 1);
                ItemMeta meta = stack.getItemMeta();
                meta.setDisplayName(hexColor.hex(information.getString(path + "name").replace("%amount%", splitCommand[2]).replace("%economy_name%", commandSection)));
                List<String> lore = new ArrayList<>();
                for (String line : information.getStringList(path + "lore")) {
                    lore.add(hexColor.hex(line.replace("%amount%", splitCommand[2]).replace("%economy_name%", commandSection)));
                }
                meta.setLore(lore);
                stack.setItemMeta(meta);

                // The amount is kept as typed, so the claim message shows the same text.
                NBTItem nbtItem = new NBTItem(stack);
                nbtItem.setString(ECONOMY_TAG, commandSection);
                nbtItem.setString(AMOUNT_TAG, splitCommand[2]);

                // A balance of 20 minus "10" is 10.0, which stripTrailingZeros turns into 1E+1 and
                // toPlainString writes as "10"; 10 minus "2.5" is stored as "7.5".
                database.setAmount(player.getName(), commandSection, BigDecimal.valueOf(balance).stripTrailingZeros().toPlainString());

                player.getInventory().addItem(nbtItem.getItem());

                if (!economy.equalsIgnoreCase("ignore")) {
                    // "ignore" was tested with only %economy_name% filled in; %amount% is filled
                    // here with the typed text.
                    player.sendMessage(economy.replace("%amount%", splitCommand[2]));
                }

            }

        }

    }

}
