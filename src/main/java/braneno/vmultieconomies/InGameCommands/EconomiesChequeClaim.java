package braneno.vmultieconomies.InGameCommands;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

import braneno.vmultieconomies.Data.ManipulateData;
import braneno.vmultieconomies.VMultiEconomies;
import braneno.vmultieconomies.utils.HexColor;
import de.tr7zw.nbtapi.NBTItem;

/**
 * Cashes a right-clicked cheque made by EconomiesCheque, one cheque per click. Only called while
 * NBTAPI is enabled.
 */
public class EconomiesChequeClaim {

    private final VMultiEconomies main;

    // EconomiesRead offers one event to one instance once per economy and once more per alias, so
    // this keeps a stack of cheques from losing more than one per click.
    private boolean claimed = false;

    public EconomiesChequeClaim(VMultiEconomies main) {
        this.main = main;
    }

    public void itemActions(PlayerInteractEvent event, String economy, FileConfiguration configuration) {

        Player player = event.getPlayer();

        ItemStack item = player.getInventory().getItemInMainHand();

        if (claimed || item == null || item.getType() == Material.AIR
                || (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK)) {
            return;
        }

        NBTItem nbtItem = new NBTItem(item);

        // A cheque of another economy is left for that economy's call.
        if (!nbtItem.hasKey(EconomiesCheque.ECONOMY_TAG) || !nbtItem.getString(EconomiesCheque.ECONOMY_TAG).equals(economy)) {
            return;
        }

        ManipulateData database = new ManipulateData(main);

        // A player without a balance in this economy keeps the cheque, since nothing could be added.
        if (database.getAmount(player.getName(), economy).equals("-1")) {
            return;
        }

        String amount = nbtItem.getString(EconomiesCheque.AMOUNT_TAG);

        claimed = true;

        item.setAmount(item.getAmount() - 1);
        player.getInventory().setItemInMainHand(item.getAmount() > 0 ? item : new ItemStack(Material.AIR, 0));

        // Cancelled so that the server does not also use (or place) the cheque.
        event.setCancelled(true);

        database.addAmount(player.getName(), economy, amount);

        String message = new HexColor().hex(configuration.getString("Config.Economies." + economy + ".Messages.Cheque.economy-cheque-claim").replace("%economy_name%", economy));

        if (!message.equalsIgnoreCase("ignore")) {
            player.sendMessage(message.replace("%amount%", amount));
        }

    }

}
