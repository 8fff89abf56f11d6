package braneno.vmultieconomies.InGameCommands;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import braneno.vmultieconomies.Data.ManipulateData;
import braneno.vmultieconomies.VMultiEconomies;
import braneno.vmultieconomies.utils.HexColor;

/**
 * Turns a right-clicked EconomyItem (the item withdraw makes) back into balance of its economy.
 */
public class EconomiesItem implements Listener {

    private final VMultiEconomies main;

    public EconomiesItem(VMultiEconomies main) {
        this.main = main;
    }

    /**
     * The item counts as this economy's when it has the EconomyItem's material, and its name and
     * lore unless ignore-name or ignore-lore is "true". The whole stack in the main hand is taken,
     * so the later calls for the same event (aliases list an economy again) find an empty hand.
     */
    public void claimItem(PlayerInteractEvent event, String economy, FileConfiguration configuration) {

        Player player = event.getPlayer();

        ItemStack item = player.getInventory().getItemInMainHand();

        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        // The item withdraw would make, built by the same code, is the one to compare with.
        ItemStack economyItem = new EconomiesWithdraw(main).economyItem(economy, configuration, 1);

        if (item == null || item.getType() != economyItem.getType()) {
            return;
        }

        ItemMeta meta = item.getItemMeta();
        ItemMeta economyMeta = economyItem.getItemMeta();

        String ignoreName = configuration.getString("Config.Economies." + economy + ".Items.EconomyItem.ignore-name");
        String ignoreLore = configuration.getString("Config.Economies." + economy + ".Items.EconomyItem.ignore-lore");

        if ((!ignoreName.equalsIgnoreCase("true") && !Objects.equals(meta.getDisplayName(), economyMeta.getDisplayName()))
                || (!ignoreLore.equalsIgnoreCase("true") && !Objects.equals(meta.getLore(), economyMeta.getLore()))) {
            return;
        }

        ManipulateData database = new ManipulateData(main);

        // A player without a balance in this economy keeps the item, since nothing could be added.
        if (database.getAmount(player.getName(), economy).equals("-1")) {
            return;
        }

        int amount = item.getAmount();

        player.getInventory().setItemInMainHand(new ItemStack(Material.AIR, 0));

        // Cancelled so that the server does not also use (or place) the item that was taken.
        event.setCancelled(true);

        database.addAmount(player.getName(), economy, String.valueOf(amount));

        String message = new HexColor().hex(configuration.getString("Config.Economies." + economy + ".Messages.Item.economy-item-claim").replace("%economy_name%", economy));

        if (!message.equalsIgnoreCase("ignore")) {
            player.sendMessage(message.replace("%amount%", String.valueOf(amount)));
        }

    }

}
