package vn.prilaren;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.plugin.java.JavaPlugin;

import vn.prilaren.command.InvCommand;
import vn.prilaren.gui.InvListener;
import vn.prilaren.storage.StorageManager;

/**
 * Lớp đăng ký plugin chính.
 * Chịu trách nhiệm tải cấu hình, quản lý hệ thống lưu dữ liệu, đăng ký lệnh và lắng nghe sự kiện.
 */
public final class InvPlugin extends JavaPlugin {

    private StorageManager storageManager;
    private InvListener invListener;
    private NamespacedKey navKey;

    /**
     * Blocked materials as an EnumSet. It is cleared and refilled on every load, so a reload
     * replaces the list rather than adding to it.
     */
    private final Set<Material> blockedItems = EnumSet.noneOf(Material.class);

    @Override
    public void onEnable() {
        // 1. Lưu tệp cấu hình mặc định nếu chưa tồn tại
        saveDefaultConfig();

        // 2. Khởi tạo PersistentDataContainer Key để đánh dấu nút điều hướng
        navKey = new NamespacedKey(this, "inv_nav_button");

        // 3. Tải danh sách vật phẩm cấm từ cấu hình
        loadBlockedItems();

        // 4. Khởi tạo trình quản lý lưu trữ (StorageManager)
        storageManager = new StorageManager(this);

        // 5. Khởi tạo và đăng ký trình lắng nghe sự kiện (InvListener)
        invListener = new InvListener(this, storageManager);
        getServer().getPluginManager().registerEvents(invListener, this);

        // 6. Khởi tạo và đăng ký lệnh (InvCommand)
        InvCommand command = new InvCommand(this, storageManager);
        // getCommand returns null when "inv" is not declared in plugin.yml. In that case the
        // plugin still enables, but without its command.
        if (getCommand("inv") != null) {
            getCommand("inv").setExecutor(command);
            getCommand("inv").setTabCompleter(command);
        }

        getLogger().info("InvPlugin (/inv - 6 trang kho do) da duoc kich hoat thanh cong!");
    }

    @Override
    public void onDisable() {
        // Lưu và đóng toàn bộ dữ liệu kho đồ khi plugin tắt
        if (storageManager != null) {
            // Null when onEnable stopped before the storage manager was created. Disable still
            // runs then, so there is nothing to save.
            storageManager.saveAndCloseAll();
        }
        getLogger().info("InvPlugin da luu toan bo du lieu kho do va tat!");
    }

    /**
     * Tải lại cấu hình và danh sách vật phẩm bị chặn.
     */
    public void reloadPluginConfig() {
        // Must run before loadBlockedItems, or the blocked set is rebuilt from the old config. The
        // other getters read the config on each call, so they pick up the reload by themselves.
        reloadConfig();
        loadBlockedItems();
    }

    /**
     * Tải danh sách vật phẩm bị chặn từ tệp cấu hình.
     */
    private void loadBlockedItems() {
        blockedItems.clear();
        List<String> list = getConfig().getStringList("blocked-items");
        for (String name : list) {
            // Names are trimmed, then matched by Material.matchMaterial. Unknown names are skipped
            // without a message, and air is never stored.
            Material mat = Material.matchMaterial(name.trim());
            if (mat != null && !mat.isAir()) {
                blockedItems.add(mat);
            }
        }
    }

    /**
     * Kiểm tra xem một loại vật phẩm có bị chặn hay không.
     * @param material Loại vật phẩm.
     * @return True nếu bị chặn.
     */
    public boolean isBlockedItem(Material material) {
        // Null and air are never blocked, so an empty cursor or empty hand never triggers the
        // blocked message.
        if (material == null || material.isAir()) return false;
        return blockedItems.contains(material);
    }

    /** @return Số trang tối đa của kho đồ. */
    public int getMaxPages() {
        // Never below 1, with no upper bound. For example, max-pages: 0 or -3 gives 1, and a
        // missing key gives 6.
        return Math.max(1, getConfig().getInt("max-pages", 6));
    }

    /** @return Trạng thái bật/tắt nút điều hướng. */
    public boolean isNavigationButtonsEnabled() {
        return getConfig().getBoolean("navigation-buttons", true);
    }

    /** @return NamespacedKey đánh dấu nút điều hướng. */
    public NamespacedKey getNavKey() {
        return navKey;
    }

    /** @return Bộ quản lý lưu trữ chính. */
    public StorageManager getStorageManager() {
        return storageManager;
    }

    /**
     * Lấy tin nhắn thô (kèm tiền tố, chưa chuyển mã màu) từ tệp cấu hình.
     * @param key Khóa tin nhắn trong tệp cấu hình.
     * @return Chuỗi tiền tố nối với tin nhắn, còn giữ mã màu &.
     */
    public String getRawMessage(String key) {
        // The prefix is always prepended. A missing message key yields the prefix alone, not null.
        String prefix = getConfig().getString("messages.prefix", "&6&l[Kho Đồ] &r");
        String msg = getConfig().getString("messages." + key, "");
        return prefix + msg;
    }

    /**
     * Dịch tin nhắn sang Adventure Component.
     * @param text Chuỗi có mã màu &
     * @return Adventure Component
     */
    public static Component color(String text) {
        // Parses '&' colour codes; for example "&6Hi" becomes gold "Hi".
        return LegacyComponentSerializer.legacyAmpersand().deserialize(text);
    }
}
