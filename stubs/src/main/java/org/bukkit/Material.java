// Stand-in for the Minecraft server's Bukkit API (stubs/): the materials that the code and the shipped settings name.
package org.bukkit;

public enum Material {
    AIR, PAPER, EMERALD, GOLD_INGOT
}
