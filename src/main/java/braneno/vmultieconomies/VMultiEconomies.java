/*
 * Main plugin class: on enable it loads economy definitions from YAML files in an Economies
 * folder, creates the config, playerdata, boosters and cooldown YAML files from bundled resources,
 * registers the vme command and the listeners, and when the config flag mysql-database is "true"
 * opens a MySQL connection and checks its tables. Each of the three data files follows one lazy
 * pattern: getX loads through reloadX on first use, reloadX attaches the bundled resource as
 * defaults, and registerX writes the file with those defaults when it is absent. MySQLConnect must
 * run before getMySQL, because the connection field stays null until then.
 */
package braneno.vmultieconomies;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

import braneno.vmultieconomies.Data.BoosterCooldownData;
import braneno.vmultieconomies.Data.BoostersData;
import braneno.vmultieconomies.Data.Data;
import braneno.vmultieconomies.Data.MySQLConnection;
import braneno.vmultieconomies.Data.MySQLVerifier;
import braneno.vmultieconomies.Data.PremiumChecker;
import braneno.vmultieconomies.GCommands.EconomiesGCommands;
import braneno.vmultieconomies.InGameCommands.EconomieSet;
import braneno.vmultieconomies.InGameCommands.EconomiesAdd;
import braneno.vmultieconomies.InGameCommands.EconomiesAliases;
import braneno.vmultieconomies.InGameCommands.EconomiesBooster;
import braneno.vmultieconomies.InGameCommands.EconomiesGive;
import braneno.vmultieconomies.InGameCommands.EconomiesItem;
import braneno.vmultieconomies.InGameCommands.EconomiesPay;
import braneno.vmultieconomies.InGameCommands.EconomiesRead;
import braneno.vmultieconomies.InGameCommands.EconomiesRemove;
import braneno.vmultieconomies.InGameCommands.EconomiesWithdraw;
import braneno.vmultieconomies.InGameCommands.HelpBalances;
import braneno.vmultieconomies.utils.CooldownBooster;
import braneno.vmultieconomies.utils.PAPIEconomies;
import braneno.vmultieconomies.utils.RegisterData;

public final class VMultiEconomies extends JavaPlugin {

    /**
     * Built during construction with the plugin reference; onEnable calls it only when MySQL
     * storage is enabled.
     */
    MySQLVerifier mySQLVerifier = new MySQLVerifier(this);

    public String rutaConfig; // ruta del config
    PluginDescriptionFile pdffile = getDescription();
    /**
     * Read during construction; printed in the enable and disable console messages.
     */
    public String version = pdffile.getVersion();
    private FileConfiguration boosters = null;
    private File boostersFile = null;
    private FileConfiguration playerdata = null;
    private File playerdataFile = null;
    private File cooldownFile = null;
    private FileConfiguration cooldown = null;
    /**
     * Assigned only by MySQLConnect when the MySQL flag is "true"; otherwise getMySQL dereferences
     * null.
     */
    private MySQLConnection connection;

    /**
     * Keys are lowercase economy names plus lowercase command aliases with "/" removed, so several
     * keys can point at the same file's configuration.
     */
    private Map<String, FileConfiguration> economiesConfig;
    /**
     * Key and value are always the same name, so in effect this map is used as a set of names with
     * their original case.
     */
    private Map<String, String> economyNames;
    @Override
    public void onEnable() {

        // On first start the Economies folder does not exist yet, so this leaves the map empty;
        // registerEconomies below creates the folder, saves Gems.yml and loads again.
        loadEconomies();
        registerConfig();
        registerPlayerdata();
        registerBoosters();
        registerCommands();
        // registerNames inside this call reads the Config.Economies section of config.yml, so
        // registerConfig has to run first.
        registerEconomies();
        registerCooldown();
        getServer().getPluginManager().registerEvents(new RegisterData(this), this);
        getServer().getPluginManager().registerEvents(new EconomiesAliases(this), this);
        getServer().getPluginManager().registerEvents(new EconomiesRead(this), this);
        getServer().getPluginManager().registerEvents(new EconomiesAdd(this), this);
        getServer().getPluginManager().registerEvents(new EconomiesBooster(this), this);
        getServer().getPluginManager().registerEvents(new EconomieSet(this), this);
        getServer().getPluginManager().registerEvents(new EconomiesGive(this), this);
        getServer().getPluginManager().registerEvents(new EconomiesItem(this), this);
        getServer().getPluginManager().registerEvents(new EconomiesPay(this), this);
        getServer().getPluginManager().registerEvents(new EconomiesRemove(this), this);
        getServer().getPluginManager().registerEvents(new EconomiesWithdraw(this), this);
        getServer().getPluginManager().registerEvents(new HelpBalances(this), this);
        getServer().getPluginManager().registerEvents(new BoosterCooldownData(this), this);
        getServer().getPluginManager().registerEvents(new BoostersData(this), this);
        getServer().getPluginManager().registerEvents(new Data(this), this);

        getServer().getPluginManager().registerEvents(new CooldownBooster(this), this);

        // The placeholder expansion is registered only if PlaceholderAPI is already enabled at
        // this point.
        if(Bukkit.getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            new PAPIEconomies(this).register();
        }
        // Has to come before the table checks below, since every getMySQL call goes through the
        // connection this creates.
        this.MySQLConnect();

        // The flag is read as text and compared case-insensitively with "true"; any other value
        // keeps the plugin on SQLite.
        String type = getConfig().getString("Config.V-MultiEconomies.DataSource.mysql-database");
        if (type.equalsIgnoreCase("true")){
            // Tables are created first so the three verifiers that follow run against existing
            // tables.
            mySQLVerifier.createTables(getMySQL());
            mySQLVerifier.PlayerDVerifier(getMySQL());
            mySQLVerifier.PlayerBDVerifier(getMySQL());
            mySQLVerifier.PlayerBDCVerifier(getMySQL());
        }
        // Runs after the MySQL tables are prepared, since the MySQL branch of PremiumCheck works
        // on that connection.
        this.PremiumCheck();

        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &bHas been enabled. Version: &f" + version));
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &bCreated by Jorvik Dane"));
    }

    @Override
    public void onDisable() {
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &bHas been disabled. Version: &f" + version));
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &bCreated by Jorvik Dane"));
    }

    public void PremiumCheck() {
        FileConfiguration config = getConfig();
        PremiumChecker premiumChecker = new PremiumChecker(this);
        String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");
        // Only checked when the JVM runs with assertions enabled.
        assert type != null;
        // Same flag and comparison as in onEnable, choosing the MySQL or SQLite variant of each of
        // the three PremiumChecker calls.
        if (type.equalsIgnoreCase("true")){
            premiumChecker.PremiumDataMySQL(getMySQL());
            premiumChecker.PremiumBoosterDataMySQL(getMySQL());
            premiumChecker.PremiumBoosterCooldownDataMySQL(getMySQL());
        } else {
            premiumChecker.PremiumDataSQLite();
            premiumChecker.PremiumBoosterDataSQLite();
            premiumChecker.PremiumBoosterCooldownDataSQLite();
        }
    }

    public void MySQLConnect(){
        String typeConnection = getConfig().getString("Config.V-MultiEconomies.DataSource.mysql-database");
        if (typeConnection.equalsIgnoreCase("true")) {
            String host = getConfig().getString("Config.V-MultiEconomies.DataSource.MySQL.host");
            // getInt yields 0 when the port key is missing.
            int port = getConfig().getInt("Config.V-MultiEconomies.DataSource.MySQL.port");
            String database = getConfig().getString("Config.V-MultiEconomies.DataSource.MySQL.database");
            String user = getConfig().getString("Config.V-MultiEconomies.DataSource.MySQL.user");
            String password = getConfig().getString("Config.V-MultiEconomies.DataSource.MySQL.password");
            connection = new MySQLConnection(host, port, database, user, password);
        }
    }
    public Connection getMySQL(){
        // Each call asks the wrapper for its connection; nothing is cached here.
        return connection.getConnection();
    }
    public void registerCommands(){
        // getCommand returns null when "vme" is not declared in plugin.yml, so requireNonNull
        // makes that fail at enable time.
        Objects.requireNonNull(this.getCommand("vme")).setExecutor(new EconomiesGCommands(this));
    }

    // CREAR EL ARCHIVO CONFIG.YML
    public void registerConfig(){
        File config = new File(this.getDataFolder(), "config.yml");
        // Records the path of config.yml in the public rutaConfig field.
        rutaConfig = config.getPath();
        if (!config.exists()){
            // copyDefaults makes saveConfig write the bundled defaults into the new file.
            this.getConfig().options().copyDefaults(true);
            saveConfig();
        }
    }

    // CREAR PLAYERDATA.YML
    public FileConfiguration getPlayerdata() {
        if (this.playerdata == null) {
            this.reloadPlayerdata();
        }
        return this.playerdata;
    }
    public void reloadPlayerdata() {
        // The File is only built on first load; later reloads reuse the existing playerdataFile.
        if (playerdata == null) {
            playerdataFile = new File(getDataFolder(), "playerdata.yml");
        }
        playerdata = YamlConfiguration.loadConfiguration(playerdataFile);

        // Obtener los valores que ya existen dentro del recurso
        final Reader defConfigStream = new InputStreamReader(Objects.requireNonNull(this.getResource("playerdata.yml")), StandardCharsets.UTF_8);
        if (defConfigStream != null) {
            final YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            // Keys absent from the disk file are then read from the bundled copy without being
            // written to disk.
            playerdata.setDefaults(defConfig);
        }
    }
    public void savePlayerdata() {
        try {
            playerdata.save(playerdataFile);
        } catch (IOException e) {
            // Save failures are only printed, so callers carry on as if the write succeeded.
            e.printStackTrace();
        }
    }
    public void registerPlayerdata() {
        // SI EL ARCHIVO NO EXISTE, CREARLO Y COPIAR LOS VALORES
        playerdataFile = new File(getDataFolder(), "playerdata.yml");
        if (!playerdataFile.exists()) {
            // getPlayerdata loads the file and attaches defaults; with copyDefaults on, the save
            // writes those defaults into the new file.
            getPlayerdata().options().copyDefaults(true);
            savePlayerdata();
        }
    }

    // CREAR EL ARCHIVO BOOSTERSDATA.YML
    public FileConfiguration getBoosters() {
        // Same lazy load as getPlayerdata, for boostersdata.yml.
        if (this.boosters == null) {
            this.reloadBoosters();
        }
        return this.boosters;
    }
    public void reloadBoosters(){
        if (boosters == null) {
            boostersFile = new File(getDataFolder(), "boostersdata.yml");
        }
        boosters = YamlConfiguration.loadConfiguration(boostersFile);

        // Obtener los valores que ya existen dentro del recurso
        final Reader defConfigStream = new InputStreamReader(Objects.requireNonNull(this.getResource("boostersdata.yml")), StandardCharsets.UTF_8);
        if (defConfigStream != null) {
            final YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            boosters.setDefaults(defConfig);
        }
    }
    public void saveBoosters(){
        try {
            boosters.save(boostersFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void registerBoosters(){
        // SI EL ARCHIVO NO EXISTE, CREARLO Y COPIAR LOS VALORES
        boostersFile = new File(getDataFolder(), "boostersdata.yml");
        // The file is written with its bundled defaults only when it does not exist yet; an
        // existing file is left untouched.
        if (!boostersFile.exists()) {
            getBoosters().options().copyDefaults(true);
            saveBoosters();
        }
    }

    // GET E IMPLEMENTAR LAS ECONOMIAS
    public void loadEconomies() {
        // A fresh map on each call, so economies whose files were removed drop out on reload.
        economiesConfig = new HashMap<>();
        File configFolder = new File(getDataFolder(), "Economies");
        // listFiles returns null when the folder is missing, which skips loading entirely.
        File[] files = configFolder.listFiles((dir, name) -> name.endsWith(".yml"));
        if (files != null) {
            for (File file : files) {
                FileConfiguration config = YamlConfiguration.loadConfiguration(file);
                // Direct keys under Config.Economies are the economy names defined in that file.
                List<String> economies = new ArrayList<>(config.getConfigurationSection("Config.Economies").getKeys(false));
                for (String economy : economies) {
                    String optionAliases = config.getString("Config.Economies." + economy + ".aliases");
                    List<String> commandAliases = config.getStringList("Config.Economies." + economy + ".command-aliases");
                    // Example: economy "Gems" with aliases "true" and command-aliases ["/gem",
                    // "Jewels"] yields keys gems, gem and jewels, all pointing at the same
                    // configuration; a later file that uses the same key replaces the earlier
                    // entry.
                    economiesConfig.put(economy.toLowerCase(), config);
                    if (optionAliases.equalsIgnoreCase("true")) {
                        for (String alias : commandAliases) {
                            economiesConfig.put(alias.toLowerCase().replace("/", ""), config);
                        }
                    }
                }
            }
        }
    }
    public List<FileConfiguration> getEconomies() {
        if (economiesConfig == null) {
            loadEconomies();
        }
        // Returns one entry per key, so the example above puts the Gems configuration in the list
        // three times.
        return new ArrayList<>(economiesConfig.values());
    }
    /**
     * Collects names from config.yml and from every economy file, keeping their case; aliases are
     * not included, unlike in economiesConfig.
     */
    public void registerNames() {
        economyNames = new HashMap<>();
        List<String> configEconomiesName = new ArrayList<>(getConfig().getConfigurationSection("Config.Economies").getKeys(false));
        if (!configEconomiesName.isEmpty()){
            // Walks the section's keys again rather than the list copied above; both hold the same
            // names.
            for (String configEconomy : getConfig().getConfigurationSection("Config.Economies").getKeys(false)){
                economyNames.put(configEconomy, configEconomy);
            }
        }
        File configFolder = new File(getDataFolder(), "Economies");
        File[] files = configFolder.listFiles((dir, name) -> name.endsWith(".yml"));
        if (files != null) {
            for (File file : files) {
                FileConfiguration config = YamlConfiguration.loadConfiguration(file);
                for (String economy : config.getConfigurationSection("Config.Economies").getKeys(false)){
                    economyNames.put(economy, economy);
                }
            }
        }
    }
    /**
     * Builds the names lazily on first use.
     */
    public Set<String> getNames() {
        if (economyNames == null) {
            registerNames();
        }
        // The key set is a view of the current map; registerNames swaps in a new map, so sets
        // returned earlier keep showing the old names.
        return economyNames.keySet();
    }
    /**
     * Rebuilds both the economy map and the name set from disk, first recreating the Economies
     * folder with Gems.yml if it was deleted.
     */
    public void reloadEconomies(){
        File configFolder = new File(getDataFolder(), "Economies");
        if (!configFolder.exists()) {
            configFolder.mkdir();
            for (File file : Objects.requireNonNull(configFolder.listFiles())) {
                if (file.isFile() && file.getName().endsWith(".yml")) {
                    saveResource("Economies/" + file.getName(), false);
                }
            }
            // The folder was just created empty, so the loop above finds nothing: restore the
            // bundled economy as registerEconomies does.
            saveResource("Economies/Gems.yml", false);
        }
        // Both structures are rebuilt from scratch, so edits to economy files take effect here.
        loadEconomies();
        registerNames();
    }
    /**
     * Called once during enable: saves the bundled Gems.yml only when the Economies folder is
     * missing, then loads economies and names.
     */
    public void registerEconomies(){
        String gemsFilePath = "Economies/Gems.yml";
        File configFolder = new File(getDataFolder(), "Economies");

        if (!configFolder.exists()){
            configFolder.mkdir();
            // With replace set to false, saveResource does not overwrite a Gems.yml that is
            // already on disk.
            saveResource(gemsFilePath, false);
        }
        loadEconomies();
        registerNames();
    }


    // CREAR EL ARCHIVO BOOSTERSCOOLDOWN.YML
    public FileConfiguration getCooldown() {
        // Same lazy load as getPlayerdata, for boosterscooldown.yml.
        if (this.cooldown == null) {
            this.reloadCooldown();
        }
        return this.cooldown;
    }
    public void reloadCooldown(){
        if (cooldown == null) {
            cooldownFile = new File(getDataFolder(), "boosterscooldown.yml");
        }
        cooldown = YamlConfiguration.loadConfiguration(cooldownFile);

        // Obtener los valores que ya existen dentro del recurso
        final Reader defConfigStream = new InputStreamReader(Objects.requireNonNull(this.getResource("boosterscooldown.yml")), StandardCharsets.UTF_8);
        if (defConfigStream != null) {
            final YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            cooldown.setDefaults(defConfig);
        }
    }
    public void saveCooldown(){
        try {
            cooldown.save(cooldownFile);
        } catch (IOException e) {
            // As with the other save methods, the error is printed and not passed on.
            e.printStackTrace();
        }
    }
    public void registerCooldown(){
        // SI EL ARCHIVO NO EXISTE, CREARLO Y COPIAR LOS VALORES
        cooldownFile = new File(getDataFolder(), "boosterscooldown.yml");
        // The file is written with its bundled defaults only on first creation.
        if (!cooldownFile.exists()) {
            getCooldown().options().copyDefaults(true);
            saveCooldown();
        }
    }
}
