/*
 * A client-side management panel for a shop owner. The left column edits shop settings and adds
 * items to the shop, and the right column lists orders and acts on the selected one. Shop and
 * order data are read from the menu, preferring its client-synced copies, and changes reach the
 * server only as C2S packets; the screen itself keeps only the order selection and two scroll
 * offsets. Widgets are placed in init at offsets from leftPos/topPos. renderBg and renderGui draw
 * with the same layout constants that onMouseClicked and onMouseScrolled use for hit-testing, so
 * drawing and click geometry must be changed together. The selected order is an index into
 * menu.getClientShopOrders(), and keyboard keys, clicks and the action buttons all share it.
 */
package com.valvatec.mod.screen;

import com.valvatec.mod.data.ShopData;
import com.valvatec.mod.menu.ComputerMenu;
import com.valvatec.mod.network.AddShopItemC2SPacket;
import com.valvatec.mod.network.DeregisterC2SPacket;
import com.valvatec.mod.network.OpenMenuC2SPacket;
import com.valvatec.mod.network.ProcessRefundC2SPacket;
import com.valvatec.mod.network.RemoveShopItemC2SPacket;
import com.valvatec.mod.network.ResignC2SPacket;
import com.valvatec.mod.network.SetShopPositionC2SPacket;
import com.valvatec.mod.network.ShopAcceptOrderC2SPacket;
import com.valvatec.mod.network.ShopReadyOrderC2SPacket;
import com.valvatec.mod.network.SyncOrderListS2CPacket;
import com.valvatec.mod.network.ToggleShopItemC2SPacket;
import com.valvatec.mod.network.UpdateShopSettingsC2SPacket;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * A fixed 360x384 panel; every coordinate in the constants below is an offset from leftPos/topPos
 * and is read by both the render code and the input code.
 */
public class ComputerScreen extends ScaledContainerScreen<ComputerMenu> {

    // ================= 配色（白色系 + 品牌色点缀） =================
    private static final int C_BG = 0xFFEEF1F6;        // 主背景（浅灰）
    private static final int C_CARD = 0xFFFFFFFF;      // 卡片背景（纯白）
    private static final int C_BORDER = 0xFFD8DEE8;    // 卡片边框（浅灰）
    private static final int C_TEXT = 0xFF2C3E50;      // 主文字（深灰，不刺眼）
    private static final int C_SUBTEXT = 0xFF7F8C8D;   // 副文字（灰色提示）

    // 分区配色：浅色背景 + 彩色顶边条
    private static final int ACCENT_SHOP = 0xFFFF7A45;  // 店铺设置 - 橙色
    private static final int ACCENT_ITEM = 0xFF2BB3A3;  // 商品管理 - 青绿
    private static final int ACCENT_ORDER = 0xFF5B8DEF; // 订单管理 - 蓝色
    
    // 标题文字配色（深色，用于白色背景）
    private static final int TEXT_SHOP = 0xFFD35400;    // 店铺设置标题 - 深橙
    private static final int TEXT_ITEM = 0xFF0E7C6B;    // 商品管理标题 - 深青绿
    private static final int TEXT_ORDER = 0xFF1F5FB0;   // 订单管理标题 - 深蓝

    // ================= 布局 =================
    private static final int IMG_W = 360, IMG_H = 384;
    /**
     * Height of the gradient title bar; the header buttons at topPos+5 with height 18 fit inside
     * it.
     */
    private static final int TITLE_H = 28;

    // 左右栏
    private static final int LEFT_X = 8, LEFT_W = 172;
    /**
     * The left column spans 8..180 and the right column 188..352 of the 360-wide image, leaving an
     * 8px gap between them and at the right edge.
     */
    private static final int RIGHT_X = 188, RIGHT_W = 164;

    /** 店铺设置卡 (172x190) */
    private static final int SHOP_CARD_Y = 34, SHOP_CARD_H = 190;
    /** 输入框文字颜色（深色，在浅底上清晰） */
    private static final int INPUT_TEXT_COLOR = 0xFF2C3E50;
    /** 商品管理卡 (172x144) 供列表点选 */
    private static final int ITEM_CARD_Y = 232, ITEM_CARD_H = 144; // 34+190+8
    /**
     * The item list starts 74px below the item card top (232+74) and shows ITEM_VISIBLE rows of
     * 20px, i.e. 306..366; the hint line under it is drawn at 370, inside the card that ends at
     * 376.
     */
    private static final int ITEM_LIST_TOP = 306, ITEM_ROW_H = 20;
    private static final int ITEM_VISIBLE = 3;

    /**
     * Seven order rows of 22px starting at 60 give a 154px list ending at 214, inside the order
     * card spanning 34..288.
     */
    private static final int ORDER_CARD_Y = 34, ORDER_CARD_H = 254;
    private static final int ORDER_LIST_TOP = 60, ORDER_ROW_H = 22;
    private static final int ORDER_VISIBLE = 7;

    /** 订单操作卡 (164x60) */
    private static final int ACTION_CARD_Y = 294, ACTION_CARD_H = 60;
    /**
     * The two action buttons are 70x20 at y 320, inside the action card 294..354; render and click
     * code both place the second one at rx+10+70+8.
     */
    private static final int ACTION_Y = 320, ACTION_H = 20, ACTION_W = 70;

    // ================= 控件 =================
    private EditBox shopNameInput;
    // 折扣输入框
    private EditBox discountInput;
    private EditBox promotionInput;
    // 运费相关输入框
    private EditBox deliveryFeeInput;
    private EditBox minDeliveryFeeInput;
    private EditBox minOrderPriceInput;
    private EditBox packingFeeInput;
    private Button toggleOpenButton;

    // 商品管理 - 添加框
    private EditBox itemNameInput;
    private EditBox itemPriceInput;
    private EditBox itemStockInput;
    /** 商品介绍输入框（可选，最长 40 字符） */
    private EditBox itemDescInput;
    private Button addItemButton;

    // 订单列表状态
    private int selectedOrderIndex = -1;
    /**
     * selectedOrderIndex is -1 for no selection and otherwise an index into
     * menu.getClientShopOrders(), not a row on screen; orderScrollOffset is the first visible
     * order and is kept within 0..size-ORDER_VISIBLE.
     */
    private int orderScrollOffset = 0;
    // 商品列表滚动偏移
    private int itemScrollOffset = 0;

    /**
     * Image size is set here, before init runs, because init and all drawing place everything
     * relative to leftPos and topPos.
     */
    public ComputerScreen(ComputerMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = IMG_W;
        this.imageHeight = IMG_H;
    }

    /** 初始化控件，并把默认标题移出可见区域 */
    @Override
    protected void init() {
        // super.init runs before any layout below reads leftPos and topPos.
        super.init();
        // Moves the inherited title label far off-screen; renderLabels is also empty, and
        // renderGui draws its own centered title instead.
        this.titleLabelX = -1000;
        this.titleLabelY = -1000;
        int lx = leftPos + LEFT_X;
        int rx = leftPos + RIGHT_X;

        // 标题栏按钮
        addRenderableWidget(Button.builder(Component.literal("←"), btn -> PacketDistributor.sendToServer(new OpenMenuC2SPacket(9)))
                .bounds(leftPos + 8, topPos + 5, 22, 18).build());
        // Header buttons are placed from the right edge: this one at 360-64=296 and the position
        // button at 360-124=236, each 56 wide. The back button and Esc both send
        // OpenMenuC2SPacket(9); this one sends 6.
        addRenderableWidget(Button.builder(Component.literal("📊 评价"), btn -> PacketDistributor.sendToServer(new OpenMenuC2SPacket(6)))
                .bounds(leftPos + imageWidth - 64, topPos + 5, 56, 18).build());

        // The packet carries no data; the position line in renderGui reads
        // menu.getClientShopData() each frame, so the text changes only once that data changes.
        addRenderableWidget(Button.builder(Component.literal("📍 设定位"), btn -> PacketDistributor.sendToServer(new SetShopPositionC2SPacket()))
                .bounds(leftPos + imageWidth - 124, topPos + 5, 56, 18).build());

        // 店铺配置（顶端）
        int shopNameY = topPos + 52;
        shopNameInput = new EditBox(font, lx + 10, shopNameY, 152, 16, Component.literal("店铺名称"));
        shopNameInput.setMaxLength(20);
        // Name, open state, discount and promotion are seeded from getShopData(), while the fee
        // boxes below prefer the client-synced copy.
        shopNameInput.setValue(menu.getShopData().getShopName());
        // 设置输入框文字颜色为深色（在浅色背景上清晰）
        shopNameInput.setTextColor(INPUT_TEXT_COLOR);
        addRenderableWidget(shopNameInput);

        boolean isOpen = menu.getShopData().isOpen();
        // Toggling only flips the open flag on the menu's ShopData and relabels the button; no
        // packet is sent here, and the new flag reaches the server only when saveSettings reads
        // it.
        toggleOpenButton = Button.builder(
                Component.literal(isOpen ? "🟢 营业中" : "⚪ 已打烊"),
                btn -> {
                    boolean newState = !menu.getShopData().isOpen();
                    menu.getShopData().setOpen(newState);
                    btn.setMessage(Component.literal(newState ? "🟢 营业中" : "⚪ 已打烊"));
                }
        ).bounds(lx + 10, topPos + 72, 152, 18).build();
        addRenderableWidget(toggleOpenButton);

        // 折扣% + 活动描述
        int discountInputY = topPos + 108;
        discountInput = new EditBox(font, lx + 10, discountInputY, 56, 18, Component.literal("折扣%"));
        // Two characters cap the discount box at values like 99 or -9; saveSettings sends the
        // parsed discount without clamping it.
        discountInput.setMaxLength(2);
        discountInput.setValue(String.valueOf(menu.getShopData().getDiscount()));
        discountInput.setTextColor(INPUT_TEXT_COLOR);
        addRenderableWidget(discountInput);

        promotionInput = new EditBox(font, lx + 72, discountInputY, 90, 18, Component.literal("活动描述"));
        promotionInput.setMaxLength(30);
        promotionInput.setValue(menu.getShopData().getPromotion());
        promotionInput.setTextColor(INPUT_TEXT_COLOR);
        addRenderableWidget(promotionInput);

        // 运费选项（两行，每行两个，用最新同步数据填充编辑框）
        ShopData dispShop = menu.getClientShopData();
        // Falls back to getShopData() when no synced client copy exists, so the fee boxes are not
        // filled from null.
        if (dispShop == null) dispShop = menu.getShopData();
        int feeInputY = topPos + 138;
        deliveryFeeInput = new EditBox(font, lx + 10, feeInputY, 70, 18, Component.literal("配送费(元)"));
        // Six characters keep typed fees within the 999999 upper bound that saveSettings clamps
        // to.
        deliveryFeeInput.setMaxLength(6);
        deliveryFeeInput.setValue(String.valueOf(dispShop.getDeliveryFee()));
        deliveryFeeInput.setTextColor(INPUT_TEXT_COLOR);
        addRenderableWidget(deliveryFeeInput);
        minDeliveryFeeInput = new EditBox(font, lx + 86, feeInputY, 70, 18, Component.literal("最低配送费(元)"));
        minDeliveryFeeInput.setMaxLength(6);
        minDeliveryFeeInput.setValue(String.valueOf(dispShop.getMinDeliveryFee()));
        minDeliveryFeeInput.setTextColor(INPUT_TEXT_COLOR);
        addRenderableWidget(minDeliveryFeeInput);

        int extraFeeY = topPos + 168;
        minOrderPriceInput = new EditBox(font, lx + 10, extraFeeY, 70, 18, Component.literal("起送价(元)"));
        minOrderPriceInput.setMaxLength(6);
        minOrderPriceInput.setValue(String.valueOf(dispShop.getMinOrderPrice()));
        minOrderPriceInput.setTextColor(INPUT_TEXT_COLOR);
        addRenderableWidget(minOrderPriceInput);
        packingFeeInput = new EditBox(font, lx + 86, extraFeeY, 70, 18, Component.literal("打包费(元)"));
        packingFeeInput.setMaxLength(6);
        packingFeeInput.setValue(String.valueOf(dispShop.getPackingFee()));
        packingFeeInput.setTextColor(INPUT_TEXT_COLOR);
        addRenderableWidget(packingFeeInput);

        // 保存按钮
        addRenderableWidget(Button.builder(Component.literal("💾 保存"), btn -> saveSettings())
                .bounds(lx + 10, topPos + 192, 70, 20).build());
        // Resign closes the screen immediately, while deregister goes through a confirmation
        // screen first.
        addRenderableWidget(Button.builder(Component.literal("离职"), btn -> resignShop())
                .bounds(lx + 84, topPos + 192, 36, 20).build());
        addRenderableWidget(Button.builder(Component.literal("注销"), btn -> deregisterShop())
                .bounds(lx + 124, topPos + 192, 36, 20).build());

        // 商品管理 - 添加（商品介绍位于名称下方）
        int addY = topPos + 250;
        itemNameInput = new EditBox(font, lx + 10, addY, 50, 18, Component.literal("商品名"));
        itemNameInput.setMaxLength(15);
        itemNameInput.setTextColor(INPUT_TEXT_COLOR);
        addRenderableWidget(itemNameInput);
        itemPriceInput = new EditBox(font, lx + 64, addY, 24, 18, Component.literal("价"));
        itemPriceInput.setMaxLength(5);
        // The defaults 10 and 100 survive a successful add, since addShopItem clears only the name
        // and description boxes.
        itemPriceInput.setValue("10");
        itemPriceInput.setTextColor(INPUT_TEXT_COLOR);
        addRenderableWidget(itemPriceInput);
        itemStockInput = new EditBox(font, lx + 92, addY, 22, 18, Component.literal("存"));
        itemStockInput.setMaxLength(5);
        itemStockInput.setValue("100");
        itemStockInput.setTextColor(INPUT_TEXT_COLOR);
        addRenderableWidget(itemStockInput);
        addItemButton = Button.builder(Component.literal("上架"), btn -> addShopItem())
                .bounds(lx + 118, addY, 44, 18).build();
        addRenderableWidget(addItemButton);

        // 商品介绍输入框
        int descY = topPos + 280;
        itemDescInput = new EditBox(font, lx + 10, descY, 152, 18, Component.literal("商品介绍（可选）"));
        itemDescInput.setMaxLength(40);
        itemDescInput.setTextColor(INPUT_TEXT_COLOR);
        addRenderableWidget(itemDescInput);

        // Preselects the first order whenever orders are present at init, so Enter/A and R work
        // without a click; with no orders the index keeps its value, -1 initially.
        List<SyncOrderListS2CPacket.OrderInfo> orders = menu.getClientShopOrders();
        if (orders != null && !orders.isEmpty()) {
            selectedOrderIndex = 0;
        }
    }

    // ================= 保存 =================

    private void saveSettings() {
        // All seven parses happen before anything is sent, so one empty or non-numeric box aborts
        // the whole save with the red chat message and no packet.
        try {
            String shopName = shopNameInput.getValue();
            int discount = Integer.parseInt(discountInput.getValue());
            String promotion = promotionInput.getValue();
            // 运费：单位为元，限制 1~999999
            int deliveryFee = Integer.parseInt(deliveryFeeInput.getValue());
            // Clamped to 1..999999, so for example 0 or -5 is sent as 1; the minimum delivery fee
            // uses the same range, while the order minimum and packing fee allow 0.
            deliveryFee = Math.max(1, Math.min(999999, deliveryFee));
            int minDeliveryFee = Integer.parseInt(minDeliveryFeeInput.getValue());
            minDeliveryFee = Math.max(1, Math.min(999999, minDeliveryFee));
            int minOrderPrice = Integer.parseInt(minOrderPriceInput.getValue());
            minOrderPrice = Math.max(0, Math.min(999999, minOrderPrice));
            int packingFee = Integer.parseInt(packingFeeInput.getValue());
            packingFee = Math.max(0, Math.min(999999, packingFee));
            // The open state comes from the menu's ShopData, which the toggle button changes
            // locally.
            boolean isOpen = menu.getShopData().isOpen();

            PacketDistributor.sendToServer(new UpdateShopSettingsC2SPacket(
                    shopName, isOpen, discount, promotion, deliveryFee,
                    minDeliveryFee, minOrderPrice, packingFee
            ));

            menu.refreshShopData();
        } catch (NumberFormatException e) {
            // The message is shown only to the local player; false puts it in chat rather than the
            // action bar.
            Minecraft.getInstance().player.displayClientMessage(Component.literal("【保存失败】折扣与各项费用须填写数字，设置未保存")
                    .withStyle(s -> s.withColor(0xE74C3C)), false);
        }
    }

    private void addShopItem() {
        try {
            String itemName = itemNameInput.getValue();
            // An empty name does nothing at all: no packet and no message.
            if (itemName.isEmpty()) return;
            int price = Integer.parseInt(itemPriceInput.getValue());
            int stock = Integer.parseInt(itemStockInput.getValue());
            // The description is optional and trimmed; the category is always sent as the fixed
            // string below.
            String description = itemDescInput.getValue() == null ? "" : itemDescInput.getValue().trim();

            PacketDistributor.sendToServer(new AddShopItemC2SPacket(
                    itemName, price, stock, "其他", description));
            menu.refreshShopData();
            itemNameInput.setValue("");
            itemDescInput.setValue("");
        } catch (NumberFormatException e) {
            Minecraft.getInstance().player.displayClientMessage(Component.literal("【上架失败】价格与库存须填写数字")
                    .withStyle(s -> s.withColor(0xE74C3C)), false);
        }
    }

    /** 离职：发送离职请求并关闭界面 */
    private void resignShop() {
        // The screen closes locally right after sending, without waiting for any server reply.
        PacketDistributor.sendToServer(new ResignC2SPacket(0));
        Minecraft.getInstance().setScreen(null);
    }

    /** 注销商家身份（需二次确认） */
    private void deregisterShop() {
        Minecraft mc = Minecraft.getInstance();
        // ConfirmScreen replaces this panel, and its callback receives true for the confirm button
        // and false for cancel.
        mc.setScreen(new ConfirmScreen(ok -> {
            if (ok) {
                PacketDistributor.sendToServer(new DeregisterC2SPacket(0));
            }
            // On confirm the screen closes after sending the packet; on cancel this same instance
            // is shown again instead of closing.
            mc.setScreen(ok ? null : this); // 取消则回到店铺面板
        }, Component.literal("确认注销商家身份？"),
           Component.literal("将永久删除你的店铺、商品与店铺数据，不可恢复"),
           Component.literal("确认注销"), Component.literal("取消")));
    }

    // ================= 订单 =================

    private void doAccept() {
        SyncOrderListS2CPacket.OrderInfo order = getSelectedOrder();
        // Only a PENDING order can be accepted; any other state, or no selection, makes this a
        // no-op, which is why keys and the button can call it without checking first.
        if (order != null && "PENDING".equals(order.status)) {
            PacketDistributor.sendToServer(new ShopAcceptOrderC2SPacket(order.orderId));
        }
    }

    /**
     * Mirrors doAccept for orders in the PREPARING state, sending the ready packet.
     */
    private void doReady() {
        SyncOrderListS2CPacket.OrderInfo order = getSelectedOrder();
        if (order != null && "PREPARING".equals(order.status)) {
            PacketDistributor.sendToServer(new ShopReadyOrderC2SPacket(order.orderId));
        }
    }

    /**
     * Returns null when nothing is selected or the synced list is shorter than the stored index,
     * so callers never index out of range.
     */
    private SyncOrderListS2CPacket.OrderInfo getSelectedOrder() {
        List<SyncOrderListS2CPacket.OrderInfo> orders = menu.getClientShopOrders();
        if (orders != null && selectedOrderIndex >= 0 && selectedOrderIndex < orders.size()) {
            return orders.get(selectedOrderIndex);
        }
        return null;
    }

    /**
     * Order of checks matters: Esc first, then a focused EditBox takes every other key, and only
     * then the order shortcuts, which also need a non-empty list.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Esc：返回主菜单
        if (keyCode == 256) { // GLFW_KEY_ESCAPE
            // Returning true keeps the superclass from handling Esc itself; the server is asked
            // for menu 9, the same as the back button.
            PacketDistributor.sendToServer(new OpenMenuC2SPacket(9));
            return true;
        }
        // 输入框聚焦时只交给输入框处理（吞 W/A/S/D 及物品栏键 E 等键）
        if (getFocused() instanceof EditBox box) {
            // Returns true even when the box ignores the key, so shortcuts like A or R and keys
            // the superclass would act on are never seen while typing.
            box.keyPressed(keyCode, scanCode, modifiers);
            return true;
        }
        List<SyncOrderListS2CPacket.OrderInfo> orders = menu.getClientShopOrders();
        if (orders == null || orders.isEmpty()) {
            return super.keyPressed(keyCode, scanCode, modifiers);
        }
        if (keyCode == 264) { // Down
            // Stops at the last order, and from -1 moves to 0; clampOrderScroll then scrolls the
            // new selection into view.
            selectedOrderIndex = Math.min(orders.size() - 1, selectedOrderIndex + 1);
            clampOrderScroll();
            return true;
        }
        if (keyCode == 265) { // Up
            // Stops at 0, and from -1 also becomes 0.
            selectedOrderIndex = Math.max(0, selectedOrderIndex - 1);
            clampOrderScroll();
            return true;
        }
        if (keyCode == 257 || keyCode == 65) { // Enter / A
            doAccept();
            return true;
        }
        if (keyCode == 82) { // R
            doReady();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * First bounds orderScrollOffset to 0..size-7, then moves the window so the selection is
     * visible. Example: 10 orders, selection 8 and offset 0 give max 3, and since 8 >= 0+7 the
     * offset becomes 8-7+1 = 2, showing orders 2..8.
     */
    private void clampOrderScroll() {
        List<SyncOrderListS2CPacket.OrderInfo> orders = menu.getClientShopOrders();
        if (orders == null) return;
        int max = Math.max(0, orders.size() - ORDER_VISIBLE);
        if (orderScrollOffset > max) orderScrollOffset = max;
        if (orderScrollOffset < 0) orderScrollOffset = 0;
        if (selectedOrderIndex >= 0) {
            if (selectedOrderIndex < orderScrollOffset) orderScrollOffset = selectedOrderIndex;
            else if (selectedOrderIndex >= orderScrollOffset + ORDER_VISIBLE)
                orderScrollOffset = selectedOrderIndex - ORDER_VISIBLE + 1;
        }
    }

    // ================= 渲染背景 =================

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Resets the shader color to opaque white so a tint left by earlier rendering does not
        // affect the fills.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        int x = leftPos, y = topPos;

        // 主背景
        guiGraphics.fill(x, y, x + imageWidth, y + imageHeight, C_BG);

        // 标题栏
        drawGradientTitleBar(guiGraphics, x, y, imageWidth, TITLE_H);

        // 卡片（顶边色带颜色）
        int lx = x + LEFT_X, rx = x + RIGHT_X;
        // Cards are drawn in the background pass; text, lists and action buttons are drawn over
        // them in renderGui.
        drawPanel(guiGraphics, lx, y + SHOP_CARD_Y, LEFT_W, SHOP_CARD_H, ACCENT_SHOP);
        drawPanel(guiGraphics, lx, y + ITEM_CARD_Y, LEFT_W, ITEM_CARD_H, ACCENT_ITEM);
        drawPanel(guiGraphics, rx, y + ORDER_CARD_Y, RIGHT_W, ORDER_CARD_H, ACCENT_ORDER);
        drawPanel(guiGraphics, rx, y + ACTION_CARD_Y, RIGHT_W, ACTION_CARD_H, ACCENT_ORDER);
    }

    /**
     * Draws nothing, so no default container labels appear; renderGui draws all header and section
     * text itself.
     */
    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // 隐藏默认标签
    }

    // ================= 渲染内容 =================

    @Override
    protected void renderGui(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        int x = leftPos, y = topPos;
        int lx = x + LEFT_X, rx = x + RIGHT_X;

        // === 大标题（栏内居中）===
        String title = "🖥 店铺管理面板";
        // Centers the title across the full image width, x + (360 - textWidth) / 2, in white on
        // the dark title bar.
        int titleX = x + (imageWidth - font.width(title)) / 2;
        guiGraphics.drawString(font, title, titleX, y + 9, 0xFFFFFFFF, false);

        // === 店铺设置区 ===
        guiGraphics.drawString(font, "店铺设置", lx + 10, y + SHOP_CARD_Y + 8, TEXT_SHOP, false);
        guiGraphics.drawString(font, "折扣%", lx + 10, y + SHOP_CARD_Y + 64, C_SUBTEXT, false);
        guiGraphics.drawString(font, "活动", lx + 72, y + SHOP_CARD_Y + 64, C_SUBTEXT, false);
        guiGraphics.drawString(font, "配送费(元)", lx + 10, y + SHOP_CARD_Y + 94, C_SUBTEXT, false);
        guiGraphics.drawString(font, "最低配送费(元)", lx + 86, y + SHOP_CARD_Y + 94, C_SUBTEXT, false);
        guiGraphics.drawString(font, "起送价(元)", lx + 10, y + SHOP_CARD_Y + 124, C_SUBTEXT, false);
        guiGraphics.drawString(font, "打包费(元)", lx + 86, y + SHOP_CARD_Y + 124, C_SUBTEXT, false);

        // 店铺位置（小字）
        ShopData shopData = menu.getClientShopData();
        // A position of exactly 0,0,0 is treated as not set; any non-zero coordinate shows the
        // coordinates instead.
        if (shopData != null && (shopData.getPosX() != 0 || shopData.getPosY() != 0 || shopData.getPosZ() != 0)) {
            // %.0f rounds each coordinate to a whole number, e.g. 12.6 becomes 13.
            String loc = "📍 X" + String.format("%.0f", shopData.getPosX()) +
                    " Y" + String.format("%.0f", shopData.getPosY()) +
                    " Z" + String.format("%.0f", shopData.getPosZ());
            guiGraphics.drawString(font, loc, lx + 10, y + SHOP_CARD_Y + 182, 0xFF27AE60, false);
        } else {
            guiGraphics.drawString(font, "📍 未设置（点标题栏设定位）", lx + 10, y + SHOP_CARD_Y + 182, 0xFFE67E22, false);
        }

        // === 商品管理区 ===
        guiGraphics.drawString(font, "商品管理", lx + 10, y + ITEM_CARD_Y + 8, TEXT_ITEM, false);
        guiGraphics.drawString(font, "商品介绍", lx + 10, y + ITEM_CARD_Y + 40, C_SUBTEXT, false);

        // Both lists read the menu's synced data on every frame, so changes show without
        // rebuilding the screen.
        drawItemList(guiGraphics, lx, y);

        // === 订单管理区 ===
        guiGraphics.drawString(font, "订单列表", rx + 10, y + ORDER_CARD_Y + 8, TEXT_ORDER, false);
        guiGraphics.drawString(font, "↑↓选择 · 滚轮 · 回车接单 · R出餐",
                rx + 10, y + ORDER_CARD_Y + 16, C_SUBTEXT, false);

        drawOrderList(guiGraphics, rx, y);
        // The mouse position is passed down so the action buttons can draw their hover shade.
        drawOrderAction(guiGraphics, rx, y, mouseX, mouseY);
    }

    /**
     * Draws up to ITEM_VISIBLE two-line rows of the synced item list from itemScrollOffset, plus a
     * scrollbar when items overflow and a usage hint beneath.
     */
    private void drawItemList(GuiGraphics guiGraphics, int lx, int y) {
        ShopData shop = menu.getClientShopData();
        if (shop == null) return;
        List<ShopData.ShopItem> items = shop.getItems();

        // Clamping here on each frame pulls the offset back when items are removed, e.g. offset 4
        // with 5 items becomes 2.
        int maxScroll = Math.max(0, items.size() - ITEM_VISIBLE);
        if (itemScrollOffset > maxScroll) itemScrollOffset = maxScroll;

        int listY = y + ITEM_LIST_TOP;
        // The empty message returns early, before the usage hint, so the hint only shows when
        // there are items.
        if (items.isEmpty()) {
            guiGraphics.drawString(font, "暂无商品，请在上方上架", lx + 10, listY + 6, C_SUBTEXT);
            return;
        }

        int end = Math.min(items.size(), itemScrollOffset + ITEM_VISIBLE);
        for (int i = itemScrollOffset; i < end; i++) {
            ShopData.ShopItem item = items.get(i);
            int rowY = listY + (i - itemScrollOffset) * ITEM_ROW_H;
            // 隔行底色
            if (i % 2 == 0) {
                // Stripes depend on the absolute index, so each item keeps its shade while
                // scrolling.
                guiGraphics.fill(lx + 8, rowY, lx + LEFT_W - 8, rowY + ITEM_ROW_H, 0xFFF4F7F9);
            }
            // Unavailable items get a greyed name, and their state marker below switches to the
            // off-shelf text in orange.
            int nameColor = item.isAvailable() ? C_TEXT : 0xFFB0B8C0;
            // 第1行：名称（6字）+ 价格 + 上/下架
            String name = item.getItemName();
            // Names longer than 6 characters keep the first 6 plus an ellipsis, e.g. ABCDEFGH
            // shows as ABCDEF…; descriptions below are cut at 14 the same way.
            if (name.length() > 6) name = name.substring(0, 6) + "…";
            guiGraphics.drawString(font, name, lx + 12, rowY + 1, nameColor, false);
            guiGraphics.drawString(font, item.getPrice() + "元", lx + 78, rowY + 1, 0xFFE67E22, false);
            String state = item.isAvailable() ? "●上架" : "○下架";
            int stateColor = item.isAvailable() ? 0xFF27AE60 : 0xFFE67E22;
            guiGraphics.drawString(font, state, lx + 122, rowY + 1, stateColor, false);
            // 第2行：商品介绍（单行显示，最多 14 字）
            String desc = item.getDescription();
            if (desc != null && !desc.isEmpty()) {
                if (desc.length() > 14) desc = desc.substring(0, 14) + "…";
                guiGraphics.drawString(font, "·" + desc, lx + 12, rowY + 11, C_SUBTEXT, false);
            } else {
                guiGraphics.drawString(font, "·暂无介绍", lx + 12, rowY + 11, 0xFFBDC3C7, false);
            }
        }
        // Shown only when the list overflows, so drawScrollbar gets a total of at least 4 here.
        if (items.size() > ITEM_VISIBLE) {
            int listH = ITEM_ROW_H * ITEM_VISIBLE;
            drawScrollbar(guiGraphics, lx + LEFT_W - 12, listY, listH,
                    items.size(), itemScrollOffset, ITEM_VISIBLE);
        }
        guiGraphics.drawString(font, "左键切换上/下架 · 右键删除",
                lx + 10, y + ITEM_LIST_TOP + ITEM_ROW_H * ITEM_VISIBLE + 4, C_SUBTEXT, false);
    }

    /**
     * Draws up to ORDER_VISIBLE orders from orderScrollOffset; the selected index gets the accent
     * fill and white text, and other even rows a faint stripe.
     */
    private void drawOrderList(GuiGraphics guiGraphics, int rx, int y) {
        List<SyncOrderListS2CPacket.OrderInfo> orders = menu.getClientShopOrders();
        int listY = y + ORDER_LIST_TOP;
        // 给滚动条留 12px 间距，避免选中条覆盖到滚动条上
        int orderWidth = RIGHT_W - 20;
        // orderWidth 144 makes row fills end at rx+152, exactly where the scrollbar starts at
        // rx+RIGHT_W-12.
        if (orders == null || orders.isEmpty()) {
            guiGraphics.drawString(font, "暂无订单", rx + 10, listY + 6, C_SUBTEXT);
            return;
        }
        // Clamped on each frame as in drawItemList, so an offset left over from a longer list is
        // pulled back.
        int maxScroll = Math.max(0, orders.size() - ORDER_VISIBLE);
        if (orderScrollOffset > maxScroll) orderScrollOffset = maxScroll;

        int end = Math.min(orders.size(), orderScrollOffset + ORDER_VISIBLE);
        for (int i = orderScrollOffset; i < end; i++) {
            SyncOrderListS2CPacket.OrderInfo order = orders.get(i);
            int rowY = listY + (i - orderScrollOffset) * ORDER_ROW_H;

            if (i == selectedOrderIndex) {
                // ORDER_ROW_H-2 leaves a 2px gap between row fills.
                guiGraphics.fill(rx + 8, rowY, rx + 8 + orderWidth, rowY + ORDER_ROW_H - 2, ACCENT_ORDER);
            } else if (i % 2 == 0) {
                guiGraphics.fill(rx + 8, rowY, rx + 8 + orderWidth, rowY + ORDER_ROW_H - 2, 0xFFF4F7FB);
            }

            int textColor = (i == selectedOrderIndex) ? 0xFFFFFFFF : C_TEXT;
            // Line one shows the order number and total; line two, 10px lower, shows the status
            // text.
            String orderText = "#" + order.orderNumber + "  " + order.totalPrice + "元";
            guiGraphics.drawString(font, orderText, rx + 12, rowY + 2, textColor, false);
            // 非选中时状态用状态色；选中行用浅色，保证在蓝底上可见
            guiGraphics.drawString(font, getStatusText(order.status), rx + 12, rowY + 12,
                    i == selectedOrderIndex ? 0xFFD6E4FF : getStatusColor(order.status), false);
        }
        if (orders.size() > ORDER_VISIBLE) {
            // 滚动条放在 right-12 的安全区，不与行背景叠加
            drawScrollbar(guiGraphics, rx + RIGHT_W - 12, listY, ORDER_ROW_H * ORDER_VISIBLE,
                    orders.size(), orderScrollOffset, ORDER_VISIBLE);
        }
    }

    /**
     * Thumb height is proportional to visible/total with an 8px floor, and its position is
     * offset/(total-visible) of the remaining track. Example: viewH 154, 10 orders, 7 visible
     * gives a thumb of 154*7/10 = 107, and offset 3 puts it at y+(154-107)*3/3 = y+47, the bottom.
     */
    private void drawScrollbar(GuiGraphics g, int x, int y, int viewH, int total, int offset, int visible) {
        int trackH = viewH;
        int thumbH = Math.max(8, trackH * visible / total);
        // Math.max(1, ...) keeps the divisor from being zero when total equals visible.
        int thumbY = y + (trackH - thumbH) * offset / Math.max(1, total - visible);
        g.fill(x, y, x + 3, y + trackH, 0xFFE0E0E0);
        g.fill(x, thumbY, x + 3, thumbY + thumbH, 0xFFB0B8C0);
    }

    /**
     * Shows a one-line summary of the selected order and two buttons whose labels and enabled
     * state depend on its status and refund status.
     */
    private void drawOrderAction(GuiGraphics guiGraphics, int rx, int y, int mouseX, int mouseY) {
        SyncOrderListS2CPacket.OrderInfo order = getSelectedOrder();

        // 顶部提示 / 订单摘要（缩短文字避免溢出）
        int detailY = y + ACTION_CARD_Y + 6;
        if (order != null) {
            String line = "顾客 " + order.customerName + " · " + order.totalPrice + "元 · " + getStatusText(order.status);
            // Cut to 20 characters plus an ellipsis to fit the 164-wide card.
            if (line.length() > 20) line = line.substring(0, 20) + "…";
            guiGraphics.drawString(font, line, rx + 10, detailY, C_TEXT, false);
        } else {
            guiGraphics.drawString(font, "点击订单查看详情", rx + 10, detailY, C_SUBTEXT, false);
        }

        // 退款处理：若订单处于 PENDING 退款状态，显示「同意退款 / 拒绝」按钮，隐藏普通接单/出餐
        boolean canRefund = order != null && "PENDING".equals(order.refundStatus);
        // A pending refund takes priority: it swaps in the approve and reject buttons, so
        // canAccept and canReady are forced false.
        boolean canAccept = order != null && "PENDING".equals(order.status) && !canRefund;
        boolean canReady = order != null && "PREPARING".equals(order.status) && !canRefund;

        // 两个按钮并排
        int ax = rx + 10;
        int ay = y + ACTION_Y;
        // The second button sits at 10 + 70 + 8 from rx; onMouseClicked repeats this math, so
        // change both together.
        int bx = rx + 10 + ACTION_W + 8;

        // Refund buttons are always enabled; the normal pair greys out by status but stays
        // clickable, and doAccept/doReady recheck the status.
        if (canRefund) {
            // 同意退款 / 拒绝
            drawActionButton(guiGraphics, ax, ay, ACTION_W, ACTION_H,
                    "同意退款", true, mouseX, mouseY, 0xFF27AE60);
            drawActionButton(guiGraphics, bx, ay, ACTION_W, ACTION_H,
                    "拒绝", true, mouseX, mouseY, 0xFFE74C3C);
        } else {
            drawActionButton(guiGraphics, ax, ay, ACTION_W, ACTION_H,
                    "接单", canAccept, mouseX, mouseY, ACCENT_ORDER);
            drawActionButton(guiGraphics, bx, ay, ACTION_W, ACTION_H,
                    "出餐", canReady, mouseX, mouseY, 0xFFE67E22);
        }
    }

    private void drawActionButton(GuiGraphics g, int x, int y, int w, int h, String label, boolean enabled,
                                  int mx, int my, int color) {
        // Hover uses inclusive bounds and is ignored for disabled buttons, which keep a fixed
        // grey.
        boolean hover = enabled && mx >= x && mx <= x + w && my >= y && my <= y + h;
        int bg = enabled ? (hover ? lighten(color) : color) : 0xFFE2E6EC;
        g.fill(x, y, x + w, y + h, bg);
        // 边框
        g.fill(x, y, x + w, y + 1, 0x33000000);
        g.fill(x, y + h - 1, x + w, y + h, 0x33000000);
        // 文字：可用为白色，禁用为灰色
        int textColor = enabled ? 0xFFFFFFFF : 0xFF9AA4B2;
        // The label is centered horizontally; the fixed +6 suits the 20px height used here.
        int tw = font.width(label);
        g.drawString(font, label, x + (w - tw) / 2, y + 6, textColor, false);
    }

    /**
     * Adds 30 to each RGB channel, capped at 255, and forces alpha to opaque. Example: 0xFF5B8DEF
     * becomes 0xFF79ABFF, with blue capped from 0x10D to 0xFF.
     */
    private int lighten(int color) {
        int r = (color >> 16) & 0xFF;
        int gg = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        r = Math.min(255, r + 30);
        gg = Math.min(255, gg + 30);
        b = Math.min(255, b + 30);
        return (0xFF << 24) | (r << 16) | (gg << 8) | b;
    }

    // ================= 绘制工具 =================

    private void drawPanel(GuiGraphics g, int x, int y, int w, int h, int accent) {
        // 卡片背景
        g.fill(x, y, x + w, y + h, C_CARD);
        // 边框
        g.fill(x, y, x + w, y + 1, C_BORDER);
        // Borders are 1px fills on all four sides, and the 3px accent strip is then painted over
        // the top border.
        g.fill(x, y + h - 1, x + w, y + h, C_BORDER);
        g.fill(x, y, x + 1, y + h, C_BORDER);
        g.fill(x + w - 1, y, x + w, y + h, C_BORDER);
        // 顶部彩色条
        g.fill(x, y, x + w, y + 3, accent);
    }

    /**
     * Paints one 1px row at a time, moving each channel from its start value toward start plus
     * increment by i/h. With h 28 the last row uses 27/28, so red reaches 0x2B+8 = 0x33, not the
     * full 0x34.
     */
    private void drawGradientTitleBar(GuiGraphics g, int x, int y, int w, int h) {
        for (int i = 0; i < h; i++) {
            float r = (float) i / h;
            int cr = (int) (0x2B + r * 0x09);
            int cg = (int) (0x3A + r * 0x0F);
            int cb = (int) (0x55 + r * 0x18);
            // Alpha is forced to 0xFF so the bar is opaque over the main background.
            g.fill(x, y + i, x + w, y + i + 1, (0xFF << 24) | (cr << 16) | (cg << 8) | cb);
        }
    }

    // ================= 交互 =================

    @Override
    protected boolean onMouseScrolled(double mouseX, double mouseY, double delta) {
        // The hit areas match the list rectangles used when drawing, with inclusive edges.
        int y = topPos;
        int lx = leftPos + LEFT_X, rx = leftPos + RIGHT_X;

        // 商品列表滚动
        int itemListY = y + ITEM_LIST_TOP;
        int itemListBottom = itemListY + ITEM_ROW_H * ITEM_VISIBLE;
        if (mouseX >= lx + 8 && mouseX <= lx + LEFT_W - 8 && mouseY >= itemListY && mouseY <= itemListBottom) {
            ShopData shop = menu.getClientShopData();
            if (shop != null) {
                int max = Math.max(0, shop.getItems().size() - ITEM_VISIBLE);
                // Subtracting delta moves the list up for a positive scroll, e.g. delta 1.0 at
                // offset 2 gives 1; the int cast truncates, so a delta smaller than 1 in size
                // moves nothing.
                itemScrollOffset = clampScroll(itemScrollOffset - (int) delta, max);
                return true;
            }
        }
        // 订单列表滚动
        int orderListY = y + ORDER_LIST_TOP;
        int orderListBottom = orderListY + ORDER_ROW_H * ORDER_VISIBLE;
        // Order scrolling moves only the view; the selected index is left unchanged and may scroll
        // out of sight.
        if (mouseX >= rx + 8 && mouseX <= rx + RIGHT_W - 8 && mouseY >= orderListY && mouseY <= orderListBottom) {
            List<SyncOrderListS2CPacket.OrderInfo> orders = menu.getClientShopOrders();
            if (orders != null && !orders.isEmpty()) {
                int max = Math.max(0, orders.size() - ORDER_VISIBLE);
                orderScrollOffset = clampScroll(orderScrollOffset - (int) delta, max);
                return true;
            }
        }
        return false;
    }

    /**
     * Click targets are checked in order: action buttons, item list, then order list, and the
     * first hit returns true.
     */
    @Override
    protected boolean onMouseClicked(double mouseX, double mouseY, int button) {
        int y = topPos;
        int lx = leftPos + LEFT_X, rx = leftPos + RIGHT_X;

        // 订单操作按钮点击
        int ay = y + ACTION_Y;
        int ax = rx + 10;
        int bx = rx + 10 + ACTION_W + 8;
        // The refund and normal branches match canRefund in drawOrderAction, so each click hits
        // the label shown there.
        SyncOrderListS2CPacket.OrderInfo actOrder = getSelectedOrder();
        // 退款待处理：识别「同意退款 / 拒绝」
        if (actOrder != null && "PENDING".equals(actOrder.refundStatus)) {
            if (mouseX >= ax && mouseX <= ax + ACTION_W && mouseY >= ay && mouseY <= ay + ACTION_H) {
                PacketDistributor.sendToServer(new ProcessRefundC2SPacket(
                        actOrder.orderId, true));
                return true;
            }
            if (mouseX >= bx && mouseX <= bx + ACTION_W && mouseY >= ay && mouseY <= ay + ACTION_H) {
                PacketDistributor.sendToServer(new ProcessRefundC2SPacket(
                        actOrder.orderId, false));
                return true;
            }
        } else {
            // Clicks on greyed buttons still reach doAccept/doReady, which do nothing unless the
            // status matches.
            if (mouseX >= ax && mouseX <= ax + ACTION_W && mouseY >= ay && mouseY <= ay + ACTION_H) {
                doAccept();
                return true;
            }
            if (mouseX >= bx && mouseX <= bx + ACTION_W && mouseY >= ay && mouseY <= ay + ACTION_H) {
                doReady();
                return true;
            }
        }

        // 商品列表点击（左键切换上下架，右键删除）
        int itemListY = y + ITEM_LIST_TOP;
        int itemListBottom = itemListY + ITEM_ROW_H * ITEM_VISIBLE;
        if (mouseX >= lx + 8 && mouseX <= lx + LEFT_W - 8 && mouseY >= itemListY && mouseY <= itemListBottom) {
            ShopData shop = menu.getClientShopData();
            if (shop != null) {
                // Row index is the pixel offset divided by 20 plus the scroll offset. Example:
                // 45px below the list top at offset 2 gives 45/20 = 2, so item 4; this index into
                // the full item list is sent as is.
                int idx = (int) ((mouseY - itemListY) / ITEM_ROW_H) + itemScrollOffset;
                if (idx >= 0 && idx < shop.getItems().size()) {
                    // Button 1 is the right mouse button; every other button toggles availability.
                    if (button == 1) {
                        // 右键：删除
                        PacketDistributor.sendToServer(new RemoveShopItemC2SPacket(idx));
                    } else {
                        // 左键：切换上下架
                        PacketDistributor.sendToServer(new ToggleShopItemC2SPacket(idx));
                    }
                    return true;
                }
            }
        }

        // 订单列表点选
        int orderListY = y + ORDER_LIST_TOP;
        int orderListBottom = orderListY + ORDER_ROW_H * ORDER_VISIBLE;
        if (mouseX >= rx + 8 && mouseX <= rx + RIGHT_W - 8 && mouseY >= orderListY && mouseY <= orderListBottom) {
            List<SyncOrderListS2CPacket.OrderInfo> orders = menu.getClientShopOrders();
            if (orders != null && !orders.isEmpty()) {
                // Same math with 22px rows: 50px down at offset 1 selects order 50/22 + 1 = 3.
                // Clicking only selects, and no packet is sent.
                int idx = (int) ((mouseY - orderListY) / ORDER_ROW_H) + orderScrollOffset;
                if (idx >= 0 && idx < orders.size()) {
                    selectedOrderIndex = idx;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Limits value to 0..max; callers pass a max already floored at 0.
     */
    private int clampScroll(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    // ================= 辅助 =================

    private String getStatusText(String status) {
        // Maps status strings to display text; unknown values pass through unchanged.
        return switch (status) {
            case "PENDING" -> "待接单";
            case "PREPARING" -> "制作中";
            case "READY" -> "待取餐";
            case "ACCEPTED" -> "配送中";
            case "PICKED_UP" -> "已取餐";
            case "DELIVERED" -> "已完成";
            case "CANCELLED" -> "已取消";
            default -> status;
        };
    }

    /**
     * Uses the same status keys as getStatusText; unknown values fall back to the main text color.
     */
    private int getStatusColor(String status) {
        return switch (status) {
            case "PENDING" -> 0xFFF39C12;
            case "PREPARING" -> 0xFFE67E22;
            case "READY" -> 0xFF27AE60;
            case "ACCEPTED" -> 0xFF3498DB;
            case "PICKED_UP" -> 0xFF9B59B6;
            case "DELIVERED" -> 0xFF7F8C8D;
            case "CANCELLED" -> 0xFFE74C3C;
            default -> 0xFF2C3E50;
        };
    }

    /**
     * Only delegates to the superclass; nothing is saved or sent here, so settings not saved with
     * the save button are not sent on close.
     */
    @Override
    public void onClose() {
        super.onClose();
    }
}
