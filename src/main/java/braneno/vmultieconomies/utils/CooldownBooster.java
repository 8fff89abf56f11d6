/*
 * Works out how long a player's cooldown in one economy still has to run and renders it as text,
 * using the time suffixes from the plugin config. Both methods read the cooldown length in seconds
 * and its start time in epoch milliseconds from ManipulateData. getCooldown also queues a task on
 * a static executor that all instances share. When the cooldown ends, that task resets the
 * temporary booster, the cooldown and the start time to zero. showCooldown only reads and
 * displays.
 */
package braneno.vmultieconomies.utils;

import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

import braneno.vmultieconomies.Data.ManipulateData;
import braneno.vmultieconomies.VMultiEconomies;

public class CooldownBooster implements Listener {

    private final VMultiEconomies main;

    public CooldownBooster(VMultiEconomies main) {
        this.main = main;
    }

    HexColor hexColor = new HexColor();

    /**
     * This executor is shared by every instance and runs on a single thread, so expiry tasks for
     * all players execute one at a time in order of their due time.
     */
    static ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    /**
     * Returns "0" when no cooldown is running, otherwise the remaining time as text. Each call
     * that finds a running cooldown queues another expiry task, so calling it repeatedly queues
     * one task per call.
     */
    public String getCooldown(String playername, String commandSection, FileConfiguration information) {
        FileConfiguration config = this.main.getConfig();
        ManipulateData database = new ManipulateData(this.main);
        String cooldownEconomy = database.getCooldown(playername, commandSection);
        String days = hexColor.hex(config.getString("Config.V-MultiEconomies.time.days"));
        String hours = hexColor.hex(config.getString("Config.V-MultiEconomies.time.hours"));
        String minutes = hexColor.hex(config.getString("Config.V-MultiEconomies.time.minutes"));
        String seconds = hexColor.hex(config.getString("Config.V-MultiEconomies.time.seconds"));
        String time = "";
        String timecooldownString = database.getTime(playername, commandSection);
        // Both stored values are parsed as longs, so a value that is not a plain integer string
        // makes parseLong throw NumberFormatException.
        long timecooldown = Long.parseLong(timecooldownString);
        long millis = System.currentTimeMillis();
        long cooldown = Long.parseLong(cooldownEconomy);
        long cooldownmil = cooldown * 1000;
        long espera = millis - timecooldown;
        long esperaDiv = espera / 1000;
        long esperatotalseg = cooldown - esperaDiv;
        // Minutes, hours and days are each divided down from the previous total, so they are
        // cumulative totals rather than clock fields. For 3725 remaining seconds this gives 62
        // minutes, 1 hour and 0 days.
        long esperatotalmin = (esperatotalseg / 60);
        long esperatotalhour = (esperatotalmin / 60);
        long esperatotaldays = (esperatotalhour / 24);
        // A start time of 0 means no cooldown is recorded. The other test catches a cooldown whose
        // end, the start plus the length in milliseconds, has already passed.
        if((timecooldown + cooldownmil) <= millis || timecooldown == 0) {
            return "0";
        } else {
            // Each guard turns a cumulative total into the remainder below the next unit.
            // Continuing the 3725 s example, seconds become 3725 - 60*62 = 5 and minutes become 62
            // - 60*1 = 2, giving 1 hour, 2 minutes and 5 seconds.
            if(esperatotalseg > 59) {
                esperatotalseg -= 60 * esperatotalmin;
            }
            // Units are prepended from smallest to largest and any zero unit is left out. When
            // seconds are zero, the minutes part ends with a trailing space.
            if(esperatotalseg != 0) time = esperatotalseg + seconds;
            if(esperatotalmin > 59) {
                esperatotalmin -= 60 * esperatotalhour;
            }
            if(esperatotalmin > 0) time = esperatotalmin + minutes + " " + time;
            if(esperatotalhour > 23) {
                esperatotalhour -= 24 * esperatotaldays;
            }
            if(esperatotalhour > 0) time = esperatotalhour + hours + " " + time;
            if(esperatotaldays > 0) time = esperatotaldays + days + " " + time;

            // When the cooldown runs out, notify the player and clear the temporary booster. A
            // booster that replaced this one is still running then: getCooldown schedules its end.
            executor.schedule(() -> {

                String boost = database.getTempBoost(playername, commandSection);

                if(getCooldown(playername, commandSection, information).equals("0")) {
                    // A temporary boost stored as "0" or "0.0" counts as none, so no message is
                    // sent and nothing is reset.
                    if((!Objects.equals(boost, "0") && !boost.equals("0.0"))) {
                        String message = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Booster.economy-booster-ended"));
                        // The message only goes to a player who is currently online, but the reset
                        // below runs either way.
                        if(Bukkit.getPlayer(playername) != null) {
                            Objects.requireNonNull(Bukkit.getPlayer(playername)).sendMessage(message.replaceAll("%economy_name%", commandSection)
                                    .replaceAll("%booster%", database.getTempBoost(Objects.requireNonNull(
                                            Bukkit.getPlayer(playername)).getName(), commandSection)));
                        }
                        // Clearing all three values leaves the start time at 0, which the check
                        // above reads as no cooldown.
                        database.setTempBoost(playername, commandSection, 0.0);
                        database.setCooldown(playername,commandSection, 0);
                        database.setTime(playername,commandSection, 0);
                    }
                }

            }, timecooldown + cooldownmil - millis, TimeUnit.MILLISECONDS);
            return time;
        }
    }

    /**
     * Performs the same remaining-time calculation as getCooldown. It returns "∞" when no cooldown
     * is running and never schedules tasks or changes stored data.
     */
    public String showCooldown(Player jugador, String commandSection) {
        FileConfiguration config = main.getConfig();
        ManipulateData database = new ManipulateData(main);

        String time = "";
        String cooldownEconomy = database.getCooldown(jugador.getName(), commandSection);
        String days = this.hexColor.hex(config.getString("Config.V-MultiEconomies.time.days"));
        String hours = this.hexColor.hex(config.getString("Config.V-MultiEconomies.time.hours"));
        String minutes = this.hexColor.hex(config.getString("Config.V-MultiEconomies.time.minutes"));
        String seconds = this.hexColor.hex(config.getString("Config.V-MultiEconomies.time.seconds"));
        String timecooldownString = database.getTime(jugador.getName(), commandSection);
        long timecooldown = Long.valueOf(timecooldownString);
        long millis = System.currentTimeMillis();
        long cooldown = Long.parseLong(cooldownEconomy);
        long cooldownmil = cooldown * 1000;
        long espera = millis - timecooldown;
        long esperaDiv = espera / 1000;
        long esperatotalseg = cooldown - esperaDiv;
        long esperatotalmin = (esperatotalseg / 60);
        long esperatotalhour = (esperatotalmin / 60);
        long esperatotaldays = (esperatotalhour / 24);
        if((timecooldown + cooldownmil) <= millis || timecooldown == 0) {
            return "∞";
        } else {
            if(esperatotalseg > 59) {
                esperatotalseg -= 60 * esperatotalmin;
            }
            if(esperatotalseg != 0) time = esperatotalseg + seconds;
            if(esperatotalmin > 59) {
                esperatotalmin -= 60 * esperatotalhour;
            }
            if(esperatotalmin > 0) time = esperatotalmin + minutes + " " + time;
            if(esperatotalhour > 23) {
                esperatotalhour -= 24 * esperatotaldays;
            }
            if(esperatotalhour > 0) time = esperatotalhour + hours + " " + time;
            if(esperatotaldays > 0) time = esperatotaldays + days + " " + time;

            return time;
        }
    }
}
