/*
 * Client-side ordering screen where a buyer browses shops, picks goods into a cart and checks out.
 * It has two modes, chosen by whether currentShop is null: a shop list on the left with tips on
 * the right, or the chosen shop's items on the left with the cart on the right. The shop list and
 * the cart both come from the menu. Entering a shop hands it to the menu through setCurrentShop,
 * and checkout sends a PlaceOrderC2SPacket and then clears the menu's cart. Each list has its own
 * scroll offset, kept in range by the keyboard, wheel and draw paths. renderGui also resets button
 * visibility and the checkout label on every frame.
 */
package com.valvatec.mod.screen;

import com.valvatec.mod.data.ShopData;
import com.valvatec.mod.menu.ShopBrowseMenu;
import com.valvatec.mod.network.OpenMenuC2SPacket;
import com.valvatec.mod.network.PlaceOrderC2SPacket;
import com.valvatec.mod.network.SetHomeAddressC2SPacket;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 点餐界面 —— 买家浏览店铺、选购商品并结算
 *
 * 布局（MC原生比例缩放）：
 * - 画布 360×260
 * - 左列(8-180) 店铺列表/商品列表，独立滚动
 * - 右列(188-352) 操作提示 / 购物车，独立滚动
 * - 方向键控制左列选中项
 */
@SuppressWarnings("null")
public class ShopBrowseScreen extends ScaledContainerScreen<ShopBrowseMenu> {

    /** 配色常量 */
    private static final int C_BG = 0xFFEEF1F6;
    /**
     * Colors are packed ARGB ints with a full alpha byte, passed straight to GuiGraphics.fill and
     * drawString.
     */
    private static final int C_CARD = 0xFFFFFFFF;
    private static final int C_BORDER = 0xFFD8DEE8;
    private static final int C_TEXT = 0xFF2C3E50;
    private static final int C_SUBTEXT = 0xFF7F8C8D;
    /**
     * The left panel's accent strip switches between ACCENT_SHOP and ACCENT_ITEM with the mode,
     * while the right panel always uses ACCENT_CART.
     */
    private static final int ACCENT_SHOP = 0xFFFF7A45;    // 橙色 — 店铺
    private static final int ACCENT_ITEM = 0xFF2BB3A3;    // 青绿色 — 商品
    private static final int ACCENT_CART = 0xFF27AE60;    // 绿色 — 购物车
    private static final int TEXT_SHOP = 0xFFD35400;
    private static final int TEXT_ITEM = 0xFF0E7C6B;
    private static final int TEXT_CART = 0xFF0E7C6B;

    /** 画布尺寸 */
    private static final int IMG_W = 360;
    /**
     * Set as imageWidth/imageHeight in the constructor; button bounds and panel sizes below are
     * offsets inside this canvas from leftPos/topPos.
     */
    private static final int IMG_H = 260;

    /** 区域坐标 */
    private static final int TITLE_H = 28;
    private static final int LEFT_X = 8;
    private static final int LEFT_W = 172;
    private static final int RIGHT_X = 188;
    private static final int RIGHT_W = 164;
    /**
     * Every list starts LIST_TOP pixels below topPos, and both the draw code and the mouse hit
     * tests use this same origin, so changing it moves both together.
     */
    private static final int LIST_TOP = 56;
    /**
     * Each list has its own row height: cart rows use ROW_H, item rows ITEM_ROW_H and shop rows
     * SHOP_ROW_H, each with two lines of text. Mouse hit tests divide by the same height the
     * drawing uses.
     */
    private static final int ROW_H = 22;
    private static final int ITEM_ROW_H = 28;
    private static final int SHOP_ROW_H = 30;
    /**
     * The VISIBLE counts set how many rows are drawn at once and the largest scroll offset, size -
     * VISIBLE. With 8 shops and 5 visible, offsets run from 0 to 3.
     */
    private static final int SHOP_VISIBLE = 5;
    private static final int ITEM_VISIBLE = 5;
    private static final int CART_VISIBLE = 6;

    // ===== 状态 =====
    private List<ShopData> shops;
    /**
     * Null means shop-list mode and non-null means item-list mode; nearly every input and render
     * branch tests this first.
     */
    private ShopData currentShop;
    /**
     * Selection indices use -1 for no selection, so the first down-arrow press moves from -1 to
     * row 0.
     */
    private int selectedShopIndex = -1;
    private int selectedItemIndex = -1;
    private int selectedCartIndex = -1;
    /**
     * Scroll offsets are indices of the first drawn row, not pixels.
     */
    private int shopScrollOffset = 0;
    private int itemScrollOffset = 0;
    private int cartScrollOffset = 0;

    // ===== 按钮 =====
    private Button btnRefresh;
    /**
     * Kept as fields so renderGui can toggle visibility and labels on every frame depending on the
     * mode.
     */
    private Button btnBack;
    private Button btnAdd;
    private Button btnCheckout;
    private Button btnSetLocation;

    /**
     * The canvas size is set here, before init() runs, because init reads imageWidth when it
     * places btnBack.
     */
    public ShopBrowseScreen(ShopBrowseMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = IMG_W;
        this.imageHeight = IMG_H;
    }

    /**
     * super.init() runs first so leftPos and topPos are set before any button bounds are computed
     * from them. All buttons are created in shop-list mode; their visibility is then fixed up by
     * renderGui.
     */
    @Override
    protected void init() {
        super.init();

        // 隐藏原版 titleLabel，标题由 renderGui 自行绘制，避免双标题重叠
        this.titleLabelX = -1000;
        this.titleLabelY = -1000;
        // Loads the shop list before the first frame so drawShopList has data to draw.
        refreshShops();

        // 顶部: 返回按钮
        addRenderableWidget(Button.builder(
                Component.literal("←"),
                b -> PacketDistributor.sendToServer(new OpenMenuC2SPacket(9))
        ).bounds(leftPos + 8, topPos + 5, 22, 18).build());

        // 顶部: 刷新店铺列表
        btnRefresh = Button.builder(
                Component.literal("⟳ 刷新"),
                b -> refreshShops()
        ).bounds(leftPos + 34, topPos + 5, 56, 18).build();
        // The refresh button re-reads the list from the menu; it does not send a packet.
        addRenderableWidget(btnRefresh);

        // 顶部: 返回店铺列表（仅在 shop 详情时显示）
        btnBack = Button.builder(
                Component.literal("< 上一级"),
                b -> { currentShop = null; selectedItemIndex = -1; selectedCartIndex = -1; }
        ).bounds(leftPos + imageWidth - 78, topPos + 5, 70, 18).build();
        // This button only leaves the shop view locally: it clears currentShop and the item and
        // cart selections, and the cart itself stays in the menu.
        addRenderableWidget(btnBack);

        // 底部: 加入购物车（左列底部）
        btnAdd = Button.builder(
                Component.literal("🛒 加入购物车"),
                b -> addToCart()
        ).bounds(leftPos + LEFT_X + 10, topPos + IMG_H - 30, LEFT_W - 20, 20).build();
        // This button sits at the bottom of the left column, with the same left/right inset of 10
        // as btnCheckout in the right column.
        addRenderableWidget(btnAdd);

        // 底部: 结算（右列底部）
        btnCheckout = Button.builder(
                Component.literal("💰 结算"),
                b -> submitOrder()
        ).bounds(leftPos + RIGHT_X + 10, topPos + IMG_H - 30, RIGHT_W - 20, 20).build();
        // Clicks only take effect while the button is active, which renderGui allows only when the
        // cart meets the shop's minimum order.
        addRenderableWidget(btnCheckout);

        // 设置当前位置为地址
        btnSetLocation = Button.builder(
                Component.literal("📍 设置我的位置"),
                b -> setMyLocation()
        ).bounds(leftPos + RIGHT_X + 10, topPos + 200, RIGHT_W - 20, 20).build();
        // Placed at y 200 inside the right column, just under the tips and the saved-position line
        // that drawTips writes at y 184.
        addRenderableWidget(btnSetLocation);
    }

    /** 设置当前位置为收货地址 */
    private void setMyLocation() {
        // Sends the player's current exact coordinates as the delivery address; if there is no
        // client player, nothing is sent.
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            double px = mc.player.getX(), py = mc.player.getY(), pz = mc.player.getZ();
            PacketDistributor.sendToServer(new SetHomeAddressC2SPacket(px, py, pz));
        }
    }

    /**
     * The selection is cleared because indices may not match a reloaded list. Any stale scroll
     * offset is clamped the next time drawShopList runs.
     */
    private void refreshShops() {
        shops = menu.getShops();
        selectedShopIndex = -1;
    }

    /**
     * Adds one unit of the selected item per call, so pressing Enter three times asks the menu to
     * add it three times. The bounds check guards against an index left over from a shorter list.
     */
    private void addToCart() {
        if (currentShop != null && selectedItemIndex >= 0
                && selectedItemIndex < currentShop.getAvailableItems().size()) {
            ShopData.ShopItem item = currentShop.getAvailableItems().get(selectedItemIndex);
            menu.addToCart(item, 1);
        }
    }

    /**
     * Nothing is sent without an open shop or with an empty cart. Each cart entry's stock field is
     * sent as its ordered quantity along with its unit price, in cart order, to the owner of
     * currentShop. The cart is cleared locally right after sending.
     */
    private void submitOrder() {
        if (currentShop == null || menu.getCart().isEmpty()) return;
        List<String> itemNames = new ArrayList<>();
        List<Integer> quantities = new ArrayList<>();
        List<Integer> prices = new ArrayList<>();
        for (ShopData.ShopItem si : menu.getCart()) {
            itemNames.add(si.getItemName());
            quantities.add(si.getStock());
            prices.add(si.getPrice());
        }
        PacketDistributor.sendToServer(
                new PlaceOrderC2SPacket(currentShop.getOwnerUUID(), itemNames, quantities, prices));
        menu.getCart().clear();
    }

    // ================================================================
    //  键盘 / 焦点控制
    // ================================================================

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Esc 键 → 发送打开菜单请求（拦截父类关闭行为）
        if (keyCode == 256) {
            // GLFW key 256 is Escape; returning true here stops the parent's close handling and
            // sends an OpenMenuC2SPacket instead.
            PacketDistributor.sendToServer(new OpenMenuC2SPacket(9));
            return true;
        }

        // ===== 店铺列表模式 =====
        if (currentShop == null) {
            // An empty or missing shop list passes every key to the parent, so navigation keys do
            // nothing here.
            if (shops == null || shops.isEmpty()) return super.keyPressed(keyCode, scanCode, modifiers);
            // GLFW 264/265 are the down/up arrows. Selection is clamped to the range 0 to size-1,
            // and clampShopScroll then keeps the selected row on screen.
            if (keyCode == 264) { // ↓
                selectedShopIndex = Math.min(shops.size() - 1, selectedShopIndex + 1);
                clampShopScroll();
                return true;
            } else if (keyCode == 265) { // ↑
                selectedShopIndex = Math.max(0, selectedShopIndex - 1);
                clampShopScroll();
                return true;
            } else if (keyCode == 257) { // Enter
                // Enter enters a shop only when a valid row is selected and that shop reports
                // isOpen(); otherwise the key is still consumed.
                if (selectedShopIndex >= 0 && selectedShopIndex < shops.size()
                        && shops.get(selectedShopIndex).isOpen())
                    enterShop(selectedShopIndex);
                return true;
            }
        }
        // ===== 商品列表模式 =====
        else {
            // In item mode, arrow keys are consumed even with an empty item list, and Enter always
            // calls addToCart, which checks the selection itself.
            List<ShopData.ShopItem> items = currentShop.getAvailableItems();
            if (keyCode == 264) { // ↓
                if (!items.isEmpty()) { selectedItemIndex = Math.min(items.size() - 1, selectedItemIndex + 1); clampItemScroll(); }
                return true;
            } else if (keyCode == 265) { // ↑
                if (!items.isEmpty()) { selectedItemIndex = Math.max(0, selectedItemIndex - 1); clampItemScroll(); }
                return true;
            } else if (keyCode == 257) { // Enter → 加入购物车
                addToCart();
                return true;
            } else if (keyCode == 66 || keyCode == 259) { // B / Backspace → 返回店铺列表
                currentShop = null; selectedItemIndex = -1;
                return true;
            }
        }
        // Keys not handled above, including any key in item mode other than those listed, fall
        // through to the container screen's default handling.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Resets the item selection and scroll so a newly entered shop starts at its first row. The
     * cart and selectedCartIndex are left as they are.
     */
    private void enterShop(int idx) {
        if (idx < 0 || idx >= shops.size()) return;
        currentShop = shops.get(idx);
        menu.setCurrentShop(currentShop);
        selectedItemIndex = -1;
        itemScrollOffset = 0;
    }

    /**
     * First limits the offset to 0..size-VISIBLE, then scrolls just enough to show the selection.
     * With 8 shops, offset 0 and selection 6, the offset becomes 6-5+1 = 2, showing rows 2 to 6.
     */
    private void clampShopScroll() {
        if (shops == null) return;
        int max = Math.max(0, shops.size() - SHOP_VISIBLE);
        shopScrollOffset = Math.max(0, Math.min(shopScrollOffset, max));
        if (selectedShopIndex >= 0) {
            if (selectedShopIndex < shopScrollOffset) shopScrollOffset = selectedShopIndex;
            else if (selectedShopIndex >= shopScrollOffset + SHOP_VISIBLE) shopScrollOffset = selectedShopIndex - SHOP_VISIBLE + 1;
        }
    }

    /**
     * Same rule as clampShopScroll for the current shop's available items, using ITEM_VISIBLE.
     */
    private void clampItemScroll() {
        if (currentShop == null) return;
        int size = currentShop.getAvailableItems().size();
        int max = Math.max(0, size - ITEM_VISIBLE);
        itemScrollOffset = Math.max(0, Math.min(itemScrollOffset, max));
        if (selectedItemIndex >= 0) {
            if (selectedItemIndex < itemScrollOffset) itemScrollOffset = selectedItemIndex;
            else if (selectedItemIndex >= itemScrollOffset + ITEM_VISIBLE) itemScrollOffset = selectedItemIndex - ITEM_VISIBLE + 1;
        }
    }

    /**
     * Only limits the cart offset to its valid range, since cart selection is not moved by keys.
     */
    private void clampCartScroll() {
        int size = menu.getCart().size();
        int max = Math.max(0, size - CART_VISIBLE);
        cartScrollOffset = Math.max(0, Math.min(cartScrollOffset, max));
    }

    // ================================================================
    //  渲染
    // ================================================================

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Resets the shader color to opaque white so fills use their own ARGB values.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        int x = leftPos, y = topPos;

        // 背景
        guiGraphics.fill(x, y, x + imageWidth, y + imageHeight, C_BG);

        // 渐变标题栏
        drawGradientTitleBar(guiGraphics, x, y, imageWidth, TITLE_H);

        // ===== 左列面板 =====
        int lx = x + LEFT_X;
        // Both panels start 34 px below the top and are IMG_H-42 tall, leaving an 8 px margin
        // under them.
        int rx = x + RIGHT_X;
        boolean inShop = (currentShop != null);
        int leftAccent = inShop ? ACCENT_ITEM : ACCENT_SHOP;
        drawPanel(guiGraphics, lx, y + 34, LEFT_W, IMG_H - 42, leftAccent);

        // ===== 右列面板 =====
        int rightAccent = ACCENT_CART;
        drawPanel(guiGraphics, rx, y + 34, RIGHT_W, IMG_H - 42, rightAccent);
    }

    /**
     * Intentionally empty so the container's default title and inventory labels are not drawn over
     * the custom layout.
     */
    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // 已改用自定义渲染
    }

    /**
     * Draws the title, the balance, and the current mode's left and right contents, and updates
     * button state. The button updates happen here so they follow currentShop changes made by
     * clicks and keys.
     */
    @Override
    protected void renderGui(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        int x = leftPos, y = topPos;
        int lx = x + LEFT_X;
        int rx = x + RIGHT_X;
        boolean inShop = (currentShop != null);

        // ===== 统一标题 =====
        String title = "🍔 点外卖";
        // Centers the title by subtracting its measured font width from the canvas width.
        int titleX = x + (imageWidth - font.width(title)) / 2;
        guiGraphics.drawString(font, title, titleX, y + 9, 0xFFFFFFFF, false);

        // 余额
        if (inShop) {
            String bal = "💰 " + menu.getPlayerBalance() + "元";
            // In shop mode the balance is right-aligned to end 8 px left of btnBack, which begins
            // 78 px from the right edge.
            int balX = leftPos + imageWidth - 78 - 8 - font.width(bal);
            guiGraphics.drawString(font, bal, balX, y + 9, 0xFFFFD9A0, false);
        } else {
            guiGraphics.drawString(font, "💰 " + menu.getPlayerBalance() + "元",
                    x + imageWidth - 92, y + 9, 0xFFFFD9A0, false);
        }

        // ===== 按钮可见性 =====
        btnBack.visible = inShop;
        // Shop-mode buttons (back, add, checkout) and list-mode buttons (refresh, location) are
        // always shown in opposite states.
        btnAdd.visible = inShop;
        btnCheckout.visible = inShop;
        btnRefresh.visible = !inShop;
        // 位置按钮仅在店铺列表模式显示（避免与商品列表重叠）
        btnSetLocation.visible = !inShop;

        // 结算按钮状态
        if (inShop && currentShop != null) {
            // The checkout label has three states. An empty cart shows the plain label. A total
            // below the minimum shows the shortfall, e.g. total 30 with minimum 50 shows 差¥20起送.
            // Otherwise it shows the total plus the packing fee, e.g. 60 + 2 shows ¥62.
            int cartTotal = menu.getCartTotal();
            int minOrder = currentShop.getMinOrderPrice();
            int packing = currentShop.getPackingFee();
            if (menu.getCart().isEmpty()) {
                btnCheckout.setMessage(Component.literal("💰 结算"));
            } else if (cartTotal < minOrder) {
                btnCheckout.setMessage(Component.literal("差¥" + (minOrder - cartTotal) + "起送"));
            } else {
                btnCheckout.setMessage(Component.literal("💰 结算 ¥" + (cartTotal + packing)));
            }
            // Disabled when the cart is empty or below the shop's minimum order price, so
            // submitOrder is only reachable by button once that minimum is met.
            btnCheckout.active = !menu.getCart().isEmpty() && cartTotal >= minOrder;
        } else {
            // In list mode the checkout button is hidden anyway, so it is just set back to active.
            btnCheckout.active = true;
        }

        // ===== 左列内容 =====
        if (!inShop) {
            // The left column and right column each pick their content from the same inShop flag
            // as the buttons.
            drawShopList(guiGraphics, lx, y);
        } else {
            drawItemList(guiGraphics, lx, y);
        }

        // ===== 右列内容 =====
        if (!inShop) {
            drawTips(guiGraphics, rx, y);
        } else {
            drawCart(guiGraphics, rx, y);
        }
    }

    // ================================================================
    //  店铺列表模式
    // ================================================================

    private void drawShopList(GuiGraphics g, int lx, int y) {
        // 列标题
        g.drawString(font, "🏪 附近店铺", lx + 10, y + 42, TEXT_SHOP, false);

        // A null or empty shop list shows a placeholder and skips the rows and scrollbar.
        if (shops == null || shops.isEmpty()) {
            g.drawString(font, "暂无营业中的店铺", lx + 10, y + LIST_TOP + 8, C_SUBTEXT, false);
            return;
        }

        // The offset is clamped here as well, since refreshShops can shrink the list without
        // touching shopScrollOffset.
        int max = Math.max(0, shops.size() - SHOP_VISIBLE);
        if (shopScrollOffset > max) shopScrollOffset = max;
        int listY = y + LIST_TOP;

        // Draws at most SHOP_VISIBLE rows starting at the offset. rowY is measured from the list
        // top by the row's position on screen, not by its index in the list.
        for (int i = shopScrollOffset; i < Math.min(shops.size(), shopScrollOffset + SHOP_VISIBLE); i++) {
            ShopData shop = shops.get(i);
            // The highlight fills leave 2 px between rows. The selected row gets the accent color
            // and other even-indexed rows get a light stripe.
            int rowY = listY + (i - shopScrollOffset) * SHOP_ROW_H;

            // 选中高亮
            if (i == selectedShopIndex) {
                g.fill(lx + 8, rowY, lx + LEFT_W - 8, rowY + SHOP_ROW_H - 2, ACCENT_SHOP);
            } else if (i % 2 == 0) {
                g.fill(lx + 8, rowY, lx + LEFT_W - 8, rowY + SHOP_ROW_H - 2, 0xFFF4F7F9);
            }

            // 店名
            boolean sel = (i == selectedShopIndex);
            int nameColor = sel ? 0xFFFFFFFF : (shop.isOpen() ? C_TEXT : C_SUBTEXT);
            String name = shop.getShopName();
            // Names longer than 7 characters are cut to 7 and followed by an ellipsis so they do
            // not run into the rating column at x+96.
            if (name.length() > 7) name = name.substring(0, 7) + "…";
            g.drawString(font, name, lx + 12, rowY + 4, nameColor, false);

            // 评分
            int rateColor = sel ? 0xFFFFE3C0 : 0xFFE67E22;
            g.drawString(font, "⭐" + String.format("%.1f", shop.getRating()),
                    lx + 12 + 84, rowY + 4, rateColor, false);

            // 折扣
            if (shop.getDiscount() > 0) {
                // The badge shows 100 minus getDiscount() as a percent, so a discount of 20 is
                // labelled 🔥80%.
                g.drawString(font, "🔥" + (100 - shop.getDiscount()) + "%",
                        lx + 12 + 116, rowY + 4, sel ? 0xFFFFC0C0 : 0xFFE74C3C, false);
            }

            // 费用（第二行）
            int feeColor = sel ? 0xFFFCE4D6 : C_SUBTEXT;
            // The second line shows the minimum order, the packing fee and the delivery fee from
            // getEffectiveDeliveryFee.
            String fee = "起¥" + shop.getMinOrderPrice()
                    + " 包¥" + shop.getPackingFee()
                    + " 送¥" + shop.getEffectiveDeliveryFee();
            g.drawString(font, fee, lx + 12, rowY + 17, feeColor, false);
        }

        // 滚动条
        if (shops.size() > SHOP_VISIBLE) {
            // The scrollbar is drawn only when the list overflows, and its track covers exactly
            // the visible rows (5 × 30 = 150 px).
            int barX = lx + LEFT_W - 12, barH = SHOP_VISIBLE * SHOP_ROW_H;
            drawScrollbar(g, barX, listY, barH, shops.size(), shopScrollOffset, SHOP_VISIBLE);
        }
    }

    private void drawTips(GuiGraphics g, int rx, int y) {
        g.drawString(font, "💡 操作提示", rx + 10, y + 42, TEXT_CART, false);

        String[] tips = {
            "· 点击左侧店铺进入点餐",
            "· ↑/↓ 选择店铺",
            "· 回车进入选中店铺",
            "· 🔄 刷新店铺列表",
            "· 余额不足无法下单",
            "· Esc 关闭本界面"
        };
        // Six tips at 22 px steps starting at LIST_TOP+4 end above the position line drawn at
        // y+184.
        int ty = y + LIST_TOP + 4;
        for (String t : tips) {
            g.drawString(font, t, rx + 12, ty, C_TEXT, false);
            ty += 22;
        }

        // 收货位置
        if (menu.hasHomeAddress()) {
            String loc = "📍 我的位置: X" + String.format("%.0f", menu.getHomeX())
                    + " Z" + String.format("%.0f", menu.getHomeZ());
            g.drawString(font, loc, rx + 12, y + 184, ACCENT_CART, false);
        } else {
            g.drawString(font, "📍 我的位置: 未设置", rx + 12, y + 184, C_SUBTEXT, false);
        }
    }

    // ================================================================
    //  商品列表模式
    // ================================================================

    private void drawItemList(GuiGraphics g, int lx, int y) {
        // Called only in shop mode, so currentShop is non-null here.
        g.drawString(font, "🍔 " + currentShop.getShopName(), lx + 10, y + 42, TEXT_ITEM, false);

        // 折扣标签（右对齐）
        if (currentShop.getDiscount() > 0) {
            g.drawString(font, "🔥 " + (100 - currentShop.getDiscount()) + "%折扣", lx + LEFT_W - 70, y + 42, 0xFFE74C3C, false);
        }

        // An empty item list shows a placeholder and returns before the scrollbar and footer hint
        // are drawn.
        List<ShopData.ShopItem> items = currentShop.getAvailableItems();
        if (items.isEmpty()) {
            g.drawString(font, "该店铺暂无可售商品", lx + 10, y + LIST_TOP + 8, C_SUBTEXT, false);
            return;
        }

        // Re-clamped on each draw so a shorter item list cannot leave the offset past its end.
        int max = Math.max(0, items.size() - ITEM_VISIBLE);
        if (itemScrollOffset > max) itemScrollOffset = max;
        int listY = y + LIST_TOP;

        for (int i = itemScrollOffset; i < Math.min(items.size(), itemScrollOffset + ITEM_VISIBLE); i++) {
            ShopData.ShopItem item = items.get(i);
            int rowY = listY + (i - itemScrollOffset) * ITEM_ROW_H;

            // 选中高亮
            if (i == selectedItemIndex) {
                g.fill(lx + 8, rowY, lx + LEFT_W - 8, rowY + ITEM_ROW_H - 2, ACCENT_ITEM);
            } else if (i % 2 == 0) {
                g.fill(lx + 8, rowY, lx + LEFT_W - 8, rowY + ITEM_ROW_H - 2, 0xFFF2F9F8);
            }

            // 商品名
            int nameColor = (i == selectedItemIndex) ? 0xFFFFFFFF : C_TEXT;
            String name = item.getItemName();
            // Item names are cut at 6 characters to leave room for the price at x+70 and the stock
            // at x+116.
            if (name.length() > 6) name = name.substring(0, 6) + "…";
            g.drawString(font, name, lx + 12, rowY + 2, nameColor, false);

            // 价格
            int price = currentShop.getDiscountedPrice(item.getPrice());
            // The price shown is the shop's discounted price for the item's base price, not the
            // raw getPrice value.
            int priceColor = (i == selectedItemIndex) ? 0xFFFFE3C0 : 0xFFE67E22;
            g.drawString(font, price + "元", lx + 12 + 58, rowY + 2, priceColor, false);

            // 库存
            int stockColor = (i == selectedItemIndex) ? 0xFFD6E4FF : C_SUBTEXT;
            // The stock count shown here is the item's getStock value from the shop listing.
            g.drawString(font, "存:" + item.getStock(), lx + 12 + 104, rowY + 2, stockColor, false);

            // 描述（第二行）
            String desc = item.getDescription();
            // A null or empty description is replaced by a placeholder before truncation, so
            // substring never runs on null. Longer text is cut at 14 characters.
            if (desc == null || desc.isEmpty()) desc = "暂无介绍";
            if (desc.length() > 14) desc = desc.substring(0, 14) + "…";
            int descColor = (i == selectedItemIndex) ? 0xFFE0F5F1 : C_SUBTEXT;
            g.drawString(font, "·" + desc, lx + 12, rowY + 14, descColor, false);
        }

        // The scrollbar covers five item rows of 28 px, a 140 px track.
        if (items.size() > ITEM_VISIBLE) {
            int barX = lx + LEFT_W - 12, barH = ITEM_VISIBLE * ITEM_ROW_H;
            drawScrollbar(g, barX, listY, barH, items.size(), itemScrollOffset, ITEM_VISIBLE);
        }

        // The hint sits 8 px above the add button, which starts at IMG_H-30.
        int footY = y + IMG_H - 30 - 8;
        g.drawString(font, "点击商品选中，回车/按钮加入购物车", lx + 10, footY, C_SUBTEXT, false);
    }

    /**
     * Lists the cart entries and draws the goods total and the amount payable. In cart entries,
     * getStock holds the quantity.
     */
    private void drawCart(GuiGraphics g, int rx, int y) {
        g.drawString(font, "🛒 购物车", rx + 10, y + 42, TEXT_CART, false);

        // With an empty cart, the placeholder is drawn but the totals below are still drawn.
        List<ShopData.ShopItem> cart = menu.getCart();
        if (cart.isEmpty()) {
            g.drawString(font, "空 · 选购后在此结算", rx + 10, y + LIST_TOP + 8, C_SUBTEXT, false);
        } else {
            // The offset is clamped when the cart shrinks, for example after removing entries with
            // clicks.
            int max = Math.max(0, cart.size() - CART_VISIBLE);
            if (cartScrollOffset > max) cartScrollOffset = max;
            int listY = y + LIST_TOP;

            // Cart rows use ROW_H spacing, so six visible rows take 132 px from the list top.
            for (int i = cartScrollOffset; i < Math.min(cart.size(), cartScrollOffset + CART_VISIBLE); i++) {
                ShopData.ShopItem item = cart.get(i);
                int rowY = listY + (i - cartScrollOffset) * ROW_H;

                // 选中高亮
                if (i == selectedCartIndex) {
                    g.fill(rx + 8, rowY, rx + RIGHT_W - 8, rowY + ROW_H - 2, ACCENT_CART);
                } else if (i % 2 == 0) {
                    g.fill(rx + 8, rowY, rx + RIGHT_W - 8, rowY + ROW_H - 2, 0xFFF1F8F4);
                }

                int nameColor = (i == selectedCartIndex) ? 0xFFFFFFFF : C_TEXT;
                String name = item.getItemName();
                if (name.length() > 6) name = name.substring(0, 6) + "…";
                // Each row reads as the name followed by ×quantity, with the name cut to 6
                // characters.
                g.drawString(font, name + "×" + item.getStock(), rx + 12, rowY + 3, nameColor, false);
                // Uses the discounted unit price when a shop is open and the raw price otherwise.
                // The line total is unit × quantity, e.g. 12 × 3 shows 36元.
                int price = currentShop != null
                        ? currentShop.getDiscountedPrice(item.getPrice())
                        : item.getPrice();
                int priceColor = (i == selectedCartIndex) ? 0xFFFFE3C0 : 0xFFE67E22;
                // The line price sits at x+110 in the 164 px wide column.
                g.drawString(font, (price * item.getStock()) + "元", rx + 12 + 98, rowY + 3, priceColor, false);
            }

            if (cart.size() > CART_VISIBLE) {
                int barX = rx + RIGHT_W - 12, barH = CART_VISIBLE * ROW_H;
                drawScrollbar(g, barX, listY, barH, cart.size(), cartScrollOffset, CART_VISIBLE);
            }
        }

        // 合计
        int total = menu.getCartTotal();
        // The payable amount adds the open shop's packing fee to the menu's cart total. With no
        // shop the fee is 0, e.g. total 45 + fee 3 = 48.
        int packingFee = currentShop != null ? currentShop.getPackingFee() : 0;
        int payable = total + packingFee;
        g.drawString(font, "商品合计: ¥" + total, rx + 10, y + IMG_H - 30 - 26, C_TEXT, false);
        g.drawString(font, "打包费 ¥" + packingFee + " · 应付 ¥" + payable,
                rx + 10, y + IMG_H - 30 - 8, C_SUBTEXT, false);
    }

    // ================================================================
    //  通用 UI 组件
    // ================================================================

    private void drawScrollbar(GuiGraphics g, int x, int y, int viewH, int total, int offset, int visible) {
        // The track spans the whole visible list height.
        int trackH = viewH;
        // Thumb height is proportional to the visible fraction with a floor of 8 px, e.g. 150 × 5
        // / 8 = 93. Math.max(1, …) avoids dividing by zero.
        int thumbH = Math.max(8, trackH * visible / Math.max(1, total));
        // The thumb position scales offset/(total-visible) over the spare track. With 8 shops and
        // offset 3: (150-93) × 3 / 3 = 57, so the thumb bottom meets the track end.
        int thumbY = y + (trackH - thumbH) * offset / Math.max(1, total - visible);
        g.fill(x, y, x + 3, y + trackH, 0xFFE0E0E0);
        g.fill(x, thumbY, x + 3, thumbY + thumbH, 0xFFB0B8C0);
    }

    /**
     * Draws a white card with a one-pixel border on all four sides, then a 3 px accent strip over
     * the top edge. The strip is drawn last so it covers the top border.
     */
    private void drawPanel(GuiGraphics g, int x, int y, int w, int h, int accentColor) {
        g.fill(x, y, x + w, y + h, C_CARD);
        g.fill(x, y, x + w, y + 1, C_BORDER);
        g.fill(x, y + h - 1, x + w, y + h, C_BORDER);
        g.fill(x, y, x + 1, y + h, C_BORDER);
        g.fill(x + w - 1, y, x + w, y + h, C_BORDER);
        // The accent strip is drawn last so it shows over the top border line.
        g.fill(x, y, x + w, y + 3, accentColor);
    }

    /**
     * Fills the bar one row per pixel, shifting each channel linearly from a dark base toward a
     * slightly lighter shade at the bottom.
     */
    private void drawGradientTitleBar(GuiGraphics g, int x, int y, int w, int h) {
        for (int i = 0; i < h; i++) {
            // r runs from 0 up to (h-1)/h and never reaches 1. At row 14 of 28, r is 0.5, giving
            // the channels 47, 65 and 97.
            float r = (float) i / h;
            // The channels are packed as 0xFF alpha followed by red, green and blue bytes.
            int cr = (int)(43 + r * 9), cg = (int)(58 + r * 15), cb = (int)(85 + r * 24);
            g.fill(x, y + i, x + w, y + i + 1, 0xFF000000 | (cr << 16) | (cg << 8) | cb);
        }
    }

    // ================================================================
    //  鼠标交互
    // ================================================================

    @Override
    protected boolean onMouseScrolled(double mouseX, double mouseY, double delta) {
        // Wheel events are routed by mouse position to the list under the pointer. A positive
        // delta lowers the offset, so the list moves up, and delta is cast to int before use.
        int y = topPos, lx = leftPos + LEFT_X, rx = leftPos + RIGHT_X;
        int listY = y + LIST_TOP;

        // 左列滚动
        if (currentShop == null) {
            // The hit box is the visible shop rows inset 8 px from the column edges, and both ends
            // are inclusive.
            int bottom = listY + SHOP_VISIBLE * SHOP_ROW_H;
            if (mouseX >= lx + 8 && mouseX <= lx + LEFT_W - 8 && mouseY >= listY && mouseY <= bottom
                    && shops != null && !shops.isEmpty()) {
                int max = Math.max(0, shops.size() - SHOP_VISIBLE);
                // The new offset is clamped to 0..size-VISIBLE in one step, so fast wheel input
                // cannot overshoot.
                shopScrollOffset = Math.max(0, Math.min(shopScrollOffset - (int) delta, max));
                return true;
            }
        } else {
            // In shop mode, the item list is checked first; if it does not consume the event, the
            // cart area is tested next.
            int itemBottom = listY + ITEM_VISIBLE * ITEM_ROW_H;
            if (mouseX >= lx + 8 && mouseX <= lx + LEFT_W - 8 && mouseY >= listY && mouseY <= itemBottom) {
                List<ShopData.ShopItem> items = currentShop.getAvailableItems();
                if (!items.isEmpty()) {
                    int max = Math.max(0, items.size() - ITEM_VISIBLE);
                    itemScrollOffset = Math.max(0, Math.min(itemScrollOffset - (int) delta, max));
                    return true;
                }
            }

            // 右列滚动（购物车）
            int cartBottom = listY + CART_VISIBLE * ROW_H;
            // The cart scrolls only when it is non-empty and the pointer is over its six rows. Any
            // other position returns false to the caller.
            if (mouseX >= rx + 8 && mouseX <= rx + RIGHT_W - 8 && mouseY >= listY && mouseY <= cartBottom
                    && !menu.getCart().isEmpty()) {
                int max = Math.max(0, menu.getCart().size() - CART_VISIBLE);
                cartScrollOffset = Math.max(0, Math.min(cartScrollOffset - (int) delta, max));
                return true;
            }
        }
        return false;
    }

    /**
     * Clicks select rows by turning the pointer's y into a row index. In list mode a click also
     * enters the shop, and in shop mode a cart click removes that entry.
     */
    @Override
    protected boolean onMouseClicked(double mouseX, double mouseY, int button) {
        int y = topPos, lx = leftPos + LEFT_X, rx = leftPos + RIGHT_X;
        int listY = y + LIST_TOP;

        // 店铺列表点击
        if (currentShop == null) {
            int bottom = listY + SHOP_VISIBLE * SHOP_ROW_H;
            if (mouseX >= lx + 8 && mouseX <= lx + LEFT_W - 8 && mouseY >= listY && mouseY <= bottom
                    && shops != null && !shops.isEmpty()) {
                // The row index is (mouseY - listY) / row height plus the offset. For example, 65
                // px below the top with offset 2 gives 65/30 = 2, so index 4.
                int idx = (int) ((mouseY - listY) / SHOP_ROW_H) + shopScrollOffset;
                // Clicks on closed shops fall through and return false, the same as Enter does for
                // them.
                if (idx >= 0 && idx < shops.size() && shops.get(idx).isOpen()) {
                    selectedShopIndex = idx;
                    enterShop(idx);
                    return true;
                }
            }
        } else {
            // 商品列表点击
            int itemBottom = listY + ITEM_VISIBLE * ITEM_ROW_H;
            if (mouseX >= lx + 8 && mouseX <= lx + LEFT_W - 8 && mouseY >= listY && mouseY <= itemBottom) {
                List<ShopData.ShopItem> items = currentShop.getAvailableItems();
                if (!items.isEmpty()) {
                    // Clicking an item only selects it; adding needs Enter or the add button.
                    int idx = (int) ((mouseY - listY) / ITEM_ROW_H) + itemScrollOffset;
                    if (idx >= 0 && idx < items.size()) {
                        selectedItemIndex = idx;
                        return true;
                    }
                }
            }

            // 购物车点击：移除该商品
            int cartBottom = listY + CART_VISIBLE * ROW_H;
            // A click in the cart rows removes that entry at once, with no confirmation.
            if (mouseX >= rx + 8 && mouseX <= rx + RIGHT_W - 8 && mouseY >= listY && mouseY <= cartBottom) {
                List<ShopData.ShopItem> cart = menu.getCart();
                if (!cart.isEmpty()) {
                    // Uses ROW_H, the height drawCart uses for cart rows, so a click maps to the
                    // row drawn under it.
                    int idx = (int) ((mouseY - listY) / ROW_H) + cartScrollOffset;
                    if (idx >= 0 && idx < cart.size()) {
                        selectedCartIndex = idx;
                        // The entry is removed through the menu, which owns the cart list.
                        menu.removeFromCart(idx);
                        // If the removed entry was the last one, the selection is moved back to
                        // the new last index, or to -1 when the cart is now empty.
                        if (selectedCartIndex >= cart.size()) selectedCartIndex = cart.size() - 1;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only delegates to the parent; Escape never gets here because keyPressed consumes it.
     */
    @Override
    public void onClose() {
        super.onClose();
    }
}
