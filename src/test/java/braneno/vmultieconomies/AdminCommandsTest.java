/*
 * Each test starts a TestServer on its own temporary directory and plays a script of lines such as
 * "join Steve", "op Alex", "perm Steve <node>" and "chat Alex /coins add Steve 10". It then checks
 * the returned chat lines, each written as "<receiver>: <text>", and the stored balances, read
 * back as strings. Balances persist across run calls on one server, so a test can go on in stages.
 * The exact texts pin how amounts are formatted, how boosters multiply and which message each
 * refused command gives.
 */
package braneno.vmultieconomies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The in-game admin commands add, addall, set, setall, remove and removeall, typed by an op. */
class AdminCommandsTest {

    /**
     * JUnit gives each test method a new empty directory here, so no balance carries over from one
     * test to the next.
     */
    @TempDir
    File dir;

    /**
     * With no booster the message shows x0.0, yet the full 10 is credited; after a permanent
     * booster of 2, 10 becomes 20, so the balance is 10 + 20 = 30.
     */
    @Test
    void addCreditsTheAmountTimesTheBooster() throws Exception {
        TestServer server = new TestServer(dir);
        List<String> out = server.run("join Steve", "join Alex", "op Alex",
                "chat Alex /coins add Steve 10",
                "chat Alex /coins booster perm Steve 2",
                "chat Alex /coins add Steve 10");
        // The op's confirmation shows the multiplier, while the player's notice shows only the
        // amount credited.
        assertTrue(out.contains("Alex: [Coins] You added 10 to Steve (booster x0.0)."), out.toString());
        assertTrue(out.contains("Steve: [Coins] You received 10 Coins."), out.toString());
        assertTrue(out.contains("Alex: [Coins] You added 20 to Steve (booster x2.0)."), out.toString());
        assertTrue(out.contains("Steve: [Coins] You received 20 Coins."), out.toString());
        // Balances come back as stored text, so the expected value is "30" and not "30.0".
        assertEquals("30", server.balance("Steve", "Coins"));
    }

    @Test
    void addAllCreditsEveryOnlinePlayerWithItsOwnBooster() throws Exception {
        // Bob joins and quits, so he has a stored balance of 0 while offline; addall then pays
        // Steve 5 x 2 = 10 and Alex 5, and leaves Bob at 0.
        TestServer server = new TestServer(dir);
        List<String> out = server.run("join Bob", "quit Bob", "join Steve", "join Alex", "op Alex",
                "chat Alex /coins booster perm Steve 2",
                "chat Alex /coins addall 5");
        assertTrue(out.contains("Steve: [Coins] You received 10 Coins."), out.toString());
        assertTrue(out.contains("Alex: [Coins] You received 5 Coins."), out.toString());
        // The summary goes once, with the last online player's (Alex's) amount.
        assertTrue(out.contains("Alex: [Coins] You added 5 to every online player."), out.toString());
        assertEquals("10", server.balance("Steve", "Coins"));
        assertEquals("5", server.balance("Alex", "Coins"));
        assertEquals("0", server.balance("Bob", "Coins"));
    }

    /**
     * 10 x 0.5 = 5 first; once the permanent 2 is added the multiplier is 2.5, so 10 gives 25 and
     * the balance becomes 5 + 25 = 30.
     */
    @Test
    void addSumsPermanentAndTemporaryBoosters() throws Exception {
        TestServer server = new TestServer(dir);
        // A temporary booster alone is the whole multiplier; with a permanent one the two are summed.
        List<String> out = server.run("join Steve", "join Alex", "op Alex",
                "chat Alex /coins booster temp Steve 0.5 3700",
                "chat Alex /coins add Steve 10");
        assertTrue(out.contains("Alex: [Coins] You added 5 to Steve (booster x0.5)."), out.toString());
        assertEquals("5", server.balance("Steve", "Coins"));

        out = server.run("chat Alex /coins booster perm Steve 2",
                "chat Alex /coins add steve 10");
        // The lower-case "steve" still credits Steve, and the message repeats the name as it was
        // typed.
        assertTrue(out.contains("Alex: [Coins] You added 25 to steve (booster x2.5)."), out.toString());
        assertEquals("30", server.balance("Steve", "Coins"));
        // A booster in one economy does not touch another.
        server.run("chat Alex /gems add Steve 10");
        assertEquals("10", server.balance("Steve", "Gems"));
    }

    @Test
    void addRefusesBadArgumentsUnknownPlayersAndPlayersWithoutPermission() throws Exception {
        TestServer server = new TestServer(dir);
        List<String> out = server.run("join Steve", "join Alex", "op Alex",
                "chat Alex /coins add Steve",
                "chat Alex /coins addall",
                "chat Alex /coins add Nobody 5",
                "chat Alex /coins add Steve 0",
                "chat Alex /coins add Steve -5",
                "chat Alex /coins addall -2",
                "chat Alex /coins add Steve abc",
                "chat Alex /coins addall abc",
                "chat Steve /coins add Steve 5",
                "chat Steve /coins addall 5");
        // Too few words get the usage text, which writes the economy with its configured capital,
        // /Coins.
        assertTrue(out.contains("Alex: [Coins] Use: /Coins add <player> <amount>"), out.toString());
        assertTrue(out.contains("Alex: [Coins] Use: /Coins addall <amount>"), out.toString());
        // An unknown name is reported as not registered rather than as offline.
        assertTrue(out.contains("Alex: [Coins] Nobody is not registered."), out.toString());
        // The count of "Invalid arguments." lines is pinned exactly, so sending that message more
        // or fewer times fails the test.
        assertEquals(7, out.stream().filter("Alex: [Coins] Invalid arguments."::equals).count(), out.toString());
        // Steve is not an op and lacks the node, so add and addall are both refused for him.
        assertEquals(2, out.stream().filter("Steve: [Coins] You do not have permission."::equals).count(), out.toString());
        assertEquals("0", server.balance("Steve", "Coins"));
        assertEquals("0", server.balance("Alex", "Coins"));

        // The economy's add permission node is what lets a player add.
        out = server.run("perm Steve vmultieconomies.coins.add", "chat Steve /coins add Steve 5");
        // The node alone is enough: an add to himself goes through with the same x0.0 booster
        // text.
        assertTrue(out.contains("Steve: [Coins] You added 5 to Steve (booster x0.0)."), out.toString());
        assertEquals("5", server.balance("Steve", "Coins"));
    }

    @Test
    void setAndSetAllReplaceBalances() throws Exception {
        TestServer server = new TestServer(dir);
        List<String> out = server.run("join Bob", "quit Bob", "join Steve", "join Alex", "op Alex",
                "chat Alex /coins add Steve 50",
                "chat Alex /coins set Steve 7",
                "chat Alex /coins set Bob 4");
        assertTrue(out.contains("Alex: [Coins] You set the balance of Steve to 7."), out.toString());
        assertTrue(out.contains("Steve: [Coins] Your balance was set to 7."), out.toString());
        assertEquals("7", server.balance("Steve", "Coins"));
        // Bob was set while offline, so set works on a stored player who is not online.
        assertEquals("4", server.balance("Bob", "Coins"));

        out = server.run("chat Alex /coins setall 3");
        assertTrue(out.contains("Alex: [Coins] You set the balance of every online player to 3."), out.toString());
        assertTrue(out.contains("Steve: [Coins] Your balance was set to 3."), out.toString());
        assertTrue(out.contains("Alex: [Coins] Your balance was set to 3."), out.toString());
        // setall stores "3.0" where set stored "7" and "4", so the two write the amount in
        // different forms.
        assertEquals("3.0", server.balance("Steve", "Coins"));
        assertEquals("3.0", server.balance("Alex", "Coins"));
        // Offline players keep their balance.
        assertEquals("4", server.balance("Bob", "Coins"));
    }

    @Test
    void setRefusesBadArgumentsUnknownPlayersAndPlayersWithoutPermission() throws Exception {
        TestServer server = new TestServer(dir);
        List<String> out = server.run("join Steve", "join Alex", "op Alex",
                "chat Alex /coins set Steve",
                "chat Alex /coins setall",
                "chat Alex /coins set Nobody 5",
                "chat Alex /coins set Steve -5",
                "chat Alex /coins setall -5",
                "chat Alex /coins set Steve abc",
                "chat Alex /coins setall abc",
                "chat Steve /coins set Steve 5",
                "chat Steve /coins setall 5");
        assertTrue(out.contains("Alex: [Coins] Use: /Coins set <player> <amount>"), out.toString());
        assertTrue(out.contains("Alex: [Coins] Use: /Coins setall <amount>"), out.toString());
        assertTrue(out.contains("Alex: [Coins] Nobody is not registered."), out.toString());
        assertEquals(6, out.stream().filter("Alex: [Coins] Invalid arguments."::equals).count(), out.toString());
        assertEquals(2, out.stream().filter("Steve: [Coins] You do not have permission."::equals).count(), out.toString());
        // No target is told anything when a set is refused.
        assertFalse(out.stream().anyMatch(line -> line.contains("Your balance was set")), out.toString());
        assertEquals("0", server.balance("Steve", "Coins"));
        assertEquals("0", server.balance("Alex", "Coins"));

        out = server.run("perm Steve vmultieconomies.coins.set", "chat Steve /coins set Steve 5");
        assertTrue(out.contains("Steve: [Coins] You set the balance of Steve to 5."), out.toString());
        assertEquals("5", server.balance("Steve", "Coins"));
    }

    @Test
    void removeAndRemoveAllTakeFromBalances() throws Exception {
        TestServer server = new TestServer(dir);
        List<String> out = server.run("join Steve", "join Alex", "op Alex",
                "chat Alex /coins set Steve 10",
                "chat Alex /coins set Alex 10",
                "chat Alex /coins remove Steve 4");
        assertTrue(out.contains("Alex: [Coins] You removed 4 from Steve."), out.toString());
        assertTrue(out.contains("Steve: [Coins] 4 Coins were removed from you."), out.toString());
        // 10 - 4 = 6; removeall 5 then leaves Steve at 6 - 5 = 1 and Alex at 10 - 5 = 5.
        assertEquals("6", server.balance("Steve", "Coins"));

        out = server.run("chat Alex /coins removeall 5");
        assertTrue(out.contains("Alex: [Coins] You removed 5 from every online player."), out.toString());
        assertTrue(out.contains("Steve: [Coins] 5 Coins were removed from you."), out.toString());
        assertTrue(out.contains("Alex: [Coins] 5 Coins were removed from you."), out.toString());
        assertEquals("1", server.balance("Steve", "Coins"));
        assertEquals("5", server.balance("Alex", "Coins"));
    }

    @Test
    void removingMoreThanTheBalanceIsRefused() throws Exception {
        TestServer server = new TestServer(dir);
        List<String> out = server.run("join Steve", "join Alex", "op Alex",
                "chat Alex /coins set Steve 6",
                "chat Alex /coins remove Steve 7");
        // The refusal quotes Steve's current balance of 6, and nothing is removed.
        assertTrue(out.contains("Alex: [Coins] Steve only has 6."), out.toString());
        assertFalse(out.stream().anyMatch(line -> line.contains("were removed")), out.toString());
        assertEquals("6", server.balance("Steve", "Coins"));

        // Steve can pay and is charged; Alex, the last online player, cannot and is skipped.
        out = server.run("chat Alex /coins removeall 5");
        // A single shortfall line replaces the usual every-player summary; Steve ends at 6 - 5 = 1
        // and Alex stays at 0.
        assertTrue(out.contains("Alex: [Coins] Some players did not have enough."), out.toString());
        assertTrue(out.contains("Steve: [Coins] 5 Coins were removed from you."), out.toString());
        assertFalse(out.contains("Alex: [Coins] 5 Coins were removed from you."), out.toString());
        assertEquals("1", server.balance("Steve", "Coins"));
        assertEquals("0", server.balance("Alex", "Coins"));
    }

    @Test
    void removeRefusesBadArgumentsUnknownPlayersAndPlayersWithoutPermission() throws Exception {
        TestServer server = new TestServer(dir);
        List<String> out = server.run("join Steve", "join Alex", "op Alex",
                "chat Alex /coins set Steve 10",
                "chat Alex /coins remove Steve",
                "chat Alex /coins removeall",
                "chat Alex /coins remove Nobody 5",
                "chat Alex /coins remove Steve 0",
                "chat Alex /coins remove Steve -5",
                "chat Alex /coins removeall 0",
                "chat Alex /coins removeall -5",
                "chat Alex /coins remove Steve abc",
                "chat Alex /coins removeall abc",
                "chat Steve /coins remove Steve 5",
                "chat Steve /coins removeall 5");
        assertTrue(out.contains("Alex: [Coins] Use: /Coins remove <player> <amount>"), out.toString());
        assertTrue(out.contains("Alex: [Coins] Use: /Coins removeall <amount>"), out.toString());
        assertTrue(out.contains("Alex: [Coins] Nobody is not registered."), out.toString());
        // Here an amount of 0 is refused for remove and removeall, along with negatives and text,
        // and the count of these lines is pinned exactly.
        assertEquals(6, out.stream().filter("Alex: [Coins] Invalid arguments."::equals).count(), out.toString());
        assertEquals(2, out.stream().filter("Steve: [Coins] You do not have permission."::equals).count(), out.toString());
        // Steve's 10, set before the bad lines, is untouched by any of them.
        assertEquals("10", server.balance("Steve", "Coins"));

        out = server.run("perm Steve vmultieconomies.coins.remove", "chat Steve /coins remove Steve 5");
        assertTrue(out.contains("Steve: [Coins] You removed 5 from Steve."), out.toString());
        // Once Steve holds the remove node, 10 - 5 leaves him 5.
        assertEquals("5", server.balance("Steve", "Coins"));
    }
}
