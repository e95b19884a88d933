/*
 * Keeps up to twelve delivery orders in a block, pairing each occupied slot with a random
 * six-digit pickup code and order details held in parallel maps keyed by slot index. depositOrder
 * fills an empty slot and writes every map, findSlotByCode turns a code back into a slot, and
 * removeOrder empties the slot and clears its map entries. Whether a slot is occupied is decided
 * by the inventory stack alone, never by the maps. Delivery and pickup counters reset lazily
 * through checkDailyReset when the game day changes. All state is saved to NBT, while clients
 * receive only the cabinet ID and the counters.
 */
package com.valvatec.mod.blockentity;

import com.valvatec.mod.item.custom.PackingBagItem;
import com.valvatec.mod.menu.SmartDeliveryCabinetMenu;
import com.valvatec.mod.util.StackNbt;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * 智能外卖柜方块的方块实体
 */
public class SmartDeliveryCabinetBlockEntity extends BlockEntity implements MenuProvider {
    
    public static final int SLOT_COUNT = 12;
    
    // 物品存储 Handler
    private final ItemStackHandler inventory = new ItemStackHandler(SLOT_COUNT) {
        // Each slot change marks the block entity dirty so the world saves the new contents.
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };
    
    // 存储每个槽位对应的取餐码
    private final Map<Integer, String> pickupCodes = new HashMap<>();
    
    // 存储每个槽位对应的订单ID
    private final Map<Integer, UUID> orderIds = new HashMap<>();
    
    // 存储每个槽位对应的顾客ID
    private final Map<Integer, UUID> customerIds = new HashMap<>();
    
    // 存储每个槽位对应的顾客名称
    private final Map<Integer, String> customerNames = new HashMap<>();
    
    // 存储每个槽位投放商品的时间
    private final Map<Integer, Long> depositTimes = new HashMap<>();
    
    // 外卖柜 ID (例如 A01)
    private String cabinetId = "A01";
    
    // 今日寄餐统计
    private int todayDeliveries = 0;
    private int todayPickups = 0;
    private long lastResetDay = -1;
    
    private static final Random random = new SecureRandom();
    
    public SmartDeliveryCabinetBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SMART_DELIVERY_CABINET_BE.get(), pos, state);
    }

    
    @Override
    public Component getDisplayName() {
        return Component.translatable("block.fooddelivery.smart_delivery_cabinet");
    }

    /**
     * Writes only the block position into the buffer.
     */
    public void writeClientSideData(AbstractContainerMenu menu, RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(worldPosition);
    }
    
    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new SmartDeliveryCabinetMenu(id, inventory, this, this.worldPosition, null);
    }
    
    /**
     * 检查是否需要重置每日统计
     */
    private void checkDailyReset() {
        // Without a level there is no game time, so the counters stay as they are.
        if (level == null) return;
        
        // A game day is 24000 ticks, so game time 50000 gives day 2. The initial lastResetDay of
        // -1 makes the first call always reset.
        long currentDay = level.getGameTime() / 24000;
        if (lastResetDay != currentDay) {
            lastResetDay = currentDay;
            todayDeliveries = 0;
            todayPickups = 0;
            setChanged();
        }
    }
    
    /**
     * 生成6位数字取餐码
     */
    private String generatePickupCode() {
        // nextInt(1000000) gives 0 to 999999, and %06d pads to six digits, so 4217 becomes
        // "004217".
        int code = random.nextInt(1000000);
        return String.format("%06d", code);
    }
    
    /**
     * 存入订单到指定槽位
     * @return 返回生成的取餐码，失败返回 null
     */
    @Nullable
    public String depositOrder(int slot, @Nullable UUID orderId, UUID customerId, String customerName, ItemStack container) {
        // Checks run before any state changes, so a rejected call leaves the slot and all maps
        // untouched and returns null.
        if (slot < 0 || slot >= SLOT_COUNT) return null;
        if (!inventory.getStackInSlot(slot).isEmpty()) return null;
        if (customerId == null) return null; // 必须有顾客签收才能存入
        if (container == null || container.isEmpty()) return null;
        
        String pickupCode = generatePickupCode();
        // A copy is stored, so later changes to the caller's stack do not reach the cabinet.
        inventory.setStackInSlot(slot, container.copy());
        pickupCodes.put(slot, pickupCode);
        if (orderId != null) {
            orderIds.put(slot, orderId);
        } else {
            // With no order ID, any entry left from an earlier order in this slot is removed so it
            // cannot be read for the new one.
            orderIds.remove(slot);
        }
        customerIds.put(slot, customerId);
        customerNames.put(slot, customerName);
        // Wall-clock milliseconds, not game ticks, so this value is unrelated to the day used by
        // checkDailyReset.
        depositTimes.put(slot, System.currentTimeMillis());
        
        // Resetting before the increment makes the first delivery of a new day count as 1 rather
        // than adding to yesterday's total.
        checkDailyReset();
        todayDeliveries++;
        setChanged();
        
        return pickupCode;
    }
    
    /**
     * 通过取餐码查找对应的槽位
     * @return 找到则返回槽位索引，否则返回 -1
     */
    public int findSlotByCode(String code) {
        if (code == null) return -1;
        // Scans slots in order and returns the lowest slot whose code matches.
        for (int i = 0; i < SLOT_COUNT; i++) {
            String slotCode = pickupCodes.get(i);
            if (slotCode != null && slotCode.equals(code)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 验证取餐码
     */
    public boolean verifyPickupCode(String code) {
        return findSlotByCode(code) >= 0;
    }
    
    @Nullable
    public UUID getCustomerId(int slot) {
        return customerIds.get(slot);
    }
    
    /**
     * 取出指定槽位的订单
     */
    public ItemStack removeOrder(int slot) {
        if (slot < 0 || slot >= SLOT_COUNT) return ItemStack.EMPTY;
        if (inventory.getStackInSlot(slot).isEmpty()) return ItemStack.EMPTY;
        
        // The stack is copied before the slot is cleared, so the returned order survives the slot
        // being set to empty.
        ItemStack order = inventory.getStackInSlot(slot).copy();
        inventory.setStackInSlot(slot, ItemStack.EMPTY);
        // Clears every per-slot map so none of the old order's data carries over to the next
        // deposit in this slot.
        pickupCodes.remove(slot);
        orderIds.remove(slot);
        customerIds.remove(slot);
        customerNames.remove(slot);
        depositTimes.remove(slot);
        
        // As in depositOrder, the reset comes first so a pickup on a new day starts that day's
        // count at 1.
        checkDailyReset();
        todayPickups++;
        setChanged();
        
        return order;
    }
    
    /**
     * 检查槽位是否有订单
     */
    public boolean isSlotOccupied(int slot) {
        return slot >= 0 && slot < SLOT_COUNT && !inventory.getStackInSlot(slot).isEmpty();
    }
    
    @Nullable
    public String getSlotCustomerName(int slot) {
        return customerNames.get(slot);
    }

    /**
     * 该槽位是否为打包袋
     */
    public boolean isSlotPackingBag(int slot) {
        if (slot < 0 || slot >= SLOT_COUNT) {
            return false;
        }
        return inventory.getStackInSlot(slot).getItem() instanceof PackingBagItem;
    }

    /**
     * Picks a display label in this order: a packing bag's ID (or "包裹" when the ID is empty), then
     * "#" plus an OrderNumber tag such as "#42", then the item's hover name. Empty slots and
     * out-of-range indexes give "".
     */
    public String getSlotLabel(int slot) {
        if (slot < 0 || slot >= SLOT_COUNT) return "";
        ItemStack st = inventory.getStackInSlot(slot);
        if (st.isEmpty()) return "";
        if (st.getItem() instanceof PackingBagItem) {
            String id = PackingBagItem.getBagId(st);
            return id.isEmpty() ? "包裹" : id;
        }
        CompoundTag tag = StackNbt.read(st);
        if (tag != null && tag.contains("OrderNumber")) {
            return "#" + tag.getInt("OrderNumber");
        }
        return st.getHoverName().getString();
    }
    
    public ItemStack peekSlot(int slot) {
        if (slot < 0 || slot >= SLOT_COUNT) return ItemStack.EMPTY;
        // Returns the stored stack itself rather than a copy.
        return inventory.getStackInSlot(slot);
    }
    
    public long getSlotDepositTime(int slot) {
        // Slots without a recorded deposit time report 0.
        return depositTimes.getOrDefault(slot, 0L);
    }
    
    public UUID getSlotOrderId(int slot) {
        return orderIds.get(slot);
    }
    
    /**
     * 找到第一个空槽位
     */
    public int getFirstEmptySlot() {
        // Returns the lowest empty slot index, or -1 when all twelve are filled.
        for (int i = 0; i < SLOT_COUNT; i++) {
            if (inventory.getStackInSlot(i).isEmpty()) return i;
        }
        return -1;
    }
    
    /**
     * 获取已占用槽位数量
     */
    public int getUsedSlots() {
        int count = 0;
        for (int i = 0; i < SLOT_COUNT; i++) {
            if (isSlotOccupied(i)) count++;
        }
        return count;
    }
    
    // ====== Getter/Setter ======
    
    public String getCabinetId() {
        return cabinetId;
    }
    
    public void setCabinetId(String cabinetId) {
        // A null ID is ignored. Any other value is stored trimmed.
        if (cabinetId == null) return;
        this.cabinetId = cabinetId.trim();
        setChanged();
    }
    
    public int getTodayDeliveries() {
        // Runs the reset check on read, so after a day change this returns 0 even if nothing has
        // been deposited yet.
        checkDailyReset();
        return todayDeliveries;
    }
    
    public int getTodayPickups() {
        checkDailyReset();
        return todayPickups;
    }
    
    /**
     * 掉落所有物品
     */
    public void drops() {
        // Only the server side spawns item entities.
        if (level != null && !level.isClientSide) {
            for (int i = 0; i < inventory.getSlots(); i++) {
                ItemStack stack = inventory.getStackInSlot(i);
                if (!stack.isEmpty()) {
                    // Each non-empty stack is spawned at the centre of the block, half a block in
                    // from its corner on every axis.
                    ItemEntity itemEntity = new ItemEntity(
                        level,
                        worldPosition.getX() + 0.5,
                        worldPosition.getY() + 0.5,
                        worldPosition.getZ() + 0.5,
                        stack
                    );
                    level.addFreshEntity(itemEntity);
                }
            }
        }
    }
    
    // ====== NBT 序列化 ======
    
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Inventory", inventory.serializeNBT(registries));
        tag.putString("CabinetId", cabinetId);
        tag.putInt("TodayDeliveries", todayDeliveries);
        tag.putInt("TodayPickups", todayPickups);
        tag.putLong("LastResetDay", lastResetDay);
        
        // 保存取餐码
        CompoundTag codesTag = new CompoundTag();
        for (Map.Entry<Integer, String> entry : pickupCodes.entrySet()) {
            codesTag.putString(String.valueOf(entry.getKey()), entry.getValue());
        }
        tag.put("PickupCodes", codesTag);
        
        // 保存订单ID
        CompoundTag orderTag = new CompoundTag();
        for (Map.Entry<Integer, UUID> entry : orderIds.entrySet()) {
            orderTag.putUUID(String.valueOf(entry.getKey()), entry.getValue());
        }
        tag.put("OrderIds", orderTag);
        
        // 保存顾客ID 和 名字
        CompoundTag customerTag = new CompoundTag();
        for (Map.Entry<Integer, UUID> entry : customerIds.entrySet()) {
            customerTag.putUUID(String.valueOf(entry.getKey()), entry.getValue());
        }
        tag.put("CustomerIds", customerTag);
        
        CompoundTag customerNameTag = new CompoundTag();
        for (Map.Entry<Integer, String> entry : customerNames.entrySet()) {
            customerNameTag.putString(String.valueOf(entry.getKey()), entry.getValue());
        }
        tag.put("CustomerNames", customerNameTag);
        
        // 保存存入时间
        CompoundTag depositTimeTag = new CompoundTag();
        for (Map.Entry<Integer, Long> entry : depositTimes.entrySet()) {
            depositTimeTag.putLong(String.valueOf(entry.getKey()), entry.getValue());
        }
        tag.put("DepositTimes", depositTimeTag);
    }
    
    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing keys read back as an empty compound, "", 0 or 0L, so an older or partial tag
        // loads as an empty cabinet.
        inventory.deserializeNBT(registries, tag.getCompound("Inventory"));
        cabinetId = tag.getString("CabinetId");
        todayDeliveries = tag.getInt("TodayDeliveries");
        todayPickups = tag.getInt("TodayPickups");
        lastResetDay = tag.getLong("LastResetDay");
        
        // 加载取餐码
        pickupCodes.clear();
        CompoundTag codesTag = tag.getCompound("PickupCodes");
        for (String key : codesTag.getAllKeys()) {
            // Keys are parsed back from the strings written by saveAdditional, restoring the
            // integer slot index.
            pickupCodes.put(Integer.parseInt(key), codesTag.getString(key));
        }
        
        // 加载订单ID
        orderIds.clear();
        CompoundTag orderTag = tag.getCompound("OrderIds");
        for (String key : orderTag.getAllKeys()) {
            orderIds.put(Integer.parseInt(key), orderTag.getUUID(key));
        }
        
        // 加载顾客ID
        customerIds.clear();
        CompoundTag customerTag = tag.getCompound("CustomerIds");
        for (String key : customerTag.getAllKeys()) {
            customerIds.put(Integer.parseInt(key), customerTag.getUUID(key));
        }
        
        // 加载顾客名字
        customerNames.clear();
        CompoundTag customerNameTag = tag.getCompound("CustomerNames");
        for (String key : customerNameTag.getAllKeys()) {
            customerNames.put(Integer.parseInt(key), customerNameTag.getString(key));
        }
        
        // 加载存入时间
        depositTimes.clear();
        CompoundTag depositTimeTag = tag.getCompound("DepositTimes");
        for (String key : depositTimeTag.getAllKeys()) {
            depositTimes.put(Integer.parseInt(key), depositTimeTag.getLong(key));
        }
    }
    
    // ====== 网络同步 ======
    
    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // Returning null means no update packet is built for block updates, so clients get this
        // entity's data only through getUpdateTag.
        return null;
    }
    
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Sends only summary values to clients, not the inventory, pickup codes or customer data.
        CompoundTag tag = new CompoundTag();
        tag.putString("CabinetId", cabinetId);
        tag.putInt("TodayDeliveries", todayDeliveries);
        tag.putInt("TodayPickups", todayPickups);
        tag.putInt("UsedSlots", getUsedSlots());
        return tag;
    }
    
    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        // Reads back the ID and counters written by getUpdateTag.
        this.cabinetId = tag.getString("CabinetId");
        this.todayDeliveries = tag.getInt("TodayDeliveries");
        this.todayPickups = tag.getInt("TodayPickups");
    }
}
