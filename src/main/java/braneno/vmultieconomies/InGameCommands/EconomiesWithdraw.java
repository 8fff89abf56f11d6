/*
 * Handles the "/<economy> withdraw <amount>" command. It checks the player's permission, reads the
 * amount, compares it with the stored balance, then lowers the stored balance and gives the player
 * that many economy items. Every message and the item itself are read from the economy's section
 * under Config.Economies in the given FileConfiguration, and a message whose text is "ignore" is
 * not sent. economyItem builds the item from that section's material, data, name, lore,
 * unbreakable, enchantment and flag settings; commands calls it only after the amount, balance and
 * free-slot checks have passed.
 */
package braneno.vmultieconomies.InGameCommands;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import braneno.vmultieconomies.Data.ManipulateData;
import braneno.vmultieconomies.VMultiEconomies;
import braneno.vmultieconomies.utils.HexColor;

/**
 * Command handler for one economy's withdraw subcommand; it keeps no state between calls apart
 * from the plugin reference.
 */
public class EconomiesWithdraw implements Listener {

    /**
     * Plugin instance, passed to each ManipulateData created per call so balances are read and
     * written through it.
     */
    private final VMultiEconomies main;

    public EconomiesWithdraw (VMultiEconomies main) {
        this.main = main;
    }

    /**
     * commandSection is the economy name, used both as the config key and as the expected command
     * label; getCommand is the full typed command with its leading slash, split on single spaces.
     */
    public void commands(String commandSection, FileConfiguration information, String getCommand, Player player) {

        ManipulateData database = new ManipulateData(main);

        String[] splitCommand = getCommand.split(" ");

        HexColor hexColor = new HexColor();

        // Each message is read from this economy's config, run through hex colour conversion and
        // gets %economy_name% replaced; the "ignore" checks below compare against this converted
        // text.
        String economyInvEmpty = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Withdraw.economy-inv-empty").replace("%economy_name%", commandSection));

        // The permission node is used as written in config, with no colour conversion or
        // placeholder replacement.
        String permissionPlayer = information.getString("Config.Economies." + commandSection + ".Permissions.permission-economy-withdraw");
        String permissionNoPermission = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-no-permission").replace("%economy_name%", commandSection));
        String economyUSE = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Withdraw.economy-withdraw-incorrect")).replace("%economy_name%", commandSection);
        String economy = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Withdraw.economy-withdraw").replace("%economy_name%", commandSection));
        String economyNotEnough = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-not-enough").replace("%economy_name%", commandSection));
        String economyInvalidArguments = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-invalid-arguments").replace("%economy_name%", commandSection));

        //Withdraw.
        if (splitCommand[0].equalsIgnoreCase("/" + commandSection) && splitCommand[1].equalsIgnoreCase("withdraw")) {
            // "/<economy> withdraw" with no amount only shows the usage message, or the
            // no-permission message if the player lacks the withdraw permission.
            if (splitCommand.length == 2) {
                if (player.hasPermission(permissionPlayer)) {
                    if (!economyUSE.equalsIgnoreCase("ignore")) {
                        player.sendMessage(economyUSE);
                    }
                } else {
                    if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                        player.sendMessage(permissionNoPermission);
                    }
                }
            } else if (splitCommand.length == 3) {
                if (player.hasPermission(permissionPlayer)) {

                    // A non-numeric amount reads as 0, which is refused below.
                    double amount = splitCommand[2].matches("\\d*\\.?\\d+") ? Double.parseDouble (splitCommand[2]) : 0;

                    // Balances are stored as text, so the stored value is parsed back into a
                    // double here.
                    double getBalance = Double.parseDouble(database.getAmount(player.getName(), commandSection));

                    // Both values are truncated toward zero before the check, so fractions never
                    // reach the item count. Balance 10.7 and amount 3.9 give 10 - 3 = 7 for the
                    // check, and 10.7 - 3 = 7.7 is stored.
                    int balanceInt = (int)getBalance;
                    int amountInt = (int)amount;

                    // Whole-unit balance left after the withdrawal; a negative result means the
                    // player lacks funds, e.g. balance 10 and amount 11 give -1.
                    int balance = balanceInt - amountInt;

                    // The whole items are taken from the balance and its fraction is kept. A
                    // balance of 7 is saved as "7".
                    String realAmount = BigDecimal.valueOf(getBalance).subtract(BigDecimal.valueOf(amountInt)).stripTrailingZeros().toPlainString();

                    // Refuses an amount that truncates to zero, so "0.5" becomes 0 and gets the
                    // invalid-arguments message rather than a zero-size stack.
                    if (String.valueOf(amountInt).contains("-") || (String.valueOf(amountInt).equalsIgnoreCase("0"))) {

                        if (!economyInvalidArguments.equalsIgnoreCase("ignore")) {
                            player.sendMessage(economyInvalidArguments);
                        }

                    } else {
                        // Also rejects any amount text that contains a minus sign.
                        if (balance >= 0 && !splitCommand[2].contains("-")) {

                            // firstEmpty returns -1 when no inventory slot is free; a result of 36
                            // is handled the same way, and either sends the inventory message
                            // without touching the balance.
                            if (player.getInventory().firstEmpty() == 36 || player.getInventory().firstEmpty() == -1) {

                                if (!economyInvEmpty.equalsIgnoreCase("ignore")) {
                                    player.sendMessage(economyInvEmpty);
                                }

                            } else {

                                // The stack size is the whole-unit amount, so withdrawing 3.9
                                // hands out 3 items.
                                ItemStack stack = economyItem(commandSection, information, amountInt);

                                //Message of balance.
                                if (!economy.equalsIgnoreCase("ignore")) {
                                    // Reports the whole-unit amount, not the typed text, through
                                    // the %amount% placeholder.
                                    player.sendMessage(economy.replaceAll("%amount%", String.valueOf(amountInt)));
                                }

                                // The reduced balance is saved before the item is added to the
                                // inventory.
                                database.setAmount(player.getName(), commandSection, realAmount);

                                //Give the Economy Item to Player.
                                player.getInventory().addItem(stack);

                            }
                        } else {
                            if (!economyNotEnough.equalsIgnoreCase("ignore")) {
                                player.sendMessage(economyNotEnough);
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

    /**
     * Builds itemAmount of the economy's EconomyItem. Withdraw and give both hand out this item.
     */
    public ItemStack economyItem(String commandSection, FileConfiguration information, int itemAmount) {

        // An unknown material name in the config throws IllegalArgumentException.
        Material material = Material.valueOf(information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.material"));

        // The data value is read as text and parsed to int, then narrowed to short where it is
        // applied.
        int materialShort = Integer.parseInt(information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.data"));
        // The name and lore are applied only when these options read "false", case-insensitively;
        // any other value leaves the material's default.
        String ignoreName = information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.ignore-name");
        String ignoreLore = information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.ignore-lore");

        //Lore is used in the section: lore.
        List<String> lore = new ArrayList<>();

        ItemStack stack;

        //======================================= ITEMS WITH DATA VALUE =======================================
        //==========================================================================
        //Item who has a Data Value.

        String materialID = String.valueOf(material).toUpperCase();

        //If 'materialID' contains this values, it enters this if condition.
        if (materialID.contains("_SWORD") || materialID.contains("_AXE") || materialID.contains("_PICKAXE") || materialID.contains("_SHOVEL") || materialID.contains("_HOE") || materialID.contains("_HELMET") || materialID.contains("_CHESTPLATE") || materialID.contains("_LEGGINGS") || materialID.contains("_BOOTS") || materialID.contains("BOW") || materialID.contains("SHEARS") || materialID.contains("_ROD") || materialID.contains("CARROT_ON_A_STICK") || materialID.contains("FLINT_AND_STEEL") || materialID.contains("ELYTRA")) {

            // Tools, weapons and armour get the data value through setDurability after creation.
            stack = new ItemStack(material, itemAmount);
            short durability = (short) materialShort;
            stack.setDurability(durability);

        } else {
            // Every other material gets the data value through the three-argument constructor.
            stack = new ItemStack(material, itemAmount, (short) materialShort);
        }

        // Changes to this meta only reach the item once it is written back with setItemMeta at the
        // end.
        ItemMeta meta = stack.getItemMeta();

        //Name
        if (ignoreName.equalsIgnoreCase("false")) {
            // Ampersand colour codes in the configured name are turned into chat colours.
            String itemName = ChatColor.translateAlternateColorCodes('&', information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.name"));
            meta.setDisplayName(itemName);
        }

        //Lore
        if (ignoreLore.equalsIgnoreCase("false")) {
            List<String> itemLore = information.getStringList("Config.Economies." + commandSection + ".Items.EconomyItem.lore");
            // Each lore line gets the same ampersand colour translation, keeping the configured
            // order.
            for (int i = 0; i < itemLore.size(); i++) {
                String loreWC = ChatColor.translateAlternateColorCodes('&', itemLore.get(i));
                lore.add(loreWC);
            }
            meta.setLore(lore);
        }

        //Unbreakable and Enchantments
        String unbreakableOption = information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.unbreakable");
        // Only the text "true", in any case, makes the item unbreakable.
        if (unbreakableOption.equalsIgnoreCase("true")) {
            assert meta != null;
            meta.setUnbreakable(true);
        }

        String booleanOption = information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.enchantments");
        assert booleanOption != null;
        if (booleanOption.equalsIgnoreCase("true")) {
            List<String> enchantments = information.getStringList("Config.Economies." + commandSection + ".Items.EconomyItem.list-enchantments");
            for (String enchant : enchantments) {
                // Each entry has the form NAME;LEVEL, e.g. "DURABILITY;3" gives that enchantment
                // at level 3; an entry without a semicolon or with a non-numeric level throws.
                String[] enchantedResult = enchant.split(";");
                String enchantment = enchantedResult[0];
                int level = Integer.parseInt(enchantedResult[1]);
                assert meta != null;
                // An unknown enchantment name makes getByName return null, and requireNonNull
                // turns that into a NullPointerException; the true argument lets the level exceed
                // the enchantment's normal maximum.
                meta.addEnchant(Objects.requireNonNull(Enchantment.getByName(enchantment)), level, true);
            }
        }

        //Item Flags
        String itemFlagsOption  = information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.item-flags");
        assert  itemFlagsOption != null;
        if (itemFlagsOption.equalsIgnoreCase("true")) {
            List<String> getFlags = information.getStringList("Config.Economies." + commandSection + ".Items.EconomyItem.list-item-flags");
            for (String action : getFlags) {
                // Entries have the form flag;value, split into at most two parts, e.g.
                // "hide_enchants;true"; an entry without a semicolon throws
                // ArrayIndexOutOfBoundsException.
                String[] result = action.split(";", 2);
                String flag = result[0];
                String isBoolean = result[1];
                // Flag names are matched case-insensitively against six known names; any other
                // name is skipped without error, and a value other than "true" adds nothing.
                if (flag.equalsIgnoreCase("hide_attributes")) {
                    if (isBoolean.equalsIgnoreCase("true")) {
                        assert meta != null;
                        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                    }
                } else if (flag.equalsIgnoreCase("hide_destroys")) {
                    if (isBoolean.equalsIgnoreCase("true")) {
                        assert meta != null;
                        meta.addItemFlags(ItemFlag.HIDE_DESTROYS);
                    }
                } else if (flag.equalsIgnoreCase("hide_enchants")) {
                    if (isBoolean.equalsIgnoreCase("true")) {
                        assert meta != null;
                        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                    }
                } else if (flag.equalsIgnoreCase("hide_placed_on")) {
                    if (isBoolean.equalsIgnoreCase("true")) {
                        assert meta != null;
                        meta.addItemFlags(ItemFlag.HIDE_PLACED_ON);
                    }
                } else if (flag.equalsIgnoreCase("hide_potion_effects")) {
                    if (isBoolean.equalsIgnoreCase("true")) {
                        assert meta != null;
                        meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
                    }
                } else if (flag.equalsIgnoreCase("hide_unbreakable")) {
                    if (isBoolean.equalsIgnoreCase("true")) {
                        assert meta != null;
                        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
                    }
                }
            }
        }

        // Writes the built meta back; without this the name, lore, enchantments and flags would
        // not appear on the returned stack.
        stack.setItemMeta(meta);
        //==========================================================================

        return stack;
    }
}
