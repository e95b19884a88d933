/*
 * Shows a two-panel review screen for the orders the menu supplies: a scrollable list on the left
 * picks an order, and the right panel shows its details, two five-star pickers and comment boxes
 * for the shop and the delivery person. Each frame, renderGui records where the star rows are and
 * sets the submit buttons' enabled state and label, and the click handler hit-tests against those
 * recorded positions. The selected order's star counts live in screen fields and are reloaded from
 * the order data whenever another row is picked. Submitting sends a ReviewOrderC2SPacket and then
 * marks the order reviewed locally.
 */
package com.valvatec.mod.screen;

import com.valvatec.mod.menu.ReviewMenu;
import com.valvatec.mod.network.OpenMenuC2SPacket;
import com.valvatec.mod.network.ReviewOrderC2SPacket;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 评价菜单界面
 */
public class ReviewScreen extends ScaledContainerScreen<ReviewMenu> {
    // 配色
    private static final int COLOR_BG = 0xFFF5F6FA;
    private static final int COLOR_CARD = 0xFFFFFFFF;
    private static final int COLOR_BORDER = 0xFFE0E0E0;
    private static final int COLOR_TEXT_DARK = 0xFF2C3E50;
    private static final int COLOR_TEXT_LIGHT = 0xFFFFFFFF;
    private static final int COLOR_TEXT_SECONDARY = 0xFF7F8C8D;
    private static final int COLOR_ACCENT_BLUE = 0xFF3498DB;
    private static final int COLOR_ACCENT_GREEN = 0xFF27AE60;
    private static final int COLOR_ACCENT_ORANGE = 0xFFE67E22;
    private static final int COLOR_ACCENT = 0xFF5B8DEF;
    private static final int COLOR_STAR_ON = 0xFFF1C40F;
    private static final int COLOR_STAR_OFF = 0xFFBDC3C7;
    private static final int COLOR_DISABLED = 0xFF95A5A6;

    /**
     * Never null after construction: a null list from the menu is replaced by an empty one, which
     * the draw, submit and click code checks before indexing.
     */
    private List<ReviewMenu.ReviewableOrderData> orders;
    /**
     * Index into orders, not into the visible rows; it starts at the first order, matching the
     * star values seeded in the constructor.
     */
    private int selectedIndex = 0;
    /**
     * Index of the first visible row; it is clamped to 0..orders.size()-6 every frame and on every
     * scroll.
     */
    private int orderScroll = 0;
    /**
     * Each row takes 30 px, but its card is drawn only 26 px high, leaving a 4 px gap; the six
     * visible rows span 180 px.
     */
    private static final int ORDER_ROW_H = 30;
    private static final int ORDER_VISIBLE = 6;
    
    // 当前选中订单的评分
    private int shopStars = 0;
    private int deliveryStars = 0;
    
    private EditBox shopReviewInput;
    private EditBox deliveryReviewInput;
    private Button shopSubmitBtn;
    private Button deliverySubmitBtn;
    
    // 星星区域位置（在renderGui中计算，用于点击检测）
    private int shopStarX, shopStarY;
    private int deliveryStarX, deliveryStarY;
    /**
     * Spacing of the stars, shared by drawStars and starAt so the drawn stars and the click cells
     * line up; five stars span 90 px.
     */
    private static final int STAR_W = 18;

    /**
     * The size is set before init so the superclass centres leftPos/topPos and computes the scale
     * from 360 x 264. The star fields are seeded from the first order because selectedIndex starts
     * at 0.
     */
    public ReviewScreen(ReviewMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 360;
        this.imageHeight = 264;
        this.orders = menu.getReviewableOrders();
        if (this.orders == null) this.orders = new ArrayList<>();
        
        if (!orders.isEmpty()) {
            this.shopStars = orders.get(0).shopRating;
            this.deliveryStars = orders.get(0).deliveryRating;
        }
    }

    @Override
    protected void init() {
        super.init();
        // Moves the default title label off-screen because renderGui draws its own centred title.
        this.titleLabelX = -1000;
        this.titleLabelY = -1000;
        int x = leftPos, y = topPos;
        
        // 返回按钮
        addRenderableWidget(Button.builder(Component.literal("← 返回"), btn -> {
            // Sends OpenMenuC2SPacket(9) rather than closing the screen; Escape in keyPressed
            // sends the same packet.
            PacketDistributor.sendToServer(new OpenMenuC2SPacket(9));
        }).bounds(x + 4, y + 2, 50, 18).build());
        
        // 店家评价输入框 (右区)
        this.shopReviewInput = new EditBox(this.font, x + 174, y + 126, 168, 16, Component.literal("对商家的评价（可选）"));
        // The value is capped at 64 characters and is sent unchanged as the review comment.
        this.shopReviewInput.setMaxLength(64);
        addRenderableWidget(this.shopReviewInput);
        
        // 外卖员评价输入框
        this.deliveryReviewInput = new EditBox(this.font, x + 174, y + 210, 168, 16, Component.literal("对外卖员的评价（可选）"));
        this.deliveryReviewInput.setMaxLength(64);
        addRenderableWidget(this.deliveryReviewInput);
        
        // 商家评价提交按钮
        this.shopSubmitBtn = Button.builder(Component.literal("提交商家评价"), btn -> {
            submitReview(ReviewOrderC2SPacket.TARGET_SHOP);
        }).bounds(x + 174, y + 144, 168, 18).build();
        addRenderableWidget(this.shopSubmitBtn);
        
        // 外卖员评价提交按钮
        this.deliverySubmitBtn = Button.builder(Component.literal("提交外卖员评价"), btn -> {
            submitReview(ReviewOrderC2SPacket.TARGET_DELIVERY);
        }).bounds(x + 174, y + 228, 168, 18).build();
        addRenderableWidget(this.deliverySubmitBtn);
    }
    
    /**
     * Sends one review for the selected order and target. It does nothing when the list is empty,
     * when that target's rating is outside 1..5 (for example 0 after switching to an unrated
     * order), or when that target is already marked reviewed.
     */
    private void submitReview(int target) {
        if (orders.isEmpty()) return;
        ReviewMenu.ReviewableOrderData o = orders.get(selectedIndex);
        int stars = (target == ReviewOrderC2SPacket.TARGET_SHOP) ? shopStars : deliveryStars;
        String comment = (target == ReviewOrderC2SPacket.TARGET_SHOP) ? shopReviewInput.getValue() : deliveryReviewInput.getValue();
        
        if (stars < 1 || stars > 5) return;
        if (target == ReviewOrderC2SPacket.TARGET_SHOP && o.shopReviewed) return;
        if (target == ReviewOrderC2SPacket.TARGET_DELIVERY && o.deliveryReviewed) return;
        
        // The order object is updated in place after sending. When the user selects another row
        // and comes back, the row click reloads this rating and text, and the next frame disables
        // the button.
        PacketDistributor.sendToServer(new ReviewOrderC2SPacket(o.orderId, target, stars, comment));
        
        // 本地标记已评价
        if (target == ReviewOrderC2SPacket.TARGET_SHOP) {
            o.shopReviewed = true;
            o.shopRating = stars;
            o.shopReview = comment;
        } else {
            o.deliveryReviewed = true;
            o.deliveryRating = stars;
            o.deliveryReview = comment;
        }
    }

    @Override
    protected void renderBg(GuiGraphics gfx, float partialTick, int mouseX, int mouseY) {
        // Resets the shader tint to opaque white so the solid fills below are drawn in their own
        // colours.
        RenderSystem.setShaderColor(1, 1, 1, 1);
        int x = leftPos, y = topPos;
        
        gfx.fill(x, y, x + this.imageWidth, y + this.imageHeight, COLOR_BG);
        drawGradientTitleBar(gfx, x, y, this.imageWidth, 20);
        
        // The left panel holds the order list; onMouseScrolled uses the same bounds (x+6..156,
        // y+26..258) as its scroll area.
        drawPanel(gfx, x + 6, y + 26, 150, 232);
        drawPanel(gfx, x + 162, y + 26, 192, 232);
    }

    @Override
    protected void renderLabels(GuiGraphics gfx, int mouseX, int mouseY) {
        // 由 renderGui 统一绘制
    }

    @Override
    protected void renderGui(GuiGraphics gfx, int mouseX, int mouseY, float delta) {
        int x = leftPos, y = topPos;
        
        // 标题
        String titleText = "⭐ 我的评价";
        int titleX = x + (this.imageWidth - font.width(titleText)) / 2;
        gfx.drawString(font, titleText, titleX, y + 5, COLOR_TEXT_LIGHT, false);
        
        // ====== 左区：订单列表 ======
        gfx.drawString(font, "📋 待评价订单", x + 14, y + 32, COLOR_TEXT_DARK, false);
        
        int listX = x + 12;
        int listY = y + 48;
        int listW = 138;
        
        // Clamped here because the list can be shorter than the last scroll allowed; with 4 orders
        // maxScroll is 0, so every row shows from the top.
        int maxScroll = Math.max(0, orders.size() - ORDER_VISIBLE);
        if (orderScroll > maxScroll) orderScroll = maxScroll;
        if (orderScroll < 0) orderScroll = 0;
        
        for (int i = 0; i < Math.min(ORDER_VISIBLE, orders.size()); i++) {
            int idx = i + orderScroll;
            if (idx >= orders.size()) break;
            ReviewMenu.ReviewableOrderData o = orders.get(idx);
            int ry = listY + i * ORDER_ROW_H;
            
            // The selected order's row gets a pale blue card; other rows stay white.
            int bg = (idx == selectedIndex) ? 0xFFEAF2FF : COLOR_CARD;
            gfx.fill(listX, ry, listX + listW, ry + ORDER_ROW_H - 4, bg);
            gfx.fill(listX, ry, listX + listW, ry + 1, COLOR_BORDER);
            gfx.fill(listX, ry + ORDER_ROW_H - 5, listX + listW, ry + ORDER_ROW_H - 4, COLOR_BORDER);
            
            gfx.drawString(font, "订单 #" + o.orderNumber, listX + 4, ry + 4, COLOR_TEXT_DARK, false);
            String shop = truncate(o.shopName, 10);
            gfx.drawString(font, shop, listX + 4, ry + 16, COLOR_TEXT_SECONDARY, false);
            
            // 评价状态标签
            String status = (o.shopReviewed ? "店✓" : "店·") + " " + (o.deliveryReviewed ? "员✓" : "员·");
            gfx.drawString(font, status, listX + listW - font.width(status) - 4, ry + 16, COLOR_ACCENT_ORANGE, false);
        }
        
        // 滚动条
        if (maxScroll > 0) {
            // The thumb shrinks as the order count grows, on a 156 px track. With 10 orders, barH
            // = 15 and maxScroll = 4, and orderScroll 2 puts the thumb at listY + 2*141/4 = listY
            // + 70.
            int barH = 156 / orders.size();
            int barY = listY + orderScroll * (156 - barH) / maxScroll;
            gfx.fill(listX + listW + 2, barY, listX + listW + 4, barY + barH, COLOR_BORDER);
        }
        
        // With no orders, only the list header and a message are drawn; returning here avoids
        // indexing orders by selectedIndex.
        if (orders.isEmpty()) {
            String empty = "🎉 暂无待评价订单";
            gfx.drawString(font, empty, x + 162 + (192 - font.width(empty)) / 2, y + 130, COLOR_TEXT_SECONDARY, false);
            return;
        }
        
        // ====== 右区：评价详情 ======
        ReviewMenu.ReviewableOrderData o = orders.get(selectedIndex);
        int rx = x + 174;
        int rTop = y + 34;
        
        // 订单信息
        gfx.drawString(font, "订单 #" + o.orderNumber, rx, rTop, COLOR_TEXT_DARK, false);
        String shopLine = "🏪 " + truncate(o.shopName, 18);
        gfx.drawString(font, shopLine, rx, rTop + 14, COLOR_ACCENT_BLUE, false);
        
        String items = "🍱 " + truncate(o.itemsDescription, 22);
        gfx.drawString(font, items, rx, rTop + 30, COLOR_TEXT_SECONDARY, false);
        
        // An empty delivery name is shown as a placeholder instead of a blank.
        String deliv = "🛵 外卖员: " + (o.deliveryPersonName.isEmpty() ? "无" : truncate(o.deliveryPersonName, 12)) + "   💰 " + o.totalPrice + "元";
        gfx.drawString(font, deliv, rx, rTop + 46, COLOR_TEXT_SECONDARY, false);
        
        // ===== 商家评分区 =====
        gfx.drawString(font, "── 商家评分 ──", rx, rTop + 64, COLOR_ACCENT_ORANGE, false);
        
        // Storing the row origin here is what lets onMouseClicked hit-test the shop stars; the
        // delivery row below is recorded the same way at rTop+162.
        shopStarX = rx; shopStarY = rTop + 78;
        drawStars(gfx, shopStarX, shopStarY, shopStars);
        
        // 商家提交按钮状态
        shopSubmitBtn.active = !o.shopReviewed;
        shopSubmitBtn.setMessage(Component.literal(o.shopReviewed ? "✓ 已评价商家" : "提交商家评价"));
        
        // ===== 外卖员评分区 =====
        gfx.drawString(font, "── 外卖员评分 ──", rx, rTop + 148, COLOR_ACCENT_GREEN, false);
        
        deliveryStarX = rx; deliveryStarY = rTop + 162;
        drawStars(gfx, deliveryStarX, deliveryStarY, deliveryStars);
        
        // 外卖员提交按钮状态
        deliverySubmitBtn.active = !o.deliveryReviewed;
        deliverySubmitBtn.setMessage(Component.literal(o.deliveryReviewed ? "✓ 已评价外卖员" : "提交外卖员评价"));
    }
    
    /**
     * Draws five stars STAR_W apart and fills the first `selected` of them: 3 gives three filled
     * and two hollow, 0 leaves all hollow, and values above 5 fill all five.
     */
    private void drawStars(GuiGraphics gfx, int sx, int sy, int selected) {
        for (int i = 0; i < 5; i++) {
            String star = (i < selected) ? "★" : "☆";
            int color = (i < selected) ? COLOR_STAR_ON : COLOR_STAR_OFF;
            gfx.drawString(font, star, sx + i * STAR_W, sy, color, false);
        }
    }

    @Override
    protected boolean onMouseScrolled(double mouseX, double mouseY, double delta) {
        int x = leftPos, y = topPos;
        if (mouseX >= x + 6 && mouseX <= x + 156 && mouseY >= y + 26 && mouseY <= y + 258) {
            int maxScroll = Math.max(0, orders.size() - ORDER_VISIBLE);
            // Moves exactly one row per wheel event, whatever the size of delta; a positive delta
            // moves toward the first order.
            orderScroll += (delta > 0) ? -1 : 1;
            orderScroll = Math.max(0, Math.min(orderScroll, maxScroll));
            return true;
        }
        return false;
    }

    @Override
    protected boolean onMouseClicked(double mouseX, double mouseY, int button) {
        // 星星点击
        int clickedShop = starAt(shopStarX, shopStarY, (int) mouseX, (int) mouseY);
        if (clickedShop >= 0) {
            shopStars = clickedShop;
            return true;
        }
        int clickedDelivery = starAt(deliveryStarX, deliveryStarY, (int) mouseX, (int) mouseY);
        if (clickedDelivery >= 0) {
            deliveryStars = clickedDelivery;
            return true;
        }
        
        int x = leftPos, y = topPos;
        // 左侧订单列表点击
        int listX = x + 12, listY = y + 48, listW = 138;
        if (mouseX >= listX && mouseX <= listX + listW && mouseY >= listY && mouseY <= listY + ORDER_ROW_H * ORDER_VISIBLE) {
            // Row from the offset below the list top (mouseY = listY + 65 gives 65/30 = row 2),
            // then shifted by orderScroll; the range check below rejects rows beyond the end of a
            // short list.
            int i = (int) ((mouseY - listY) / ORDER_ROW_H);
            int idx = i + orderScroll;
            if (idx >= 0 && idx < orders.size()) {
                selectedIndex = idx;
                // 恢复评分
                ReviewMenu.ReviewableOrderData o = orders.get(idx);
                // Restoring from the stored order data makes a reviewed order show what was
                // submitted, and resets the pickers and boxes for one not yet rated.
                shopStars = o.shopRating;
                deliveryStars = o.deliveryRating;
                shopReviewInput.setValue(o.shopReview != null ? o.shopReview : "");
                deliveryReviewInput.setValue(o.deliveryReview != null ? o.deliveryReview : "");
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Returns a star count of 1..5 for a click in a star row, or -1 outside it; the hit box runs
     * from 2 px above to 14 px below the row's y. Example: mx = sx + 40 gives 40/18 = 2, so 3
     * stars; mx = sx + 90 gives cell 5 and is rejected.
     */
    private int starAt(int sx, int sy, int mx, int my) {
        if (mx >= sx && mx <= sx + STAR_W * 5 && my >= sy - 2 && my <= sy + 14) {
            int idx = (mx - sx) / STAR_W;
            if (idx >= 0 && idx < 5) return idx + 1;
        }
        return -1;
    }

    /**
     * Strings of at most max characters are returned as they are; longer ones keep max-1
     * characters plus an ellipsis, so a 15-character name with max 10 becomes 9 characters and the
     * ellipsis. Null becomes empty. Length counts chars, not pixel width.
     */
    private String truncate(String s, int max) {
        if (s == null) return "";
        if (s.length() <= max) return s;
        return s.substring(0, max - 1) + "…";
    }

    /**
     * Fills one 1 px row per step, blending each channel linearly from 0x3498DB toward 0x2980B9;
     * ratio is i/height and never reaches 1. With height 20, row 10 has ratio 0.5 and red 0x34 +
     * 0.5*(0x29-0x34) = 46.5, truncated to 46.
     */
    private void drawGradientTitleBar(GuiGraphics gfx, int x, int y, int width, int height) {
        for (int i = 0; i < height; i++) {
            float ratio = (float) i / height;
            int r = (int)(0x34 + ratio * (0x29 - 0x34));
            int g = (int)(0x98 + ratio * (0x80 - 0x98));
            int b = (int)(0xDB + ratio * (0xB9 - 0xDB));
            int color = 0xFF000000 | (r << 16) | (g << 8) | b;
            gfx.fill(x, y + i, x + width, y + i + 1, color);
        }
    }

    /**
     * A white card with a 1 px border, then a 3 px accent strip that paints over the top border.
     */
    private void drawPanel(GuiGraphics gfx, int x, int y, int width, int height) {
        gfx.fill(x, y, x + width, y + height, COLOR_CARD);
        gfx.fill(x, y, x + width, y + 1, COLOR_BORDER);
        gfx.fill(x, y + height - 1, x + width, y + height, COLOR_BORDER);
        gfx.fill(x, y, x + 1, y + height, COLOR_BORDER);
        gfx.fill(x + width - 1, y, x + width, y + height, COLOR_BORDER);
        gfx.fill(x, y, x + width, y + 3, COLOR_ACCENT);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 256 is GLFW's Escape key code; it sends the same packet as the back button instead of
        // closing the screen.
        if (keyCode == 256) {
            PacketDistributor.sendToServer(new OpenMenuC2SPacket(9));
            return true;
        }
        // 输入框聚焦时按键只交给输入框（物品栏键 E 不关闭界面）
        if (getFocused() instanceof EditBox box && box.isFocused()) {
            // Returning true even when the box ignores the key keeps super.keyPressed from acting
            // on it.
            box.keyPressed(keyCode, scanCode, modifiers);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
