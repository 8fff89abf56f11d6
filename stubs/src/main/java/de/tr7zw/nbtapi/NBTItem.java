// Stand-in for the NBT-API plug-in's item class, used by the stand-in server (stubs/): it holds
// only the members the plug-in calls, and keeps the tags on the wrapped ItemStack's tag map.
package de.tr7zw.nbtapi;

import org.bukkit.inventory.ItemStack;

public class NBTItem {
    private final ItemStack item;

    public NBTItem(ItemStack item) {
        this.item = item;
    }

    public Boolean hasKey(String key) {
        return item.getTags().containsKey(key);
    }

    /** The tag's text, or "" when there is none, as NBT-API gives. */
    public String getString(String key) {
        Object value = item.getTags().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public void setString(String key, String value) {
        item.getTags().put(key, value);
    }

    /** The stack with the tags; here the wrapped stack itself. */
    public ItemStack getItem() {
        return item;
    }
}
