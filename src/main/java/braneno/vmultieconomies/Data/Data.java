/*
 * Creates a player's zero balance for one economy section. When the mysql-database value is "true"
 * in any letter case, getMySQLData handles it. Otherwise the entry is written to the player-data
 * YAML under the player's UUID, and hasData first checks that the section is absent.
 */
package braneno.vmultieconomies.Data;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

import braneno.vmultieconomies.VMultiEconomies;

public class Data implements Listener
{
	private final VMultiEconomies main;

	public Data(VMultiEconomies main)
	{
		this.main = main;
	}

	public void dataRegister(String commandSection, Player player)
	{
		FileConfiguration config = main.getConfig();

		String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

		getMySQLData mysqlData = new getMySQLData(main);
		if (type.equalsIgnoreCase("true"))
		{
			if (!mysqlData.playerRegisted(main.getMySQL(), player.getUniqueId(), commandSection))
				mysqlData.createPlayer(main.getMySQL(), player.getUniqueId(), commandSection);
		}
		else
		{
			FileConfiguration data = main.getPlayerdata();
			String playerUniqueID = String.valueOf(player.getUniqueId());

			if (!hasData(commandSection, player))
			{
				data.set("Players." + playerUniqueID + "." + "name", player.getName());
				// The section key itself holds the balance as the string "0", with no nested node,
				// unlike the booster and cooldown files.
				data.set("Players." + playerUniqueID + "." + commandSection, "0");
				// Saved only when something was added, so repeat registrations cause no file
				// write.
				main.savePlayerdata();
			}
		}
	}

	public boolean hasData(String commandSection, Player player)
	{
		FileConfiguration data = main.getPlayerdata();
		String playerUniqueID = String.valueOf(player.getUniqueId());

		String path = "Players." + playerUniqueID + "." + commandSection;
		return data.isSet(path);
	}
}
