/*
 * Tests the MySQL store by switching it on in config.yml, running scripted servers and reading the
 * three tables back over JDBC. Before each test the tables are dropped, so the plug-in has to
 * create them again. The helpers open a new connection for every query and close it once the rows
 * are read.
 */
package braneno.vmultieconomies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import braneno.vmultieconomies.Data.ManipulateData;

/**
 * The MySQL store, against the MariaDB that .ci/run starts, with the database and user that
 * config.yml names.
 */
public class MySQLStoreTest {
    /**
     * The tables the plug-in writes, dropped before each test and checked in this order.
     */
    private static final String[] TABLES = {"vme_playerdata", "vme_boostersdata", "vme_boosterscooldown"};

    @TempDir
    File folder;

    private Connection database() throws Exception {
        // Returns a new connection on each call; every caller closes it with try-with-resources.
        return DriverManager.getConnection("jdbc:mysql://localhost:3306/vmultieconomies", "vmultieconomies", "vmultieconomies");
    }

    /**
     * Joins each row's first two columns with a space, so queries must select two columns, here
     * player and economy.
     */
    private List<String> rows(String sql) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection connection = database(); ResultSet result = connection.createStatement().executeQuery(sql)) {
            while (result.next()) {
                rows.add(result.getString(1) + " " + result.getString(2));
            }
        }
        return rows;
    }

    @BeforeEach
    void mysqlStore() throws Exception {
        // Dropping the tables means each test starts from tables the plug-in creates itself.
        try (Connection connection = database(); Statement statement = connection.createStatement()) {
            for (String table : TABLES) {
                statement.executeUpdate("DROP TABLE IF EXISTS " + table);
            }
        }
        File config = new File(folder, "plugins/VMultiEconomies/config.yml");
        config.getParentFile().mkdirs();
        // A config holding only the DataSource key, set to 'true', switches the plug-in to MySQL.
        Files.writeString(config.toPath(), "Config:\n  V-MultiEconomies:\n    DataSource:\n      mysql-database: 'true'\n");
    }

    @Test
    void joinRegistersRowsInEveryEconomy() throws Exception {
        new TestServer(folder).run("join Steve");
        for (String table : TABLES) {
            // Each table gets one row per economy, and the player is stored by lowercased name.
            assertEquals(List.of("steve Coins", "steve Gems"), rows("SELECT player, economy FROM " + table + " ORDER BY economy"));
        }
    }

    @Test
    void addPayAndTemporaryBoosterAreReadBack() throws Exception {
        TestServer server = new TestServer(folder);
        server.run("join Steve", "join Alex", "perm Steve vmultieconomies.coins.pay",
                "/vme add coins Steve 10", "chat Steve /coins pay Alex 4", "/vme booster temp gems Steve 2 60");
        // After the pay, Steve has 10 − 4 and Alex 0 + 4.
        assertEquals(6, Double.parseDouble(server.balance("Steve", "Coins")));
        assertEquals(4, Double.parseDouble(server.balance("Alex", "Coins")));
        ManipulateData data = new ManipulateData(server.plugin());
        assertEquals(2, Double.parseDouble(data.getTempBoost("Steve", "Gems")));
        assertEquals("60", data.getCooldown("Steve", "Gems"));
    }

    @Test
    void olderTablesGetThePlayerColumnAndNamesAtEnable() throws Exception {
        TestServer server = new TestServer(folder);
        server.run("join Steve");
        try (Connection connection = database(); Statement statement = connection.createStatement()) {
            for (String table : TABLES) {
                // With the player column gone, the restart has to add it back and fill it from the
                // stored players.
                statement.executeUpdate("ALTER TABLE " + table + " DROP COLUMN player");
            }
        }
        server.restart();
        for (String table : TABLES) {
            assertTrue(rows("SELECT player, economy FROM " + table).contains("steve Coins"), table);
        }
    }
}
