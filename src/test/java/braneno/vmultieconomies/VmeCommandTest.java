/*
 * Tests /vme from two kinds of sender. A console line starting with "/" is dispatched as the
 * console, which the test server lets through every permission check, and "chat Name /vme ..."
 * runs it as a player. Economy names are typed in lower case, while balances are looked up with
 * the capitalised name, such as coins and Coins. Each test reads balances as the plug-in sees them
 * and, where it matters, the data files on disk. The two helpers count exact output lines, so a
 * message sent twice is caught, and reject any ERROR line printed by the server.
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

/** The console command /vme: add, set, remove, booster and reload, from the console and from players. */
class VmeCommandTest {

    /**
     * A new empty folder for each test, so every server starts from the bundled files with no
     * players.
     */
    @TempDir
    File tempDir;

    /**
     * Counts lines that match exactly, to show that a message went out once and not once per alias
     * or per player.
     */
    private static long count(List<String> out, String line) {
        return out.stream().filter(line::equals).count();
    }

    private static void assertNoError(List<String> out) {
        // The test server catches RuntimeExceptions thrown while running a line or a command and
        // prints "ERROR: " followed by the exception. Without this check, such an exception would
        // not fail the test.
        assertTrue(out.stream().noneMatch(line -> line.startsWith("ERROR")), out.toString());
    }

    @Test
    void addCreditsARegisteredPlayerAndRefusesAnUnknownOne() throws Exception {
        TestServer server = new TestServer(tempDir);
        // Herobrine never joins, so he has no entry to credit.
        List<String> out = server.run("join Steve", "/vme add coins Steve 10", "/vme add coins Herobrine 5");

        assertEquals("10", server.balance("Steve", "Coins"));
        // Gems got its 0 row at the join, even though only Coins was touched.
        assertEquals("0", server.balance("Steve", "Gems"));
        assertTrue(out.contains("Steve: [Coins] You received 10 Coins."), out.toString());
        assertTrue(out.contains("CONSOLE: [V-MultiEconomies] You added 10 coins to Steve."), out.toString());
        assertTrue(out.contains("CONSOLE: [Coins] Herobrine is not registered."), out.toString());
        // A refused add does not create an entry, so the lookup still gives -1.
        assertEquals("-1", server.balance("Herobrine", "Coins"));
        assertNoError(out);
    }

    @Test
    void setReplacesTheBalance() throws Exception {
        TestServer server = new TestServer(tempDir);
        List<String> out = server.run("join Steve", "/vme add gems Steve 3", "/vme set gems Steve 7");

        // Compared as a number, so the test does not depend on whether the stored text is "7" or
        // "7.0".
        assertEquals(7.0, Double.parseDouble(server.balance("Steve", "Gems")));
        assertTrue(out.contains("Steve: [Gems] Your balance was set to 7."), out.toString());
        assertTrue(out.contains("CONSOLE: [V-MultiEconomies] You set the gems of Steve to 7."), out.toString());
        assertNoError(out);
    }

    @Test
    void removeTakesTheAmountOff() throws Exception {
        TestServer server = new TestServer(tempDir);
        List<String> out = server.run("join Steve", "/vme add coins Steve 10", "/vme remove coins Steve 4");

        assertEquals(6.0, Double.parseDouble(server.balance("Steve", "Coins")));
        assertTrue(out.contains("Steve: [Coins] 4 Coins were removed from you."), out.toString());
        assertTrue(out.contains("CONSOLE: [V-MultiEconomies] You have removed 4 coins from Steve."), out.toString());
        assertNoError(out);

        // Two subtractions of 0.1 from 6 must come out as exactly "5.8", with no binary rounding
        // tail in the stored text.
        server.run("/vme remove coins Steve 0.1", "/vme remove coins Steve 0.1");
        assertEquals("5.8", server.balance("Steve", "Coins"));
        // More than the balance takes the whole balance, and never leaves it below zero.
        out = server.run("/vme remove coins Steve 100");
        assertEquals("0", server.balance("Steve", "Coins"));
        // The message reports the 5.8 actually taken, not the 100 that was asked for.
        assertTrue(out.contains("Steve: [Coins] 5.8 Coins were removed from you."), out.toString());
    }

    @Test
    void boostersMultiplyLaterAdditionsAndBadValuesAreRefused() throws Exception {
        TestServer server = new TestServer(tempDir);
        // Only the permanent x2 on Coins and the temporary x3 on Gems are accepted. The adds that
        // follow are multiplied: Coins 5 × 2 = 10 and Gems 2 × 3 = 6.
        List<String> out = server.run("join Steve",
                "/vme booster perm coins Steve 2",
                "/vme booster temp gems Steve 3 60s",
                "/vme booster temp coins Steve 1 60s",
                "/vme booster temp coins Steve abc 60s",
                "/vme booster temp coins Steve 2 1m",
                "/vme add coins Steve 5",
                "/vme add gems Steve 2");

        assertTrue(out.contains("Steve: [Coins] You received a permanent x2 booster."), out.toString());
        // Matched on the start only, because the rest of the line states the booster's remaining
        // time.
        assertTrue(out.stream().anyMatch(line -> line.startsWith("Steve: [Gems] You received a x3 booster for ")), out.toString());
        // A temporary booster of 1, an amount that is no number and a time that is not seconds are
        // refused and change nothing.
        assertEquals(3, count(out, "CONSOLE: [Coins] Invalid arguments."), out.toString());
        // The three refused temporary boosters leave the Coins temp-boost and cooldown at their
        // join values of 0.
        assertEquals("0", server.file("boostersdata.yml").getString("Players." + uuid("Steve") + ".Coins.temp-boost"));
        assertEquals("0", server.file("boosterscooldown.yml").getString("Players." + uuid("Steve") + ".Coins.cooldown"));
        assertEquals("10", server.balance("Steve", "Coins"));
        assertEquals("6", server.balance("Steve", "Gems"));
        assertNoError(out);
    }

    @Test
    void allFormsReachEveryOnlinePlayerOnce() throws Exception {
        TestServer server = new TestServer(tempDir);
        // Coins: setall 10, addall 4 gives 14, and removeall 3 gives 11 for both players. The
        // temporary booster with 1m is refused, and the permanent Gems x2 doubles the later adds:
        // Steve 1 to 2, Alex 2 to 4.
        List<String> out = server.run("join Steve", "join Alex",
                "/vme setall coins 10",
                "/vme addall coins 4",
                "/vme removeall coins 3",
                "/vme boosterall perm gems 2",
                "/vme boosterall temp coins 2 1m",
                "/vme add gems Steve 1",
                "/vme add gems Alex 2");

        for (String player : List.of("Steve", "Alex")) {
            assertEquals(11.0, Double.parseDouble(server.balance(player, "Coins")), player);
        }
        assertEquals("2", server.balance("Steve", "Gems"));
        assertEquals("4", server.balance("Alex", "Gems"));
        // One confirmation for the whole addall, not one per online player.
        assertEquals(1, count(out, "CONSOLE: [V-MultiEconomies] You added 4 coins to all online players."));
        // The single refusal is the boosterall whose time is given as 1m.
        assertEquals(1, count(out, "CONSOLE: [Coins] Invalid arguments."), out.toString());
        assertNoError(out);
    }

    @Test
    void reloadReadsNewEconomiesAndConfigFromDisk() throws Exception {
        TestServer server = new TestServer(tempDir);
        server.run("join Steve");
        Path folder = tempDir.toPath().resolve("plugins/VMultiEconomies");
        // Rubies.yml is Gems.yml with the names swapped. Replacing is case-sensitive, so Gems and
        // gems need separate calls, and '/gem' survives both calls because it lacks the s, so it
        // needs its own replacement to become the /ruby alias.
        String gems = Files.readString(folder.resolve("Economies/Gems.yml"));
        Files.writeString(folder.resolve("Economies/Rubies.yml"),
                gems.replace("Gems", "Rubies").replace("gems", "rubies").replace("'/gem'", "'/ruby'"));
        YamlConfiguration config = server.file("config.yml");
        config.set("Config.Economies.Coins.Messages.Add.economy-message-to-player", "Reloaded: %amount% %economy_name%");
        // Saving writes the whole config back, with only the Coins add message changed on disk.
        config.save(folder.resolve("config.yml").toFile());

        List<String> out = server.run("/vme reload");
        assertTrue(out.contains("CONSOLE: [V-MultiEconomies] The configuration has been reloaded."), out.toString());
        // Steve, online, gets his rows in the new economy without typing anything.
        assertEquals("0", server.file("playerdata.yml").getString("Players." + uuid("Steve") + ".Rubies"));
        assertEquals("0", server.file("boostersdata.yml").getString("Players." + uuid("Steve") + ".Rubies.perm-boost"));

        out = server.run("/vme add rubies Steve 4", "/vme add coins Steve 1",
                "perm Steve vmultieconomies.rubies.balance", "chat Steve /rubies", "chat Steve /ruby");
        assertEquals("4", server.balance("Steve", "Rubies"));
        // Both the /rubies command and the /ruby alias from the copied file answer, each once.
        assertEquals(2, count(out, "Steve: [Rubies] Your balance: 4"), out.toString());
        // The new template is filled in as %amount% 1 and %economy_name% Coins, which proves that
        // config.yml was read again.
        assertTrue(out.contains("Steve: Reloaded: 1 Coins"), out.toString());
        assertNoError(out);
    }

    @Test
    void anAdminPlayerRunsVme() throws Exception {
        TestServer server = new TestServer(tempDir);
        // Alex is op, so he passes the admin check that plain permission nodes do not.
        List<String> out = server.run("join Steve", "join Alex", "op Alex",
                "chat Alex /vme add coins Steve 5", "chat Alex /vme remove coins Steve 2",
                "chat Alex /vme booster temp coins Steve abc 60");

        // Adding 5 and then removing 2 leaves 3.
        assertEquals(3.0, Double.parseDouble(server.balance("Steve", "Coins")));
        assertTrue(out.contains("Alex: [V-MultiEconomies] You added 5 coins to Steve."), out.toString());
        assertTrue(out.contains("Steve: [Coins] You received 5 Coins."), out.toString());
        // The refusal goes to the player who ran the command, not to the console.
        assertTrue(out.contains("Alex: [Coins] Invalid arguments."), out.toString());
        assertEquals("0", server.file("boosterscooldown.yml").getString("Players." + uuid("Steve") + ".Coins.cooldown"));
        assertNoError(out);

        // A set that is no number is refused before anything is sent or written.
        out = server.run("chat Alex /vme set coins Steve abc", "chat Alex /vme setall coins abc");
        // A set message would end with the new amount, as in "to 7.", so no line ending "to abc."
        // and unchanged balances (Alex still 0 after setall) show that both were refused.
        assertTrue(out.stream().noneMatch(line -> line.contains("to abc.")), out.toString());
        assertEquals("3", server.balance("Steve", "Coins"));
        assertEquals("0", server.balance("Alex", "Coins"));
    }

    @Test
    void aPlayerWithoutTheAdminNodeChangesNothing() throws Exception {
        TestServer server = new TestServer(tempDir);
        server.run("join Steve", "/vme add coins Steve 10");
        YamlConfiguration config = server.file("config.yml");
        config.set("Config.Economies.Coins.Messages.Add.economy-message-to-player", "Reloaded");
        // The changed message exists only on disk, so it would appear in memory only if the reload
        // below were let through.
        config.save(new File(tempDir, "plugins/VMultiEconomies/config.yml"));

        // Steve holds an economy node but is not op and has no admin node.
        List<String> out = server.run("perm Steve vmultieconomies.coins.add",
                "chat Steve /vme add coins Steve 5",
                "chat Steve /vme set coins Steve 50",
                "chat Steve /vme remove coins Steve 5",
                "chat Steve /vme booster perm coins Steve 2",
                "chat Steve /vme setall coins 50",
                "chat Steve /vme reload");

        assertEquals("10", server.balance("Steve", "Coins"));
        assertEquals("0", server.file("boostersdata.yml").getString("Players." + uuid("Steve") + ".Coins.perm-boost"));
        // Not reloaded: config.yml on disk is not read.
        assertEquals("&8[&6%economy_name%&8] &7You received &6%amount% %economy_name%&7.",
                server.plugin().getConfig().getString("Config.Economies.Coins.Messages.Add.economy-message-to-player"));
        // A refused /vme sends the player no reply at all, not even a permission message.
        assertEquals(List.of(), out);
    }

    @Test
    void anEconomyWithAliasesIsHandledOnce() throws Exception {
        // Gems has aliases, and each command must still be handled once. 10 - 3 + 2 = 9 for Steve,
        // and Alex gets only the 2 from addall.
        TestServer server = new TestServer(tempDir);
        List<String> out = server.run("join Steve", "join Alex",
                "/vme add gems Steve 10",
                "/vme remove gems Steve 3",
                "/vme addall gems 2");

        assertEquals(9.0, Double.parseDouble(server.balance("Steve", "Gems")));
        assertEquals("2", server.balance("Alex", "Gems"));
        assertEquals(1, count(out, "CONSOLE: [V-MultiEconomies] You added 10 gems to Steve."), out.toString());
        assertEquals(1, count(out, "Steve: [Gems] You received 10 Gems."), out.toString());
        assertNoError(out);
    }

    private static String uuid(String name) {
        // The UUID text under which the data files key a player.
        return Player.offlineUUID(name).toString();
    }
}
