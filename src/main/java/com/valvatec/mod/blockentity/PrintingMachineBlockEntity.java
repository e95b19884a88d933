/*
 * Backs a printing machine bound to one shop owner: on the server it polls that shop's orders from
 * DeliveryData and plays a notification sound when a different pending order reaches the head of
 * the list. It opens PrintingMachineMenu, lets callers mark or print the shop's orders through the
 * shared DeliveryData store, and counts printed orders. The owner, shop name, sound flag and
 * counter are saved to NBT, and the same data reaches clients through the update tag. Polling
 * happens only if something calls tick on each game tick.
 */
package com.valvatec.mod.blockentity;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.OrderData;
import com.valvatec.mod.data.ShopData;
import com.valvatec.mod.menu.PrintingMachineMenu;
import com.valvatec.mod.sound.ModSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * BlockEntity for the printing machine.
 * Detects new pending orders and plays a notification sound; plays a sound when printing.
 */
public class PrintingMachineBlockEntity extends BlockEntity implements MenuProvider {

    // Bound shop owner UUID
    private UUID shopOwnerUUID;
    /**
     * Copy of the shop's name taken when binding; only bindToShop, setShopName and loading change
     * it.
     */
    private String shopName;
    
    // Notification sound setting
    private boolean soundEnabled = true;
    
    // Last check time for new orders
    private long lastCheckTime = 0;
    /**
     * Id of the pending order that was at the head of the list at the last poll; it lives only in
     * memory, because saveAdditional does not write it.
     */
    private UUID lastKnownOrderId;
    
    // Statistics
    private int printedOrdersToday = 0;

    /**
     * The type comes from the registry holder, so ModBlockEntities must already be registered when
     * a machine is constructed.
     */
    public PrintingMachineBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.PRINTING_MACHINE_BE.get(), pos, blockState);
    }

    /**
     * Server tick to check for new orders.
     */
    public void tick() {
        // Polling and sounds are driven from the server only; client copies return at once.
        if (level.isClientSide) return;
        
        long currentTime = level.getGameTime();
        
        // Check for new orders every second
        if (currentTime - lastCheckTime >= 20) {
            // With lastCheckTime at 0, a game time of 15 skips the poll and 20 runs it, after
            // which polls come every 20 ticks. lastCheckTime is not saved, so after a reload the
            // first tick with a game time of at least 20 polls at once.
            lastCheckTime = currentTime;
            checkNewOrders();
        }
    }

    /**
     * Check for new pending orders.
     */
    private void checkNewOrders() {
        // An unbound machine has no shop to poll.
        if (shopOwnerUUID == null) return;
        
        // Get pending orders for this shop
        List<OrderData> pendingOrders = DeliveryData.getShopOrders(shopOwnerUUID)
                .stream()
                .filter(order -> order.getStatus() == OrderData.OrderStatus.PENDING)
                .collect(Collectors.toList());
        
        if (!pendingOrders.isEmpty()) {
            // Take the first pending order
            OrderData latestOrder = pendingOrders.get(0);
            
            // Check if this is a new order we haven't seen
            if (lastKnownOrderId == null || !latestOrder.getOrderId().equals(lastKnownOrderId)) {
                // Only the head of the pending list is compared. For example, with A and B pending
                // and A first, the sound plays once for A. When A leaves PENDING, B becomes the
                // head and the sound plays again.
                lastKnownOrderId = latestOrder.getOrderId();
                
                // Play notification sound
                if (soundEnabled) {
                    // The id is recorded even while sound is off, so turning sound back on does
                    // not replay the sound for an order already seen.
                    playOrderSound();
                }
            }
        }
    }
    
    /**
     * Play the order notification sound.
     */
    private void playOrderSound() {
        if (level != null) {
            // A null player excludes no one from the broadcast, so every nearby client hears the
            // notification at normal volume and pitch.
            level.playSound(null, worldPosition, ModSounds.ORDER_NOTIFICATION.get(), 
                    SoundSource.BLOCKS, 1.0F, 1.0F);
        }
    }
    
    /**
     * Play the printing sound.
     */
    public void playPrintSound() {
        if (level != null) {
            // This is the shared feedback for both markOrderReady and printOrderReceipt, played
            // slightly quieter and higher-pitched than the order notification.
            level.playSound(null, worldPosition, ModSounds.CASH_REGISTER.get(), 
                    SoundSource.BLOCKS, 0.8F, 1.2F);
        }
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.fooddelivery.printing_machine");
    }

    @Override
    public void writeClientSideData(AbstractContainerMenu menu, RegistryFriendlyByteBuf buf) {
        // Sends the block position with the menu-open packet as extra data.
        buf.writeBlockPos(worldPosition);
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new PrintingMachineMenu(id, inventory, this);
    }

    /**
     * Bind machine to a shop owner.
     */
    public void bindToShop(Player shopOwner) {
        // Rebinding to another player replaces the previous owner, and the shop's name is copied
        // at this moment.
        this.shopOwnerUUID = shopOwner.getUUID();
        ShopData shopData = DeliveryData.getOrCreateShop(shopOwner.getUUID());
        this.shopName = shopData.getShopName();
        setChanged();
        // Syncing lets clients see the new owner and name without reopening the chunk.
        syncToClient();
    }

    /**
     * Check if player is the shop owner.
     */
    public boolean isShopOwner(Player player) {
        // An unbound machine has no owner, so this returns false for every player.
        return shopOwnerUUID != null && shopOwnerUUID.equals(player.getUUID());
    }

    /**
     * Get all orders for the shop.
     */
    public List<OrderData> getShopOrders() {
        // Returns a fresh empty list when unbound, so callers can stream it without a null check.
        if (shopOwnerUUID == null) return new ArrayList<>();
        return DeliveryData.getShopOrders(shopOwnerUUID);
    }

    /**
     * Get pending order count.
     */
    public int getPendingOrderCount() {
        // Recounted from DeliveryData on every call; an unbound machine gives 0.
        return (int) getShopOrders().stream()
                .filter(order -> order.getStatus() == OrderData.OrderStatus.PENDING)
                .count();
    }

    /**
     * Mark an order of this shop as picked up.
     */
    public boolean markOrderReady(UUID orderId) {
        OrderData order = DeliveryData.getOrder(orderId);
        // If the machine is unbound, equals(null) is false, so an unbound machine rejects every
        // order here.
        if (order != null && order.getShopUUID().equals(shopOwnerUUID)) {
            // Sets the order's status in the shared DeliveryData object, so the change is seen
            // wherever that order is read.
            order.setStatus(OrderData.OrderStatus.PICKED_UP);
            printedOrdersToday++;
            setChanged();
            playPrintSound();
            return true;
        }
        return false;
    }

    /**
     * Print an order receipt: plays the print sound and counts the printed order.
     */
    public boolean printOrderReceipt(UUID orderId, Player player) {
        OrderData order = DeliveryData.getOrder(orderId);
        if (order == null) return false;
        
        // Unlike markOrderReady, an unbound machine accepts any existing order here, and the
        // order's status is left unchanged.
        if (shopOwnerUUID != null && !order.getShopUUID().equals(shopOwnerUUID)) {
            return false;
        }
        
        playPrintSound();
        printedOrdersToday++;
        setChanged();
        
        return true;
    }

    public UUID getShopOwnerUUID() {
        return shopOwnerUUID;
    }

    public void setShopOwnerUUID(UUID shopOwnerUUID) {
        this.shopOwnerUUID = shopOwnerUUID;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
    
    public boolean isSoundEnabled() {
        return soundEnabled;
    }
    
    public void setSoundEnabled(boolean enabled) {
        this.soundEnabled = enabled;
        // Saves the setting and pushes it to clients so an open menu can show the new state.
        setChanged();
        syncToClient();
    }
    
    public int getPrintedOrdersToday() {
        return printedOrdersToday;
    }

    /**
     * Sync data to client.
     */
    private void syncToClient() {
        if (level != null && !level.isClientSide) {
            // Flag 3 notifies neighbours and sends the block update to clients, which makes the
            // server fetch getUpdatePacket.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // An unbound machine simply omits the owner and name keys.
        if (shopOwnerUUID != null) {
            tag.putUUID("ShopOwnerUUID", shopOwnerUUID);
        }
        if (shopName != null) {
            tag.putString("ShopName", shopName);
        }
        tag.putBoolean("SoundEnabled", soundEnabled);
        tag.putInt("PrintedOrdersToday", printedOrdersToday);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("ShopOwnerUUID")) {
            this.shopOwnerUUID = tag.getUUID("ShopOwnerUUID");
        }
        if (tag.contains("ShopName")) {
            this.shopName = tag.getString("ShopName");
        }
        // A tag without these keys loads the sound flag as false and the counter as 0.
        this.soundEnabled = tag.getBoolean("SoundEnabled");
        this.printedOrdersToday = tag.getInt("PrintedOrdersToday");
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet's payload is built from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Writes the full save data into the update tag, so clients receive the owner, name, sound
        // flag and counter.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        // A tag without the owner or name leaves the client's current values for those fields in
        // place.
        loadAdditional(tag, registries);
    }
}
