/*
 * Runs the client side of a parcel cabinet: it draws a 4×3 slot grid and two tabs from the menu's
 * CabinetSnapshot, and turns clicks and keys into pickup, deposit and rename packets sent to the
 * server. The screen shares state across methods: activeTab chooses the right-hand panel,
 * focusedField sends keystrokes to one of two hand-built text fields, and selectedSlot marks the
 * free cell a deposit targets. drawDepositPanel writes the deposit button rectangle each frame,
 * and onMouseClicked reads it for hit testing. The snapshot may be null, and each path that reads
 * it checks first. Messages from showFeedback stay on screen for 2.6 seconds.
 */
package com.valvatec.mod.screen;

import com.valvatec.mod.blockentity.SmartDeliveryCabinetBlockEntity;
import com.valvatec.mod.item.custom.PackingBagItem;
import com.valvatec.mod.menu.CabinetSnapshot;
import com.valvatec.mod.menu.SmartDeliveryCabinetMenu;
import com.valvatec.mod.network.CabinetDepositC2SPacket;
import com.valvatec.mod.network.CabinetPickupC2SPacket;
import com.valvatec.mod.network.CabinetRenameC2SPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 便民自提柜界面（240×212）。
 * <p>
 * 布局：
 * <ul>
 *   <li>顶部 Tab：【取件】 / 【寄存包裹】</li>
 *   <li>取件 tab：柜号 A01、今日存入/取出、占用 x/n；4×3 格子区；取件码输入 + 取件按钮 + 改名。</li>
 *   <li>寄存 tab：显示当前手持打包袋 ID / 装箱状态 / 收件人；"存包裹"按钮把手中的密封打包袋
 *       寄存到所选空格子。</li>
 * </ul>
 */
public class SmartDeliveryCabinetScreen extends ScaledContainerScreen<SmartDeliveryCabinetMenu> {

    /**
     * Panel size in pixels. renderBg fills exactly this area, and the feedback bar is placed 16 px
     * above its bottom edge.
     */
    private static final int W = 240, H = 212;

    /**
     * Colours are ARGB. The leading FF keeps them opaque when passed to fill and drawString.
     */
    private static final int C_BG = 0xFFF5F6FA;
    private static final int C_TITLE_TOP = 0xFF3498DB;
    private static final int C_TITLE_BOT = 0xFF2980B9;
    private static final int C_CARD = 0xFFFFFFFF;
    private static final int C_BORDER = 0xFFE0E0E0;
    private static final int C_TEXT = 0xFF2C3E50;
    private static final int C_TEXT_2 = 0xFF7F8C8D;
    private static final int C_GREEN = 0xFF27AE60;
    private static final int C_RED = 0xFFE74C3C;
    private static final int C_BLUE = 0xFF3498DB;
    private static final int C_BLUE_D = 0xFF2980B9;
    private static final int C_AMBER = 0xFFF39C12;

    /** 当前 Tab：0 取件，1 寄存 */
    private int activeTab = 0;

    /**
     * Holds digits only, at most six, as enforced by charTyped. doPickup sends it only when it has
     * exactly six characters.
     */
    private String codeInput = "";
    /**
     * Holds ASCII letters and digits, at most six. drawRename shows it upper-cased, but it is sent
     * exactly as typed.
     */
    private String renameInput = "";
    /**
     * While this is nonzero, keyPressed consumes every key and never reaches super.keyPressed.
     */
    private int focusedField = 0;  // 0=none, 1=code, 2=rename
    /**
     * Index into snap.occupied, or -1 for no selection. It is set by refreshSelectedSlot or by
     * clicking a free cell on the deposit tab.
     */
    private int selectedSlot = -1;

    /**
     * Wall-clock milliseconds. renderGui draws the feedback bar while the current time is below
     * this value.
     */
    private long feedbackUntil = 0L;
    private String feedbackText = "";
    private int feedbackColor = C_GREEN;

    // 区域坐标
    private static final int TAB_Y = 26, TAB_H = 18, TAB_W = 100;
    private static final int TAB1_X = 16, TAB2_X = 124;
    private static final int HDR_Y = 48, HDR_H = 20;
    /**
     * Cell pitch is CELL + GAP = 34, so column 3 spans x 116..146, left of the right panel at 156.
     * renderGui and cellAt both derive cell positions from these values.
     */
    private static final int GRID_X = 14, GRID_Y = 74, CELL = 30, GAP = 4;
    private static final int RP_X = 156, RP_W = 70;
    private static final int CODE_FIELD_X = 156, CODE_FIELD_Y = 88, FIELD_W = 70, FIELD_H = 20;
    private static final int PICKUP_BTN_X = 156, PICKUP_BTN_Y = 116, BTN_W = 70, BTN_H = 20;
    private static final int DEPOSIT_BTN_X = 156, DEPOSIT_BTN_Y = 150, DEPOSIT_BTN_H = 20;
    /**
     * The rename field and button are drawn and hit-tested on both tabs, not only on the pickup
     * tab.
     */
    private static final int RENAME_FIELD_X = 156, RENAME_FIELD_Y = 184, RENAME_FIELD_W = 46, RENAME_FIELD_H = 18;
    private static final int RENAME_BTN_X = 204, RENAME_BTN_Y = 184, RENAME_BTN_W = 22, RENAME_BTN_H = 18;

    /**
     * Sets the panel size before init runs, so the positions computed from leftPos and topPos
     * match the 240×212 layout.
     */
    public SmartDeliveryCabinetScreen(SmartDeliveryCabinetMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        this.imageWidth = W;
        this.imageHeight = H;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = (imageWidth - font.width(this.title)) / 2;
        this.titleLabelY = 6;
        // Picks an initial free slot as soon as the screen opens.
        refreshSelectedSlot();
    }

    /**
     * Keeps the selection on a free slot. If nothing is selected, or the selection points at an
     * occupied slot, it picks the lowest free index, or -1 if all are full. Example: slots 0 and 1
     * are occupied and slot 1 is selected, so the selection becomes 2. A selection at or past
     * slotCount is left unchanged.
     */
    private void refreshSelectedSlot() {
        CabinetSnapshot snap = menu.getSnapshot();
        if (snap == null) { selectedSlot = -1; return; }
        if (selectedSlot < 0 || (selectedSlot < snap.slotCount && snap.occupied[selectedSlot])) {
            selectedSlot = -1;
            for (int i = 0; i < snap.slotCount; i++) {
                if (!snap.occupied[i]) { selectedSlot = i; return; }
            }
        }
    }

    /**
     * Public entry point that always shows the message in green.
     */
    public void showFeedback(String text) { showFeedback(text, C_GREEN); }
    private void showFeedback(String text, int color) {
        feedbackText = text; feedbackColor = color; feedbackUntil = System.currentTimeMillis() + 2600L;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Returning false with no field focused lets the character go to other handlers.
        if (focusedField == 0) return false;
        if (focusedField == 1) {
            if (codePoint >= '0' && codePoint <= '9' && codeInput.length() < 6) codeInput += codePoint;
        } else if (focusedField == 2) {
            if (((codePoint >= '0' && codePoint <= '9') || (codePoint >= 'a' && codePoint <= 'z')
                    || (codePoint >= 'A' && codePoint <= 'Z')) && renameInput.length() < 6) renameInput += codePoint;
        }
        // Any character is consumed while a field is focused, even one the filters rejected.
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (focusedField != 0) {
            // These are GLFW key codes: 256 Escape only drops focus and does not close the screen,
            // 259 Backspace removes the last character, and 257 Enter submits the focused field.
            if (keyCode == 256) { focusedField = 0; return true; }
            if (keyCode == 259) {
                if (focusedField == 1 && codeInput.length() > 0) codeInput = codeInput.substring(0, codeInput.length() - 1);
                if (focusedField == 2 && renameInput.length() > 0) renameInput = renameInput.substring(0, renameInput.length() - 1);
                return true;
            }
            if (keyCode == 257) {
                if (focusedField == 1) doPickup();
                else if (focusedField == 2) doRename();
                return true;
            }
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    protected boolean onMouseClicked(double gx, double gy, int button) {
        // Hit tests run in order: tabs, then the rename controls on either tab, then the active
        // tab's own controls. Every path returns true, so the click is always consumed.
        int x = leftPos, y = topPos;
        // Tab
        if (inRect(gx, gy, x + TAB1_X, y + TAB_Y, TAB_W, TAB_H)) { activeTab = 0; focusedField = 0; return true; }
        if (inRect(gx, gy, x + TAB2_X, y + TAB_Y, TAB_W, TAB_H)) { activeTab = 1; focusedField = 0; refreshSelectedSlot(); return true; }

        // 改名输入框 / 改名按钮
        if (inRect(gx, gy, x + RENAME_FIELD_X, y + RENAME_FIELD_Y, RENAME_FIELD_W, RENAME_FIELD_H)) { focusedField = 2; refreshSelectedSlot(); return true; }
        if (inRect(gx, gy, x + RENAME_BTN_X, y + RENAME_BTN_Y, RENAME_BTN_W, RENAME_BTN_H)) { doRename(); return true; }

        if (activeTab == 0) {
            // 取件 tab：点输入框 / 取件按钮
            if (inRect(gx, gy, x + CODE_FIELD_X, y + CODE_FIELD_Y, FIELD_W, FIELD_H)) { focusedField = 1; return true; }
            if (inRect(gx, gy, x + PICKUP_BTN_X, y + PICKUP_BTN_Y, BTN_W, BTN_H)) { doPickup(); return true; }
            // A click anywhere else on the pickup tab removes focus from the text fields.
            focusedField = 0; return true;
        } else {
            // 寄存 tab：点空格子 / 存包裹按钮
            CabinetSnapshot snap = menu.getSnapshot();
            if (snap != null) {
                int cell = cellAt(gx, gy);
                // Only free cells can be selected; a click on an occupied cell falls through to
                // the button test.
                if (cell >= 0 && cell < snap.slotCount && !snap.occupied[cell]) { selectedSlot = cell; return true; }
                // 存包裹按钮区域由 drawDepositPanel 记录
                if (snap.hasBag && inRect(gx, gy, x + bagBtnX, y + bagBtnY, bagBtnW, bagBtnH)) { doDepositBag(); return true; }
            }
            focusedField = 0; return true;
        }
    }

    private void doPickup() {
        // Validation happens before sending. After a send, the input is cleared whatever the
        // server replies.
        if (codeInput.length() != 6) { showFeedback("请输入 6 位取件码", C_RED); return; }
        PacketDistributor.sendToServer(new CabinetPickupC2SPacket(menu.getBlockPos(), codeInput));
        codeInput = ""; focusedField = 0;
    }

    private void doDepositBag() {
        CabinetSnapshot snap = menu.getSnapshot();
        if (snap == null || !snap.hasBag) { showFeedback("你手中没有可寄存的打包袋", C_RED); return; }
        if (!snap.bagSealed) { showFeedback("打包袋尚未封装，无法寄存", C_RED); return; }
        // 所选格子不可用时传 -1
        int target = (selectedSlot >= 0 && selectedSlot < snap.slotCount && !snap.occupied[selectedSlot])
                ? selectedSlot : -1;
        PacketDistributor.sendToServer(new CabinetDepositC2SPacket(menu.getBlockPos(), target, CabinetDepositC2SPacket.MODE_BAG));
        // Re-checks the selection against the current snapshot, before any server update arrives.
        refreshSelectedSlot();
    }

    private void doRename() {
        // An empty name is rejected here and focus is dropped, so the next key goes back to the
        // screen.
        if (renameInput.isEmpty()) { showFeedback("请输入柜号", C_RED); focusedField = 0; return; }
        PacketDistributor.sendToServer(new CabinetRenameC2SPacket(menu.getBlockPos(), renameInput));
        renameInput = ""; focusedField = 0;
    }

    /**
     * These defaults equal the values drawDepositPanel writes, so the hit test works even before
     * the first deposit-tab frame.
     */
    private int bagBtnX = 156, bagBtnY = 110, bagBtnW = 70, bagBtnH = 16;

    // ===== 渲染 =====

    @Override
    protected void renderBg(GuiGraphics g, float pt, int mx, int my) {
        // Fills the whole panel, then paints a 22-row title gradient one pixel per row. Example
        // for row 11: ratio is 0.5, red is 0x34 + 0.5 × (0x29 − 0x34) = 46.5, which truncates to
        // 46.
        int x = leftPos, y = topPos;
        g.fill(x, y, x + W, y + H, C_BG);
        int steps = 22;
        for (int i = 0; i < steps; i++) {
            float ratio = i / (float) steps;
            int cr = (int) (0x34 + ratio * (0x29 - 0x34));
            int cg = (int) (0x98 + ratio * (0x80 - 0x98));
            int cb = (int) (0xDB + ratio * (0xB9 - 0xDB));
            int color = 0xFF000000 | (cr << 16) | (cg << 8) | cb;
            g.fill(x, y + i, x + W, y + i + 1, color);
        }
    }

    @Override
    protected void renderGui(GuiGraphics g, int mx, int my, float pt) {
        int x = leftPos, y = topPos;
        CabinetSnapshot snap = menu.getSnapshot();

        // 标题
        String title = this.title.getString();
        int titleW = font.width(title);
        // The title is drawn here because renderLabels is left empty.
        g.drawString(font, title, x + (W - titleW) / 2, y + 7, 0xFFFFFFFF, false);

        // Tab
        drawTab(g, x + TAB1_X, y + TAB_Y, Component.translatable("gui.fooddelivery.smart_delivery_cabinet.tab_pickup").getString(),
                activeTab == 0, mx, my);
        drawTab(g, x + TAB2_X, y + TAB_Y, Component.translatable("gui.fooddelivery.smart_delivery_cabinet.tab_deposit").getString(),
                activeTab == 1, mx, my);

        // 状态条
        String cabId = snap == null ? "A01" : snap.cabinetId;
        int used = snap == null ? 0 : countUsed(snap);
        int total = snap == null ? SmartDeliveryCabinetBlockEntity.SLOT_COUNT : snap.slotCount;
        int todayDeliv = snap == null ? 0 : snap.todayDeliveries;
        int todayPick = snap == null ? 0 : snap.todayPickups;
        g.drawString(font, "柜号: " + cabId, x + GRID_X, y + HDR_Y + 5, C_TEXT, false);
        String stat = "存入 " + todayDeliv + " · 取出 " + todayPick + " · 占用 " + used + "/" + total;
        // Right-aligned, so its x position is computed from the measured width of the string.
        g.drawString(font, stat, x + W - GRID_X - font.width(stat), y + HDR_Y + 5, C_TEXT_2, false);
        g.fill(x, y + HDR_Y + HDR_H, x + W, y + HDR_Y + HDR_H + 1, C_BORDER);

        // 4 列 × 3 行 格子
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 4; col++) {
                // Slot indices are row-major: row 2, column 1 gives slot 9, which the cell shows
                // as "10".
                int slot = row * 4 + col;
                int cx = x + GRID_X + col * (CELL + GAP);
                int cy = y + GRID_Y + row * (CELL + GAP);
                // All 12 cells are always drawn. Those at or beyond slotCount, or with no
                // snapshot, show as free.
                boolean occ = snap != null && slot < snap.slotCount && snap.occupied[slot];
                drawCell(g, cx, cy, slot, occ, (slot == selectedSlot), snap, mx, my);
            }
        }

        // 右侧 panel
        if (activeTab == 0) drawPickupPanel(g, x, y, mx, my);
        else drawDepositPanel(g, x, y, snap, mx, my);

        // 改名
        drawRename(g, x, y, mx, my);

        // 反馈条
        if (System.currentTimeMillis() < feedbackUntil && !feedbackText.isEmpty()) {
            int fbY = y + H - 16;
            int fbW = W - GRID_X * 2;
            g.fill(x + GRID_X, fbY, x + GRID_X + fbW, fbY + 12, 0x22000000);
            // fit trims the message to 200 px and appends an ellipsis, so it stays inside the bar.
            g.drawString(font, fit(feedbackText, 200), x + GRID_X + 6, fbY + 3, feedbackColor, false);
        }
    }

    private void drawTab(GuiGraphics g, int bx, int by, String label, boolean active, int mx, int my) {
        boolean hover = inRect(mx, my, bx, by, TAB_W, TAB_H);
        // The active tab is blue, a hovered inactive tab is a lighter blue, and any other tab is
        // grey.
        int col = active ? C_BLUE : (hover ? 0xFF5DADE2 : 0xFFBDC3C7);
        g.fill(bx, by, bx + TAB_W, by + TAB_H, col);
        g.drawString(font, label, bx + (TAB_W - font.width(label)) / 2, by + 5, 0xFFFFFFFF, false);
    }

    /**
     * An occupied cell is red with a pale inner square and an envelope mark. A free cell is green
     * with its 1-based number. The amber 2-px selection frame is drawn last, so it sits on top of
     * either style.
     */
    private void drawCell(GuiGraphics g, int cx, int cy, int slot, boolean occ, boolean selected, CabinetSnapshot snap, int mx, int my) {
        if (occ) {
            g.fill(cx, cy, cx + CELL, cy + CELL, C_RED);
            g.fill(cx + 6, cy + 6, cx + CELL - 6, cy + CELL - 6, 0xFFFDEBD0);
            // 信封图标
            g.fill(cx + CELL/2 - 3, cy + 8, cx + CELL/2 + 3, cy + 14, C_RED);
        } else {
            // 空闲格子
            g.fill(cx, cy, cx + CELL, cy + CELL, 0xFFD5F5E3);
            g.fill(cx + 4, cy + 4, cx + CELL - 4, cy + CELL - 4, C_GREEN);
            // 中央编号
            g.drawCenteredString(font, String.valueOf(slot + 1), cx + CELL/2, cy + CELL/2 - 4, 0xFFFFFFFF);
        }
        if (selected) {
            g.fill(cx, cy, cx + CELL, cy + 2, C_AMBER);
            g.fill(cx, cy + CELL - 2, cx + CELL, cy + CELL, C_AMBER);
            g.fill(cx, cy, cx + 2, cy + CELL, C_AMBER);
            g.fill(cx + CELL - 2, cy, cx + CELL, cy + CELL, C_AMBER);
        }
    }

    private void drawPickupPanel(GuiGraphics g, int x, int y, int mx, int my) {
        g.drawString(font, "输入取件码", x + RP_X, y + CODE_FIELD_Y - 16, C_TEXT, false);
        boolean f = focusedField == 1;
        g.fill(x + CODE_FIELD_X, y + CODE_FIELD_Y, x + CODE_FIELD_X + FIELD_W, y + CODE_FIELD_Y + FIELD_H, f ? 0xFFEBF5FB : 0xFFECEFF1);
        g.fill(x + CODE_FIELD_X, y + CODE_FIELD_Y, x + CODE_FIELD_X + FIELD_W, y + CODE_FIELD_Y + 1, f ? C_BLUE : C_BORDER);
        // Underscores act as a placeholder for the six digits while the field is empty.
        String s = codeInput.isEmpty() ? "______" : codeInput;
        int c = codeInput.isEmpty() ? C_TEXT_2 : C_TEXT;
        g.drawString(font, s, x + CODE_FIELD_X + 6, y + CODE_FIELD_Y + 5, c, false);

        boolean hover = inRect(mx, my, x + PICKUP_BTN_X, y + PICKUP_BTN_Y, BTN_W, BTN_H);
        g.fill(x + PICKUP_BTN_X, y + PICKUP_BTN_Y, x + PICKUP_BTN_X + BTN_W, y + PICKUP_BTN_Y + BTN_H, hover ? C_BLUE_D : C_BLUE);
        g.drawString(font, "取 件", x + PICKUP_BTN_X + (BTN_W - font.width("取 件")) / 2, y + PICKUP_BTN_Y + 5, 0xFFFFFFFF, false);

        // The hint text sits at the row where the deposit tab places its button.
        g.drawString(font, Component.translatable("gui.fooddelivery.smart_delivery_cabinet.code_hint").getString(), x + RP_X, y + DEPOSIT_BTN_Y, C_TEXT_2, false);
    }

    /**
     * Text lines stack downward from y 70, then 83, then 95, above the button at 110. With no bag,
     * the method returns before the button rectangle is reassigned.
     */
    private void drawDepositPanel(GuiGraphics g, int x, int y, CabinetSnapshot snap, int mx, int my) {
        if (snap == null) return;
        boolean bag = snap.hasBag;
        if (!bag) {
            g.drawString(font, Component.translatable("gui.fooddelivery.smart_delivery_cabinet.no_deposit").getString(),
                    x + RP_X, y + CODE_FIELD_Y + 4, C_TEXT_2, false);
            return;
        }
        // 打包袋信息
        int by = CODE_FIELD_Y - 18;
        g.drawString(font, "手中包裹 " + fit(snap.bagId, 40), x + RP_X, y + by, C_TEXT, false);
        by += 13;
        g.drawString(font, PackingBagItem.stateText(snap.bagState)
                + " · " + snap.bagItemCount + "件/" + snap.bagKindCount + "种",
                x + RP_X, y + by, PackingBagItem.stateColor(snap.bagState), false);
        by += 12;
        if (!snap.bagSealed) {
            g.drawString(font, "未封装，无法寄存", x + RP_X, y + by, C_RED, false);
        } else if (!snap.bagRecipient.isEmpty()) {
            g.drawString(font, "收件 " + fit(snap.bagRecipient, 66), x + RP_X, y + by, C_TEXT_2, false);
        }

        // 存包裹按钮
        bagBtnX = RP_X; bagBtnY = 110; bagBtnW = 70; bagBtnH = 16;
        int bg = snap.bagSealed ? 0xFF27AE60 : 0xFFBDC3C7;
        int bgd = snap.bagSealed ? 0xFF1E8449 : 0xFF95A5A6;
        drawBtn(g, x, y, bagBtnX, bagBtnY, bagBtnW, bagBtnH, "存包裹", mx, my, bg, bgd);
    }

    private void drawBtn(GuiGraphics g, int x, int y, int bx, int by, int bw, int bh, String label, int mx, int my, int normal, int hover) {
        boolean h = inRect(mx, my, x + bx, y + by, bw, bh);
        g.fill(x + bx, y + by, x + bx + bw, y + by + bh, h ? hover : normal);
        // (bh - 8) / 2 centres an 8-pixel text height. For bh = 16 the label starts 4 px down.
        g.drawString(font, label, x + bx + (bw - font.width(label)) / 2, y + by + (bh - 8) / 2, 0xFFFFFFFF, false);
    }

    private void drawRename(GuiGraphics g, int x, int y, int mx, int my) {
        boolean f = focusedField == 2;
        g.fill(x + RENAME_FIELD_X, y + RENAME_FIELD_Y, x + RENAME_FIELD_X + RENAME_FIELD_W, y + RENAME_FIELD_Y + RENAME_FIELD_H, f ? 0xFFEBF5FB : 0xFFECEFF1);
        g.fill(x + RENAME_FIELD_X, y + RENAME_FIELD_Y, x + RENAME_FIELD_X + RENAME_FIELD_W, y + RENAME_FIELD_Y + 1, f ? C_BLUE : C_BORDER);
        // Shows a placeholder when empty. Upper-casing here affects display only.
        String s = renameInput.isEmpty() ? "柜号" : renameInput.toUpperCase();
        int c = renameInput.isEmpty() ? C_TEXT_2 : C_TEXT;
        g.drawString(font, s, x + RENAME_FIELD_X + 4, y + RENAME_FIELD_Y + 4, c, false);

        boolean hover = inRect(mx, my, x + RENAME_BTN_X, y + RENAME_BTN_Y, RENAME_BTN_W, RENAME_BTN_H);
        g.fill(x + RENAME_BTN_X, y + RENAME_BTN_Y, x + RENAME_BTN_X + RENAME_BTN_W, y + RENAME_BTN_Y + RENAME_BTN_H, hover ? C_TEXT_2 : 0xFF95A5A6);
        g.drawString(font, "改", x + RENAME_BTN_X + (RENAME_BTN_W - font.width("改")) / 2, y + RENAME_BTN_Y + 4, 0xFFFFFFFF, false);
    }

    /**
     * Both edges are inclusive, so a rectangle of width rw accepts rw + 1 pixel columns.
     */
    private boolean inRect(double px, double py, int rx, int ry, int rw, int rh) {
        return px >= rx && px <= rx + rw && py >= ry && py <= ry + rh;
    }

    /**
     * Converts a screen point to a grid cell. Example: a point 50 px right and 80 px below the
     * panel origin gives relX 36, so column 1 with inX 2, and relY 6, so row 0. The result is cell
     * 1. With relX 31, inX is 31, which is greater than CELL, so the point is in the gap and the
     * method returns -1.
     */
    private int cellAt(double gx, double gy) {
        int relX = (int) (gx - leftPos - GRID_X);
        int relY = (int) (gy - topPos - GRID_Y);
        if (relX < 0 || relY < 0) return -1;
        int col = relX / (CELL + GAP);
        int row = relY / (CELL + GAP);
        if (col < 0 || col > 3 || row < 0 || row > 2) return -1;
        int inX = relX - col * (CELL + GAP);
        int inY = relY - row * (CELL + GAP);
        if (inX > CELL || inY > CELL) return -1;
        return row * 4 + col;
    }

    /**
     * Counts only the first slotCount entries of occupied.
     */
    private int countUsed(CabinetSnapshot snap) {
        int c = 0;
        for (int i = 0; i < snap.slotCount; i++) if (snap.occupied[i]) c++;
        return c;
    }

    /**
     * Returns "" for null. Otherwise it removes characters from the end until the text plus "…"
     * fits maxW, always keeping at least one character.
     */
    private String fit(String text, int maxW) {
        if (text == null) return "";
        if (font.width(text) <= maxW) return text;
        StringBuilder sb = new StringBuilder(text);
        while (sb.length() > 1 && font.width(sb.toString() + "…") > maxW) sb.setLength(sb.length() - 1);
        return sb.toString() + "…";
    }

    /**
     * Left empty so the default title and inventory labels are not drawn. renderGui draws the
     * title itself.
     */
    @Override
    protected void renderLabels(GuiGraphics g, int mx, int my) { }
}
