/*
 * Captures a cabinet's slot occupancy and daily counts on the server, plus details of any packing
 * bag the opening player holds, and carries them to the client. build fills a fresh snapshot from
 * the block entity and uses findHeldBag to choose the hand. write and read then encode and decode
 * the same fields in the same order, so a field added to one must be added to the other at the
 * same position. An empty slot sends only its occupied flag, and the bag fields are sent only when
 * hasBag is true.
 */
package com.valvatec.mod.menu;

import com.valvatec.mod.blockentity.SmartDeliveryCabinetBlockEntity;
import com.valvatec.mod.item.custom.PackingBagItem;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * 柜体状态快照——由服务端构建，经网络同步到客户端。
 * 包含所有格子的占用情况、寄存方名字、寄存时间、打包袋简报和今日统计。
 */
public class CabinetSnapshot {

    public String cabinetId = "A01";
    public int todayDeliveries = 0;
    public int todayPickups = 0;
    /**
     * Defaults to the block entity's SLOT_COUNT, and the constructor sizes all five slot arrays
     * from it; read replaces both the count and the arrays with what it receives.
     */
    public int slotCount = SmartDeliveryCabinetBlockEntity.SLOT_COUNT;
    public boolean[] occupied;
    public String[] customerNames;
    public long[] depositTimes;
    public boolean[] slotIsBag;
    public String[] slotLabels;   // 格子标签

    // 打包袋快照
    public boolean hasBag = false;         // 玩家手持打包袋
    public String bagId = "";
    public String bagState = "";
    public boolean bagSealed = false;
    public int bagItemCount = 0;
    public int bagKindCount = 0;
    public String bagSummary = "";
    public String bagRecipient = "";
    public int bagOrderNumber = 0;

    /**
     * The slot arrays start as false, null and 0 entries, so names and labels stay null for any
     * slot that is never filled.
     */
    public CabinetSnapshot() {
        this.occupied = new boolean[slotCount];
        this.customerNames = new String[slotCount];
        this.depositTimes = new long[slotCount];
        this.slotIsBag = new boolean[slotCount];
        this.slotLabels = new String[slotCount];
    }

    /**
     * 从服务端柜体 BE 构建快照
     */
    public static CabinetSnapshot build(SmartDeliveryCabinetBlockEntity be, ServerPlayer opener) {
        CabinetSnapshot s = new CabinetSnapshot();
        s.cabinetId = be.getCabinetId();
        s.todayDeliveries = be.getTodayDeliveries();
        s.todayPickups = be.getTodayPickups();

        // Copies each index from 0 to SLOT_COUNT minus 1, so the block entity's slot getters must
        // accept that whole range.
        for (int i = 0; i < s.slotCount; i++) {
            s.occupied[i] = be.isSlotOccupied(i);
            s.customerNames[i] = be.getSlotCustomerName(i);
            s.depositTimes[i] = be.getSlotDepositTime(i);
            s.slotIsBag[i] = be.isSlotPackingBag(i);
            s.slotLabels[i] = be.getSlotLabel(i);
        }

        // 打包袋：玩家手持的 PackingBagItem
        if (opener != null) {
            ItemStack bagStack = findHeldBag(opener);
            if (!bagStack.isEmpty()) {
                s.hasBag = true;
                s.bagId = PackingBagItem.getBagId(bagStack);
                s.bagState = PackingBagItem.getState(bagStack);
                s.bagSealed = PackingBagItem.isSealed(bagStack);
                s.bagItemCount = PackingBagItem.getItemCount(bagStack);
                s.bagKindCount = PackingBagItem.getKindCount(bagStack);
                s.bagSummary = PackingBagItem.getSummary(bagStack);
                s.bagRecipient = PackingBagItem.getRecipientName(bagStack);
                s.bagOrderNumber = PackingBagItem.getOrderNumber(bagStack);
            }
        }
        return s;
    }

    /** 查找玩家手持的打包袋（主手优先，副手次之） */
    public static ItemStack findHeldBag(Player player) {
        // The main hand is checked first, so when both hands hold a bag the off-hand one is
        // ignored; EMPTY is returned instead of null so callers can test the result with isEmpty.
        if (player == null) return ItemStack.EMPTY;
        ItemStack main = player.getMainHandItem();
        if (main.getItem() instanceof PackingBagItem) return main;
        ItemStack off = player.getOffhandItem();
        if (off.getItem() instanceof PackingBagItem) return off;
        return ItemStack.EMPTY;
    }

    // ==================== 网络序列化 ====================

    public void write(FriendlyByteBuf buf) {
        buf.writeUtf(cabinetId);
        buf.writeInt(todayDeliveries);
        buf.writeInt(todayPickups);
        // The count goes ahead of the slot records so that read can size its arrays before
        // decoding them.
        buf.writeInt(slotCount);
        for (int i = 0; i < slotCount; i++) {
            buf.writeBoolean(occupied[i]);
            // An unoccupied slot costs a single boolean on the wire, and read leaves its name and
            // label null, its time 0 and its bag flag false.
            if (occupied[i]) {
                // A null name or label is sent as an empty string, so the client sees "" where the
                // server had null.
                buf.writeUtf(customerNames[i] != null ? customerNames[i] : "");
                buf.writeLong(depositTimes[i]);
                buf.writeBoolean(slotIsBag[i]);
                buf.writeUtf(slotLabels[i] != null ? slotLabels[i] : "");
            }
        }
        // 打包袋段
        buf.writeBoolean(hasBag);
        if (hasBag) {
            buf.writeUtf(bagId != null ? bagId : "");
            buf.writeUtf(bagState != null ? bagState : "");
            buf.writeBoolean(bagSealed);
            buf.writeInt(bagItemCount);
            buf.writeInt(bagKindCount);
            buf.writeUtf(bagSummary != null ? bagSummary : "");
            buf.writeUtf(bagRecipient != null ? bagRecipient : "");
            buf.writeInt(bagOrderNumber);
        }
    }

    public static CabinetSnapshot read(FriendlyByteBuf buf) {
        CabinetSnapshot s = new CabinetSnapshot();
        s.cabinetId = buf.readUtf();
        s.todayDeliveries = buf.readInt();
        s.todayPickups = buf.readInt();
        // The arrays are sized from the received count, not from the local SLOT_COUNT.
        s.slotCount = buf.readInt();
        s.occupied = new boolean[s.slotCount];
        s.customerNames = new String[s.slotCount];
        s.depositTimes = new long[s.slotCount];
        s.slotIsBag = new boolean[s.slotCount];
        s.slotLabels = new String[s.slotCount];
        for (int i = 0; i < s.slotCount; i++) {
            s.occupied[i] = buf.readBoolean();
            // This condition must match the one in write exactly, or every field after this slot
            // is read from the wrong position.
            if (s.occupied[i]) {
                s.customerNames[i] = buf.readUtf();
                s.depositTimes[i] = buf.readLong();
                s.slotIsBag[i] = buf.readBoolean();
                s.slotLabels[i] = buf.readUtf();
            }
        }
        // 打包袋段
        s.hasBag = buf.readBoolean();
        // When hasBag is false, nothing more is read and the bag fields keep their constructor
        // defaults.
        if (s.hasBag) {
            s.bagId = buf.readUtf();
            s.bagState = buf.readUtf();
            s.bagSealed = buf.readBoolean();
            s.bagItemCount = buf.readInt();
            s.bagKindCount = buf.readInt();
            s.bagSummary = buf.readUtf();
            s.bagRecipient = buf.readUtf();
            s.bagOrderNumber = buf.readInt();
        }
        return s;
    }
}
