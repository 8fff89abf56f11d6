// Stand-in for the Minecraft server's Bukkit API (stubs/): a command by name.
package org.bukkit.command;

public class Command {
}
