/*
 * Sends each player command of the Coins economy through chat and compares the replies and
 * balances. Every test uses the server that the BeforeEach method builds anew, and run only passes
 * its lines on to that server. Permissions are granted per test with perm lines, so a missing node
 * shows up as the refusal the player gets.
 */
package braneno.vmultieconomies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The player commands of an economy, typed in chat: own balance, help, balance of another, pay and
 * withdraw. Steve holds 10 Coins and Alex none at the start of each test.
 */
public class PlayerCommandsTest {
    @TempDir
    File folder;

    /**
     * Set anew before every test, so no state passes between tests.
     */
    private TestServer server;

    @BeforeEach
    void steveAndAlex() throws Exception {
        server = new TestServer(folder);
        server.run("join Steve", "join Alex", "/vme add Coins Steve 10");
    }

    private List<String> run(String... lines) {
        return server.run(lines);
    }

    @Test
    void ownBalance() {
        // Alex has no balance node and is refused.
        List<String> out = run("perm Steve vmultieconomies.coins.balance", "chat Steve /coins",
                "/vme set Coins Steve 1234.567", "chat Steve /coins", "chat Alex /coins");
        assertTrue(out.contains("Steve: [Coins] Your balance: 10"), out.toString());
        // 1234.567 is shown with a thousands comma and rounded to two places.
        assertTrue(out.contains("Steve: [Coins] Your balance: 1,234.57"), out.toString());
        assertTrue(out.contains("Alex: [Coins] You do not have permission."), out.toString());
    }

    @Test
    void helpForAPlayerAndForAnAdmin() {
        List<String> out = run("perm Steve vmultieconomies.coins.help", "chat Steve /coins help");
        // Steve's help is a header plus seven lines, without the admin commands.
        assertEquals(8, out.size(), out.toString());
        assertEquals("Steve: ---------- Coins ----------", out.get(0));
        assertTrue(out.contains("Steve: /Coins pay <player> <amount> - Pays a player."), out.toString());
        assertFalse(out.contains("Steve: /Coins add <player> <amount> - Adds to a balance."), out.toString());

        out = run("perm Alex vmultieconomies.coins.admin", "chat Alex /coins help");
        // The admin help adds a first line listing the economies, in either order, before the
        // Coins header.
        assertEquals(21, out.size(), out.toString());
        assertTrue(out.get(0).equals("Alex: [Gems, Coins]") || out.get(0).equals("Alex: [Coins, Gems]"), out.get(0));
        assertEquals("Alex: ---------- Coins ----------", out.get(1));
        assertTrue(out.contains("Alex: /Coins add <player> <amount> - Adds to a balance."), out.toString());

        out = run("join Bob", "chat Bob /coins help");
        // Bob has no help node and gets only the refusal.
        assertEquals(List.of("Bob: [Coins] You do not have permission."), out);
    }

    @Test
    void balanceOfAnotherPlayer() {
        List<String> out = run("perm Alex vmultieconomies.coins.balance",
                "chat Alex /coins balance Steve", "chat Alex /coins balance Nobody", "chat Alex /coins balance");
        // Without a player name, the command answers with its usage line.
        assertEquals(List.of("Alex: [Coins] Balance of Steve: 10", "Alex: [Coins] Nobody is not registered.",
                "Alex: [Coins] Use: /Coins balance <player>"), out);
    }

    @Test
    void payMovesTheAmount() {
        List<String> out = run("perm Steve vmultieconomies.coins.pay", "chat Steve /coins pay Alex 4");
        // The payer's line comes before the receiver's.
        assertEquals(List.of("Steve: [Coins] You paid 4 to Alex.", "Alex: [Coins] You received 4 from Steve."), out);
        assertEquals("6", server.balance("Steve", "Coins"));
        assertEquals("4", server.balance("Alex", "Coins"));
    }

    @Test
    void payRefusesYourselfTooMuchAndBadArguments() {
        List<String> out = run("perm Steve vmultieconomies.coins.pay",
                "chat Steve /coins pay Steve 1", "chat Steve /coins pay Alex 11", "chat Steve /coins pay Alex 0",
                "chat Steve /coins pay Alex -1", "chat Steve /coins pay Alex abc", "chat Steve /coins pay Nobody 1",
                "chat Steve /coins pay Alex", "chat Alex /coins pay Steve 1");
        // Each refusal leaves both balances unchanged, as the checks below confirm.
        assertEquals(List.of("Steve: [Coins] You cannot pay yourself.", "Steve: [Coins] You do not have enough Coins.",
                "Steve: [Coins] Invalid arguments.", "Steve: [Coins] Invalid arguments.", "Steve: [Coins] Invalid arguments.",
                "Steve: [Coins] That player is not online.", "Steve: [Coins] Use: /Coins pay <player> <amount>",
                "Alex: [Coins] You do not have permission."), out);
        assertEquals("10", server.balance("Steve", "Coins"));
        assertEquals("0", server.balance("Alex", "Coins"));

        // The whole balance may be paid.
        run("chat Steve /coins pay Alex 10");
        assertEquals("0", server.balance("Steve", "Coins"));
        assertEquals("10", server.balance("Alex", "Coins"));
    }

    @Test
    void withdrawGivesTheEconomyItem() {
        List<String> out = run("perm Steve vmultieconomies.coins.withdraw", "chat Steve /coins withdraw 3", "inv Steve");
        assertEquals("Steve: [Coins] You withdrew 3 Coins.", out.get(0));
        // Withdrawing 3 gives a stack of 3 gold ingots named Coin.
        assertTrue(out.get(1).startsWith("Steve: slot 0: GOLD_INGOT x3 name=§6Coin lore=[§7Right-click to add it to your balance.]"), out.get(1));
        assertEquals(2, out.size(), out.toString());
        // 10 − 3 = 7.
        assertEquals("7", server.balance("Steve", "Coins"));
    }

    @Test
    void withdrawRefusesAFullInventoryTooMuchAndBadAmounts() {
        List<String> out = run("perm Steve vmultieconomies.coins.withdraw",
                "chat Steve /coins withdraw 11", "chat Steve /coins withdraw 0.5", "chat Steve /coins withdraw abc",
                "chat Steve /coins withdraw",
                "perm Steve vmultieconomies.coins.give", "chat Steve /coins give Steve 2304", "chat Steve /coins withdraw 1");
        assertEquals("Steve: [Coins] You do not have enough Coins.", out.get(0));
        // A fractional amount is refused, just like a non-number.
        assertEquals("Steve: [Coins] Invalid arguments.", out.get(1));
        assertEquals("Steve: [Coins] Invalid arguments.", out.get(2));
        assertEquals("Steve: [Coins] Use: /Coins withdraw <amount>", out.get(3));
        assertEquals("Steve: [Coins] Your inventory is full.", out.get(out.size() - 1));
        // Every withdraw was refused, so the 10 Coins are untouched.
        assertEquals("10", server.balance("Steve", "Coins"));
    }
}
