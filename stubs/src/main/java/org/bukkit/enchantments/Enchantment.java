// Stand-in for the Minecraft server's Bukkit API (stubs/): enchantments by their Bukkit names.
package org.bukkit.enchantments;

import java.util.List;

public final class Enchantment {
    private static final List<String> NAMES = List.of("DURABILITY");
    private final String name;

    private Enchantment(String name) {
        this.name = name;
    }

    /** The enchantment of that name, or null for an unknown one. */
    public static Enchantment getByName(String name) {
        return NAMES.contains(name) ? new Enchantment(name) : null;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Enchantment enchantment && enchantment.name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
