/*
 * Handles the /inv command and its tab completion. The reload branch is checked first, so a
 * non-player sender can still reload; every other branch opens a GUI and needs a player. Both the
 * admin "open" branch and the default page branch check the page against plugin.getMaxPages() and
 * then call storageManager.openStorage. They differ only in whose UUID and name are passed. Tab
 * completion reads the same page limit, so its suggestions follow the current config.
 */
package vn.prilaren.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import vn.prilaren.InvPlugin;
import vn.prilaren.storage.StorageManager;

/**
 * Xử lý các lệnh của plugin:
 * - /inv [trang] : Mặc định mở kho đồ cá nhân.
 * - /inv reload : Tải lại cấu hình.
 * - /inv open <Người chơi> [trang] : Admin mở kho đồ người chơi khác.
 */
public class InvCommand implements CommandExecutor, TabCompleter {

    private final InvPlugin plugin;
    private final StorageManager storageManager;

    public InvCommand(InvPlugin plugin, StorageManager storageManager) {
        this.plugin = plugin;
        this.storageManager = storageManager;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // --- Lệnh /inv reload ---
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            // Reload needs inv.admin. It re-reads the config, so the page limit and blocked items
            // used later come from the new file.
            if (!sender.hasPermission("inv.admin")) {
                sender.sendMessage(InvPlugin.color(plugin.getRawMessage("no-permission")));
                return true;
            }
            plugin.reloadPluginConfig();
            sender.sendMessage(InvPlugin.color(plugin.getRawMessage("reloaded")));
            return true;
        }

        // --- Cần là người chơi cho các lệnh mở GUI ---
        if (!(sender instanceof Player player)) {
            // Only the reload branch runs before this check, so the console can reload but cannot
            // open storage.
            sender.sendMessage(InvPlugin.color(plugin.getRawMessage("only-player")));
            return true;
        }

        // --- Lệnh /inv open <Người chơi> [trang] ---
        if (args.length >= 2 && args[0].equalsIgnoreCase("open")) {
            if (!player.hasPermission("inv.admin")) {
                player.sendMessage(InvPlugin.color(plugin.getRawMessage("no-permission")));
                return true;
            }

            String targetName = args[1];
            Player onlineTarget = Bukkit.getPlayerExact(targetName);
            // The exact online name is preferred. Otherwise Bukkit.getOfflinePlayer(String) gives
            // an OfflinePlayer even for a name that has never joined, which is why the next check
            // is needed.
            OfflinePlayer target = onlineTarget != null ? onlineTarget : Bukkit.getOfflinePlayer(targetName);

            // Người chơi mục tiêu phải đang trực tuyến, từng vào máy chủ hoặc đã có dữ liệu kho đồ
            if (onlineTarget == null && !target.hasPlayedBefore() && !storageManager.hasPlayerData(target.getUniqueId())) {
                player.sendMessage(InvPlugin.color(plugin.getRawMessage("player-not-found").replace("%player%", targetName)));
                return true;
            }

            // With no third argument the page is 1. With maxPages 6, "7" fails the range check and
            // "abc" throws NumberFormatException; both send invalid-page with %max% replaced by 6.
            int page = 1;
            int maxPages = plugin.getMaxPages();
            if (args.length >= 3) {
                try {
                    page = Integer.parseInt(args[2]);
                    if (page < 1 || page > maxPages) {
                        player.sendMessage(InvPlugin.color(plugin.getRawMessage("invalid-page").replace("%max%", String.valueOf(maxPages))));
                        return true;
                    }
                } catch (NumberFormatException e) {
                    player.sendMessage(InvPlugin.color(plugin.getRawMessage("invalid-page").replace("%max%", String.valueOf(maxPages))));
                    return true;
                }
            }

            // Lấy tên hiển thị của người chơi mục tiêu
            String displayTargetName = target.getName() != null ? target.getName() : targetName;
            player.playSound(player.getLocation(), Sound.BLOCK_CHEST_OPEN, 0.8f, 1.0f);
            // The viewer is the command sender, but the storage is keyed by the target's UUID. The
            // shown name falls back to the typed name when getName() is null.
            storageManager.openStorage(player, target.getUniqueId(), displayTargetName, page);
            return true;
        }

        // --- Lệnh /inv [trang] hoặc /inv ---
        if (!player.hasPermission("inv.use")) {
            player.sendMessage(InvPlugin.color(plugin.getRawMessage("no-permission")));
            return true;
        }

        // "/inv open" with no name reaches this branch. parseInt("open") then fails, so the player
        // sees invalid-page instead of a usage message.
        int maxPages = plugin.getMaxPages();
        int page = 1;
        if (args.length >= 1) {
            try {
                page = Integer.parseInt(args[0]);
                if (page < 1 || page > maxPages) {
                    player.sendMessage(InvPlugin.color(plugin.getRawMessage("invalid-page").replace("%max%", String.valueOf(maxPages))));
                    return true;
                }
            } catch (NumberFormatException e) {
                player.sendMessage(InvPlugin.color(plugin.getRawMessage("invalid-page").replace("%max%", String.valueOf(maxPages))));
                return true;
            }
        }

        player.playSound(player.getLocation(), Sound.BLOCK_CHEST_OPEN, 0.8f, 1.0f);
        // A player's own storage uses their own UUID and current name.
        storageManager.openStorage(player, player.getUniqueId(), player.getName(), page);
        return true;
    }

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        int maxPages = plugin.getMaxPages();

        if (args.length == 1) {
            List<String> completions = new ArrayList<>();
            // Page suggestions are digit strings, so lowercasing only matters for "open" and
            // "reload". An empty input matches every page and both admin words. With maxPages 6,
            // typing "1" suggests just "1".
            String input = args[0].toLowerCase();

            // Gợi ý các trang từ 1 đến số trang tối đa
            for (int i = 1; i <= maxPages; i++) {
                String p = String.valueOf(i);
                if (p.startsWith(input)) {
                    completions.add(p);
                }
            }

            // Gợi ý quản trị viên mở/tải lại
            if (sender.hasPermission("inv.admin")) {
                // These words are only suggested to senders with inv.admin; onCommand still checks
                // the permission on its own.
                if ("open".startsWith(input)) {
                    completions.add("open");
                }
                if ("reload".startsWith(input)) {
                    completions.add("reload");
                }
            }
            return completions;
        }

        // Names are matched without regard to case but suggested in their real case. Only online
        // players are listed, even though "open" also accepts offline names.
        if (args.length == 2 && args[0].equalsIgnoreCase("open") && sender.hasPermission("inv.admin")) {
            String input = args[1].toLowerCase();
            List<String> names = new ArrayList<>();
            for (Player online : Bukkit.getOnlinePlayers()) {
                if (online.getName().toLowerCase().startsWith(input)) {
                    names.add(online.getName());
                }
            }
            return names;
        }

        // The third argument gets every page from 1 to maxPages, with no filtering by what has
        // been typed.
        if (args.length == 3 && args[0].equalsIgnoreCase("open") && sender.hasPermission("inv.admin")) {
            List<String> pages = new ArrayList<>();
            for (int i = 1; i <= maxPages; i++) {
                pages.add(String.valueOf(i));
            }
            return pages;
        }

        // Other argument positions get an empty list, so nothing is suggested.
        return List.of();
    }
}
