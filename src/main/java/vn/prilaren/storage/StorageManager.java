package vn.prilaren.storage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import vn.prilaren.InvPlugin;
import vn.prilaren.gui.InvHolder;

/**
 * Quản lý lưu trữ kho đồ ảo theo từng người chơi.
 * - File: /userdata/<uuid>.yml
 * - Format: pages.<page>.<slot> -> ItemStack
 *
 * Quy trình mở kho:
 *   1. openStorage() -> kiểm tra activeHolders.
 *   2. Nếu chưa có -> tạo InvHolder mới.
 *   3. loadPageIntoHolder() -> đọc YAML, đặt item vào slot THƯỜNG (bỏ qua slot nút).
 *   4. Mở Inventory cho người chơi.
 *
 * Quy trình lưu:
 *   - saveHolder() / onInventoryClosed() -> lấy Inventory của Holder,
 *     serialize các slot THƯỜNG (0–53 trừ nav slots + các slot rỗng) ra YAML.
 *   - Khi restart/stop plugin: saveAndCloseAll().
 */
public class StorageManager {

    private final InvPlugin plugin;
    private final File userdataFolder;

    // Cache các holder đang mở trong RAM: key = uuid:page
    private final Map<String, InvHolder> activeHolders = new HashMap<>();

    public StorageManager(InvPlugin plugin) {
        this.plugin = plugin;
        this.userdataFolder = new File(plugin.getDataFolder(), "userdata");
        if (!userdataFolder.exists()) {
            userdataFolder.mkdirs();
        }
    }

    private String makeKey(UUID uuid, int page) {
        // Example: owner uuid with page 3 gives "<uuid>:3".
        return uuid.toString() + ":" + page;
    }

    private File getPlayerFile(UUID uuid) {
        return new File(userdataFolder, uuid.toString() + ".yml");
    }

    public boolean hasPlayerData(UUID uuid) {
        return getPlayerFile(uuid).exists();
    }

    /**
     * Mở kho đồ cho viewer. Holder đang mở của cùng kho/trang được dùng lại;
     * holder mới ghi nhận viewer có phải người khác chủ kho hay không.
     */
    public void openStorage(Player viewer, UUID ownerUuid, String ownerName, int page) {
        int maxPages = plugin.getMaxPages();
        if (page < 1) page = 1;
        else if (page > maxPages) page = maxPages;

        String key = makeKey(ownerUuid, page);
        InvHolder holder = activeHolders.get(key);

        if (holder == null) {
            // The flag is fixed when the holder is created; later viewers reuse the holder with
            // the first viewer's value.
            boolean isOther = !viewer.getUniqueId().equals(ownerUuid);
            holder = new InvHolder(plugin, ownerUuid, ownerName, page, isOther);
            loadPageIntoHolder(holder);
            activeHolders.put(key, holder);
        } else {
            // Đảm bảo nút vẫn đúng
            holder.renderNavigationButtons();
        }

        viewer.openInventory(holder.getInventory());
    }

    /**
     * Đọc dữ liệu trang từ file vào inventory hiện có của holder.
     * Nguyên tắc: item nào nằm ở slot nút thì KHÔNG đặt vào đó.
     * Các item đó sẽ được chuyển về slot thường trống.
     */
    private void loadPageIntoHolder(InvHolder holder) {
        UUID uuid = holder.getOwnerUuid();
        int page = holder.getPage();
        Inventory inv = holder.getInventory();
        inv.clear(); // xóa sạch trước khi nạp

        File file = getPlayerFile(uuid);
        List<ItemStack> displacedItems = new ArrayList<>(); // item đang ở slot nút

        if (file.exists()) {
            YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
            ConfigurationSection pageSec = yaml.getConfigurationSection("pages." + page);
            if (pageSec != null) {
                for (String slotKey : pageSec.getKeys(false)) {
                    try {
                        int slot = Integer.parseInt(slotKey);
                        // Only slots 0–53 of the 54-slot view are accepted; other keys are
                        // ignored.
                        if (slot < 0 || slot >= InvHolder.GUI_SIZE) continue;
                        ItemStack item = pageSec.getItemStack(slotKey);
                        if (item == null || item.getType().isAir()) continue;
                        // Bỏ qua nếu đây là vật phẩm nút
                        if (holder.isNavButtonItem(item)) continue;

                        if (holder.isNavigationSlot(slot)) {
                            // Item nằm ở ô nút => lưu tạm để đẩy ra vị trí thường
                            displacedItems.add(item);
                        } else {
                            inv.setItem(slot, item);
                        }
                    } catch (NumberFormatException ignored) {
                        // bỏ qua key lỗi
                    }
                }
            }
        }

        // Vẽ lại nút sau khi đã nạp item
        holder.renderNavigationButtons();

        // Đẩy các item bị chiếm ô nút sang ô thường trống
        if (!displacedItems.isEmpty()) {
            // If there is no free slot and the owner is offline, the displaced item is kept by the
            // holder and saved back at a button slot, to be placed when the page is next loaded.
            Player owner = Bukkit.getPlayer(uuid);
            for (ItemStack displaced : displacedItems) {
                int emptySlot = findEmptyStorageSlot(holder);
                if (emptySlot != -1) {
                    inv.setItem(emptySlot, displaced);
                } else if (owner != null && owner.isOnline()) {
                    // Hết chỗ => trả về túi người chơi
                    Map<Integer, ItemStack> leftovers = owner.getInventory().addItem(displaced);
                    for (ItemStack drop : leftovers.values()) {
                        owner.getWorld().dropItemNaturally(owner.getLocation(), drop);
                    }
                } else {
                    holder.getKeptItems().add(displaced);
                }
            }
            // Lưu lại ngay để đồng bộ (item đã chuyển sang slot hợp lệ)
            saveHolder(holder);
        }
    }

    /** Tìm slot thường trống trong kho để đẩy item bị lệch sang. */
    private int findEmptyStorageSlot(InvHolder holder) {
        Inventory inv = holder.getInventory();
        for (int i = 0; i < InvHolder.GUI_SIZE; i++) {
            if (holder.isNavigationSlot(i)) continue;
            ItemStack current = inv.getItem(i);
            if (current == null || current.getType() == Material.AIR) return i;
        }
        return -1;
    }

    /**
     * Lưu nội dung inventory của holder xuống file.
     * Chỉ lưu các slot THƯỜNG và item giữ lại của holder; bỏ qua slot nút và vật phẩm nút.
     */
    public void saveHolder(InvHolder holder) {
        UUID uuid = holder.getOwnerUuid();
        int page = holder.getPage();
        Inventory inv = holder.getInventory();

        File file = getPlayerFile(uuid);
        // Loads the existing file so other pages and keys survive; only this page is rewritten.
        YamlConfiguration yaml = file.exists()
                ? YamlConfiguration.loadConfiguration(file)
                : new YamlConfiguration();

        yaml.set("owner-name", holder.getOwnerName());

        // Xóa trang hiện tại rồi ghi lại
        String basePath = "pages." + page;
        // Clears the whole page first so items taken out since the last save do not remain in the
        // file.
        yaml.set(basePath, null);

        for (int slot = 0; slot < InvHolder.GUI_SIZE; slot++) {
            if (holder.isNavigationSlot(slot)) continue; // bỏ qua ô nút
            ItemStack item = inv.getItem(slot);
            if (item == null || item.getType().isAir()) continue;
            if (holder.isNavButtonItem(item)) continue; // phòng khi không khớp slot
            yaml.set(basePath + "." + slot, item);
        }
        // Item ở ô nút chưa có chỗ đặt => ghi lại vào ô nút trong file
        List<ItemStack> kept = holder.getKeptItems();
        for (int i = 0; i < kept.size(); i++) {
            yaml.set(basePath + "." + (i == 0 ? InvHolder.PREV_BUTTON_SLOT : InvHolder.NEXT_BUTTON_SLOT), kept.get(i));
        }

        try {
            yaml.save(file);
        } catch (IOException e) {
            // On failure the file keeps its previous contents; the caller is not told.
            plugin.getLogger().log(Level.SEVERE,
                    "Khong the luu kho do cho " + uuid + " trang " + page, e);
        }
    }

    /** Gọi khi người chơi đóng GUI: lưu rồi bỏ holder khỏi cache nếu không còn ai xem. */
    public void onInventoryClosed(InvHolder holder, HumanEntity closer) {
        saveHolder(holder);

        // Chạy trễ 1 tick để kiểm tra xem còn viewer nào khác cùng kho không
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (holder.getInventory().getViewers().isEmpty()) {
                // Removes only if the key still maps to this same holder, so a newer holder opened
                // for the same page is never dropped.
                activeHolders.remove(makeKey(holder.getOwnerUuid(), holder.getPage()), holder);
            }
        }, 1L);
    }

    /** Lưu toàn bộ holder đang mở và đóng chúng lại. */
    public void saveAndCloseAll() {
        // Copied so the loop iterates a fixed set regardless of what closing triggers.
        List<InvHolder> holders = new ArrayList<>(activeHolders.values());
        for (InvHolder holder : holders) {
            saveHolder(holder);
            // Đóng inventory cho mọi viewer
            List<HumanEntity> viewers = new ArrayList<>(holder.getInventory().getViewers());
            for (HumanEntity viewer : viewers) {
                viewer.closeInventory();
            }
        }
        // Any removal still scheduled from a close finds nothing left to remove.
        activeHolders.clear();
    }
}
