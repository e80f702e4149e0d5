/*
 * Handles the reference command for players and, for any non-player sender, only reloads. A
 * player's referral data is stored under "Players.<name>" in playerdata.yml, in the keys Code,
 * Used and Referenced. With one argument a player can create a code, check whether they have used
 * one, list the players they referred, reload, or redeem another player's code. With two arguments
 * an admin can see or remove a player's code. Every branch that writes playerdata.yml calls
 * changed() afterwards to save it and read it back.
 */
package com.zallaza;

import com.zallaza.utils.Araclar;
import com.zallaza.utils.ConfigManager;

import java.security.SecureRandom;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MainCommand implements CommandExecutor {
    /**
     * arac is used to read values and send messages, and cfg is used to write values; some reads
     * also go through the static ConfigManager.get.
     */
    Araclar arac = new Araclar();
    ConfigManager cfg = new ConfigManager();
    /**
     * One shared generator for all instances, used only by getAlphaNumericString.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Drops the trailing ", " that the list loop appends: "a, b, " (length 6) trims to "a, b," and
     * substring(0, 4) gives "a, b".
     */
    private static String removeLastChar(String s) {
        return s.trim().substring(0, s.length() - 2);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        boolean used;

        if (sender instanceof Player) {
            Player player = (Player) sender;
            switch (args.length) {

                case 1:
                    if (args[0].equalsIgnoreCase("create") || args[0].equalsIgnoreCase("oluştur")) { // /ref create
                        // The catch body runs only when no code is stored yet, so an existing code
                        // is kept and the player gets no reply.
                        try {
                            arac.getstrValue("playerdata.yml", "Players." + player.getName() + ".Code"); // Throws
                            // NullPointerException when null and continues to run.
                        } catch (NullPointerException e1) {
                            String uniquecode = getAlphaNumericString(8); // Getting the code.
                            cfg.set("playerdata.yml", "Players." + player.getName() + ".Code", uniquecode);
                            // Persists the new code before the confirmation is sent.
                            this.changed();
                            arac.prefix(player,
                                    arac.getstrValue("messages.yml", "Reference-Created").replace("%code%", uniquecode));
                        }
                    } else if (args[0].equalsIgnoreCase("control") || args[0].equalsIgnoreCase("kontrol")) { // /ref control
                        // A player who has no Used entry goes through getboolValue here without
                        // the NullPointerException guard that the redeem branch uses.
                        used = arac.getboolValue("playerdata.yml", "Players." + player.getName() + ".Used"); // true if: player has already used
                        if (!used) {
                            arac.prefix(player, arac.getstrValue("messages.yml", "Control.Available"));
                        } else {
                            arac.prefix(player, arac.getstrValue("messages.yml", "Control.Already-Used"));
                        }
                    } else if (args[0].equals("reload") || args[0].equals("yenile")) {  // /ref reload
                        if (player.hasPermission("reference.admin")) {
                            arac.reloadcmds();
                            arac.prefix(player, "Success!");
                        }
                    } else if (args[0].equals("liste") || args[0].equals("list")) { // /ref list
                        // Reads the names appended by the redeem branch to this player's
                        // Referenced list.
                        List<String> list = ConfigManager.get("playerdata.yml").getStringList("Players." + player.getName() + ".Referenced");
                        if (list != null && !list.isEmpty()) {
                            StringBuilder allnames = new StringBuilder();
                            for (String references : list) {
                                allnames.append(references).append(", ");
                            }
                            // Joins the names as "a, b" before substituting them into the
                            // %referenced% placeholder.
                            arac.prefix(player, ConfigManager.get("messages.yml").get("Referenced-List").toString().replace("%referenced%", removeLastChar(allnames.toString())));
                        } else {
                            arac.prefix(player, arac.getstrValue("messages.yml", "Zero-Referenced")); // user doesn't have any referenced users.
                        }
                    } else {  // checks for a user using code
                        // Any other single argument is treated as a code, and a missing Used entry
                        // counts as unused.
                        try {
                            used = arac.getboolValue("playerdata.yml", "Players." + player.getName() + ".Used");
                        } catch (NullPointerException e2) {
                            used = false;
                        }
                        if (used) {
                            arac.prefix(player, arac.getstrValue("messages.yml",
                                    "Control.Already-Used")); // if player has used a code, blocks.
                            // Leaves the outer switch, so the method still returns true at the
                            // end.
                            break;
                        } else { // else the user can use a code; every stored code in playerdata.yml is compared.
                            Player referencer = null;
                            String owner = null;

                            // No break: referencer and owner end as the last entry whose code
                            // equals the argument, referencer null if that owner is offline.
                            for (String player2 : cfg.get("playerdata.yml").getConfigurationSection("Players.").getKeys(false)) { // Looping through playerdata "Players." section.
                                try {
                                    if (args[0].equals(cfg.get("playerdata.yml").get("Players." + player2 + ".Code"))) {
                                        owner = player2;
                                        referencer = Bukkit.getPlayer(player2); // So that rewards will be given to that user.
                                    }
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    arac.prefix(player, arac.getstrValue("messages.yml", "Code-Not-Found")); // if code is incorrect.
                                    return true;
                                }
                            }
                            // One message covers both cases, because an unmatched code and an
                            // offline owner both leave referencer null.
                            if (referencer == null) {
                                arac.prefix(player, arac.getstrValue("messages.yml", "Not-Found-Or-Offline")); // if the code was not found or its owner is offline.
                            } else if (referencer.getName().equalsIgnoreCase(player.getName())) {
                                arac.prefix(player, arac.getstrValue("messages.yml", "Same-Player")); // if iterated player name equals to the sender player.
                            } else {
                                // The referral and the Used flag are written and saved before any
                                // reward runs, so a second attempt by this player is stopped by
                                // the Used check.
                                List<String> list = cfg.get("playerdata.yml").getStringList("Players." + owner + ".Referenced"); // Adding the used player.
                                list.add(player.getName()); // Adding the used player.
                                this.cfg.set("playerdata.yml", "Players." + owner + ".Referenced", list); // Saving.
                                this.cfg.set("playerdata.yml", "Players." + player.getName() + ".Used", true);  // Adding used to playerdata.yml after successful completion.

                                this.changed();  // saving the changes to playerdata.yml

                                List<String> user = this.cfg.get("config.yml").getStringList("Rewards.User");  // Config List
                                List<String> referen = this.cfg.get("config.yml").getStringList("Rewards.Referencer");  // Config List

                                // Each reward line is handled by its prefix, and a line with any
                                // other prefix is ignored. %player% is replaced first, which does
                                // not shift the prefix, and then the prefix length is cut:
                                // "[CONSOLE] give %player% diamond" becomes "give Steve diamond"
                                // (10 chars dropped), "[MSG] " drops 6 and "[BROADCAST] " drops
                                // 12.
                                for (String usercommands : user) { // Iterate user>
                                    if (usercommands.startsWith("[CONSOLE] ")) {
                                        Bukkit.dispatchCommand(Bukkit.getServer().getConsoleSender(),
                                                usercommands.replace("%player%", player.getName()).substring(10));
                                    } else if (usercommands.startsWith("[MSG] ")) {
                                        arac.prefix(player,
                                                usercommands.replace("%player%", player.getName()).substring(6));
                                    } else if (usercommands.startsWith("[BROADCAST] ")) {
                                        Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&',
                                                usercommands.replace("%player%", player.getName()).substring(12)));
                                    }
                                }
                                // referencer is non-null here, because the null case was handled
                                // above, and %player% now means the code's owner.
                                for (String referencecommands : referen) { // Iterate referencer>
                                    if (referencecommands.startsWith("[CONSOLE] ")) {
                                        Bukkit.dispatchCommand(Bukkit.getServer().getConsoleSender(),
                                                referencecommands
                                                        .replace("%player%", referencer.getName())
                                                        .substring(10));
                                    } else if (referencecommands.startsWith("[MSG] ")) {
                                        arac.prefix(referencer,
                                                referencecommands
                                                        .replace("%player%", referencer.getName())
                                                        .substring(6));
                                    } else if (referencecommands.startsWith("[BROADCAST] ")) {
                                        Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&',
                                                referencecommands.replace("%player%", referencer.getName())
                                                        .substring(12)));
                                    }
                                }
                                arac.prefix(player,
                                        arac.getstrValue("messages.yml",
                                                "Claim-Reference")); // Confirmation to the user.
                            }
                        }
                    }
                    // Every single-argument branch ends here except the redeem loop's early
                    // return.
                    break;
                case 2:
                    // The subcommand names are matched exactly here, and a non-admin or an unknown
                    // word gets the help screen.
                    if (args[0].equals("see") || args[0].equals("gör") || args[0].equals("remove") || args[0].equals("sil")) {
                        if (player.hasPermission("reference.admin")) {
                            switch (args[0]) {
                                // getstrValue throws NullPointerException when the player has no
                                // code, which is reported as Code-Not-Found.
                                case "see":  // /ref see
                                case "gör":
                                    try {

                                        String kod = arac.getstrValue("playerdata.yml",
                                                "Players." + args[1] + ".Code"); // From playerdata.yml

                                        arac.prefix(player,
                                                arac.getstrValue("messages.yml", "See-Reference")
                                                        .replace("%player%", args[1]).replace("%code%", kod));

                                    } catch (NullPointerException e) {
                                        arac.prefix(player,
                                                arac.getstrValue("messages.yml", "Code-Not-Found"));
                                    }
                                    break;
                                // Only the Code key is deleted, so the player's Used flag and
                                // Referenced list stay in playerdata.yml.
                                case "sil":
                                case "remove":  // /ref remove
                                    String kod = null;

                                    if (cfg.get("playerdata.yml").get("Players." + args[1] + ".Code") == null) { // If the code was null.
                                        kod = "None";
                                    } else {
                                        kod = arac.getstrValue("playerdata.yml", "Players." + args[1] + ".Code");
                                    }

                                    this.cfg.remove("playerdata.yml", "Players." + args[1] + ".Code"); // removes
                                    this.changed();

                                    arac.prefix(player,
                                            arac.getstrValue("messages.yml", "Removed-Reference")
                                                    .replace("%player%", args[1])
                                    );
                                    break;
                            }
                        } else {
                            this.helpscreen(player);
                        }
                    } else {
                        this.helpscreen(player);
                    }
                    break;
                // Zero arguments, or three or more, show the help screen.
                default:
                    this.helpscreen(player);
                    break;
            }
        } else {
            // from console.
            arac.reloadcmds();
            arac.prefix("Successfully reloaded!");
        }
        return true;
    }

    /**
     * Saves first, so the file that is read back contains the values just set through cfg.
     */
    private void changed() { // saves and reloads playerdata.yml
        this.cfg.save("playerdata.yml");
        this.cfg.reload("playerdata.yml");
    }

    /**
     * Builds an n-character code, each character drawn independently from a 61-character alphabet
     * (26 upper, 10 digits, 25 lower); for n = 8 that is 61^8 possible codes.
     */
    static String getAlphaNumericString(int n) {
        // chose a Character random from this String
        String AlphaNumericString = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
                + "0123456789"
                + "abcdefghijklmnopqrstuvxyz";
        // create StringBuilder of size n
        StringBuilder sb = new StringBuilder(n);

        for (int i = 0; i < n; i++) {
            // generate a random number between
            // 0 to AlphaNumericString variable length
            int index
                    = RANDOM.nextInt(AlphaNumericString.length());
            // add Character one by one in end of sb
            sb.append(AlphaNumericString
                    .charAt(index));
        }
        return sb.toString();
    }

    /**
     * Sends lines without the message prefix, and adds the admin section only for holders of
     * reference.admin.
     */
    public void helpscreen(Player player) {
        arac.nonprefix(player, "&bReference - SampleCraft");
        arac.nonprefix(player, "");
        arac.nonprefix(player, "&b/reference -> &7Opens this prompt.");
        arac.nonprefix(player, "&b/reference create -> &7Create a new reference code.");
        arac.nonprefix(player, "&b/reference <kod> -> &7Use a reference code.");
        arac.nonprefix(player, "&b/reference control -> &7Control if you have used a reference code.");
        arac.nonprefix(player, "&b/reference list -> &7See players you referenced.");
        if (player.hasPermission("reference.admin")) {
            arac.nonprefix(player, "");
            arac.nonprefix(player, "&bAdmin Commands:");
            arac.nonprefix(player, "&b/reference see <player> -> &7See player's reference code.");
            arac.nonprefix(player, "&b/reference remove <player> -> &7Remove player's reference.");
            arac.nonprefix(player, "&b/reference reload -> &7Reloads plugin.");
        }
    }
}
