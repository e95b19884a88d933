/*
 * Client-side screen for a player's account page. It reads the name, balance, role flags, home
 * coordinates, order and delivery counts and rating from the menu on every draw, and keeps none of
 * them itself. Its buttons and the Escape key send client-to-server packets: recharge and withdraw
 * amounts, the player's current position as the home address, and a menu-open request. The screen
 * never changes those values locally. renderBg draws five stacked panels, renderGui writes text
 * into them, and init places widgets inside them. All three use hard-coded offsets from
 * leftPos/topPos, so moving one panel means updating all three methods.
 */
package com.valvatec.mod.screen;

import com.valvatec.mod.menu.PersonalCenterMenu;
import com.valvatec.mod.network.OpenMenuC2SPacket;
import com.valvatec.mod.network.RechargeC2SPacket;
import com.valvatec.mod.network.SetHomeAddressC2SPacket;
import com.valvatec.mod.network.WithdrawC2SPacket;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public class PersonalCenterScreen extends ScaledContainerScreen<PersonalCenterMenu> {

    // 颜色主题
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

    private EditBox withdrawInput;
    private EditBox rechargeInput;

    public PersonalCenterScreen(PersonalCenterMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // The 200x312 size covers the lowest panel, which runs from y+226 to y+308, plus a 4-pixel
        // bottom margin.
        this.imageWidth = 200;
        this.imageHeight = 312;
    }

    @Override
    protected void init() {
        super.init();
        // Pushes the default title label far off-panel, because renderGui draws its own centred
        // title on the gradient bar.
        this.titleLabelX = -1000;
        this.titleLabelY = -1000;

        // Every widget is positioned relative to leftPos/topPos, which are only valid after
        // super.init() has run.
        int x = this.leftPos;
        int y = this.topPos;

        // 返回按钮（左上角）
        addRenderableWidget(Button.builder(Component.literal("← 返回"),
                button -> PacketDistributor.sendToServer(new OpenMenuC2SPacket(9)))
                .bounds(x + 4, y + 2, 50, 18).build());

        // 设置地址按钮
        addRenderableWidget(Button.builder(Component.literal("📍 设置地址"),
                button -> setHomeAddress())
                .bounds(x + 16, y + 124, 84, 18).build());

        // 刷新按钮
        addRenderableWidget(Button.builder(Component.literal("🔄 刷新"),
                button -> {})
                .bounds(x + 104, y + 124, 84, 18).build());

        // 提现输入框
        this.withdrawInput = new EditBox(this.font, x + 16, y + 250, 80, 16, Component.literal("提现金额"));
        // Non-digit characters also count toward the nine-character limit, so at most nine digits
        // reach parseInt. Nine digits stays below Integer.MAX_VALUE (2,147,483,647).
        this.withdrawInput.setMaxLength(9);
        this.withdrawInput.setValue("");
        this.addRenderableWidget(this.withdrawInput);

        // 提现按钮
        addRenderableWidget(Button.builder(Component.literal("💱 提现"),
                button -> doWithdraw(false))
                .bounds(x + 100, y + 250, 44, 16).build());

        // 全部提现按钮
        addRenderableWidget(Button.builder(Component.literal("全部提现"),
                button -> doWithdraw(true))
                .bounds(x + 150, y + 250, 40, 16).build());

        // 充值输入框 + 按钮
        this.rechargeInput = new EditBox(this.font, x + 16, y + 286, 80, 16, Component.literal("充值金额"));
        this.rechargeInput.setMaxLength(9);
        this.rechargeInput.setValue("");
        this.addRenderableWidget(this.rechargeInput);

        addRenderableWidget(Button.builder(Component.literal("💰 充值"),
                button -> doRecharge(false))
                .bounds(x + 100, y + 286, 44, 16).build());

        addRenderableWidget(Button.builder(Component.literal("全部充值"),
                button -> doRecharge(true))
                .bounds(x + 150, y + 286, 40, 16).build());
    }

    /**
     * Strips every non-digit before parsing, so "1,2a3" becomes 123 and "-5" becomes 5. Negative
     * amounts therefore can't be typed. Empty input, or input with no digits, leaves amount at 0
     * and nothing is sent. Sending 0 is reserved for the "all" button.
     */
    private void doRecharge(boolean all) {
        int amount = 0;
        if (!all) {
            String raw = this.rechargeInput.getValue()
                    .replaceAll("[^0-9]", "");
            if (!raw.isEmpty()) {
                try { amount = Integer.parseInt(raw); } catch (NumberFormatException ignored) { amount = 0; }
            }
        }
        if (!all && amount <= 0) return; // 金额 0 即“全部充值”，普通充值按钮不发送
        PacketDistributor.sendToServer(new RechargeC2SPacket(all ? 0 : amount));
    }

    /**
     * Uses the client's local player position as the address. If no player is loaded, nothing is
     * sent.
     */
    private void setHomeAddress() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            double px = mc.player.getX();
            double py = mc.player.getY();
            double pz = mc.player.getZ();
            PacketDistributor.sendToServer(new SetHomeAddressC2SPacket(px, py, pz));
        }
    }

    /**
     * Parses the input the same way doRecharge does, but sends a WithdrawC2SPacket. A 0 amount is
     * sent only when "all" is true.
     */
    private void doWithdraw(boolean all) {
        int amount = 0;
        if (!all) {
            String raw = this.withdrawInput.getValue()
                    .replaceAll("[^0-9]", "");
            if (!raw.isEmpty()) {
                try { amount = Integer.parseInt(raw); } catch (NumberFormatException ignored) { amount = 0; }
            }
        }
        if (!all && amount <= 0) return; // 金额 0 即“全部提现”，普通提现按钮不发送
        PacketDistributor.sendToServer(new WithdrawC2SPacket(all ? 0 : amount));
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Resets the shader colour to opaque white so that a tint left by earlier rendering does
        // not affect these fills.
        RenderSystem.setShaderColor(1, 1, 1, 1);

        int x = this.leftPos;
        int y = this.topPos;

        // 主背景
        guiGraphics.fill(x, y, x + this.imageWidth, y + this.imageHeight, COLOR_BG);

        // 标题栏
        drawGradientTitleBar(guiGraphics, x, y, this.imageWidth, 20);

        // 用户信息面板
        drawPanel(guiGraphics, x + 8, y + 26, this.imageWidth - 16, 54);

        // 地址面板
        drawPanel(guiGraphics, x + 8, y + 86, this.imageWidth - 16, 64);

        // 统计面板
        drawPanel(guiGraphics, x + 8, y + 156, this.imageWidth - 16, 64);

        // 提现/充值面板
        drawPanel(guiGraphics, x + 8, y + 226, this.imageWidth - 16, 82);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {}

    @Override
    protected void renderGui(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        int x = this.leftPos;
        int y = this.topPos;

        // 标题
        String titleText = "👤 个人中心";
        // Centres the title within imageWidth. For example, text 60 pixels wide starts at x + (200
        // − 60) / 2 = x + 70.
        int titleX = x + (this.imageWidth - font.width(titleText)) / 2;
        guiGraphics.drawString(font, titleText, titleX, y + 5, COLOR_TEXT_LIGHT, false);

        // 用户信息
        int sx = x + 18;
        guiGraphics.drawString(font, "👤 " + this.menu.getPlayer().getName().getString(),
                sx, y + 34, COLOR_TEXT_DARK, false);
        // getBalance() is concatenated as-is, with no formatting, before the role text from
        // getRoleText().
        String balanceRole = "💰 " + this.menu.getBalance() + "元   🎭 " + getRoleText();
        guiGraphics.drawString(font, balanceRole,
                sx, y + 52, COLOR_ACCENT_ORANGE, false);

        // 收货地址
        guiGraphics.drawString(font, "📍 收货地址", sx, y + 94, COLOR_TEXT_DARK, false);
        if (this.menu.hasHomeAddress()) {
            // "%.0f" rounds each coordinate to a whole number, so 12.5 shows as 13 and −12.5 as
            // −13.
            String coord = "X:" + String.format("%.0f", this.menu.getHomeX())
                    + "  Y:" + String.format("%.0f", this.menu.getHomeY())
                    + "  Z:" + String.format("%.0f", this.menu.getHomeZ());
            guiGraphics.drawString(font, coord,
                    sx, y + 112, COLOR_TEXT_SECONDARY, false);
        } else {
            guiGraphics.drawString(font, "未设置",
                    sx, y + 112, COLOR_TEXT_SECONDARY, false);
        }

        // 统计信息
        guiGraphics.drawString(font, "📊 统计数据", sx, y + 164, COLOR_TEXT_DARK, false);
        guiGraphics.drawString(font, "🛒 总订单: " + this.menu.getTotalOrders() + "单",
                sx, y + 180, COLOR_TEXT_SECONDARY, false);
        guiGraphics.drawString(font, "🚚 总配送: " + this.menu.getTotalDeliveries() + "单",
                sx, y + 196, COLOR_TEXT_SECONDARY, false);
        // Any rating of zero or below shows a placeholder instead of a number. A positive rating
        // is shown with one decimal, so 4.25 becomes "4.3".
        String ratingText = this.menu.getDeliveryRating() > 0 ?
                String.format("%.1f", this.menu.getDeliveryRating()) : "暂无";
        guiGraphics.drawString(font, "⭐ 评分: " + ratingText, sx, y + 212, COLOR_ACCENT_GREEN, false);

        // 提现说明
        guiGraphics.drawString(font, "💱 提现: 100/50/20/10/5/1元 纸币硬币", sx, y + 232, COLOR_TEXT_SECONDARY, false);

        // 充值说明
        guiGraphics.drawString(font, "💰 充值: 回收背包货币到余额", sx, y + 268, COLOR_TEXT_SECONDARY, false);
    }

    /**
     * The combined label is checked first so that a player with both flags does not match the
     * single-role cases.
     */
    private String getRoleText() {
        boolean isShop = this.menu.isShopOwner();
        boolean isDelivery = this.menu.isDeliveryPerson();
        if (isShop && isDelivery) return "商家+外卖员";
        if (isShop) return "商家";
        if (isDelivery) return "外卖员";
        return "普通玩家";
    }

    /**
     * Draws one 1-pixel row per step, interpolating each channel linearly from 0x3498DB (the blue
     * accent) toward 0x2980B9. Because ratio = i/height never reaches 1 and the int cast
     * truncates, the last row only approaches the end colour. For example, with height 20, row 10
     * has ratio 0.5: red = 52 − 5.5 → 46, green = 140, blue = 202.
     */
    private void drawGradientTitleBar(GuiGraphics guiGraphics, int x, int y, int width, int height) {
        for (int i = 0; i < height; i++) {
            float ratio = (float) i / height;
            int r = (int) (0x34 + ratio * (0x29 - 0x34));
            int g = (int) (0x98 + ratio * (0x80 - 0x98));
            int b = (int) (0xDB + ratio * (0xB9 - 0xDB));
            int color = 0xFF000000 | (r << 16) | (g << 8) | b;
            guiGraphics.fill(x, y + i, x + width, y + i + 1, color);
        }
    }

    /**
     * Draws the white card, then a 1-pixel border on each side. The 3-pixel accent strip is drawn
     * last so that it covers the top border line; reordering these fills would hide the strip.
     */
    private void drawPanel(GuiGraphics guiGraphics, int x, int y, int width, int height) {
        guiGraphics.fill(x, y, x + width, y + height, COLOR_CARD);
        guiGraphics.fill(x, y, x + width, y + 1, COLOR_BORDER);
        guiGraphics.fill(x, y + height - 1, x + width, y + height, COLOR_BORDER);
        guiGraphics.fill(x, y, x + 1, y + height, COLOR_BORDER);
        guiGraphics.fill(x + width - 1, y, x + width, y + height, COLOR_BORDER);
        guiGraphics.fill(x, y, x + width, y + 3, COLOR_ACCENT);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // ESC 返回上级菜单
        if (keyCode == 256) {
            // Sends the same menu-open request as the back button and returns true, so the default
            // Escape handling in super.keyPressed does not run.
            PacketDistributor.sendToServer(new OpenMenuC2SPacket(9));
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
