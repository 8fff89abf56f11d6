/*
 * Checks on a scripted server how the plug-in's PlaceholderAPI placeholders expand for balances
 * and boosters. It also checks that VMultiEconomiesAPI, built from the plug-in looked up through
 * Bukkit, reads and writes the same stored values. Placeholder output comes from papi lines, which
 * print the expanded text for a player.
 */
package braneno.vmultieconomies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The placeholders that PAPIEconomies registers with PlaceholderAPI at enable, and
 * VMultiEconomiesAPI created on the enabled plug-in, as another plug-in creates it.
 */
public class PlaceholdersAndAPITest {
    @TempDir
    File folder;

    @Test
    void balancePlaceholders() throws Exception {
        TestServer server = new TestServer(folder);
        // 1234567.891 makes each format differ: the plain form drops the fraction, commas rounds
        // to 1,234,568, the decimal forms keep two places and formatted gives 1.23M. The unknown
        // Iron economy leaves its placeholder as written, and the lowercase coins in the second
        // placeholder still matches.
        List<String> out = server.run("join Steve", "/vme add coins Steve 1234567.891",
                "papi Steve %vmultieconomies_balance_Coins% %vmultieconomies_balance_coins_commas% %vmultieconomies_balance_Coins_commas_decimal% "
                        + "%vmultieconomies_balance_Coins_formatted% %vmultieconomies_balance_Coins_decimal% %vmultieconomies_balance_Iron%");
        assertTrue(out.contains("Steve: 1234567 1,234,568 1,234,567.89 1.23M 1234567.89 %vmultieconomies_balance_Iron%"), out.toString());
        // Under a thousand FormatNumbers gives the plain number, with no suffix.
        server.run("/vme set coins Steve 999");
        assertEquals(List.of("Steve: 999.0"), server.run("papi Steve %vmultieconomies_balance_Coins_formatted%"));
        // A player who is not online is handed to the expansion as null, which answers an empty text.
        server.run("join Alex", "quit Steve");
        assertEquals(List.of("Steve: []"), server.run("papi Steve [%vmultieconomies_balance_Coins%]"));
    }

    @Test
    void boosterPlaceholders() throws Exception {
        TestServer server = new TestServer(folder);
        server.run("join Steve", "/vme booster perm gems Steve 1.5");
        // With only a permanent 1.5, the total equals it, the temporary part is 0 and its time is
        // ∞.
        assertEquals(List.of("Steve: 1.5 1.5 0 ∞"), server.run(
                "papi Steve %vmultieconomies_totalboost_Gems% %vmultieconomies_permboost_Gems% %vmultieconomies_tempboost_Gems% %vmultieconomies_tempboost_Gems_time%"));
        server.run("/vme booster temp gems Steve 2 3700");
        // A temporary x2 for 3700 seconds raises the total to 3.5 and shows 1h 1m 40s.
        assertEquals(List.of("Steve: 3.5 2.0 1h 1m 40s"), server.run(
                "papi Steve %vmultieconomies_totalboost_Gems% %vmultieconomies_tempboost_Gems% %vmultieconomies_tempboost_Gems_time%"));
    }

    @Test
    void apiReadsAndChangesBalancesAndBoosters() throws Exception {
        TestServer server = new TestServer(folder);
        server.run("join Steve");
        VMultiEconomiesAPI api = new VMultiEconomiesAPI((VMultiEconomies) Bukkit.getPluginManager().getPlugin("VMultiEconomies"));
        UUID steve = Bukkit.getPlayer("Steve").getUniqueId();

        api.setBalance(steve, "Coins", 5);
        // Names match without regard to case, as steve and STEVE show.
        api.addBalanceByName("steve", "Coins", 2.5);
        // 5 + 2.5 = 7.5.
        assertEquals("7.5", api.getBalance(steve, "Coins"));
        api.setBalanceByName("Steve", "Gems", 3);
        api.addBalance(steve, "Gems", 1);
        assertEquals("4.0", api.getBalanceByName("STEVE", "Gems"));

        api.setTempBoost(steve, "Gems", 2, 60);
        api.setPermBoostByName("Steve", "Gems", 1.5);
        assertEquals("2.0", api.getTempBoostByName("Steve", "Gems"));
        assertEquals("1.5", api.getPermBoost(steve, "Gems"));
        // The 60-second booster is read just after it was set, so the pattern accepts the time
        // text from before or after a second passes.
        assertTrue(server.run("papi Steve %vmultieconomies_tempboost_Gems_time%").get(0).matches("Steve: (1m |59s|60s)"));
    }
}
