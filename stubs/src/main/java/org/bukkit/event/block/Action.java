// Stand-in for the Minecraft server's Bukkit API (stubs/): the kinds of click.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK
}
