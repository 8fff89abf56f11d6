/*
 * Runs scripted servers in which players get economy items by give, giveall and withdraw, claim
 * them by holding and clicking, and write and cash cheques. After each step it checks chat lines,
 * balances and inventory listings. Item and cheque stacks are compared with format templates whose
 * %d is the stack size. Several cases fill all 36 slots with stacks of 64, to check that nothing
 * is given, withdrawn or written when there is no room and that the balance is left as it was.
 */
package braneno.vmultieconomies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Economy items (give, giveall, withdraw and their claim) and cheques. */
class ItemsAndChequesTest {

    /**
     * The start of the Gems economy item as the inv listing prints it; only the count varies.
     */
    private static final String GEM = "EMERALD x%d name=§bGem lore=[§7Right-click to add it to your balance.]";
    /**
     * A stack of 4-Gems cheques, printed in full, with tags that name the economy and the amount
     * it pays out.
     */
    private static final String GEMS_CHEQUE = "PAPER x%d name=§bCheque of 4 Gems lore=[§7Right-click to add §b4 Gems §7to your balance.]"
            + " enchantments={} flags=[] tags={vmultieconomies-economy=Gems, vmultieconomies-amount=4}";

    @TempDir
    File tempDir;

    /**
     * Counts exact matches, for lines that may repeat.
     */
    private static long count(List<String> out, String line) {
        return out.stream().filter(line::equals).count();
    }

    /** The inv lines of the player, without the player's name. */
    private static List<String> inv(TestServer server, String player) {
        // Each inv line begins with the name followed by a colon and a space, so the name's length
        // plus 2 is cut off.
        return server.run("inv " + player).stream().map(line -> line.substring(player.length() + 2)).toList();
    }

    /**
     * Catches a server error line even when the expected chat lines also appear.
     */
    private static void assertNoError(List<String> out) {
        assertTrue(out.stream().noneMatch(line -> line.startsWith("ERROR")), out.toString());
    }

    @Test
    void giveHandsOutItemsAndLeavesBalancesAlone() throws Exception {
        TestServer server = new TestServer(tempDir);
        // Steve's 5 Gems show that giving items does not touch any balance.
        List<String> out = server.run("join Steve", "join Alex", "/vme add gems Steve 5",
                "perm Alex vmultieconomies.gems.give",
                "chat Alex /gems give Steve 3",
                "chat Alex /gems give Ste 3",
                "chat Alex /gems give Steve 0",
                "chat Alex /gems give Steve abc",
                "chat Steve /gems give Alex 3");

        assertTrue(out.contains("Alex: [Gems] You gave 3 Gems items to Steve."), out.toString());
        assertTrue(out.contains("Steve: [Gems] You received 3 Gems items."), out.toString());
        // Only an exact name is online, though the server would match the start of one.
        assertTrue(out.contains("Alex: [Gems] That player is not online."), out.toString());
        // The zero amount and the non-numeric amount each give one Invalid arguments line.
        assertEquals(2, count(out, "Alex: [Gems] Invalid arguments."), out.toString());
        // Steve lacks the give node, so he is refused.
        assertTrue(out.contains("Steve: [Gems] You do not have permission."), out.toString());
        List<String> steve = inv(server, "Steve");
        assertEquals(1, steve.size(), steve.toString());
        // The three items land in the first slot as one stack.
        assertTrue(steve.get(0).startsWith("slot 0: " + GEM.formatted(3)), steve.toString());
        assertEquals(List.of(), inv(server, "Alex"));
        assertEquals("5", server.balance("Steve", "Gems"));
        assertEquals("0", server.balance("Alex", "Gems"));
        assertNoError(out);

        // 36 stacks of 64 fill the inventory, and then nothing more is given.
        out = server.run("chat Alex /gems give Steve 2301", "chat Alex /gems give Steve 1");
        assertTrue(out.contains("Alex: [Gems] The inventory of Steve is full."), out.toString());
        // A refused give sends nothing to the receiver.
        assertEquals(0, count(out, "Steve: [Gems] You received 1 Gems items."), out.toString());
        assertEquals(36, inv(server, "Steve").size());
    }

    @Test
    void giveallReachesEveryOnlinePlayerOnce() throws Exception {
        TestServer server = new TestServer(tempDir);
        // Alex gives to everyone with the gems command and then with its gem alias. Both reach
        // every online player, the sender included.
        List<String> out = server.run("join Steve", "join Alex", "perm Alex vmultieconomies.gems.give",
                "chat Alex /gems giveall 2", "chat Alex /gem giveall 1");

        // The summary goes only to the sender, once per command.
        assertEquals(1, count(out, "Alex: [Gems] You gave 2 Gems items to every online player."), out.toString());
        assertEquals(1, count(out, "Steve: [Gems] You received 1 Gems items."), out.toString());
        for (String player : List.of("Steve", "Alex")) {
            List<String> items = inv(server, player);
            assertEquals(1, items.size(), items.toString());
            // The 2 + 1 items join one stack of 3 in slot 0, and no balance changes.
            assertTrue(items.get(0).startsWith("slot 0: " + GEM.formatted(3)), items.toString());
            assertEquals("0", server.balance(player, "Gems"));
        }
        assertNoError(out);
    }

    @Test
    void aClickedStackGoesBackToItsOwnEconomyOnly() throws Exception {
        TestServer server = new TestServer(tempDir);
        server.run("join Steve");
        // Coins items made of emeralds too, so only the name tells them from Gems items.
        File configFile = new File(tempDir, "plugins/VMultiEconomies/config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(configFile);
        config.set("Config.Economies.Coins.Items.EconomyItem.material", "EMERALD");
        config.save(configFile);
        server.restart();

        List<String> out = server.run("join Steve", "/vme add gems Steve 10", "/vme add coins Steve 5",
                "perm Steve vmultieconomies.gems.withdraw", "perm Steve vmultieconomies.coins.withdraw",
                "chat Steve /gems withdraw 3", "chat Steve /coins withdraw 2");
        // Withdrawing takes the amount off the balance: 10 − 3 Gems and 5 − 2 Coins.
        assertEquals("7", server.balance("Steve", "Gems"));
        assertEquals("3", server.balance("Steve", "Coins"));
        List<String> items = inv(server, "Steve");
        assertTrue(items.get(0).startsWith("slot 0: " + GEM.formatted(3)), items.toString());
        assertTrue(items.get(1).startsWith("slot 1: EMERALD x2 name=§6Coin"), items.toString());

        // Slot 0 holds the Gems emeralds. One click claims the whole stack of 3, restoring 10 Gems
        // and leaving Coins alone.
        out = server.run("hold Steve 0", "click Steve");
        assertEquals(10.0, Double.parseDouble(server.balance("Steve", "Gems")));
        assertEquals("3", server.balance("Steve", "Coins"));
        assertEquals(List.of("Steve: [Gems] You added 3 Gems to your balance."), out);

        // The second click finds no item in the slot and sends nothing, so only one message
        // appears and the inventory ends empty.
        out = server.run("hold Steve 1", "click Steve", "click Steve");
        assertEquals(5.0, Double.parseDouble(server.balance("Steve", "Coins")));
        assertEquals(10.0, Double.parseDouble(server.balance("Steve", "Gems")));
        assertEquals(List.of("Steve: [Coins] You added 2 Coins to your balance."), out);
        assertEquals(List.of(), inv(server, "Steve"));
    }

    @Test
    void aChequeTakesItsAmountAndItsClaimGivesItBack() throws Exception {
        TestServer server = new TestServer(tempDir);
        List<String> out = server.run("join Steve", "/vme add gems Steve 10", "perm Steve vmultieconomies.gems.cheque",
                "chat Steve /gems cheque 4", "chat Steve /gems cheque 4");
        assertEquals(2, count(out, "Steve: [Gems] You wrote a cheque of 4 Gems."), out.toString());
        assertEquals(2.0, Double.parseDouble(server.balance("Steve", "Gems")));
        assertEquals(List.of("slot 0: " + GEMS_CHEQUE.formatted(2)), inv(server, "Steve"));

        // One click cashes one cheque of the stack, for Gems alone.
        out = server.run("click Steve");
        assertEquals(List.of("Steve: [Gems] You cashed a cheque of 4 Gems."), out);
        // 6 is the 2 left plus the 4 on the cashed cheque.
        assertEquals(6.0, Double.parseDouble(server.balance("Steve", "Gems")));
        assertEquals("0", server.balance("Steve", "Coins"));
        assertEquals(List.of("slot 0: " + GEMS_CHEQUE.formatted(1)), inv(server, "Steve"));

        out = server.run("click Steve");
        assertEquals(10.0, Double.parseDouble(server.balance("Steve", "Gems")));
        assertEquals(List.of(), inv(server, "Steve"));
        assertNoError(out);
    }

    @Test
    void aChequeOverTheBalanceOrOfNothingIsRefused() throws Exception {
        TestServer server = new TestServer(tempDir);
        // Alex holds Gems but has no cheque node.
        List<String> out = server.run("join Steve", "join Alex", "/vme add gems Steve 10", "/vme add gems Alex 10",
                "perm Steve vmultieconomies.gems.cheque",
                "chat Steve /gems cheque 11",
                "chat Steve /gems cheque 0",
                "chat Steve /gems cheque -2",
                "chat Steve /gems cheque abc",
                "chat Alex /gems cheque 1");
        assertTrue(out.contains("Steve: [Gems] You do not have enough Gems."), out.toString());
        // Zero, a negative amount and a non-number each count as invalid; only 11 is over Steve's
        // 10.
        assertEquals(3, count(out, "Steve: [Gems] Invalid arguments."), out.toString());
        assertTrue(out.contains("Alex: [Gems] You do not have permission."), out.toString());
        assertEquals("10", server.balance("Steve", "Gems"));
        assertEquals("10", server.balance("Alex", "Gems"));
        assertEquals(List.of(), inv(server, "Steve"));
        assertEquals(List.of(), inv(server, "Alex"));

        // The whole balance is not over it.
        out = server.run("chat Steve /gems cheque 10");
        assertEquals(List.of("Steve: [Gems] You wrote a cheque of 10 Gems."), out);
        // A cheque for the whole balance leaves exactly 0.
        assertEquals(0.0, Double.parseDouble(server.balance("Steve", "Gems")));

        // With no free slot no cheque is written and nothing is taken.
        out = server.run("/vme add gems Steve 10", "perm Alex vmultieconomies.gems.give",
                "chat Alex /gems give Steve 2240", "chat Steve /gems cheque 5");
        assertEquals(36, inv(server, "Steve").size());
        assertTrue(out.contains("Steve: [Gems] Your inventory is full."), out.toString());
        // The 10 just added are still there, since no cheque could be placed.
        assertEquals(10.0, Double.parseDouble(server.balance("Steve", "Gems")));
        assertNoError(out);
    }
}
