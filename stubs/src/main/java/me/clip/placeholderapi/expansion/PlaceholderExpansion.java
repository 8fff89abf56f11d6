// Stand-in for PlaceholderAPI's expansion base class (stubs/), carried by the stand-in server.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }

    /** Keeps the expansion, so that PlaceholderAPI.setPlaceholders asks it. */
    public boolean register() {
        PlaceholderAPI.register(this);
        return true;
    }
}
