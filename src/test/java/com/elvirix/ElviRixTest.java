/*
 * JUnit 5 tests that boot the compiled plugin inside StandInServer, drive it with console lines
 * and assert on the printed log. The helpers share the server field: start builds a server over
 * the test's folder, run clears the log and feeds lines, and await ticks the scheduler until a
 * line appears, because some output shows up only after later ticks. A test may stop and start
 * again over the same folder, so config.yml and heights.db carry over within that one test.
 */
package com.elvirix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Each test drives the plugin as the stand-in server loads it, with console lines. */
class ElviRixTest {

    /**
     * JUnit gives each test its own empty folder, so every test begins with a fresh config and
     * database.
     */
    @TempDir
    File dir;
    StandInServer server;

    void start(String... lines) throws Exception {
        // Loads the plugin from target/classes, so the main code must be compiled first; the data
        // folder becomes dir/plugins/ElviRix.
        server = new StandInServer(new File("target/classes"), dir);
        run(lines);
    }

    /** Forgets what was printed, then runs the lines. */
    void run(String... lines) {
        server.log.clear();
        for (String line : lines) server.line(line);
    }

    boolean printed(String text) {
        return server.log.stream().anyMatch(line -> line.contains(text));
    }

    /** Ticks until the text is printed. */
    void await(String text) throws InterruptedException {
        // Up to 300 ticks with 10 ms sleeps, at least 3 s, before failing; the sleep gives work on
        // other threads time to finish between ticks.
        for (int i = 0; i < 300 && !printed(text); i++) {
            server.tick();
            Thread.sleep(10);
        }
        assertTrue(printed(text), text);
    }

    void edit(String from, String to) throws Exception {
        Path config = dir.toPath().resolve("plugins/ElviRix/config.yml");
        // A plain text replace: if from is not in the file, nothing changes and the test fails
        // later rather than here.
        Files.writeString(config, Files.readString(config).replace(from, to));
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void heightWithinBoundsIsSetOthersAreRefused() throws Exception {
        start("join Steve");
        await("Steve scale 1.0");
        // 144 and 211 each sit one outside the range 145 to 210, so the range message prints
        // twice, abc gets the number prompt, and none of the three prints a scale.
        run("Steve /height 144", "Steve /height 211", "Steve /height abc");
        assertTrue(server.log.stream().filter(line -> line.contains("от 145 до 210 см.")).count() == 2);
        assertTrue(printed("Введите число."));
        assertFalse(printed("scale"));
        run("Steve /height 210");
        // The scale is height over 200, the default height: 210 / 200 = 1.05, while the default
        // gives the 1.0 seen at join.
        await("Steve scale 1.05");
        assertTrue(printed("Ваш рост теперь 210 см."));
    }

    @Test
    void menuOffersInputAndSkip() throws Exception {
        start("join Steve", "Steve /height");
        // Clickable parts print after the text as [action value], so this checks the input and
        // skip buttons.
        assertTrue(printed("[suggest_command /height ]"));
        assertTrue(printed("[run_command /height skip]"));
        run("Steve /height skip");
        await("Ваш рост теперь 200 см.");
    }

    @Test
    void cooldownRefusesSecondChangeUnlessBypassed() throws Exception {
        start("join Steve", "Steve /height 180");
        await("Ваш рост теперь 180 см.");
        run("Steve /height 190");
        // Asked straight after the first change, so almost the whole cooldown remains.
        assertTrue(printed("Рост можно менять через 14 мин. 59 сек."));
        // Being op gives every permission in StandInServer, so the second change goes through
        // despite the cooldown.
        run("op Steve", "Steve /height 190");
        await("Ваш рост теперь 190 см.");
    }

    @Test
    void reloadReadsEditedConfig() throws Exception {
        start("join Steve", "Steve /height reload");
        // Steve is not op and lacks the reload permission; the console line below has every
        // permission.
        assertTrue(printed("Steve: [ElviRix] У вас нет прав."));
        // The config was copied into dir on enable, so editing the file and reloading raises the
        // upper bound to 250.
        edit("max-height: 210", "max-height: 250");
        run("/height reload", "op Steve", "Steve /height 250");
        await("Ваш рост теперь 250 см.");
    }

    @Test
    void giveClampsAmountAndNeedsOnlineTarget() throws Exception {
        // An amount of 100 is cut to one stack of 64, and giving to Bob, who never joined, is
        // refused on the console.
        start("join Steve", "/height give Steve 100", "/height give Bob");
        assertTrue(printed("Steve receives 64 x COOKIE \"Магическое печенье\""));
        assertTrue(printed("от 60 до 350 см на 60 сек."));
        assertTrue(printed("CONSOLE: [ElviRix] Игрок не найден."));
    }

    @Test
    void adminSetsAnyHeightWithoutCooldown() throws Exception {
        // Alex is op before joining; the admin set takes 300, above the player bound of 210, and
        // leaves Steve no cooldown, so his own change to 180 goes through.
        start("op Alex", "join Alex", "join Steve", "Alex /height set Steve 300");
        await("Alex: [ElviRix] Рост игрока Steve теперь 300 см.");
        // The console has no height, so the plain /height from it is refused.
        run("Steve /height 180", "/height 180");
        assertTrue(printed("CONSOLE: Команда только для игроков."));
        await("Steve: [ElviRix] Ваш рост теперь 180 см.");
    }

    @Test
    void storedHeightIsAppliedAgain() throws Exception {
        // All four lines run before any tick; the check below expects no 0.9 scale because Steve
        // has already quit once ticks run.
        start("join Steve", "Steve /height 180", "quit Steve", "join Bob");
        await("Bob scale 1.0");
        assertFalse(printed("Steve scale 0.9"));
        server.stop();
        // A new server over the same dir reopens heights.db, and Steve's join applies the stored
        // 180: 180 / 200 = 0.9.
        start("join Steve");
        await("Steve scale 0.9");
        run("respawn Steve", "world Steve");
        // Respawn and world change reapply the height after a delay: nothing within 4 ticks, both
        // scales on the fifth.
        for (int i = 0; i < 4; i++) server.tick();
        assertFalse(printed("Steve scale"));
        server.tick();
        assertTrue(server.log.stream().filter(line -> line.equals("Steve scale 0.9")).count() == 2);
    }

    @Test
    void magicCookieGivesRandomHeightForAWhile() throws Exception {
        start("join Alex", "join Steve");
        await("Steve scale 1.0");
        // Alex's plain cookie carries none of the plugin's marks, so eating it must not change his
        // scale.
        Bukkit.getPlayer("Alex").getInventory().addItem(new ItemStack(Material.COOKIE));
        // Steve gets two magic cookies and eats twice; the second is refused by the cookie
        // cooldown, so only one eat line prints.
        run("eat Alex", "/height give Steve 2", "eat Steve", "eat Steve");
        assertFalse(printed("Alex scale"));
        String use = server.log.stream().filter(line -> line.endsWith("см!")).findFirst().orElseThrow();
        // Stripping non-digits from the line ending in см! leaves the random height, e.g. 275,
        // which gives scale 275 / 200 = 1.375.
        int height = Integer.parseInt(use.replaceAll("\\D", ""));
        assertTrue(height >= 60 && height <= 350);
        assertTrue(printed("Steve scale " + height / 200.0));
        assertTrue(printed("Следующее печенье через 119 сек."));
        assertTrue(server.log.stream().filter(line -> line.equals("Steve eats COOKIE")).count() == 1);
        // The effect lasts 60 s, 1200 ticks at 20 a second: 1199 ticks leave it active and the
        // 1200th restores the height.
        for (int i = 0; i < 1199; i++) server.tick();
        assertFalse(printed("Ваш рост вернулся."));
        server.tick();
        assertTrue(printed("Ваш рост вернулся."));
        // The restore prints the 1.0 scale, then three more lines.
        assertTrue(server.log.get(server.log.size() - 4).equals("Steve scale 1.0"));
    }

    @Test
    void craftingMakesMagicCookie() throws Exception {
        // Row by row: stews above, below, left and right of a cookie in the centre, corners empty.
        start("join Steve", "craft Steve - suspicious_stew - suspicious_stew cookie suspicious_stew - suspicious_stew -");
        assertTrue(printed("Steve receives 1 x COOKIE \"Магическое печенье\""));
    }

    @Test
    void placeholderShowsHeightWhenEnabled() throws Exception {
        start("join Steve", "Steve /height 180");
        await("Ваш рост теперь 180 см.");
        // Only the elvirix placeholder is replaced; %other_x% has no expansion and stays as
        // written.
        run("papi Steve рост %elvirix_height%, %other_x%");
        assertTrue(server.log.contains("рост 180, %other_x%"));
        server.stop();
        // With placeholder-api set to false, the restarted plugin answers nothing, so the
        // placeholder stays as typed.
        edit("placeholder-api: true", "placeholder-api: false");
        start("join Steve", "papi Steve %elvirix_height%");
        assertTrue(server.log.contains("%elvirix_height%"));
    }
}
