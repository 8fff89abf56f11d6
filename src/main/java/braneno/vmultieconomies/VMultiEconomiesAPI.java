/*
 * Public entry points that other plugins can call to read and change balances and boosts by UUID
 * or by player name. Each method reads the mysql-database config value and, in any letter case,
 * sends "true" to the MySQL helpers and any other value to the SQLite helpers. Names are
 * lower-cased first. The UUID variants turn the UUID into a name through Bukkit.getPlayer, so they
 * need the player to be online. The ByName variants need no Bukkit lookup. setTempBoost also
 * records a start time and a duration next to the boost.
 */
package braneno.vmultieconomies;

import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

import braneno.vmultieconomies.Data.getMySQLBCD;
import braneno.vmultieconomies.Data.getMySQLBD;
import braneno.vmultieconomies.Data.getMySQLData;
import braneno.vmultieconomies.Data.getSQLiteBCD;
import braneno.vmultieconomies.Data.getSQLiteBD;
import braneno.vmultieconomies.Data.getSQLiteData;

public class VMultiEconomiesAPI
{
	/**
	 * Exposed as public, and used for the config, for the MySQL handle and to build every helper.
	 */
	public final VMultiEconomies main;
	public VMultiEconomiesAPI(VMultiEconomies main) { this.main = main; }

	/**
	 * Bukkit.getPlayer resolves only online players; an offline or unknown UUID yields null, and
	 * Objects.requireNonNull then throws NullPointerException before any store is read.
	 */
	public String getBalance(UUID uuid, String economy)
	{
		FileConfiguration config = main.getConfig();
		getSQLiteData sqliteData = new getSQLiteData(main);
		getMySQLData mysqlData = new getMySQLData(main);

		String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");
		String playername = Objects.requireNonNull(Bukkit.getPlayer(uuid)).getName();

		// A missing config value makes type null, so this test throws NullPointerException.
		if (type.equalsIgnoreCase("true"))
			return mysqlData.getAmount(main.getMySQL(), playername.toLowerCase(), economy);
		else
			return sqliteData.getAmount(playername.toLowerCase(), economy);
	}

	/**
	 * This avoids the online-player lookup, so it also works for offline players, provided the
	 * name matches the stored one apart from case.
	 */
	public String getBalanceByName(String name, String economy)
	{
		FileConfiguration config = main.getConfig();
		getSQLiteData sqliteData = new getSQLiteData(main);
		getMySQLData mysqlData = new getMySQLData(main);

		String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

		if (type.equalsIgnoreCase("true"))
			return mysqlData.getAmount(main.getMySQL(), name.toLowerCase(), economy);
		else
			return sqliteData.getAmount(name.toLowerCase(), economy);
	}

	/**
	 * The double becomes text through String.valueOf, so 250 is stored as "250.0" and 12000000 as
	 * "1.2E7", and that exact string reaches setAmount.
	 */
	public void setBalance(UUID uuid, String economy, double amount)
	{
		FileConfiguration config = main.getConfig();
		getSQLiteData sqliteData = new getSQLiteData(main);
		getMySQLData mysqlData = new getMySQLData(main);

		String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");
		String playername = Objects.requireNonNull(Bukkit.getPlayer(uuid)).getName();

		if (type.equalsIgnoreCase("true"))
			mysqlData.setAmount(main.getMySQL(), playername.toLowerCase(), economy, String.valueOf(amount));
		else
			sqliteData.setAmount(playername.toLowerCase(), economy, String.valueOf(amount));
	}

	/**
	 * Stores the same text form as setBalance, but looks the player up by the given name and not
	 * through Bukkit.
	 */
	public void setBalanceByName(String name, String economy, double amount)
	{
		FileConfiguration config = main.getConfig();
		getSQLiteData sqliteData = new getSQLiteData(main);
		getMySQLData mysqlData = new getMySQLData(main);

		String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

		if (type.equalsIgnoreCase("true"))
			mysqlData.setAmount(main.getMySQL(), name.toLowerCase(), economy, String.valueOf(amount));
		else
			sqliteData.setAmount(name.toLowerCase(), economy, String.valueOf(amount));
	}

	/**
	 * The increment is sent as text with no sign check, so a negative amount such as -5.0 arrives
	 * as "-5.0" and is left to addAmount.
	 */
	public void addBalance(UUID uuid, String economy, double amount)
	{
		FileConfiguration config = main.getConfig();
		getSQLiteData sqliteData = new getSQLiteData(main);
		getMySQLData mysqlData = new getMySQLData(main);

		String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");
		String playername = Objects.requireNonNull(Bukkit.getPlayer(uuid)).getName();

		if (type.equalsIgnoreCase("true"))
			mysqlData.addAmount(main.getMySQL(), playername.toLowerCase(), economy, String.valueOf(amount));
		else
			sqliteData.addAmount(playername.toLowerCase(), economy, String.valueOf(amount));
	}

	/**
	 * Name-based twin of addBalance; it has no online check, so the lower-cased name must match a
	 * stored record for the helper to find it.
	 */
	public void addBalanceByName(String name, String economy, double amount)
	{
		FileConfiguration config = main.getConfig();
		getSQLiteData sqliteData = new getSQLiteData(main);
		getMySQLData mysqlData = new getMySQLData(main);

		String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

		if (type.equalsIgnoreCase("true"))
			mysqlData.addAmount(main.getMySQL(), name.toLowerCase(), economy, String.valueOf(amount));
		else
			sqliteData.addAmount(name.toLowerCase(), economy, String.valueOf(amount));
	}

	/**
	 * String.valueOf wraps the helper's result, so the caller always gets text.
	 */
	public String getTempBoost(UUID uuid, String economy)
	{
		FileConfiguration config = main.getConfig();
		getSQLiteBD sqliteBoosterData = new getSQLiteBD(main);
		getMySQLBD mysqlBoosterData = new getMySQLBD(main);

		String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");
		String playername = Objects.requireNonNull(Bukkit.getPlayer(uuid)).getName();

		if (type.equalsIgnoreCase("true"))
		{
			return String.valueOf(mysqlBoosterData.getTempBoost(main.getMySQL(), playername.toLowerCase(), economy));
		}
		else
		{
			return String.valueOf(sqliteBoosterData.getTempBoost(playername.toLowerCase(), economy));
		}
	}

	/**
	 * Reads the same store as getTempBoost but skips the Bukkit lookup, so it also serves offline
	 * players.
	 */
	public String getTempBoostByName(String name, String economy)
	{
		FileConfiguration config = main.getConfig();
		getSQLiteBD sqliteBoosterData = new getSQLiteBD(main);
		getMySQLBD mysqlBoosterData = new getMySQLBD(main);

		String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

		if (type.equalsIgnoreCase("true"))
		{
			return String.valueOf(mysqlBoosterData.getTempBoost(main.getMySQL(), name.toLowerCase(), economy));
		}
		else
		{
			return String.valueOf(sqliteBoosterData.getTempBoost(name.toLowerCase(), economy));
		}
	}

	/**
	 * The permanent boost needs no timing data; it is read straight from the booster helper.
	 */
	public String getPermBoost(UUID uuid, String economy)
	{
		FileConfiguration config = main.getConfig();
		getSQLiteBD sqliteBoosterData = new getSQLiteBD(main);
		getMySQLBD mysqlBoosterData = new getMySQLBD(main);

		String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");
		String playername = Objects.requireNonNull(Bukkit.getPlayer(uuid)).getName();

		if (type.equalsIgnoreCase("true"))
			return String.valueOf(mysqlBoosterData.getPermBoost(main.getMySQL(), playername.toLowerCase(), economy));
		else
			return String.valueOf(sqliteBoosterData.getPermBoost(playername.toLowerCase(), economy));
	}

	public String getPermBoostByName(String name, String economy)
	{
		FileConfiguration config = main.getConfig();
		getSQLiteBD sqliteBoosterData = new getSQLiteBD(main);
		getMySQLBD mysqlBoosterData = new getMySQLBD(main);

		String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

		if (type.equalsIgnoreCase("true"))
			return String.valueOf(mysqlBoosterData.getPermBoost(main.getMySQL(), name.toLowerCase(), economy));
		else
			return String.valueOf(sqliteBoosterData.getPermBoost(name.toLowerCase(), economy));
	}

	/**
	 * Records three values for one player and economy: the current time in epoch milliseconds, the
	 * duration in seconds, and the boost. For example, seconds = 600 called at millis 1,000,000
	 * stores time 1000000 and cooldown 600, so the two values use different units.
	 */
	public void setTempBoost(UUID uuid, String economy, double booster, int seconds)
	{
		FileConfiguration config = main.getConfig();
		getSQLiteBD sqliteBoosterData = new getSQLiteBD(main);
		getMySQLBD mysqlBoosterData = new getMySQLBD(main);
		getMySQLBCD mysqlCooldownData = new getMySQLBCD(main);
		getSQLiteBCD sqliteCooldownData = new getSQLiteBCD(main);

		String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");
		// Captured once before the branch, so whichever store is used records the same start
		// instant.
		long millis = System.currentTimeMillis();
		String playername = Objects.requireNonNull(Bukkit.getPlayer(uuid)).getName();

		if (type.equalsIgnoreCase("true"))
		{
			// Time and cooldown are written before the boost; these are three separate helper
			// calls on the same store.
			mysqlCooldownData.setTime(main.getMySQL(), playername.toLowerCase(), economy, millis);
			mysqlCooldownData.setCooldown(main.getMySQL(), playername.toLowerCase(), economy, seconds);
			mysqlBoosterData.setTempBoost(main.getMySQL(), playername.toLowerCase(), economy, booster);
		}
		else
		{
			sqliteCooldownData.setTime(playername.toLowerCase(), economy, millis);
			sqliteCooldownData.setCooldown(playername.toLowerCase(), economy, seconds);
			sqliteBoosterData.setTempBoost(playername.toLowerCase(), economy, booster);
		}
	}

	/**
	 * Same three writes as setTempBoost, keyed by the lower-cased name with no online-player
	 * requirement.
	 */
	public void setTempBoostByName(String name, String economy, double booster, int seconds)
	{
		FileConfiguration config = main.getConfig();
		getSQLiteBD sqliteBoosterData = new getSQLiteBD(main);
		getMySQLBD mysqlBoosterData = new getMySQLBD(main);
		getMySQLBCD mysqlCooldownData = new getMySQLBCD(main);
		getSQLiteBCD sqliteCooldownData = new getSQLiteBCD(main);

		String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");
		long millis = System.currentTimeMillis();

		if (type.equalsIgnoreCase("true"))
		{
			mysqlCooldownData.setTime(main.getMySQL(), name.toLowerCase(), economy, millis);
			mysqlCooldownData.setCooldown(main.getMySQL(), name.toLowerCase(), economy, seconds);
			mysqlBoosterData.setTempBoost(main.getMySQL(), name.toLowerCase(), economy, booster);
		}
		else
		{
			sqliteCooldownData.setTime(name.toLowerCase(), economy, millis);
			sqliteCooldownData.setCooldown(name.toLowerCase(), economy, seconds);
			sqliteBoosterData.setTempBoost(name.toLowerCase(), economy, booster);
		}
	}

	/**
	 * Sets only the permanent boost; no time or cooldown is touched, unlike setTempBoost.
	 */
	public void setPermBoost(UUID uuid, String economy, double booster)
	{
		FileConfiguration config = main.getConfig();
		getSQLiteBD sqliteBoosterData = new getSQLiteBD(main);
		getMySQLBD mysqlBoosterData = new getMySQLBD(main);

		String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");
		String playername = Objects.requireNonNull(Bukkit.getPlayer(uuid)).getName();

		if (type.equalsIgnoreCase("true"))
			mysqlBoosterData.setPermBoost(main.getMySQL(), playername.toLowerCase(), economy, booster);
		else
			sqliteBoosterData.setPermBoost(playername.toLowerCase(), economy, booster);
	}

	/**
	 * Name-based twin of setPermBoost, without the Objects.requireNonNull check on an online
	 * player.
	 */
	public void setPermBoostByName(String name, String economy, double booster)
	{
		FileConfiguration config = main.getConfig();
		getSQLiteBD sqliteBoosterData = new getSQLiteBD(main);
		getMySQLBD mysqlBoosterData = new getMySQLBD(main);

		String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

		if (type.equalsIgnoreCase("true"))
			mysqlBoosterData.setPermBoost(main.getMySQL(), name.toLowerCase(), economy, booster);
		else
			sqliteBoosterData.setPermBoost(name.toLowerCase(), economy, booster);
	}
}
