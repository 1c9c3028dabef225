/*
 * JUnit tests drive the QuavaRen plug-in end to end through StandInServer. Each test enables a
 * fresh server on a temporary folder, joins players with chosen permissions and dispatches
 * quavaren command lines. It then compares the chat, title, sound and kick lines each sender
 * recorded, and reads reports.yml and bans.yml back from disk. Expected chat text is rebuilt from
 * the live config's message keys, so the assertions follow edits to config.yml. Several tests
 * change config values after enabling and expect the next commands to honour them.
 */
package com.quavaren;

import static org.junit.jupiter.api.Assertions.*;

import com.quavaren.commands.ReportCommand;
import com.quavaren.managers.BanManager;
import com.quavaren.utils.MessageUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.StandInServer;
import org.bukkit.StandInServer.Sender;
import org.bukkit.StandInServer.TestPlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.yaml.snakeyaml.Yaml;

class QuavaRenTest {

    /**
     * JUnit gives each test a new empty folder, used as the plugins folder, so the data folder is
     * dir/QuavaRen and no files carry over between tests.
     */
    @TempDir
    File dir;
    QuavaRen plugin;

    @BeforeEach
    void enable() throws Exception {
        // enable clears online players, listeners and the console before loading the plug-in, so
        // every test starts from an empty server.
        plugin = (QuavaRen) StandInServer.enable(dir);
    }

    /**
     * This is the same offline-mode UUID that TestPlayer reports, so a test can find a player's
     * entries in the YAML files from the name alone.
     */
    static UUID id(String name) {
        return StandInServer.offlineId(name);
    }

    /**
     * dispatch splits the text on whitespace. For example, "Target flying fast" reaches the
     * executor as the args Target, flying and fast.
     */
    static void report(Sender from, String args) {
        StandInServer.dispatch(from, "quavaren " + args);
    }

    /** A chat line as players receive it: the config messages joined by spaces, coloured. */
    String chat(String... keys) {
        StringBuilder text = new StringBuilder();
        // A key missing under messages makes getString return null, and append then adds the four
        // letters null to the expected line.
        for (String key : keys) text.append(text.length() > 0 ? " " : "").append(plugin.getConfig().getString("messages." + key, null));
        // The "chat: " prefix matches how Sender records a sendMessage call.
        return "chat: " + MessageUtil.color(text.toString());
    }

    YamlConfiguration yaml(String file) {
        // This reads what is saved on disk, not the plug-in's memory, so an assertion on it also
        // checks that the plug-in wrote the file. A missing file gives an empty configuration.
        return YamlConfiguration.loadConfiguration(new File(dir, "QuavaRen/" + file));
    }

    @Test
    void enableRegistersAndDisableSaves() {
        // Enabling alone writes config.yml. The data files are expected only after disable runs
        // the plug-in's onDisable.
        assertTrue(new File(dir, "QuavaRen/config.yml").isFile());
        assertInstanceOf(ReportCommand.class, plugin.getCommand("quavaren").getExecutor());
        StandInServer.disable();
        assertTrue(new File(dir, "QuavaRen/reports.yml").isFile());
        assertTrue(new File(dir, "QuavaRen/bans.yml").isFile());
    }

    @Test
    void reportAlertsBothSidesAndStaff() {
        // Target gets four reports in this test, one here and three in the loop below.
        // autoBanAtReportLimit bans at the fourth under the config.yml limit, so the limit is
        // raised to keep Target unbanned.
        plugin.getConfig().set("report-limit", 10);
        // Mod holds quavaren.staff, so it gets the staff alert. Target holds no permission and
        // still gets its own notice.
        TestPlayer mod = StandInServer.join("Mod", "quavaren.use", "quavaren.staff");
        TestPlayer p1 = StandInServer.join("P1", "quavaren.use");
        TestPlayer target = StandInServer.join("Target");
        report(p1, "Target flying fast");

        // The reporter gets a chat line, a title and a sound, in that order. A title is recorded
        // as title / subtitle with the colour codes already translated.
        assertEquals(List.of(chat("prefix", "report-success-chat"), "title: \u00A7aReport Sent / \u00A77Thank you for your report",
                "sound: ENTITY_EXPERIENCE_ORB_PICKUP"), p1.received);
        assertEquals(List.of("title: \u00A7cYou Were Reported / \u00A77Staff have been alerted", "sound: BLOCK_NOTE_BLOCK_BASS"), target.received);
        // The reason arrives as separate words, and the plug-in is expected to rejoin them with
        // single spaces, so "flying fast" fills {reason}.
        assertEquals(List.of(chat("prefix", "staff-alert").replace("{reporter}", "P1").replace("{reported}", "Target").replace("{reason}", "flying fast"),
                "title: \u00A7cNew Report / \u00A77Check chat for details", "sound: BLOCK_NOTE_BLOCK_PLING"), mod.received);
        // Reports are stored as a list of maps under reports.<reported UUID>, with the reporter's
        // UUID kept as a string.
        List<Map<?, ?>> stored = yaml("reports.yml").getMapList("reports." + id("Target"));
        assertEquals(id("P1").toString(), stored.get(0).get("reporter"));
        assertEquals("flying fast", stored.get(0).get("reason"));

        // Each pass turns off exactly one staff notification kind and expects Mod to get only the
        // other two lines. A new reporter joins each time, because a player may report the same
        // target only once.
        for (String kind : List.of("chat", "title", "sound")) {
            // For example, when kind is title, this sets chat true, title false and sound true.
            for (String each : List.of("chat", "title", "sound")) plugin.getConfig().set("staff-notifications." + each, !each.equals(kind));
            mod.received.clear();
            report(StandInServer.join("R" + kind, "quavaren.use"), "Target x");
            assertEquals(2, mod.received.size());
            assertTrue(mod.received.stream().noneMatch(line -> line.startsWith(kind + ":")), kind);
        }
    }

    @Test
    void refusalsAnswerAndStoreNothing() {
        // The console Sender has null permissions and so holds every one. It is refused only for
        // not being a player.
        Sender console = (Sender) StandInServer.console();
        report(console, "Target x");
        assertEquals(List.of("chat: \u00A7cThis command can only be used by players."), console.received);
        TestPlayer noPerm = StandInServer.join("NoPerm");
        report(noPerm, "Target x");
        assertEquals(List.of(chat("no-permission")), noPerm.received);

        TestPlayer p = StandInServer.join("P", "quavaren.use");
        // Boss is online, but bypass makes Boss count as not found, and Boss receives nothing.
        TestPlayer boss = StandInServer.join("Boss", "quavaren.bypass");
        StandInServer.join("Target");
        report(p, "Target");
        report(p, "Ghost x");
        report(p, "P x");
        report(p, "Boss x");
        // Each refusal sends exactly one chat line: too few arguments, an offline name, the
        // reporter naming itself, and a bypass holder.
        assertEquals(List.of(chat("usage"), chat("player-not-found"), chat("cannot-report-self"), chat("player-not-found")), p.received);
        assertEquals(List.of(), boss.received);
        // No refused command may create the report file.
        assertFalse(new File(dir, "QuavaRen/reports.yml").exists());

        report(p, "Target first");
        p.received.clear();
        // A second report of the same target by the same reporter is refused and not stored, which
        // leaves one key holding one entry.
        report(p, "Target again");
        assertEquals(List.of(chat("already-reported")), p.received);
        assertEquals(Set.of(id("Target").toString()), yaml("reports.yml").getConfigurationSection("reports").getKeys(false));
        assertEquals(1, yaml("reports.yml").getMapList("reports." + id("Target")).size());
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void autoBanAtReportLimit(boolean clear) {
        // This runs once with clearing on and once with it off.
        plugin.getConfig().set("clear-reports-after-ban", clear);
        TestPlayer mod = StandInServer.join("Mod", "quavaren.staff");
        TestPlayer target = StandInServer.join("Target");
        // Three reports from three different players stay below the limit, so bans.yml has no bans
        // section yet.
        for (int i = 1; i <= 3; i++) report(StandInServer.join("P" + i, "quavaren.use"), "Target x");
        assertNull(yaml("bans.yml").getConfigurationSection("bans"));
        // The fourth distinct reporter triggers the ban, with report-limit left at its config.yml
        // value.
        report(StandInServer.join("P4", "quavaren.use"), "Target x");

        assertTrue(yaml("bans.yml").getLong("bans." + id("Target") + ".expiry") > System.currentTimeMillis());
        // With clearing on, the list is empty; getMapList also gives an empty list for a missing
        // path. With clearing off, all four reports stay.
        assertEquals(clear ? 0 : 4, yaml("reports.yml").getMapList("reports." + id("Target")).size());
        assertTrue(mod.received.contains(chat("prefix", "auto-ban-broadcast").replace("{player}", "Target")));
        // The ban screen is the messages.ban-screen lines joined by newlines and coloured, with
        // {time} filled in when the kick is sent.
        String screen = "kick: " + MessageUtil.color(String.join("\n", plugin.getConfig().getStringList("messages.ban-screen")));
        String kick = target.received.get(target.received.size() - 1);
        // Either wording is accepted for a ban of about one hour. Whole minutes are counted, so
        // one that has just begun can read 59 Minutes once a few milliseconds have passed.
        assertTrue(kick.equals(screen.replace("{time}", "59 Minutes")) || kick.equals(screen.replace("{time}", "1 Hour")), kick);
        // Kicking removed Target from the online players.
        assertNull(Bukkit.getPlayer("Target"));
    }

    @Test
    void joinKicksBannedUnlessBypassOrExpired() {
        BanManager bans = plugin.getBanManager();
        // The length is in minutes. 30 reads 29 Minutes by the time Banned joins, and -1 gives a
        // ban that has already expired.
        bans.addBan(id("Banned"), 30, "x");
        bans.addBan(id("Boss"), 30, "x");
        bans.addBan(id("Old"), -1, "x");

        TestPlayer banned = StandInServer.join("Banned");
        assertTrue(banned.received.get(0).startsWith("kick: ") && banned.received.get(0).endsWith("29 Minutes"), banned.received.get(0));
        assertNull(Bukkit.getPlayer("Banned"));
        // A bypass holder and a player whose ban has expired both join with no message.
        assertEquals(List.of(), StandInServer.join("Boss", "quavaren.bypass").received);
        assertEquals(List.of(), StandInServer.join("Old").received);
        assertNotNull(Bukkit.getPlayer("Old"));
        // Old's expired ban is absent from bans.yml afterwards. Boss's ban is kept even though
        // bypass let Boss in.
        assertEquals(Set.of(id("Banned").toString(), id("Boss").toString()), yaml("bans.yml").getConfigurationSection("bans").getKeys(false));
    }

    @Test
    void webhookPostsEachReport() throws Exception {
        BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // URL.
        HttpServer receiver = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        receiver.createContext("/hook", exchange -> {
            // The header and the body are stored as one string and split again at the first space
            // below.
            bodies.add(exchange.getRequestHeaders().getFirst("Content-Type") + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // 204 with length -1 sends no response body, and as a status below 300 it triggers no
            // warning in the plug-in.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        receiver.start();
        try {
            plugin.getConfig().set("webhook-url", "http://" + receiver.getAddress().getHostString() + ":" + receiver.getAddress().getPort() + "/hook");
            // A limit of one makes this first report also a ban, so the embed's Reports field
            // reads 1 and Banned reads Yes.
            plugin.getConfig().set("report-limit", 1);
            StandInServer.join("T");
            // The reason holds quotes and a backslash to check that the JSON escaping survives the
            // round trip.
            report(StandInServer.join("P", "quavaren.use"), "T said \"hi\" \\ twice");

            // The post runs on its own thread, so the test waits up to ten seconds for the body to
            // arrive.
            String[] posted = bodies.poll(10, TimeUnit.SECONDS).split(" ", 2);
            assertEquals("application/json", posted[0]);
            // The JSON body is read with a YAML parser, giving nested maps and lists.
            Map<?, ?> embed = (Map<?, ?>) ((List<?>) ((Map<?, ?>) new Yaml().load(posted[1])).get("embeds")).get(0);
            // The values in order are reporter, reported, reason, report count and banned.
            assertEquals("P T said \"hi\" \\ twice 1 Yes", String.join(" ", ((List<Map<?, ?>>) embed.get("fields")).stream()
                    .map(field -> field.get("value").toString()).toList()));

            // An empty webhook-url is expected to send nothing, so no body may arrive within one
            // second.
            plugin.getConfig().set("webhook-url", "");
            StandInServer.join("U");
            report(StandInServer.join("Q", "quavaren.use"), "U x");
            assertNull(bodies.poll(1, TimeUnit.SECONDS));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            receiver.stop(0);
        }
    }

    @Test
    void restartReadsReportsAndBansBack() throws Exception {
        StandInServer.join("Target");
        report(StandInServer.join("P", "quavaren.use"), "Target x");
        // A 30-minute ban is still in force after the restart.
        plugin.getBanManager().addBan(id("X"), 30, "x");
        StandInServer.disable();
        YamlConfiguration bans = yaml("bans.yml");
        // Once disable has written bans.yml, an expiry already in the past is added straight to
        // the file to check that loading drops it.
        bans.set("bans." + id("Old") + ".expiry", System.currentTimeMillis() - 1000);
        bans.save(new File(dir, "QuavaRen/bans.yml"));

        // Enabling again on the same folder makes the plug-in read both files back from disk.
        plugin = (QuavaRen) StandInServer.enable(dir);
        StandInServer.join("Target");
        TestPlayer p = StandInServer.join("P", "quavaren.use");
        report(p, "Target again");
        // The report made before the restart still counts, so P may not report Target again.
        assertEquals(List.of(chat("already-reported")), p.received);
        assertTrue(StandInServer.join("X").received.get(0).startsWith("kick: "));
        assertNull(plugin.getBanManager().getBan(id("Old")));
    }

    @Test
    void remainingTimeWording() {
        long now = System.currentTimeMillis();
        // The keys are the expected wordings and the values are minutes until expiry. For example,
        // 121 gives 2 Hours 1 Minute and 60 gives 1 Hour: the unit is singular for one, and a zero
        // minutes part is left out.
        Map<String, Long> cases = Map.of("2 Hours 1 Minute", 121L, "1 Hour 30 Minutes", 90L, "1 Hour", 60L, "1 Minute", 1L, "5 Minutes", 5L);
        YamlConfiguration file = new YamlConfiguration();
        // The extra 30 seconds keeps each expiry inside its minute while the test runs, and each
        // wording doubles as a player name so that every case has its own UUID.
        cases.forEach((wording, minutes) -> file.set("bans." + id(wording) + ".expiry", now + minutes * 60_000 + 30_000));
        assertDoesNotThrow(() -> file.save(new File(dir, "QuavaRen/bans.yml")));
        BanManager bans = plugin.getBanManager();
        // loadData rereads bans.yml so the manager sees the expiries written just above.
        bans.loadData();
        cases.keySet().forEach(wording -> assertEquals(wording, bans.getRemainingTime(id(wording))));
        bans.addBan(id("Now"), 0, "x");
        // A ban of zero minutes has already run out when it is read.
        assertEquals("Expired", bans.getRemainingTime(id("Now")));
        assertEquals("Unknown", bans.getRemainingTime(id("Nobody")));
    }
}
