/*
 * Exposes each economy's balance and boosters to PlaceholderAPI under the vmultieconomies
 * identifier. onPlaceholderRequest matches the requested name against every economy name from the
 * plugin and reads the value through ManipulateData. Balances are formatted with FormatNumbers or
 * with fixed US-locale number formats, and the booster time comes from
 * CooldownBooster.showCooldown.
 */
package braneno.vmultieconomies.utils;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Set;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

import braneno.vmultieconomies.Data.ManipulateData;
import braneno.vmultieconomies.VMultiEconomies;

public class PAPIEconomies extends PlaceholderExpansion {

    private final VMultiEconomies main;

    public PAPIEconomies(VMultiEconomies plugin) {
        this.main = plugin;
    }

    /**
     * Returning true keeps the expansion registered when PlaceholderAPI reloads its expansions.
     */
    public boolean persist() {
        return true;
    }

    public boolean canRegister() {
        return true;
    }

    @Override
    public String getAuthor() {
        return "ExampleDev";
    }

    @Override
    public String getIdentifier() {
        return "vmultieconomies";
    }

    @Override
    public String getVersion() {
        return main.getDescription().getVersion();
    }

    /**
     * A placeholder is the identifier, an underscore and one of the names tested below, such as
     * balance_<economy>_commas. Matching ignores case and the first match returns.
     */
    @Override
    public String onPlaceholderRequest(Player player, String identifier){

        FormatNumbers format = new FormatNumbers(main);
        ManipulateData database = new ManipulateData(main);

        // With no player there is no data to read, so an empty string is returned.
        if (player == null){
            return "";
        }

        HexColor hexColor = new HexColor();

        Set<String> economies = main.getNames();

        for(String pathConfig : economies)  {
            if (identifier.equalsIgnoreCase("balance_" + pathConfig)) {
                double amount = Double.parseDouble(database.getAmount(player.getPlayer().getName(), pathConfig));
                // The value is floored and then cast to int, so 12.9 shows as "12", and amounts
                // beyond the int range are capped at the int limits by the cast.
                return String.valueOf((int) Math.floor(amount));
            }

            if (identifier.equalsIgnoreCase("balance_" + pathConfig + "_commas")) {
                Locale locale = new Locale("en", "US");
                NumberFormat numberFormat = NumberFormat.getInstance(locale);
                // Uses the US locale with grouping and no fraction digits, so 1234567.8 renders as
                // "1,234,568".
                numberFormat.setMaximumFractionDigits(0);
                numberFormat.setGroupingUsed(true);
                double amount = Double.parseDouble(database.getAmount(player.getPlayer().getName(), pathConfig));
                String decimalNumber = numberFormat.format(amount);
                return decimalNumber.replace("$", "");
            }

            if (identifier.equalsIgnoreCase("balance_" + pathConfig + "_commas_decimal")) {
                Locale locale = new Locale("en", "US");
                NumberFormat numberFormat = NumberFormat.getInstance(locale);
                // Allows up to two fraction digits with grouping, so 1234567.891 renders as
                // "1,234,567.89" and trailing zeros are dropped.
                numberFormat.setMaximumFractionDigits(2);
                numberFormat.setGroupingUsed(true);
                double amount = Double.parseDouble(database.getAmount(player.getPlayer().getName(), pathConfig));
                String decimalNumber = numberFormat.format(amount);
                return decimalNumber.replace("$", "");
            }

            if (identifier.equalsIgnoreCase("balance_" + pathConfig + "_formatted")) {
                double amount = Double.parseDouble(database.getAmount(player.getPlayer().getName(), pathConfig));
                return hexColor.hex(format.formatValue(amount));
            }

            if (identifier.equalsIgnoreCase("balance_" + pathConfig + "_decimal")) {
                Locale locale = new Locale("en", "US");
                NumberFormat numberFormat = NumberFormat.getInstance(locale);
                numberFormat.setMaximumFractionDigits(2);
                // Uses the same two decimals without grouping, so 1234567.891 renders as
                // "1234567.89".
                numberFormat.setGroupingUsed(false);
                double amount = Double.parseDouble(database.getAmount(player.getPlayer().getName(), pathConfig));
                String decimalNumber = numberFormat.format(amount);
                return decimalNumber.replace("$", "");
            }

            if (identifier.equalsIgnoreCase("totalboost_" + pathConfig)) {
                return boosterCount(pathConfig, player.getPlayer());
            }

            if(identifier.equalsIgnoreCase("permboost_" + pathConfig)) {
                // Booster lookups use the lowercased player name, unlike the balance lookups
                // above, which pass the name unchanged.
                return database.getPermBoost(player.getName().toLowerCase(), pathConfig);
            }

            if(identifier.equalsIgnoreCase("tempboost_" + pathConfig)) {
                return database.getTempBoost(player.getName().toLowerCase(), pathConfig);
            }

            if(identifier.equalsIgnoreCase("tempboost_" + pathConfig +"_time")) {
                CooldownBooster cooldown = new CooldownBooster(main);
                return cooldown.showCooldown(player.getPlayer(), pathConfig);
            }

        }

        // A null result tells PlaceholderAPI that the identifier was not handled.
        return null;
    }

    /**
     * Adds the permanent and temporary booster values. When either one is stored exactly as "0.0",
     * the other is returned as parsed. For example, perm "1.5" and temp "0.5" give "2.0", and perm
     * "0.0" with temp "2" gives "2.0".
     */
    public String boosterCount(String economy, Player player) {

        ManipulateData database = new ManipulateData(main);

        String boosterTemp = database.getTempBoost(player.getName().toLowerCase(), economy);
        String boosterPerm = database.getPermBoost(player.getName().toLowerCase(), economy);
        if (boosterPerm.equalsIgnoreCase("0.0")) {
            Double totalBooster = Double.parseDouble(boosterTemp);
            return String.valueOf(totalBooster);
        } else if(boosterTemp.equalsIgnoreCase("0.0")) {
            Double totalBooster = Double.parseDouble(boosterPerm);
            return String.valueOf(totalBooster);
        } else {
            double totalBooster = Double.parseDouble(boosterPerm) + (Double.parseDouble(boosterTemp));
            return String.valueOf(totalBooster);
        }
    }
}
