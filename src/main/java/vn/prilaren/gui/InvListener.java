package vn.prilaren.gui;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import vn.prilaren.InvPlugin;
import vn.prilaren.storage.StorageManager;

/**
 * Bộ lắng nghe các sự kiện đồ họa của người chơi.
 * Bảo vệ slot 45 và 53.
 * Chặn các vật phẩm bị cấm do quản trị viên cấu hình.
 */
public class InvListener implements Listener {

    private final InvPlugin plugin;
    private final StorageManager storageManager;

    public InvListener(InvPlugin plugin, StorageManager storageManager) {
        this.plugin = plugin;
        this.storageManager = storageManager;
    }

    /**
     * Bắt nhấp chuột vào ô đồ.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        Inventory topInv = event.getView().getTopInventory();
        // Matched by the top inventory, so clicks in the player's own inventory below also reach
        // this handler.
        if (!(topInv.getHolder() instanceof InvHolder holder)) {
            return;
        }

        // A non-player clicker cannot be messaged or navigated, so the click is simply refused.
        if (!(event.getWhoClicked() instanceof Player player)) {
            event.setCancelled(true);
            return;
        }

        int rawSlot = event.getRawSlot();
        // Raw slots 0..53 are the storage. 54 and up are the player's inventory, and negative
        // values are outside the window.
        boolean clickedTop = rawSlot >= 0 && rawSlot < InvHolder.GUI_SIZE;

        // 1. Chặn bất kỳ tương tác nào vào các nút 45 và 53
        if (clickedTop && holder.isNavigationSlot(rawSlot)) {
            event.setCancelled(true);
            handleNavigationClick(player, holder, rawSlot, event.getClick());
            return;
        }

        // 2. Ngăn chặn gom nút (COLLECT_TO_CURSOR) gom nút điều hướng lên con trỏ của người chơi
        if (event.getAction() == InventoryAction.COLLECT_TO_CURSOR && holder.isNavButtons()) {
            ItemStack cursor = event.getCursor();
            if (holder.isNavButtonItem(cursor)) {
                event.setCancelled(true);
                return;
            }
        }

        // 3. Chặn vật phẩm cấm khi click vào vùng trên hoặc dùng Hotbar Number Key
        if (clickedTop) {
            // Kiểm tra con trỏ của người chơi khi đặt vào
            ItemStack cursor = event.getCursor();
            // Covers placing or swapping the cursor item into any storage slot.
            if (cursor != null && plugin.isBlockedItem(cursor.getType())) {
                event.setCancelled(true);
                player.sendMessage(InvPlugin.color(plugin.getRawMessage("item-blocked")));
                return;
            }

            // Chặn Hotbar Number Key (nhấn phím 1-9 số khi đang hover trên kho đồ)
            if (event.getClick() == ClickType.NUMBER_KEY) {
                int hotbarBtn = event.getHotbarButton();
                // getHotbarButton is -1 when no number key is involved.
                if (hotbarBtn >= 0) {
                    ItemStack hotbarItem = player.getInventory().getItem(hotbarBtn);
                    if (hotbarItem != null && plugin.isBlockedItem(hotbarItem.getType())) {
                        event.setCancelled(true);
                        player.sendMessage(InvPlugin.color(plugin.getRawMessage("item-blocked")));
                        return;
                    }
                }
            }

            // Chặn Swap Offhand (F)
            if (event.getClick() == ClickType.SWAP_OFFHAND) {
                ItemStack offhand = player.getInventory().getItemInOffHand();
                if (plugin.isBlockedItem(offhand.getType())) {
                    event.setCancelled(true);
                    player.sendMessage(InvPlugin.color(plugin.getRawMessage("item-blocked")));
                    return;
                }
            }
        } else {
            // Shift click từ dưới túi đồ lên vùng kho đồ
            if (event.isShiftClick()) {
                ItemStack current = event.getCurrentItem();
                if (current != null && plugin.isBlockedItem(current.getType())) {
                    event.setCancelled(true);
                    player.sendMessage(InvPlugin.color(plugin.getRawMessage("item-blocked")));
                }
            }
        }
    }

    /**
     * Thực thi chuyển đổi trang 45 hoặc 53.
     */
    private void handleNavigationClick(Player player, InvHolder holder, int rawSlot, ClickType click) {
        // Left clicks step with wrap-around; right clicks jump to the first or last page. With
        // maxPages 6 on page 3: prev gives 2 (right: 1), next gives 4 (right: 6).
        int maxPages = plugin.getMaxPages();
        int currentPage = holder.getPage();
        int targetPage = currentPage;

        if (rawSlot == InvHolder.PREV_BUTTON_SLOT) { // Slot 45
            if (click.isRightClick()) {
                targetPage = 1;
            } else {
                targetPage = (currentPage > 1) ? currentPage - 1 : maxPages;
            }
        } else if (rawSlot == InvHolder.NEXT_BUTTON_SLOT) { // Slot 53
            if (click.isRightClick()) {
                targetPage = maxPages;
            } else {
                targetPage = (currentPage < maxPages) ? currentPage + 1 : 1;
            }
        }

        // Lưu trang hiện tại trước khi chuyển trang
        storageManager.saveHolder(holder);

        // Hiệu ứng âm thanh khi lật trang
        player.playSound(player.getLocation(), Sound.ITEM_BOOK_PAGE_TURN, 0.9f, 1.1f);

        // Mở trang kho đồ mới
        storageManager.openStorage(player, holder.getOwnerUuid(), holder.getOwnerName(), targetPage);
    }

    /**
     * Bắt kéo thả vật phẩm.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryDrag(InventoryDragEvent event) {
        Inventory topInv = event.getView().getTopInventory();
        if (!(topInv.getHolder() instanceof InvHolder holder)) {
            return;
        }

        // Kiểm tra xem người chơi có kéo thả vào slot chuyển trang hoặc vật phẩm bị chặn không
        for (int rawSlot : event.getRawSlots()) {
            if (rawSlot >= 0 && rawSlot < InvHolder.GUI_SIZE) {
                // Nếu kéo vào slot chuyển trang -> chặn
                if (holder.isNavigationSlot(rawSlot)) {
                    event.setCancelled(true);
                    return;
                }
                
                // Kiểm tra vật phẩm bị cấm trong luồng kéo thả
                if (plugin.isBlockedItem(event.getOldCursor().getType())) {
                    event.setCancelled(true);
                    if (event.getWhoClicked() instanceof Player player) {
                        player.sendMessage(InvPlugin.color(plugin.getRawMessage("item-blocked")));
                    }
                    return;
                }
            }
        }
    }

    /**
     * Trình xử lý đóng GUI: chuyển cho StorageManager xử lý kho đồ vừa đóng.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onInventoryClose(InventoryCloseEvent event) {
        Inventory topInv = event.getView().getTopInventory();
        if (!(topInv.getHolder() instanceof InvHolder holder)) {
            return;
        }

        storageManager.onInventoryClosed(holder, event.getPlayer());
    }

    /**
     * Dự phòng khi người chơi thoát không kịp đóng GUI: Lưu kho đồ.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        Inventory topInv = player.getOpenInventory().getTopInventory();
        if (topInv.getHolder() instanceof InvHolder holder) {
            storageManager.saveHolder(holder);
        }
    }
}
