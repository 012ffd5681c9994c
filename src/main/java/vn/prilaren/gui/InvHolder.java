package vn.prilaren.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;

import vn.prilaren.InvPlugin;

/**
 * Tùy chỉnh thực thể lưu trữ dữ liệu cho giao diện 54 ô.
 * Quản lý nút phân trang Trang trước và Trang tiếp theo thông qua PersistentDataContainer.
 */
public class InvHolder implements InventoryHolder {

    /**
     * The listener recognises this GUI only by finding an InvHolder as the top inventory's holder.
     */
    private final InvPlugin plugin;
    private final UUID ownerUuid;
    private final String ownerName;
    private final int page;
    private final boolean navButtons;
    private final Inventory inventory;
    // Item ở ô nút chưa đặt được (trang đầy, chủ kho offline), giữ lại để lưu
    private final List<ItemStack> keptItems = new ArrayList<>();

    /**
     * 54 slots is six rows. 45 and 53 are the bottom-left and bottom-right corners.
     */
    public static final int GUI_SIZE = 54;
    public static final int PREV_BUTTON_SLOT = 45;
    public static final int NEXT_BUTTON_SLOT = 53;

    public InvHolder(InvPlugin plugin, UUID ownerUuid, String ownerName, int page, boolean isOtherViewer) {
        this.plugin = plugin;
        this.ownerUuid = ownerUuid;
        this.ownerName = ownerName;
        this.page = page;
        // Captured once per page. A reload that toggles buttons affects only pages opened
        // afterwards, while maxPages below is read live.
        this.navButtons = plugin.isNavigationButtonsEnabled();

        // Khởi tạo giao diện (Inventory) 54 ô với tiêu đề lấy từ cấu hình
        int maxPages = plugin.getMaxPages();
        String titleTemplate = isOtherViewer 
                ? plugin.getConfig().getString("gui-title-other", "&8&l✦ &c&lKHO ĐỒ: &f%player% &8(&e%page%/%max%&8) &8&l✦")
                : plugin.getConfig().getString("gui-title", "&8&l✦ &6&lKHO ĐỒ CÁ NHÂN &8(&eTrang %page%/%max%&8) &8&l✦");
        
        // ownerName must not be null, since String.replace throws on a null replacement.
        String title = titleTemplate
                .replace("%player%", ownerName)
                .replace("%page%", String.valueOf(page))
                .replace("%max%", String.valueOf(maxPages));

        // Passing this as holder is what ties the inventory back to this object in the listener.
        this.inventory = Bukkit.createInventory(this, GUI_SIZE, InvPlugin.color(title));
    }

    /**
     * Đặt nút phân trang điều hướng vào các vị trí 45 và 53.
     */
    public void renderNavigationButtons() {
        if (!navButtons) return;

        int maxPages = plugin.getMaxPages();
        // Wraps around. With maxPages 6, page 1 has prev 6 and page 6 has next 1. With maxPages 1,
        // both point to 1.
        int prevPage = (page > 1) ? page - 1 : maxPages;
        int nextPage = (page < maxPages) ? page + 1 : 1;

        // Nút ở vị trí 45: Trang trước
        ItemStack prevBtn = createNavButton(
                Material.ARROW,
                "prev",
                "&e&l◀ TRANG TRƯỚC &7(&fTrang " + prevPage + "/" + maxPages + "&7)",
                List.of(
                        "&7Đang mở: &aTrang " + page + "/" + maxPages,
                        "&7Sức chứa: &f6 trang &7(&b52 ô đồ/trang &7+ &e2 ô chuyển trang&7)",
                        "",
                        "&e▶ Nhấp chuột trái: &fSang Trang " + prevPage,
                        "&b▶ Nhấp chuột phải: &fVề Trang đầu (Trang 1)",
                        "&8💡 Mẹo: Gõ /inv <1-" + maxPages + "> để mở nhanh trang bất kỳ!"
                )
        );

        // Nút ở vị trí 53: Trang tiếp theo
        ItemStack nextBtn = createNavButton(
                Material.ARROW,
                "next",
                "&e&lTRANG SAU ▶ &7(&fTrang " + nextPage + "/" + maxPages + "&7)",
                List.of(
                        "&7Đang mở: &aTrang " + page + "/" + maxPages,
                        "&7Sức chứa: &f6 trang &7(&b52 ô đồ/trang &7+ &e2 ô chuyển trang&7)",
                        "",
                        "&e▶ Nhấp chuột trái: &fSang Trang " + nextPage,
                        "&b▶ Nhấp chuột phải: &fTới Trang cuối (Trang " + maxPages + ")",
                        "&8💡 Mẹo: Gõ /inv <1-" + maxPages + "> để mở nhanh trang bất kỳ!"
                )
        );

        // setItem overwrites whatever sits in these slots, so the order relative to loading page
        // contents decides which one remains.
        inventory.setItem(PREV_BUTTON_SLOT, prevBtn);
        inventory.setItem(NEXT_BUTTON_SLOT, nextBtn);
    }

    /**
     * The "prev"/"next" value is stored under the nav key. Meta is null only for item types
     * without meta, in which case the button gets no name or tag.
     */
    private ItemStack createNavButton(Material material, String action, String name, List<String> loreLines) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(InvPlugin.color(name));
            
            List<Component> lore = new ArrayList<>();
            for (String line : loreLines) {
                lore.add(InvPlugin.color(line));
            }
            meta.lore(lore);

            // Gắn nhãn action = "prev" hoặc "next" để nhận diện nút điều hướng
            meta.getPersistentDataContainer().set(plugin.getNavKey(), PersistentDataType.STRING, action);
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Kiểm tra xem slot có phải là slot điều hướng không.
     */
    public boolean isNavigationSlot(int rawSlot) {
        // With buttons disabled, 45 and 53 behave as ordinary storage slots.
        return navButtons && (rawSlot == PREV_BUTTON_SLOT || rawSlot == NEXT_BUTTON_SLOT);
    }

    /**
     * Kiểm tra xem một vật phẩm có phải là nút điều hướng không thông qua NamespacedKey.
     */
    public boolean isNavButtonItem(ItemStack item) {
        // Only the presence of the nav key is tested; its "prev"/"next" value is ignored.
        if (item == null || item.getType().isAir() || !item.hasItemMeta()) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        return meta.getPersistentDataContainer().has(plugin.getNavKey(), PersistentDataType.STRING);
    }

    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public int getPage() {
        return page;
    }

    public List<ItemStack> getKeptItems() {
        return keptItems;
    }

    public boolean isNavButtons() {
        return navButtons;
    }

    @NotNull
    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
