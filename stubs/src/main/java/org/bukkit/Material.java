// Stand-in for the Minecraft server's Bukkit API (stubs/): the materials that the shipped settings name.
package org.bukkit;

public enum Material {
    AIR, PAPER, EMERALD, DIAMOND, GOLD_INGOT, GOLD_NUGGET, SUNFLOWER
}
