/*
 * Shortens a number for display by dividing it by 1000 repeatedly and appending the matching
 * suffix read from the plugin config.
 */
package braneno.vmultieconomies.utils;

import java.text.DecimalFormat;

import org.bukkit.configuration.file.FileConfiguration;

import braneno.vmultieconomies.VMultiEconomies;

public class FormatNumbers {

    private final VMultiEconomies main;

    public FormatNumbers(VMultiEconomies main) {
        this.main = main;
    }

    HexColor hexColor = new HexColor();


    /**
     * Values below 1000, negatives included, come back as Java's plain double text, so 999 becomes
     * "999.0".
     */
    public String formatValue(double value) {
        FileConfiguration config = this.main.getConfig();
        final String thousand = hexColor.hex(config.getString("Config.V-MultiEconomies.numbers.thousand"));
        final String million = hexColor.hex(config.getString("Config.V-MultiEconomies.numbers.million"));
        final String billion = hexColor.hex(config.getString("Config.V-MultiEconomies.numbers.billion"));
        final String trillion = hexColor.hex(config.getString("Config.V-MultiEconomies.numbers.trillion"));
        final String quadrillion = hexColor.hex(config.getString("Config.V-MultiEconomies.numbers.quadrillion"));
        final String quintillion = hexColor.hex(config.getString("Config.V-MultiEconomies.numbers.quintillion"));
        final String sextillion = hexColor.hex(config.getString("Config.V-MultiEconomies.numbers.sextillion"));
        final String septillion = hexColor.hex(config.getString("Config.V-MultiEconomies.numbers.septillion"));
        final String octillion = hexColor.hex(config.getString("Config.V-MultiEconomies.numbers.octillion"));
        final String nonillion = hexColor.hex(config.getString("Config.V-MultiEconomies.numbers.nonillion"));
        String[] arr = new String[]{"", thousand, million, billion, trillion, quadrillion, quintillion, sextillion, septillion, octillion, nonillion, String.valueOf(value)};
        int index = 0;

        if(value < 1_000){
            return value + "";
        } else {
            // Each division moves one suffix up. For example, 1_234_567 divides twice to 1.234567,
            // index 2 picks the million suffix, and "#.##" prints 1.23.
            while ((value / 1_000) >= 1) {
                value = value / 1_000;
                index = index + 1;
            }

            // Clamps the index so that values needing more suffixes than the array holds cannot
            // index past its end.
            if (index >= arr.length) {
                index = arr.length - 1;
            }

            // DecimalFormat drops trailing zeros and rounds half-even to two decimals, so 2.5
            // stays "2.5" and 3.0 prints "3".
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            return String.format("%s%s", decimalFormat.format(value), arr[index]);
        }
    }
}
