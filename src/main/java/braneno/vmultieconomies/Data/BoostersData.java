/*
 * Creates a player's default temporary and permanent boost entry for one command section. When the
 * mysql-database value equals "true" in any letter case, getMySQLBD handles it. Otherwise the
 * booster YAML held by main is used, keyed by the player's UUID, and hasData guards against
 * overwriting an existing section.
 */
package braneno.vmultieconomies.Data;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

import braneno.vmultieconomies.VMultiEconomies;

public class BoostersData implements Listener
{
	private final VMultiEconomies main;

	public BoostersData(VMultiEconomies main)
	{
		this.main = main;
	}

	public void dataRegister(String commandSection, Player player)
	{
		FileConfiguration config = main.getConfig();

		String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

		getMySQLBD mysqlBoosterData = new getMySQLBD(main);
		if (type.equalsIgnoreCase("true"))
		{
			if (!mysqlBoosterData.playerRegisted(main.getMySQL(), player.getUniqueId(), commandSection))
				mysqlBoosterData.createPlayer(main.getMySQL(), player.getUniqueId(), commandSection);
		}
		else
		{
			FileConfiguration data = main.getBoosters();
			String playerUniqueID = String.valueOf(player.getUniqueId());

			// The check is per section, so a player who already has a name but not this section
			// still gets the section, and the name is written again.
			if (!hasData(commandSection, player))
			{
				data.set("Players." + playerUniqueID + "." + "name", player.getName());
				// Both boosts start as the string "0", so anything reading this file has to parse
				// them as text.
				data.set("Players." + playerUniqueID + "." + commandSection + "." + "temp-boost", "0");
				data.set("Players." + playerUniqueID + "." + commandSection + "." + "perm-boost", "0");
				main.saveBoosters();
			}
		}
	}

	public boolean hasData(String commandSection, Player player)
	{
		FileConfiguration data = main.getBoosters();
		String playerUniqueID = String.valueOf(player.getUniqueId());

		String path = "Players." + playerUniqueID + "." + commandSection;
		// This looks only in the booster YAML, even when the MySQL store is selected.
		return data.isSet(path);
	}
}
