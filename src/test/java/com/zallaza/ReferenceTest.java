/*
 * Boots the plugin from target/classes in a Console rooted at a fresh temporary folder, feeds it
 * lines such as join, op, quit, player slash commands and papi, and checks the printed text and
 * the YAML under plugins/Reference. Each helper clears the shared buffer first, so it returns only
 * the text of its own lines. Player data is read back from disk, never from the plugin's memory,
 * so a check right after a command passes only if playerdata.yml has been written by then.
 */
package com.zallaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** Drives the plugin through the stand-in console, as the README's start command does. */
class ReferenceTest {
    /**
     * JUnit gives every test its own empty folder, so no file passes from one test to another and
     * each first start finds no data folder.
     */
    @TempDir
    File folder;
    /**
     * One buffer takes both sent messages and log records, because Console's log handler prints to
     * the same stream.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Console console;

    /**
     * Every call makes a new Console, which also points Bukkit's static calls at it; the classes
     * must already be compiled into target/classes, and the text returned is the log of enabling.
     */
    private String start() throws Exception {
        output.reset();
        console = new Console(new PrintStream(output, true, StandardCharsets.UTF_8));
        console.start(new File("target/classes"), folder);
        return output.toString(StandardCharsets.UTF_8);
    }

    private String run(String... lines) {
        output.reset();
        for (String line : lines) {
            console.run(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    /**
     * Console builds plugins/<name> from the name in plugin.yml, so this folder must match it.
     */
    private File file(String name) {
        return new File(folder, "plugins/Reference/" + name);
    }

    private Object disk(String path) {
        return YamlConfiguration.loadConfiguration(file("playerdata.yml")).get("Players." + path);
    }

    /**
     * Ann must be among the players, or Console answers that she is not online and the code read
     * back is null.
     */
    private String startWithCode(String... players) throws Exception {
        start();
        for (String player : players) {
            run("join " + player);
        }
        run("Ann /reference create");
        return (String) disk("Ann.Code");
    }

    @Test
    void firstStartWritesTheFilesAndASecondLeavesThem() throws Exception {
        String log = start();
        assertTrue(log.contains("Config & messages updated.") && log.contains("PlaceholderAPI support added."), log);
        assertEquals(1.15, YamlConfiguration.loadConfiguration(file("config.yml")).get("ConfigVersion"));
        assertTrue(file("messages.yml").exists());
        console.stop();
        String config = Files.readString(file("config.yml").toPath());
        // A second start on the written files logs no update and leaves the text of config.yml
        // exactly as it was.
        assertFalse(start().contains("updated"));
        assertEquals(config, Files.readString(file("config.yml").toPath()));
    }

    @Test
    void anOlderConfigGetsTheMissingKeysAndKeepsItsPrefix() throws Exception {
        file("config.yml").getParentFile().mkdirs();
        // An older, shorter config: the start must keep the owner's prefix, raise the version and
        // fill in the three reward lines from the bundled copy.
        Files.writeString(file("config.yml").toPath(), "Prefix: '[Own] '\nConfigVersion: 1.0\n");
        assertTrue(start().contains("[Own] PlaceholderAPI support added."));
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file("config.yml"));
        assertEquals("[Own] ", config.get("Prefix"));
        assertEquals(1.15, config.get("ConfigVersion"));
        assertEquals(3, config.getStringList("Rewards.Referencer").size());
    }

    @Test
    void stopWritesTheThreeFiles() throws Exception {
        start();
        for (String name : List.of("config.yml", "messages.yml", "playerdata.yml")) {
            // Deleting the files after start shows that stop writes them from memory rather than
            // leaving what start put on disk.
            file(name).delete();
        }
        console.stop();
        for (String name : List.of("config.yml", "messages.yml", "playerdata.yml")) {
            assertTrue(file(name).exists(), name);
        }
    }

    @Test
    void joinResetsUsed() throws Exception {
        file("playerdata.yml").getParentFile().mkdirs();
        Files.writeString(file("playerdata.yml").toPath(), "Players:\n  Ann:\n    Used: true\n");
        start();
        run("join Ann");
        assertEquals(false, disk("Ann.Used"));
    }

    @Test
    void createStoresACodeOnce() throws Exception {
        start();
        String created = run("join Ann", "Ann /reference oluştur");
        String code = (String) disk("Ann.Code");
        // Eight characters: upper-case letters, digits, and lower-case letters except w.
        assertTrue(code.matches("[A-Z0-9a-vx-z]{8}"), code);
        assertTrue(created.contains("[Ann] §8[§bReference§8] §7Your reference code: §b" + code), created);
        assertEquals("", run("Ann /reference create"));
        assertEquals(code, disk("Ann.Code"));
    }

    @Test
    void controlTellsWhetherACodeWasUsed() throws Exception {
        String code = startWithCode("Ann", "Bob");
        assertTrue(run("Bob /ref kontrol").contains("You can still use a reference code."));
        run("Bob /ref " + code);
        assertTrue(run("Bob /ref control").contains("You have already used a reference code."));
    }

    @Test
    void claimRunsBothRewardLists() throws Exception {
        String code = startWithCode("Ann", "Bob");
        String out = run("Bob /reference " + code);
        // Each expected line is matched whole, newline included, in any order; only the final
        // confirmation is pinned to the end. The give lines appear because Console prints commands
        // that no plugin owns.
        for (String line : List.of("give Bob diamond 1", "[Bob] §8[§bReference§8] §7§aYou used a reference code, Bob!",
                "[Ann] §bBob §7used a reference code.", "[Bob] §bBob §7used a reference code.",
                "give Ann diamond 2", "[Ann] §8[§bReference§8] §7§aSomeone used your reference code, Ann!",
                "[Ann] §bAnn§7's reference code was used.", "[Bob] §bAnn§7's reference code was used.")) {
            assertTrue(out.contains(line + "\n"), line);
        }
        assertTrue(out.endsWith("[Bob] §8[§bReference§8] §7You used the reference code.\n"), out);
        assertEquals(true, disk("Bob.Used"));
        assertEquals(List.of("Bob"), disk("Ann.Referenced"));
    }

    @Test
    void claimErrors() throws Exception {
        // Cem stays unused through an unknown code and through a code whose owner has quit; the
        // final stop saves, so Ann's list shows only Bob's valid claim.
        String code = startWithCode("Ann", "Bob", "Cem");
        run("Bob /ref " + code);
        assertTrue(run("Bob /ref " + code).contains("You have already used a reference code."));
        assertTrue(run("Cem /ref NOSUCHCD").contains("The code was not found or its owner is offline."));
        assertTrue(run("Ann /ref " + code).contains("You cannot use your own reference code."));
        // quit runs before Cem's try, so the owner is offline while the code still exists.
        assertTrue(run("quit Ann", "Cem /ref " + code).contains("The code was not found or its owner is offline."));
        assertEquals(false, disk("Cem.Used"));
        console.stop();
        assertEquals(List.of("Bob"), disk("Ann.Referenced"));
    }

    @Test
    void listJoinsTheReferencedNames() throws Exception {
        String code = startWithCode("Ann", "Bob", "Cem");
        assertTrue(run("Ann /ref liste").contains("You have not referenced anyone yet."));
        run("Bob /ref " + code, "Cem /ref " + code);
        // The names are joined with a comma and a space, Bob first, as he claimed first.
        assertTrue(run("Ann /ref list").contains("[Ann] §8[§bReference§8] §7Players you referenced: §bBob, Cem\n"));
    }

    @Test
    void reloadReadsTheFilesForAnOperatorOnly() throws Exception {
        start();
        run("op Ann", "join Ann", "join Bob");
        // messages.yml is cut down to one key, so a reload that takes effect shows Edited where
        // the empty-list message was.
        Files.writeString(file("messages.yml").toPath(), "Zero-Referenced: Edited\n");
        // A player who is not an operator gets no output at all, not even a refusal.
        assertEquals("", run("Bob /ref reload"));
        assertTrue(run("Ann /ref yenile").contains("[Ann] §8[§bReference§8] §7Success!"));
        assertTrue(run("Ann /ref list").contains("Edited"));
    }

    @Test
    void consoleReloads() throws Exception {
        start();
        Files.writeString(file("messages.yml").toPath(), "Zero-Referenced: Edited\n");
        assertTrue(run("reference anything").contains("Successfully reloaded!"));
        assertTrue(run("join Ann", "Ann /ref list").contains("Edited"));
    }

    @Test
    void seeShowsACode() throws Exception {
        String code = startWithCode("Ann");
        run("op Bob", "join Bob");
        assertTrue(run("Bob /ref gör Ann").contains("§bAnn§7's reference code: §b" + code));
        assertTrue(run("Bob /ref see Cem").contains("That player has no reference code."));
    }

    @Test
    void removeDropsOnlyTheCode() throws Exception {
        String code = startWithCode("Ann", "Bob");
        run("Bob /ref " + code, "op Bob");
        // Bob, an operator by now, removes Ann's code after using it; the checks below show the
        // data around the code stays.
        assertTrue(run("Bob /ref sil Ann").contains("§bAnn§7's reference code was removed."));
        assertNull(disk("Ann.Code"));
        assertEquals(false, disk("Ann.Used"));
        assertEquals(List.of("Bob"), disk("Ann.Referenced"));
        assertTrue(run("Bob /ref remove Bob").contains("§bBob§7's reference code was removed."));
    }

    @Test
    void helpShowsAdminLinesToAnOperatorOnly() throws Exception {
        start();
        run("join Ann");
        // Without operator status, a bare command, too many arguments and both admin subcommands
        // fall back to help without its admin lines.
        for (String command : List.of("Ann /reference", "Ann /ref a b c", "Ann /ref see Ann", "Ann /ref remove Ann")) {
            String help = run(command);
            assertTrue(help.contains("Opens this prompt.") && !help.contains("Admin Commands:"), command);
        }
        assertTrue(run("op Ann", "Ann /ref").contains("Admin Commands:"));
    }

    @Test
    void placeholderGivesTheCode() throws Exception {
        String code = startWithCode("Ann", "Bob");
        // Only the code identifier is answered: a player without a code gets an empty line, and an
        // unknown identifier comes back unchanged.
        assertEquals(code + "\n", run("papi Ann %aether_ref_code%"));
        assertEquals("\n", run("papi Bob %aether_ref_code%"));
        assertEquals("%aether_ref_other%\n", run("papi Ann %aether_ref_other%"));
    }
}
