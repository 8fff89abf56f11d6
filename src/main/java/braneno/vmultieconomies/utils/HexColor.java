package braneno.vmultieconomies.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;

/**
 * Turns the colours written in the config into the server's colour codes.
 */
public class HexColor {

    private static final Pattern HEX_PATTERN = Pattern.compile("&#([0-9A-Fa-f]{6})");

    public HexColor() {
    }

    /**
     * "&#RRGGBB" becomes "§x§R§R§G§G§B§B", then every "&" colour code becomes its "§" form. A
     * null text, as getString gives for a missing path, comes back as null.
     */
    public String hex(String text) {
        if (text == null) {
            return null;
        }

        Matcher matcher = HEX_PATTERN.matcher(text);
        StringBuilder result = new StringBuilder();

        while (matcher.find()) {
            StringBuilder color = new StringBuilder("\u00A7x");
            for (char digit : matcher.group(1).toLowerCase().toCharArray()) {
                color.append('\u00A7').append(digit);
            }
            matcher.appendReplacement(result, color.toString());
        }
        matcher.appendTail(result);

        return ChatColor.translateAlternateColorCodes('&', result.toString());
    }
}
