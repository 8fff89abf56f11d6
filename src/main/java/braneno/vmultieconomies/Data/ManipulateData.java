/*
 * Routes reads and writes of balances, boosts and cooldown times to either the MySQL helpers or
 * the SQLite helpers. Each method reads the mysql-database value afresh, so a config change takes
 * effect on the next call. Every method lower-cases the player name before the lookup, so "Alex"
 * and "alex" reach the same record. The MySQL helpers also receive main.getMySQL() on each call.
 * The SQLite helpers get only the plugin instance, when they are constructed.
 */
package braneno.vmultieconomies.Data;

import org.bukkit.configuration.file.FileConfiguration;

import braneno.vmultieconomies.VMultiEconomies;

public class ManipulateData
{
	private final VMultiEconomies main;

	public ManipulateData(VMultiEconomies main)
	{
		this.main = main;
	}

	/**
	 * Both helper objects are built on each call even though only one is used; they hold only the
	 * plugin reference passed in.
	 */
	public boolean isRegistered(String playername)
	{
		FileConfiguration config = main.getConfig();
		getSQLiteData sqliteData = new getSQLiteData(main);
		getMySQLData mysqlData = new getMySQLData(main);

		String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

		// Exactly "true", ignoring case, selects MySQL; any other text falls to SQLite, and a null
		// value throws NullPointerException.
		if (type.equalsIgnoreCase("true"))
			return mysqlData.isRegistered(main.getMySQL(), playername.toLowerCase());
		else
			return sqliteData.isRegistered(playername.toLowerCase());
	}

	/**
	 * The amount comes back exactly as the helper returns it; this layer does no parsing or
	 * formatting.
	 */
	public String getAmount(String playername, String economy)
	{
		FileConfiguration config = main.getConfig();
		getSQLiteData sqliteData = new getSQLiteData(main);
		getMySQLData mysqlData = new getMySQLData(main);

		String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

		if (type.equalsIgnoreCase("true"))
			return mysqlData.getAmount(main.getMySQL(), playername.toLowerCase(), economy);
		else
			return sqliteData.getAmount(playername.toLowerCase(), economy);
	}

	/**
	 * amount is passed through as text unchanged, so the caller decides its format, for example
	 * "100" versus "100.0".
	 */
	public void setAmount(String playername, String economy, String amount)
	{
		FileConfiguration config = main.getConfig();
		getSQLiteData sqliteData = new getSQLiteData(main);
		getMySQLData mysqlData = new getMySQLData(main);

		String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

		if (type.equalsIgnoreCase("true"))
			mysqlData.setAmount(main.getMySQL(), playername.toLowerCase(), economy, amount);
		else
			sqliteData.setAmount(playername.toLowerCase(), economy, amount);
	}

	/**
	 * Only the increment is passed as text; how it combines with the stored balance is up to the
	 * chosen helper.
	 */
	public void addAmount(String playername, String economy, String amount)
	{
		FileConfiguration config = main.getConfig();
		getSQLiteData sqliteData = new getSQLiteData(main);
		getMySQLData mysqlData = new getMySQLData(main);

		String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

		if (type.equalsIgnoreCase("true"))
			mysqlData.addAmount(main.getMySQL(), playername.toLowerCase(), economy, amount);
		else
			sqliteData.addAmount(playername.toLowerCase(), economy, amount);
	}

	/**
	 * String.valueOf wraps the helper's result, so callers get text whether the helper returns a
	 * number or an object.
	 */
	public String getTempBoost(String playername, String economy)
	{
		FileConfiguration config = main.getConfig();
		getSQLiteBD sqliteBoosterData = new getSQLiteBD(main);
		getMySQLBD mysqlBoosterData = new getMySQLBD(main);

		String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

		if (type.equalsIgnoreCase("true"))
		{
			return String.valueOf(mysqlBoosterData.getTempBoost(main.getMySQL(), playername.toLowerCase(), economy));
		}
		else
		{
			return String.valueOf(sqliteBoosterData.getTempBoost(playername.toLowerCase(), economy));
		}
	}

	public String getPermBoost(String playername, String economy)
	{
		FileConfiguration config = main.getConfig();
		getSQLiteBD sqliteBoosterData = new getSQLiteBD(main);
		getMySQLBD mysqlBoosterData = new getMySQLBD(main);

		String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

		if (type.equalsIgnoreCase("true"))
			return String.valueOf(mysqlBoosterData.getPermBoost(main.getMySQL(), playername.toLowerCase(), economy));
		else
			return String.valueOf(sqliteBoosterData.getPermBoost(playername.toLowerCase(), economy));
	}

	/**
	 * Only the boost value is written here; unlike VMultiEconomiesAPI.setTempBoost, no start time
	 * or duration is recorded, so that has to be done separately with setTime and setCooldown.
	 */
	public void setTempBoost(String playername, String economy, double booster)
	{
		FileConfiguration config = main.getConfig();
		getSQLiteBD sqliteBoosterData = new getSQLiteBD(main);
		getMySQLBD mysqlBoosterData = new getMySQLBD(main);

		String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

		if (type.equalsIgnoreCase("true"))
			mysqlBoosterData.setTempBoost(main.getMySQL(), playername.toLowerCase(), economy, booster);
		else
			sqliteBoosterData.setTempBoost(playername.toLowerCase(), economy, booster);
	}

	/**
	 * This takes a double, while the getters return text, so a value set as 2 reads back in
	 * whatever text form the helper produces.
	 */
	public void setPermBoost(String playername, String economy, double booster)
	{
		FileConfiguration config = main.getConfig();
		getSQLiteBD sqliteBoosterData = new getSQLiteBD(main);
		getMySQLBD mysqlBoosterData = new getMySQLBD(main);

		String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

		if (type.equalsIgnoreCase("true"))
			mysqlBoosterData.setPermBoost(main.getMySQL(), playername.toLowerCase(), economy, booster);
		else
			sqliteBoosterData.setPermBoost(playername.toLowerCase(), economy, booster);
	}

	/**
	 * Time and cooldown are returned as the helper's own strings, with no String.valueOf wrapping
	 * as in the boost getters.
	 */
	public String getTime(String playername, String economy)
	{
		FileConfiguration config = main.getConfig();
		getSQLiteBCD sqliteCooldownData = new getSQLiteBCD(main);
		getMySQLBCD mysqlCooldownData = new getMySQLBCD(main);

		String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

		if (type.equalsIgnoreCase("true"))
			return mysqlCooldownData.getTime(main.getMySQL(), playername.toLowerCase(), economy);
		else
			return sqliteCooldownData.getTime(playername.toLowerCase(), economy);
	}

	public String getCooldown(String playername, String economy)
	{
		FileConfiguration config = main.getConfig();
		getSQLiteBCD sqliteCooldownData = new getSQLiteBCD(main);
		getMySQLBCD mysqlCooldownData = new getMySQLBCD(main);

		String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

		if (type.equalsIgnoreCase("true"))
			return mysqlCooldownData.getCooldown(main.getMySQL(), playername.toLowerCase(), economy);
		else
			return sqliteCooldownData.getCooldown(playername.toLowerCase(), economy);
	}

	/**
	 * time is a long, so it fits epoch milliseconds such as System.currentTimeMillis(), which the
	 * API's setTempBoost stores here.
	 */
	public void setTime(String playername, String economy, long time)
	{
		FileConfiguration config = main.getConfig();
		getSQLiteBCD sqliteCooldownData = new getSQLiteBCD(main);
		getMySQLBCD mysqlCooldownData = new getMySQLBCD(main);

		String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

		if (type.equalsIgnoreCase("true"))
			mysqlCooldownData.setTime(main.getMySQL(), playername.toLowerCase(), economy, time);
		else
			sqliteCooldownData.setTime(playername.toLowerCase(), economy, time);
	}

	/**
	 * cooldown is an int; the API's setTempBoost passes its seconds argument here unchanged.
	 */
	public void setCooldown(String playername, String economy, int cooldown)
	{
		FileConfiguration config = main.getConfig();
		getSQLiteBCD sqliteCooldownData = new getSQLiteBCD(main);
		getMySQLBCD mysqlCooldownData = new getMySQLBCD(main);

		String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

		if (type.equalsIgnoreCase("true"))
			mysqlCooldownData.setCooldown(main.getMySQL(), playername.toLowerCase(), economy, cooldown);
		else
			sqliteCooldownData.setCooldown(playername.toLowerCase(), economy, cooldown);
	}
}
