/*
 * Drives a TestServer through scripted joins, operator grants, chat commands and waits, then
 * checks the chat lines it returns together with the stored booster values, read back through
 * ManipulateData, the YAML files on disk or VMultiEconomiesAPI. Each test builds a new server in
 * its own temporary folder, so no booster state carries over between tests. Booster lengths are
 * given in seconds and shown as hours, minutes and seconds. A player's total booster is the sum of
 * the permanent and temporary ones.
 */
package braneno.vmultieconomies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import braneno.vmultieconomies.Data.ManipulateData;
import braneno.vmultieconomies.utils.CooldownBooster;

/** The in-game boost, booster and boosterall commands, and the end of a temporary booster. */
class BoostersTest {

    /**
     * JUnit creates a new temporary folder for each test, and it serves as the server's data
     * folder, so every test starts with no stored players or boosters.
     */
    @TempDir
    File dir;

    @Test
    void boostShowsThePlayersBoosters() throws Exception {
        TestServer server = new TestServer(dir);
        // Steve asks for his booster before any is set. Alex is made an operator so he may use the
        // booster commands, then gives a permanent x2 and a temporary x0.5 for 3700 seconds.
        List<String> out = server.run("join Steve", "join Alex", "op Alex",
                "chat Steve /coins boost",
                "chat Alex /coins booster perm Steve 2",
                "chat Alex /coins booster temp Steve 0.5 3700",
                "chat Steve /coins boost",
                "chat Steve /gems boost");
        // With nothing set, both parts show as x0 and the remaining time as ∞, while the total is
        // printed as a decimal, x0.0.
        assertTrue(out.contains("Steve: [Coins] Booster: x0.0 (permanent x0, temporary x0 for ∞)"), out.toString());
        // The total x2.5 is permanent 2.0 plus temporary 0.5, and 3700 seconds is 3600 + 60 + 40,
        // printed as 1h 1m 40s.
        assertTrue(out.contains("Steve: [Coins] Booster: x2.5 (permanent x2.0, temporary x0.5 for 1h 1m 40s)"),
                out.toString());
        // Boosters belong to one economy, so the Coins boosters leave Gems at nothing.
        assertTrue(out.contains("Steve: [Gems] Booster: x0.0 (permanent x0, temporary x0 for ∞)"), out.toString());
    }

    @Test
    void boosterTempAndPermSetThePlayersBoosters() throws Exception {
        TestServer server = new TestServer(dir);
        // The start of the temporary booster is stored in milliseconds, so the clock is read
        // before and after the commands to bound it.
        long before = System.currentTimeMillis();
        List<String> out = server.run("join Steve", "join Alex", "op Alex",
                "chat Alex /coins booster temp Steve 0.5 3700",
                "chat Alex /coins booster perm Steve 2");
        long after = System.currentTimeMillis();
        assertTrue(out.contains("Steve: [Coins] You received a x0.5 booster for 1h 1m 40s."), out.toString());
        assertTrue(out.contains("Alex: [Coins] You gave Steve a x0.5 booster for 1h 1m 40s."), out.toString());
        assertTrue(out.contains("Steve: [Coins] You received a permanent x2 booster."), out.toString());
        assertTrue(out.contains("Alex: [Coins] You gave Steve a permanent x2 booster."), out.toString());
        ManipulateData data = new ManipulateData(server.plugin());
        // Values come back as strings: a booster given as 2 is stored as 2.0, while the length
        // stays a whole number of seconds.
        assertEquals("0.5", data.getTempBoost("Steve", "Coins"));
        assertEquals("2.0", data.getPermBoost("Steve", "Coins"));
        assertEquals("3700", data.getCooldown("Steve", "Coins"));
        long time = Long.parseLong(data.getTime("Steve", "Coins"));
        assertTrue(before <= time && time <= after, String.valueOf(time));
        // Only the named player changes, not the operator who typed the command.
        assertEquals("0", data.getTempBoost("Alex", "Coins"));

        // A new temporary booster while one runs replaces it and restarts the time; "s" is allowed.
        out = server.run("chat Alex /coins booster temp Steve 3 90s", "chat Alex /coins booster perm Steve 1.5");
        // 90 seconds is shown as 1m 30s.
        assertTrue(out.contains("Steve: [Coins] You received a x3 booster for 1m 30s."), out.toString());
        assertEquals("3.0", data.getTempBoost("Steve", "Coins"));
        // The stored length is replaced by 90, not added to 3700.
        assertEquals("90", data.getCooldown("Steve", "Coins"));
        assertEquals("1.5", data.getPermBoost("Steve", "Coins"));
        assertEquals("0", data.getPermBoost("Steve", "Gems"));
    }

    @Test
    void boosterAllSetsEveryOnlinePlayersBoosters() throws Exception {
        TestServer server = new TestServer(dir);
        // Bob joins and quits first, so the plug-in knows him but he is offline when the
        // boosterall commands run.
        List<String> out = server.run("join Bob", "quit Bob", "join Steve", "join Alex", "op Alex",
                "chat Alex /coins boosterall temp 3 3700",
                "chat Alex /coins boosterall perm 1.5");
        assertTrue(out.contains("Steve: [Coins] You received a x3 booster for 1h 1m 40s."), out.toString());
        // The sender is online too, so Alex receives the booster as well as giving it.
        assertTrue(out.contains("Alex: [Coins] You received a x3 booster for 1h 1m 40s."), out.toString());
        // The summary goes to the sender once, not once for each player who receives the booster.
        assertEquals(1, out.stream().filter(
                "Alex: [Coins] You gave every online player a x3 booster for 1h 1m 40s."::equals).count(), out.toString());
        assertTrue(out.contains("Alex: [Coins] You gave every online player a permanent x1.5 booster."), out.toString());
        ManipulateData data = new ManipulateData(server.plugin());
        for (String player : new String[]{"Steve", "Alex"}) {
            assertEquals("3.0", data.getTempBoost(player, "Coins"), player);
            assertEquals("1.5", data.getPermBoost(player, "Coins"), player);
            assertEquals("3700", data.getCooldown(player, "Coins"), player);
        }
        // An offline player stays at 0 for both boosters.
        assertEquals("0", data.getTempBoost("Bob", "Coins"));
        assertEquals("0", data.getPermBoost("Bob", "Coins"));

        // The boosters then multiply what is added.
        server.run("chat Alex /coins addall 2");
        // Steve starts at 0, and 2 times the total booster 1.5 + 3 gives 9.
        assertEquals("9", server.balance("Steve", "Coins"));
    }

    @Test
    void boosterRefusesBadArgumentsUnknownPlayersAndPlayersWithoutPermission() throws Exception {
        TestServer server = new TestServer(dir);
        // Each incomplete command gets the usage line of its own form, and each bad value gets one
        // Invalid arguments line.
        List<String> out = server.run("join Steve", "join Alex", "op Alex",
                "chat Alex /coins booster",
                "chat Alex /coins booster temp Steve 2",
                "chat Alex /coins booster perm Steve",
                "chat Alex /coins boosterall",
                "chat Alex /coins boosterall temp 2",
                "chat Alex /coins boosterall perm",
                "chat Alex /coins booster temp Nobody 2 60",
                "chat Alex /coins booster perm Nobody 2",
                "chat Alex /coins booster perm Steve 0",
                "chat Alex /coins booster perm Steve -2",
                "chat Alex /coins booster temp Steve -2 60",
                "chat Alex /coins booster temp Steve 2 -60",
                "chat Alex /coins booster temp Steve abc 60",
                "chat Alex /coins booster temp Steve 2 1m",
                "chat Alex /coins boosterall temp 2 -60",
                "chat Alex /coins boosterall perm -2");
        assertTrue(out.contains("Alex: [Coins] Use: /Coins booster <temp|perm> ..."), out.toString());
        assertTrue(out.contains("Alex: [Coins] Use: /Coins booster temp <player> <booster> <seconds>"), out.toString());
        assertTrue(out.contains("Alex: [Coins] Use: /Coins booster perm <player> <booster>"), out.toString());
        assertTrue(out.contains("Alex: [Coins] Use: /Coins boosterall <temp|perm> ..."), out.toString());
        assertTrue(out.contains("Alex: [Coins] Use: /Coins boosterall temp <booster> <seconds>"), out.toString());
        assertTrue(out.contains("Alex: [Coins] Use: /Coins boosterall perm <booster>"), out.toString());
        // An unknown player in the temp form and in the perm form gives one message each.
        assertEquals(2, out.stream().filter("Alex: [Coins] Nobody is not registered."::equals).count(), out.toString());
        // The eight refusals are a zero or negative permanent booster, a negative temporary
        // booster, a negative or minute-suffixed length, a non-numeric booster, and a negative
        // length or booster for boosterall.
        assertEquals(8, out.stream().filter("Alex: [Coins] Invalid arguments."::equals).count(), out.toString());

        // Without the booster permission a full command is silently ignored.
        out = server.run("chat Steve /coins booster perm Steve 3",
                "chat Steve /coins booster temp Steve 3 60",
                "chat Steve /coins boosterall perm 3");
        assertEquals(List.of(), out);
        // The stored values confirm that nothing was written, the length included.
        ManipulateData data = new ManipulateData(server.plugin());
        assertEquals("0", data.getTempBoost("Steve", "Coins"));
        assertEquals("0", data.getPermBoost("Steve", "Coins"));
        assertEquals("0", data.getCooldown("Steve", "Coins"));

        // Granting only this economy's booster node is enough, and operator status is not needed.
        out = server.run("perm Steve vmultieconomies.coins.booster", "chat Steve /coins booster perm Steve 3");
        assertTrue(out.contains("Steve: [Coins] You gave Steve a permanent x3 booster."), out.toString());
        assertEquals("3.0", data.getPermBoost("Steve", "Coins"));
    }

    @Test
    void aTemporaryBoosterEndsAfterItsTime() throws Exception {
        TestServer server = new TestServer(dir);
        // Bob quits before his booster is given, so its end is checked for a player who is
        // offline.
        List<String> out = server.run("join Bob", "join Steve", "join Alex", "op Alex", "quit Bob",
                "chat Alex /coins booster perm Steve 2",
                "chat Alex /coins booster temp Steve 0.5 2",
                "chat Alex /coins booster temp Bob 0.5 2",
                "wait 1",
                "chat Steve /coins boost");
        // One second into a two-second booster it still counts in the total. The remaining time is
        // not matched because it depends on timing.
        assertTrue(out.stream().anyMatch(line -> line.startsWith("Steve: [Coins] Booster: x2.5 (permanent x2.0, temporary x0.5 for ")),
                out.toString());
        assertFalse(out.stream().anyMatch(line -> line.contains("has ended")), out.toString());

        // Three seconds after it was given, past its two-second length, the booster has ended
        // before Steve's next boost query.
        out = server.run("wait 2", "chat Steve /coins boost", "chat Alex /coins add Steve 10");
        assertTrue(out.contains("Steve: [Coins] Your x0.5 booster has ended."), out.toString());
        // Bob is offline, so Steve's is the only end message.
        assertEquals(1, out.stream().filter(line -> line.contains("has ended")).count(), out.toString());
        assertTrue(out.contains("Steve: [Coins] Booster: x2.0 (permanent x2.0, temporary x0.0 for ∞)"), out.toString());
        // The add of 10 is multiplied only by the remaining permanent x2, giving 20.
        assertEquals("20", server.balance("Steve", "Coins"));

        // The temporary booster, start time and length are reset on disk, for an offline player too.
        YamlConfiguration boosters = server.file("boostersdata.yml");
        YamlConfiguration cooldowns = server.file("boosterscooldown.yml");
        for (String player : new String[]{"Steve", "Bob"}) {
            // Both files key each player by the offline UUID of the name, followed by the economy.
            String path = "Players." + Player.offlineUUID(player) + ".Coins.";
            // The temporary booster is written back as 0.0, while the start time and the length
            // become 0.
            assertEquals("0.0", boosters.getString(path + "temp-boost"), player);
            assertEquals("0", cooldowns.getString(path + "time"), player);
            assertEquals("0", cooldowns.getString(path + "cooldown"), player);
        }
        // The permanent booster survives the end of the temporary one.
        assertEquals("2.0", boosters.getString("Players." + Player.offlineUUID("Steve") + ".Coins.perm-boost"));
    }

    @Test
    void aRenewedTemporaryBoosterRunsItsNewTime() throws Exception {
        TestServer server = new TestServer(dir);
        // A one-second x2 booster is replaced half a second in by a two-second x3 booster.
        List<String> out = server.run("join Steve", "join Alex", "op Alex",
                "chat Alex /coins booster temp Steve 2 1",
                "wait 0.5",
                "chat Alex /coins booster temp Steve 3 2",
                "wait 1");
        // At 1.5 seconds the first booster's end has passed, yet no end message appears, so its
        // timer no longer ends the renewed booster.
        assertFalse(out.stream().anyMatch(line -> line.contains("has ended")), out.toString());
        out = server.run("wait 1.5");
        // At 3 seconds, 2.5 after the renewal, only the x3.0 booster ends, with a single line.
        assertEquals(List.of("Steve: [Coins] Your x3.0 booster has ended."), out);
    }

    @Test
    void oneCooldownBoosterEndsEachPlayersBoosterWhenItsTimeIsUp() throws Exception {
        TestServer server = new TestServer(dir);
        server.run("join Steve", "join Bob");
        // The API sets both boosters directly, without chat commands.
        VMultiEconomiesAPI api = new VMultiEconomiesAPI(server.plugin());
        api.setTempBoostByName("Steve", "Coins", 3, 2);
        api.setTempBoostByName("Bob", "Coins", 3, 2);
        server.run("wait 1");
        // Asked for halfway through, on one instance for both players.
        CooldownBooster cooldown = new CooldownBooster(server.plugin());
        // Each call takes one player and the plug-in's config. The test checks that calling it for
        // Steve and then for Bob on the same instance does not keep either booster from ending.
        cooldown.getCooldown("Steve", "Coins", server.plugin().getConfig());
        cooldown.getCooldown("Bob", "Coins", server.plugin().getConfig());
        List<String> out = server.run("wait 1.5");
        // Two and a half seconds after the two-second boosters were set, each player gets an end
        // message.
        assertTrue(out.contains("Steve: [Coins] Your x3.0 booster has ended."), out.toString());
        assertTrue(out.contains("Bob: [Coins] Your x3.0 booster has ended."), out.toString());
    }
}
