package braneno.vmultieconomies;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;

import braneno.vmultieconomies.Data.ManipulateData;

/**
 * The stand-in server in a folder of its own, loading the plug-in from target/classes as it loads
 * a jar, and fed console lines as its standard input is.
 */
public class TestServer {
    public final File folder;
    private final List<String> output = Collections.synchronizedList(new ArrayList<>());
    private Server server;

    public TestServer(File folder) throws Exception {
        this.folder = folder;
        start();
    }

    private void start() throws Exception {
        server = new Server(folder, output::add);
        server.start(new File("target/classes"));
    }

    /** Disables the plug-in and starts a new server in the same folder. */
    public void restart() throws Exception {
        server.stop();
        start();
    }

    /** Runs the console lines and gives back the lines that they printed. */
    public List<String> run(String... lines) {
        int from = output.size();
        for (String line : lines) {
            server.run(line);
        }
        synchronized (output) {
            return new ArrayList<>(output.subList(from, output.size()));
        }
    }

    /** A file of the plug-in's data folder, as it is on disk now. */
    public YamlConfiguration file(String name) {
        return YamlConfiguration.loadConfiguration(new File(folder, "plugins/VMultiEconomies/" + name));
    }

    /** The player's balance in the economy, as the plug-in reads it. */
    public String balance(String player, String economy) {
        return new ManipulateData(plugin()).getAmount(player, economy);
    }

    public VMultiEconomies plugin() {
        return (VMultiEconomies) Bukkit.getPluginManager().getPlugin("VMultiEconomies");
    }
}
