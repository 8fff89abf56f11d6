/*
 * Drives a TestServer in a fresh folder with console lines such as joins, /vme commands and player
 * chat, then checks what the plug-in left behind. Results are read two ways: from the YAML data
 * files on disk through server.file, and as balances looked up by player name through
 * server.balance. Where a test changes files with edit, a restart or a reload has to follow so
 * that the plug-in reads the change. Each player's data sits under Players and that player's UUID,
 * and every entry also stores the player's name, which the name-refresh tests change and check.
 */
package braneno.vmultieconomies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The data files written at the first start and kept over a restart, the registration of a
 * joining player, the name refresh at start and at join, and the two economies with their aliases.
 */
public class StartAndDataTest {
    /**
     * Path prefix of Steve's entry in each data file, which is keyed by the UUID that
     * Player.offlineUUID gives for his name.
     */
    private static final String STEVE = "Players." + Player.offlineUUID("Steve");
    /**
     * The three files that each keep a name under every player entry, so the name tests edit and
     * check all of them in a loop.
     */
    private static final String[] DATA = {"playerdata.yml", "boostersdata.yml", "boosterscooldown.yml"};

    /**
     * JUnit gives each test a new empty directory, so every test begins with a first start: no
     * players.txt, no data files and no config.
     */
    @TempDir
    File folder;

    private Path data(String name) {
        // The plug-in's data folder inside the server folder, the same one that TestServer.file
        // reads.
        return folder.toPath().resolve("plugins/VMultiEconomies/" + name);
    }

    /** Replaces text in a file of the plug-in's data folder, as a server owner edits it. */
    private void edit(String name, String from, String to) throws Exception {
        String text = Files.readString(data(name));
        // Fails at once if the text to replace is not in the file, instead of silently writing the
        // file back unchanged.
        assertTrue(text.contains(from), name + " has " + from);
        // String.replace changes every occurrence, so each occurrence of the text in the file is
        // edited.
        Files.writeString(data(name), text.replace(from, to));
    }

    @Test
    void firstStartWritesTheFilesAndARestartKeepsBalancesAndEdits() throws Exception {
        TestServer server = new TestServer(folder);
        for (String name : List.of("config.yml", "playerdata.yml", "boostersdata.yml", "boosterscooldown.yml", "Economies/Gems.yml")) {
            assertTrue(Files.isRegularFile(data(name)), name);
        }
        // The bundled config leaves the MySQL switch off, so balances live in the YAML files that
        // these tests read.
        assertEquals("false", server.file("config.yml").getString("Config.V-MultiEconomies.DataSource.mysql-database"));
        assertEquals("EMERALD", server.file("Economies/Gems.yml").getString("Config.Economies.Gems.Items.EconomyItem.material"));

        server.run("join Steve", "/vme add Coins Steve 10", "/vme add Gems Steve 5");
        // An owner's edits to config.yml and Gems.yml are not replaced by the bundled ones.
        edit("config.yml", "&7Your balance:", "&7Coins held:");
        edit("Economies/Gems.yml", "&7Your balance:", "&7Gems held:");
        // stop calls onDisable and a new server then starts in the same folder, so the balances
        // below can only come from the files on disk.
        server.restart();

        assertEquals("10", server.balance("Steve", "Coins"));
        assertEquals("5", server.balance("Steve", "Gems"));
        // The test grants no permission nodes, so Steve is made op to be let through /coins and
        // /gems. The printed line takes its text from the edited file, so "&7Coins held:" shows as
        // "Coins held: 10" once the colour code is stripped.
        List<String> out = server.run("op Steve", "chat Steve /coins", "chat Steve /gems");
        assertTrue(out.contains("Steve: [Coins] Coins held: 10"), out.toString());
        assertTrue(out.contains("Steve: [Gems] Gems held: 5"), out.toString());
    }

    @Test
    void joinRegistersZeroInEveryEconomyAndKeepsWhatIsThere() throws Exception {
        TestServer server = new TestServer(folder);
        // The join alone must create every row checked below. Values are compared as the strings
        // "0".
        server.run("join Steve");
        YamlConfiguration playerdata = server.file("playerdata.yml");
        YamlConfiguration boosters = server.file("boostersdata.yml");
        YamlConfiguration cooldown = server.file("boosterscooldown.yml");
        for (YamlConfiguration file : List.of(playerdata, boosters, cooldown)) {
            assertEquals("Steve", file.getString(STEVE + ".name"));
        }
        for (String economy : List.of("Coins", "Gems")) {
            assertEquals("0", playerdata.getString(STEVE + "." + economy));
            assertEquals("0", boosters.getString(STEVE + "." + economy + ".temp-boost"));
            assertEquals("0", boosters.getString(STEVE + "." + economy + ".perm-boost"));
            assertEquals("0", cooldown.getString(STEVE + "." + economy + ".time"));
            assertEquals("0", cooldown.getString(STEVE + "." + economy + ".cooldown"));
        }

        // A join again leaves a balance as it is; any command registers an economy that is missing.
        server.run("/vme add Coins Steve 10", "quit Steve", "join Steve");
        assertEquals("10", server.balance("Steve", "Coins"));
        // This removes the Gems key only from the plug-in's copy in memory; the lookup then gives
        // -1.
        server.plugin().getPlayerdata().set(STEVE + ".Gems", null);
        assertEquals("-1", server.balance("Steve", "Gems"));
        // /nothing is no registered command, so only the command preprocess event reaches the
        // plug-in. The Coins check after it shows that only the missing row is written.
        server.run("chat Steve /nothing");
        assertEquals("0", server.balance("Steve", "Gems"));
        assertEquals("10", server.balance("Steve", "Coins"));
    }

    @Test
    void aStoredNameThatDiffersIsPutRightAtTheNextStart() throws Exception {
        TestServer server = new TestServer(folder);
        server.run("join Steve", "/vme add Coins Steve 10");
        // An entry under a UUID whose name the server does not know is left as it is.
        String gone = Player.offlineUUID("Gone").toString();
        for (String name : DATA) {
            edit(name, "name: Steve", "name: Herobrine");
            // The new entry is indented two and four spaces so that it nests under Players. This
            // needs the file to hold "Players:" on a line of its own, which edit asserts.
            edit(name, "Players:\n", "Players:\n  " + gone + ":\n    name: Gone\n");
        }
        // Gone never joined, so players.txt in the server folder has no name for his UUID. Steve
        // joined, so his entry is compared against the name the server knows.
        server.restart();
        for (String name : DATA) {
            assertEquals("Steve", server.file(name).getString(STEVE + ".name"), name);
            assertEquals("Gone", server.file(name).getString("Players." + gone + ".name"), name);
        }
        // Balances are looked up by name, so the 10 is found only because the name was set back to
        // Steve.
        assertEquals("10", server.balance("Steve", "Coins"));
    }

    @Test
    void aStoredNameThatDiffersIsPutRightAtAJoin() throws Exception {
        TestServer server = new TestServer(folder);
        // Steve quits so that the join below is a rejoin of a player who already has entries.
        server.run("join Steve", "/vme add Coins Steve 10", "quit Steve");
        for (String name : DATA) {
            edit(name, "name: Steve", "name: Herobrine");
        }
        // The edits are on disk only; the plug-in sees them only after it reloads all three files.
        server.plugin().reloadPlayerdata();
        server.plugin().reloadBoosters();
        server.plugin().reloadCooldown();
        // With every entry now named Herobrine, the lookup by "Steve" finds nothing and gives -1.
        assertEquals("-1", server.balance("Steve", "Coins"));

        server.run("join Steve");
        for (String name : DATA) {
            assertEquals("Steve", server.file(name).getString(STEVE + ".name"), name);
        }
        assertEquals("10", server.balance("Steve", "Coins"));
    }

    @Test
    void aliasesAndTheGemsEconomyAnswerTheirCommands() throws Exception {
        TestServer server = new TestServer(folder);
        // Steve gets the balance node for both economies and the pay node for Gems only. Alex gets
        // only the Coins balance node, so his /gems is refused.
        List<String> out = server.run("join Steve", "join Alex",
                "perm Steve vmultieconomies.coins.balance", "perm Steve vmultieconomies.gems.balance", "perm Steve vmultieconomies.gems.pay",
                "perm Alex vmultieconomies.coins.balance",
                "/vme add Coins Steve 10", "/vme add Gems Steve 5",
                "chat Steve /coin", "chat Steve /coin balance Alex", "chat Steve /gem", "chat Steve /gems",
                "chat Steve /gem pay Alex 2", "chat Alex /coins", "chat Alex /gems");
        assertTrue(out.contains("Steve: [Coins] Your balance: 10"), out.toString());
        assertTrue(out.contains("Steve: [Coins] Balance of Alex: 0"), out.toString());
        assertTrue(out.contains("Steve: [Gems] Your balance: 5"), out.toString());
        // /gem and /gems each print this line once, so a count of 2 shows that an alias is not
        // answered twice.
        assertEquals(2, out.stream().filter("Steve: [Gems] Your balance: 5"::equals).count(), out.toString());
        assertTrue(out.contains("Steve: [Gems] You paid 2 to Alex."), out.toString());
        // Gems asks for its own permission nodes, not those of Coins.
        assertTrue(out.contains("Alex: [Coins] Your balance: 0"), out.toString());
        assertTrue(out.contains("Alex: [Gems] You do not have permission."), out.toString());
        // Steve pays 2 of his 5 Gems, leaving 3, and Alex goes from 0 to 2; Coins stays at 10.
        assertEquals("3", server.balance("Steve", "Gems"));
        assertEquals("2", server.balance("Alex", "Gems"));
        assertEquals("10", server.balance("Steve", "Coins"));
    }

    @Test
    void anEconomyWithAliasesOffAnswersItsOwnCommandOnce() throws Exception {
        TestServer server = new TestServer(folder);
        // The quoted 'true' means the option is stored as text. replace changes every such line in
        // config.yml, and the restart makes the plug-in read the change.
        edit("config.yml", "aliases: 'true'", "aliases: 'false'");
        server.restart();
        List<String> out = server.run("join Steve", "perm Steve vmultieconomies.coins.balance", "chat Steve /coins", "chat Steve /coin");
        // Comparing the whole list also proves that /coins is answered once and that nothing else
        // is printed.
        assertEquals(List.of("Steve: [Coins] Your balance: 0", "Steve: Unknown command. Type \"/help\" for help."), out);
    }
}
