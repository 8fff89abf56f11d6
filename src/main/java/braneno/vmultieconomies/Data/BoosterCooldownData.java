/*
 * Creates a player's default cooldown entry for one command section, in whichever store the config
 * selects. When the mysql-database value equals "true" in any letter case, the work goes to
 * getMySQLBCD. Otherwise it goes to the cooldown YAML that main holds. Entries are keyed by the
 * player's UUID, and hasData checks only the YAML store.
 */
package braneno.vmultieconomies.Data;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

import braneno.vmultieconomies.VMultiEconomies;

public class BoosterCooldownData implements Listener
{
	private final VMultiEconomies main;

	public BoosterCooldownData(VMultiEconomies main)
	{
		this.main = main;
	}

	public void dataRegister(String commandSection, Player player)
	{
		FileConfiguration config = main.getConfig();
		getMySQLBCD mysqlCooldownData = new getMySQLBCD(main);

		String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

		// Any value other than "true", including "false", selects the YAML branch; a null value
		// would throw NullPointerException here.
		if (type.equalsIgnoreCase("true"))
		{
			if (!mysqlCooldownData.playerRegisted(main.getMySQL(), player.getUniqueId(), commandSection))
				mysqlCooldownData.createPlayer(main.getMySQL(), player.getUniqueId(), commandSection);
		}
		else
		{
			FileConfiguration data = main.getCooldown();
			String playerUniqueID = String.valueOf(player.getUniqueId());

			if (!hasData(commandSection, player))
			{
				// The name node is rewritten each time a new section is created; time and cooldown
				// start as the integer 0, not the string "0" used by the booster file.
				data.set("Players." + playerUniqueID + "." + "name", player.getName());
				data.set("Players." + playerUniqueID + "." + commandSection + "." + "time", 0);
				data.set("Players." + playerUniqueID + "." + commandSection + "." + "cooldown", 0);
				main.saveCooldown();
			}
		}
	}

	public boolean hasData(String commandSection, Player player)
	{
		FileConfiguration data = main.getCooldown();
		String playerUniqueID = String.valueOf(player.getUniqueId());
		String path = "Players." + playerUniqueID + "." + commandSection;
		// isSet is true only when the section node exists, whatever it holds.
		return data.isSet(path);
	}
}
