/*
 * Edits one packing-bag item stack held by the menu, using a 3x3 slot grid, an info card read from
 * the stack's stored data, note and recipient text fields, and three hand-drawn buttons for
 * linking an order, saving info and sealing or unsealing. onMouseClicked hit-tests the same
 * rectangles that drawButton paints, and each action is sent to the server as a
 * PackingBagActionC2SPacket. renderGui re-reads the stack every frame, so server changes appear
 * without reopening, and it copies a changed recipient into its text field. showFeedback replaces
 * the status badge with a coloured message for 2.6 seconds.
 */
package com.valvatec.mod.screen;

import com.valvatec.mod.item.custom.PackingBagItem;
import com.valvatec.mod.menu.PackingBagMenu;
import com.valvatec.mod.network.PackingBagActionC2SPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 打包袋详细信息界面 —— 卡片模式。
 * 通过 {@link PackingBagMenu} 直接访问打包袋物品栈。
 */
public class PackingBagScreen extends ScaledContainerScreen<PackingBagMenu> {

    // —— 画面尺寸 ——
    private static final int W = 176;
    /**
     * Panel size in pixels. The layout constants below are offsets from leftPos/topPos inside it;
     * the hotbar row at y 222 ends at 238, within the 246 px height.
     */
    private static final int H = 246;

    // —— 配色 ——
    private static final int C_BG          = 0xFFF5F6FA; // 页面背景
    private static final int C_TITLE_TOP   = 0xFFD68910; // 标题橙色渐变（顶）
    private static final int C_TITLE_BOT   = 0xFFB9770E; // 标题橙色渐变（底）
    private static final int C_CARD        = 0xFFFFFFFF; // 卡片白 FFFFFF
    private static final int C_BORDER      = 0xFFE0E0E0; // 边框 E0E0E0
    private static final int C_SLOT        = 0xFFD5D8DC; // 空槽 #D5D8DC
    private static final int C_SLOT_LOCK   = 0xFFE6B0AA; // 封装槽
    private static final int C_TEXT        = 0xFF2C3E50; // 深色文字
    private static final int C_TEXT_2      = 0xFF7F8C8D; // 次要文字
    private static final int C_GREEN       = 0xFF27AE60; // 主操作绿 #27AE60
    private static final int C_GREEN_D     = 0xFF1E8449; // 主操作绿-悬停
    private static final int C_RED         = 0xFFE74C3C; // 危险操作红
    private static final int C_BLUE        = 0xFF3498DB; // 信息蓝
    private static final int C_BLUE_D      = 0xFF2980B9; // 信息蓝-悬停
    private static final int C_GRAY        = 0xFF95A5A6; // 灰 #95A5A6
    // —— 布局常量 ——
    private static final int BADGE_Y   = 26;   // 状态徽章 y
    /**
     * The badge strip runs from y 26 to 44, just above the slot and info cards, which start at 44.
     */
    private static final int BADGE_H   = 18;
    // 打包袋格区 3行x3列
    private static final int GRID_X    = 8;
    /**
     * Top-left of the first 16 px slot. With an 18 px pitch the third column ends at x 60, left of
     * the info card at INFO_X - 2.
     */
    private static final int GRID_Y    = 48;
    // 信息面板 x
    private static final int INFO_X    = 68;
    // 备注输入框
    private static final int NOTE_X    = 8,  NOTE_Y  = 106, NOTE_W  = 160, NOTE_H  = 16;
    // 收件人输入框，关联按钮放其右侧与其同行
    private static final int RCPT_X    = 8,  RCPT_Y  = 126, RCPT_W  = 76,  RCPT_H  = 16;
    /**
     * Sits on the recipient row, right of the 76 px field, with a 4 px gap (8 + 76 = 84 to 88).
     */
    private static final int LINK_X    = 88, LINK_Y  = 126, LINK_W  = 80,  LINK_H  = 16;
    // 保存信息 / 封装打包 按钮
    private static final int SAVE_X    = 8,  SAVE_Y  = 145, SAVE_W  = 76,  SAVE_H  = 15;
    /**
     * Save and seal share a row 3 px below the recipient/link row (126 + 16 = 142 to 145). These
     * rectangles serve both drawing and click hit-tests, so each button moves by editing one set
     * of constants.
     */
    private static final int SEAL_X    = 88, SEAL_Y  = 145, SEAL_W  = 80,  SEAL_H  = 15;
    private EditBox noteField;
    private EditBox recipientField;
    /** 输入框上次从袋子读到的收件人 */
    private String shownRecipient = "";

    // —— 反馈提示 ——
    private long   feedbackUntil = 0L;
    private String feedbackText  = "";
    private int    feedbackColor = C_GREEN;

    public PackingBagScreen(PackingBagMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth  = W;
        this.imageHeight = H;
    }

    @Override
    protected void init() {
        super.init();
        titleLabelX = 8;
        titleLabelY = 7;

        // The stack is read once here to seed both fields with its stored note and recipient.
        ItemStack bag = menu.getBagStack();

        // 备注输入框
        noteField = new EditBox(font, leftPos + NOTE_X, topPos + NOTE_Y, NOTE_W, NOTE_H, Component.literal("备注"));
        // The note is capped at 32 characters and the recipient at 16; the EditBox cuts longer
        // input.
        noteField.setMaxLength(32);
        noteField.setCanLoseFocus(true);
        // The borderless fields draw over the strips that drawFieldBg paints in renderBg at the
        // same rectangles.
        noteField.setBordered(false);
        noteField.setTextColor(C_TEXT);
        noteField.setHint(Component.literal("点此录入物品信息 / 备注"));
        noteField.setValue(PackingBagItem.getNote(bag));
        addRenderableWidget(noteField);

        // 收件人输入框
        recipientField = new EditBox(font, leftPos + RCPT_X, topPos + RCPT_Y, RCPT_W, RCPT_H, Component.literal("收件人"));
        recipientField.setMaxLength(16);
        recipientField.setCanLoseFocus(true);
        recipientField.setBordered(false);
        recipientField.setTextColor(C_TEXT);
        recipientField.setHint(Component.literal("收件人ID"));
        // Recording the shown value lets renderGui tell later server-side recipient changes apart
        // from the player's own typing.
        recipientField.setValue(shownRecipient = PackingBagItem.getRecipientName(bag));
        addRenderableWidget(recipientField);
    }

    /** 弹出反馈提示（显示在状态徽章位置）。 */
    public void showFeedback(String text, int color) {
        this.feedbackText  = text;
        this.feedbackColor = color;
        // Each call overwrites text, colour and deadline, so only the latest message is shown.
        this.feedbackUntil = System.currentTimeMillis() + 2600;
    }

    // ================================================================
    // 输入交互
    // ================================================================

    @Override
    protected boolean onMouseClicked(double mouseX, double mouseY, int button) {
        int ox = leftPos, oy = topPos;
        // These rectangles match the ones drawn in renderGui. Because inRect is inclusive, the hit
        // area is one pixel wider and taller than the fill. The three rectangles do not overlap,
        // so at most one action runs per click.
        if (inRect(mouseX, mouseY, ox + LINK_X, oy + LINK_Y, LINK_W, LINK_H)) { doLinkOrder();   return true; }
        if (inRect(mouseX, mouseY, ox + SAVE_X, oy + SAVE_Y, SAVE_W, SAVE_H)) { doSaveInfo();   return true; }
        if (inRect(mouseX, mouseY, ox + SEAL_X, oy + SEAL_Y, SEAL_W, SEAL_H)) { doToggleSeal(); return true; }
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 输入框聚焦时按键只交给输入框（物品栏键 E 不关闭界面）
        if (keyCode != 256 && getFocused() instanceof EditBox box && box.isFocused()) {
            // Every key except Escape goes only to the focused field and is consumed. Escape still
            // reaches super.keyPressed.
            box.keyPressed(keyCode, scanCode, modifiers);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /** 保存信息：备注+收件人一并发送。 */
    private void doSaveInfo() {
        // The note packet is sent before the recipient packet. Both carry the raw field text,
        // including an empty string when a field was cleared.
        PacketDistributor.sendToServer(new PackingBagActionC2SPacket(PackingBagActionC2SPacket.ACTION_SET_NOTE, noteField.getValue()));
        PacketDistributor.sendToServer(new PackingBagActionC2SPacket(PackingBagActionC2SPacket.ACTION_SET_RECIPIENT, recipientField.getValue()));
        if (noteField != null) noteField.setFocused(false);
        if (recipientField != null) recipientField.setFocused(false);
        // The confirmation is shown locally right after sending, without waiting for any reply
        // from the server.
        showFeedback("已保存物品信息", C_GREEN);
    }

    /** 关联当前订单：请求服务端为打包袋关联订单 */
    private void doLinkOrder() {
        // The action carries an empty payload. Any recipient the server assigns reaches the field
        // later through the sync in renderGui.
        PacketDistributor.sendToServer(new PackingBagActionC2SPacket(PackingBagActionC2SPacket.ACTION_LINK_ORDER, ""));
        if (noteField != null) noteField.setFocused(false);
        if (recipientField != null) recipientField.setFocused(false);
    }

    private void doToggleSeal() {
        // Seal state is read from the current stack, so one button seals an open bag and unseals a
        // sealed one.
        ItemStack bag = menu.getBagStack();
        boolean sealed = PackingBagItem.isSealed(bag);
        // An empty, unsealed bag is refused here with red feedback and no packet is sent.
        // Unsealing is not blocked.
        if (!sealed && PackingBagItem.getItemCount(bag) <= 0) {
            showFeedback("空袋无法封装，请先放入物品", C_RED);
            return;
        }
        if (!sealed) {
            // This also shows the green save feedback, and its two packets go out ahead of the
            // seal packet.
            doSaveInfo(); // 封装前把备注+收件人一并落到包里
        }
        PacketDistributor.sendToServer(new PackingBagActionC2SPacket(sealed ? PackingBagActionC2SPacket.ACTION_UNSEAL : PackingBagActionC2SPacket.ACTION_SEAL, ""));
        if (noteField != null) noteField.setFocused(false);
        if (recipientField != null) recipientField.setFocused(false);
    }

    // ================================================================
    // 渲染
    // ================================================================

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        final int x = leftPos, y = topPos;

        // 页面背景
        g.fill(x, y, x + W, y + H, C_BG);

        // —— 标题栏：橙色渐变仅限顶部 ——
        for (int i = 0; i < 22; i++) {
            // Twenty-two rows interpolate each channel from the C_TITLE_TOP components toward the
            // C_TITLE_BOT ones. For example, row 11 has ratio 0.5 and red 0xD6 + 0.5*(0xB9-0xD6) =
            // 199.5, cast to 199.
            float ratio = i / 22f;
            int r = (int)(0xD6 + ratio * (0xB9 - 0xD6));
            int gr = (int)(0x89 + ratio * (0x77 - 0x89));
            int b = (int)(0x10 + ratio * (0x0E - 0x10));
            int c = 0xFF000000 | (r << 16) | (gr << 8) | b;
            g.fill(x, y + i, x + W, y + i + 1, c);
        }

        // A sealed bag gets reddish slot tiles, so the locked state is visible on the grid itself.
        boolean sealed = menu.isBagSealed();

        // ── 左侧格区卡片 + 3x3 槽位 ──
        g.fill(x + 4, y + 44, x + INFO_X - 2, y + 44 + 60, C_CARD);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                int sx = x + GRID_X + col * 18;
                int sy = y + GRID_Y + row * 18;
                int bg = sealed ? C_SLOT_LOCK : C_SLOT;
                // Each slot is an 18 px outer square with a 16 px inner square, inset one pixel on
                // every side.
                g.fill(sx - 1, sy - 1, sx + 17, sy + 17, bg);
                g.fill(sx, sy, sx + 16, sy + 16, sealed ? 0xFFF2D7D5 : 0xFFECEFF1);
            }
        }

        // 右侧信息卡片 + 左侧强调条
        g.fill(x + INFO_X - 2, y + 44, x + W - 4, y + 44 + 60, C_CARD);
        g.fill(x + INFO_X - 2, y + 44, x + INFO_X, y + 44 + 60, C_BLUE); // 蓝色强调条

        // ── 输入框底 ──
        drawFieldBg(g, x + NOTE_X, y + NOTE_Y, NOTE_W, NOTE_H, noteField != null && noteField.isFocused());
        drawFieldBg(g, x + RCPT_X, y + RCPT_Y, RCPT_W, RCPT_H, recipientField != null && recipientField.isFocused());

        // ── 玩家背包 ──
        final int INV_Y = 164;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                int sx = x + 8 + col * 18;
                int sy = y + INV_Y + row * 18;
                g.fill(sx - 1, sy - 1, sx + 17, sy + 17, C_SLOT);
                g.fill(sx, sy, sx + 16, sy + 16, 0xFFECEFF1);
            }
        }
        for (int col = 0; col < 9; col++) {
            int sx = x + 8 + col * 18;
            int sy = y + INV_Y + 3 * 18 + 4; // 222
            g.fill(sx - 1, sy - 1, sx + 17, sy + 17, C_SLOT);
            g.fill(sx, sy, sx + 16, sy + 16, 0xFFECEFF1);
        }
    }

    @Override
    protected void renderGui(GuiGraphics g, int mouseX, int mouseY, float delta) {
        final int x = leftPos, y = topPos;

        ItemStack bag = menu.getBagStack();
        // Sealed state and status are read from the stack each frame rather than cached, so server
        // updates show up immediately.
        boolean sealed = PackingBagItem.isSealed(bag);
        String state = PackingBagItem.getState(bag);

        // ── 标题栏文字 ──
        g.drawString(font, "📦 打包袋", x + 8, y + 7, 0xFFFFFFFF, false);

        // ── 状态徽章（有反馈时改为显示反馈） ──
        if (System.currentTimeMillis() < feedbackUntil && !feedbackText.isEmpty()) {
            // While the showFeedback deadline has not passed and text is present, the badge shows
            // only the feedback line, fitted to W - 20 = 156 px.
            g.fill(x + 4, y + BADGE_Y, x + W - 4, y + BADGE_Y + BADGE_H, C_CARD);
            g.drawString(font, fit(feedbackText, W - 20), x + 10, y + BADGE_Y + 5, feedbackColor, false);
        } else {
            g.fill(x + 4, y + BADGE_Y, x + W - 4, y + BADGE_Y + BADGE_H, C_CARD);
            String bagId = PackingBagItem.getBagId(bag);
            // An empty bag id is shown as not yet generated.
            g.drawString(font, "编号 " + (bagId.isEmpty() ? "未生成" : bagId), x + 10, y + BADGE_Y + 5, C_TEXT, false);
            String st = PackingBagItem.stateText(state);
            // The pill width is the text width plus 8 px. It is right-aligned to x + W - 8, and
            // the text starts 4 px inside it.
            int stw = font.width(st) + 8;
            // The state colour is OR-ed with full alpha so the pill is opaque even when the colour
            // has no alpha byte.
            int col = 0xFF000000 | PackingBagItem.stateColor(state);
            g.fill(x + W - 8 - stw, y + BADGE_Y + 3, x + W - 8, y + BADGE_Y + 15, col);
            g.drawString(font, st, x + W - 4 - stw, y + BADGE_Y + 5, 0xFFFFFFFF, false);
        }

        // ── 右侧信息卡片内容 ──
        int iy = y + GRID_Y + 0; // 物品内容 / 件数 ( INFO_X, y+48 )
        // Usable width of the info card text: 176 - 4 - 68 - 6 = 98 px, so lines are fitted to 94
        // px.
        int payW = W - 4 - INFO_X - 6;
        // a) 件数
        g.drawString(font, "件数 " + PackingBagItem.getItemCount(bag) + " / "
                + PackingBagItem.getKindCount(bag) + "种", x + INFO_X + 4, iy, C_TEXT, false);
        // Info lines step down 11 px: count at y + 48, then summary, recipient and order, with the
        // packer line at y + 92.
        iy += 11;
        // b) 内容摘要
        String summary = PackingBagItem.getSummary(bag);
        g.drawString(font, summary.isEmpty() ? "内容 —" : fit("内容 " + summary, payW - 4),
                x + INFO_X + 4, iy, C_TEXT_2, false);
        iy += 11;
        // c) 收件人
        String rcpt = PackingBagItem.getRecipientName(bag);
        // 服务端改了收件人（如关联订单）时同步到输入框，免得封装时用旧值覆盖
        if (!rcpt.equals(shownRecipient)) recipientField.setValue(shownRecipient = rcpt);
        // The comparison is with the last value read from the bag, not the field text. Unsaved
        // typing survives until the bag's recipient itself changes.
        g.drawString(font, rcpt.isEmpty() ? "收件 未指定" : fit("收件 " + rcpt, payW - 4),
                x + INFO_X + 4, iy, rcpt.isEmpty() ? C_TEXT_2 : 0xFF16A085, false);
        iy += 11;
        // d) 关联订单
        int orderNo = PackingBagItem.getOrderNumber(bag);
        // An order number of 0 or below counts as not linked.
        g.drawString(font, orderNo > 0 ? "订单 #" + orderNo : "订单 未关联", x + INFO_X + 4, iy,
                orderNo > 0 ? 0xFF8E44AD : C_TEXT_2, false);
        iy += 11;
        // e) 打包人
        String packer = PackingBagItem.getPacker(bag);
        g.drawString(font, packer.isEmpty() ? "打包 —" : fit("打包 " + packer, payW - 4), x + INFO_X + 4, iy, C_TEXT_2, false);

        // ── 按钮 ──
        // 关联当前订单
        drawButton(g, x + LINK_X, y + LINK_Y, LINK_W, LINK_H,
                "🔗 关联当前订单", C_BLUE, C_BLUE_D, mouseX, mouseY, true);
        // 保存信息
        drawButton(g, x + SAVE_X, y + SAVE_Y, SAVE_W, SAVE_H,
                "💾 保存信息", C_GRAY, 0xFF7F8C8D, mouseX, mouseY, true);
        // 封装打包 / 拆封
        drawButton(g, x + SEAL_X, y + SEAL_Y, SEAL_W, SEAL_H,
                sealed ? "✂ 拆封" : "📦 封装打包",
                sealed ? C_RED : C_GREEN,
                sealed ? 0xFFC0392B : C_GREEN_D, mouseX, mouseY, true);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // 不调用 super.renderLabels()，关闭默认“容器”/“物品栏”标题渲染
    }

    // ================================================================
    // 绘制辅助
    // ================================================================

    /** 输入框底色 + 上下 1px 边框（聚焦时为蓝色）。 */
    private void drawFieldBg(GuiGraphics g, int fx, int fy, int fw, int fh, boolean focus) {
        // Only the top and bottom border lines are drawn. Focus switches both the fill and the
        // lines to blue tones.
        g.fill(fx, fy, fx + fw, fy + fh, focus ? 0xFFEBF5FB : 0xFFECEFF1);
        g.fill(fx, fy, fx + fw, fy + 1, focus ? C_BLUE : C_BORDER);
        g.fill(fx, fy + fh - 1, fx + fw, fy + fh, focus ? C_BLUE : C_BORDER);
    }

    /** 按钮：实色填充 + 居中白字 */
    private void drawButton(GuiGraphics g, int bx, int by, int bw, int bh,
                            String label, int color, int hoverColor,
                            int mx, int my, boolean enabled) {
        // Hover is only checked for enabled buttons; a disabled one always gets a grey fill.
        boolean hover = enabled && inRect(mx, my, bx, by, bw, bh);
        g.fill(bx, by, bx + bw, by + bh, !enabled ? 0xFFBDC3C7 : (hover ? hoverColor : color));
        String t = fit(label, bw - 4);
        // The label is fitted to the button width minus 4 px and centred. (bh - 8)/2 centres an 8
        // px text line, e.g. 4 px down in a 16 px button and 3 px in a 15 px one.
        g.drawString(font, t, bx + (bw - font.width(t)) / 2, by + (bh - 8) / 2, 0xFFFFFFFF, false);
    }

    private boolean inRect(double px, double py, int rx, int ry, int rw, int rh) {
        // Both edges are inclusive, so a rectangle of width rw accepts rw + 1 pixel columns.
        return px >= rx && px <= rx + rw && py >= ry && py <= ry + rh;
    }

    /** 文本截断以适应最大像素宽度 */
    private String fit(String text, int maxW) {
        if (text == null) return "";
        // Text that already fits is returned unchanged. Otherwise characters are dropped from the
        // end one at a time until the rest plus "…" fits.
        if (font.width(text) <= maxW) return text;
        StringBuilder sb = new StringBuilder(text);
        while (sb.length() > 1 && font.width(sb + "…") > maxW) sb.setLength(sb.length() - 1);
        return sb + "…";
    }
}
