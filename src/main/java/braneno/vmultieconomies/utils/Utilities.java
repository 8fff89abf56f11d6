/*
 * Resolves player names to UUIDs off the calling thread and caches each result by exact name.
 */
package braneno.vmultieconomies.utils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.event.Listener;

public class Utilities implements Listener {

    private final Map<String, UUID> playerUUIDCache = new ConcurrentHashMap<>();

    /**
     * The cache is keyed case-sensitively and never evicted. Two lookups racing on the same
     * uncached name both query Bukkit, and the later put wins.
     */
    public CompletableFuture<UUID> getPlayerUUIDAsync(String playerName) {
        return CompletableFuture.supplyAsync(() -> {
            if (playerUUIDCache.containsKey(playerName)) {
                return playerUUIDCache.get(playerName);
            }

            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(playerName);
            UUID uuid = offlinePlayer.getUniqueId();
            playerUUIDCache.put(playerName, uuid);
            return uuid;
        });
    }
}
