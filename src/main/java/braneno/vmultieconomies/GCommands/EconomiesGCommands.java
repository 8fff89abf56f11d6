package braneno.vmultieconomies.GCommands;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

import braneno.vmultieconomies.VMultiEconomies;
import braneno.vmultieconomies.utils.RegisterData;

/**
 * The /vme command. Every economy, from config.yml and from each file under Economies, is handed
 * to each handler, which acts only when the arguments name that economy.
 */
public class EconomiesGCommands implements CommandExecutor {
    private final VMultiEconomies main;

    public EconomiesGCommands(VMultiEconomies main) {
        this.main = main;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] strings) {

        if (strings.length > 0 && strings[0].equalsIgnoreCase("reload")) {
            // Like the handlers, a player without vmultieconomies.admin gets no reply.
            if (!(sender instanceof Player) || sender.hasPermission("vmultieconomies.admin")) {
                main.reloadConfig();
                main.reloadEconomies();
                new RegisterData(main).registerOnline();
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7The configuration has been reloaded."));
            }
            return true;
        }

        FileConfiguration config = main.getConfig();
        for (String economy : config.getConfigurationSection("Config.Economies").getKeys(false)) {
            handle(sender, strings, economy, config);
        }

        // getEconomies lists a file once more for each alias, so each file is kept once.
        Set<FileConfiguration> files = new LinkedHashSet<>(main.getEconomies());
        for (FileConfiguration file : files) {
            for (String economy : file.getConfigurationSection("Config.Economies").getKeys(false)) {
                handle(sender, strings, economy, file);
            }
        }
        return true;
    }

    private void handle(CommandSender sender, String[] strings, String economy, FileConfiguration information) {
        new GAdd(main).GCommand(sender, strings, economy, information);
        new GSet(main).GCommand(sender, strings, economy, information);
        new GRemove(main).GCommand(sender, strings, economy, information);
        new GBoosters(main).GCommand(sender, strings, economy, information);
    }
}
