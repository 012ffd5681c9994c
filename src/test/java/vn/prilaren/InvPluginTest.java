package vn.prilaren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;
import vn.prilaren.gui.InvHolder;

/** Loads the plugin as the stand-in server does and acts through its console lines. */
class InvPluginTest {

    /**
     * Only these fragments of the plugin's messages are matched, through contains, so the rest of
     * each message may change.
     */
    private static final String BLOCKED = "bị cấm cất vào kho";
    private static final String NO_PERMISSION = "Bạn không có quyền";

    /**
     * JUnit makes a new directory for each test, so config.yml and userdata from one test never
     * reach another.
     */
    @TempDir
    File dir;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        // The redirect happens before the server starts, so the enable message is captured; UTF-8
        // on both sides keeps the Vietnamese text and ✦ marks intact.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        server = new StandInServer(dir);
        server.start();
    }

    @AfterEach
    void restoreOut() {
        System.setOut(stdout);
    }

    /** Runs console lines and gives what they printed. */
    private String run(String... lines) {
        // Tests that read `out` directly instead see everything printed since the last reset,
        // including setup or config() output.
        out.reset();
        for (String line : lines) server.run(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    private Inventory top(String player) {
        return Bukkit.getPlayerExact(player).getOpenInventory().getTopInventory();
    }

    private int page(String player) {
        // The cast holds only while a plugin page is open; on any other window it fails.
        return ((InvHolder) top(player).getHolder()).getPage();
    }

    private YamlConfiguration data(String player) {
        // Files are named by UUID, not by name; a missing file loads as empty, so getString gives
        // the null default instead of failing.
        return YamlConfiguration.loadConfiguration(new File(dir, "plugins/InvPlugin/userdata/"
                + Bukkit.getOfflinePlayer(player).getUniqueId() + ".yml"));
    }

    private void config(String from, String to) throws IOException {
        // This is a plain text replacement: `from` must match the file exactly, indentation and
        // newline included, or the file stays unchanged without any error.
        Path file = dir.toPath().resolve("plugins/InvPlugin/config.yml");
        Files.writeString(file, Files.readString(file).replace(from, to));
        server.run("/inv reload");
    }

    private void restart() throws Exception {
        server.stop();
        server = new StandInServer(dir);
        server.start();
    }

    @Test
    void enableWritesConfigAndDisableSavesAndClosesOpenPages() {
        assertTrue(new File(dir, "plugins/InvPlugin/config.yml").isFile());
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("kich hoat thanh cong"));
        // Trace: five diamonds are given, page 3 is opened, raw slot 54 picks them up and slot 7
        // takes them, so after stop the file holds pages.3.7.type.
        run("join Steve", "give Steve DIAMOND 5", "Steve /inv 3", "click Steve 54", "click Steve 7");
        server.stop();
        assertEquals("DIAMOND", data("Steve").getString("pages.3.7.type", null));
        assertNull(top("Steve").getHolder());
    }

    @Test
    void invOpensOwnPageAndRefusesBadPages() throws IOException {
        String said = run("join Steve", "Steve /inv", "show Steve");
        assertTrue(said.contains("[sound Steve] BLOCK_CHEST_OPEN"));
        assertTrue(said.contains("[show Steve] ✦ KHO ĐỒ CÁ NHÂN (Trang 1/6) ✦"));
        assertEquals(54, top("Steve").getSize());
        for (String bad : List.of("x", "0", "7")) {
            assertTrue(run("Steve /inv " + bad).contains("Hãy chọn từ 1 đến 6."), bad);
        }
        assertTrue(run("/inv").contains("[to console] [Kho Đồ] Chỉ người chơi"));
        // Zero pages still leaves one page, as the range in the reply shows.
        config("max-pages: 6", "max-pages: 0");
        assertTrue(run("Steve /inv 2").contains("Hãy chọn từ 1 đến 1."));
    }

    @Test
    void adminOpensAnotherPlayersStorageOnlineOrWithStoredData() throws Exception {
        run("join Steve", "join Alex op", "give Alex DIAMOND", "Alex /inv open Steve 2", "click Alex 54", "click Alex 0");
        assertTrue(run("show Alex").contains("[show Alex] ✦ KHO ĐỒ: Steve (2/6) ✦"));
        run("close Alex");
        assertTrue(run("Steve /inv open Alex").contains(NO_PERMISSION));
        assertTrue(run("Alex /inv open Bob").contains("Không tìm thấy người chơi Bob!"));
        restart(); // Steve has not played on this server, but has stored data
        run("join Alex op", "Alex /inv open Steve 2");
        assertEquals(Material.DIAMOND, top("Alex").getItem(0).getType());
    }

    @Test
    void reloadReplacesBlockedItemsMatchedInAnyCase() throws IOException {
        run("join Steve", "give Steve DIRT", "give Steve BEDROCK", "Steve /inv");
        assertTrue(run("Steve /inv reload").contains(NO_PERMISSION));
        // BEDROCK is swapped for a padded mixed-case dirt name, an unknown name and air;
        // afterwards dirt is blocked, bedrock may be stored, and neither extra entry blocks the
        // empty off-hand.
        config("  - BEDROCK\n", "  - ' minecraft:Dirt '\n  - no_such_item\n  - air\n");
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("[to console] [Kho Đồ] Đã tải lại cấu hình!"));
        assertFalse(run("click Steve 1 SWAP_OFFHAND").contains(BLOCKED)); // the empty off-hand is air
        assertTrue(run("click Steve 54 SHIFT_LEFT").contains(BLOCKED));
        // Raw slot 55 holds the bedrock given second, which shift-click moves into page slot 0.
        run("click Steve 55 SHIFT_LEFT");
        assertEquals(Material.BEDROCK, top("Steve").getItem(0).getType());
    }

    @Test
    void tabCompletesPagesKeywordsAndNames() throws IOException {
        config("max-pages: 6", "max-pages: 12");
        // With twelve pages, "1" completes to each page starting with 1. A non-op gets nothing for
        // "o", while an op gets open. After a name, the typed "9" is ignored and all twelve pages
        // are listed.
        String said = run("join Steve", "join Alex op", "tab Steve /inv 1", "tab Steve /inv o", "tab Alex /inv o",
                "tab Alex /inv open S", "tab Alex /inv open Steve 9");
        assertEquals(List.of("[tab] [1, 10, 11, 12]", "[tab] []", "[tab] [open]", "[tab] [Steve]",
                "[tab] [1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12]"), said.lines().toList());
    }

    @Test
    void buttonsTurnPagesWithWrapAroundAfterSaving() {
        run("join Steve", "give Steve DIAMOND", "Steve /inv", "click Steve 54", "click Steve 0");
        // Slot 53 turns forward and 45 back, and a right click reverses either; pages wrap between
        // 1 and 6 (2, 1, 6, 1, 6 below). Page 1 is saved before the turn.
        assertTrue(run("click Steve 53").contains("[sound Steve] ITEM_BOOK_PAGE_TURN"));
        assertEquals(2, page("Steve"));
        assertEquals("DIAMOND", data("Steve").getString("pages.1.0.type", null));
        run("click Steve 45 RIGHT");
        assertEquals(1, page("Steve"));
        run("click Steve 45");
        assertEquals(6, page("Steve"));
        run("click Steve 53");
        assertEquals(1, page("Steve"));
        run("click Steve 53 RIGHT");
        assertEquals(6, page("Steve"));
    }

    @Test
    void itemsKeptAtButtonSlotsMoveToAFreeSlotOrToTheOwnerOnceOnline() throws IOException {
        // With buttons off, slot 45 is plain storage: the diamond lands there on page 1, and page
        // 2 is then filled with stone at 45 and dirt elsewhere.
        config("navigation-buttons: true", "navigation-buttons: false");
        run("join Steve", "give Steve DIAMOND", "Steve /inv 1", "click Steve 54", "click Steve 45", "Steve /inv 2");
        for (int i = 0; i < InvHolder.GUI_SIZE; i++) top("Steve").setItem(i, new ItemStack(i == 45 ? Material.STONE : Material.DIRT));
        run("close Steve");
        assertEquals("DIAMOND", data("Steve").getString("pages.1.45.type", null));
        // With buttons back on, opening page 1 moves the diamond from 45 to the free slot 0 and
        // saves it.
        config("navigation-buttons: false", "navigation-buttons: true");
        run("Steve /inv 1");
        assertEquals(Material.DIAMOND, top("Steve").getItem(0).getType());
        assertEquals("DIAMOND", data("Steve").getString("pages.1.0.type", null));
        // Page 2 has no free slot, so its stone ends in Steve's own slot 0 once he is online again
        // after Alex's visit, and the arrow button takes 45.
        run("quit Steve", "join Alex op", "Alex /inv open Steve 2", "close Alex", "join Steve", "Steve /inv 2");
        assertEquals(Material.STONE, Bukkit.getPlayerExact("Steve").getInventory().getItem(0).getType());
        assertEquals(Material.ARROW, top("Steve").getItem(45).getType());
    }

    @Test
    void buttonsAreNeverMovedCollectedOrSaved() {
        run("join Steve", "give Steve DIAMOND 2", "Steve /inv", "click Steve 54");
        Inventory top = top("Steve");
        ItemStack prev = top.getItem(45);
        run("drag Steve 45 0");
        assertSame(prev, top.getItem(45));
        assertNull(top.getItem(0));
        // The copy has the button's meta but is a different object. A double click must not pull
        // the real button, and the copy placed in slot 10 must not be saved.
        ItemStack copy = new ItemStack(Material.ARROW);
        copy.setItemMeta(prev.getItemMeta());
        Bukkit.getPlayerExact("Steve").getOpenInventory().setCursor(copy);
        run("click Steve 60 DOUBLE_CLICK");
        assertSame(prev, top.getItem(45));
        top.setItem(10, copy);
        run("close Steve");
        assertNull(data("Steve").get("pages.1.10"));
    }

    @Test
    void blockedItemsAreRefusedEveryWayIn() {
        // One bedrock goes to the off-hand and two more to the player's inventory, so each way in
        // below has a bedrock to try: number key, off-hand swap, shift-click, cursor place and
        // drag.
        run("join Steve", "give Steve BEDROCK", "Steve /inv", "click Steve 54 SWAP_OFFHAND", "give Steve BEDROCK 2");
        assertTrue(run("click Steve 0 NUMBER_KEY 0").contains(BLOCKED));
        assertTrue(run("click Steve 0 SWAP_OFFHAND").contains(BLOCKED));
        assertTrue(run("click Steve 54 SHIFT_LEFT").contains(BLOCKED));
        run("click Steve 54");
        assertTrue(run("click Steve 0").contains(BLOCKED));
        assertTrue(run("drag Steve 1 2").contains(BLOCKED));
        for (int i = 0; i < 45; i++) assertNull(top("Steve").getItem(i));
    }

    @Test
    void aSharedPageLastsUntilItsLastViewerClosesAndQuittingSaves() {
        // Alex opening Steve's page 1 while Steve views it must get the same Inventory object.
        run("join Steve", "join Alex op", "give Steve DIAMOND", "Steve /inv", "Alex /inv open Steve");
        Inventory shared = top("Steve");
        assertSame(shared, top("Alex"));
        // Alex still views the page after Steve closes it, so Steve's reopen gets the same
        // instance, and quitting saves slot 5 even while Alex looks on.
        run("click Steve 54", "click Steve 5", "close Steve", "Steve /inv");
        assertSame(shared, top("Steve"));
        run("quit Steve");
        assertEquals("DIAMOND", data("Steve").getString("pages.1.5.type", null));
        run("close Alex", "Alex /inv open Steve");
        // After the last viewer closes, reopening builds a new inventory filled from the saved
        // data.
        assertNotSame(shared, top("Alex"));
        assertEquals(Material.DIAMOND, top("Alex").getItem(5).getType());
    }
}
