/*
 * Turns an item into a nine-slot packing bag whose state lives on the stack itself. Its contents
 * sit in the vanilla CONTAINER data component, and its metadata sits in a custom tag read and
 * written through StackNbt: id, lifecycle state, summary, note, recipient, order link and cabinet
 * position. A plain right-click gives the bag its own id and opens PackingBagMenu on the server. A
 * sneaking right-click takes one bag out of the hand and spawns it as a PlacedPackingBag entity.
 * State moves between EMPTY and PACKING through saveContents, goes to SEALED through seal and back
 * through unseal, and goes to STORED or PICKED through the cabinet helpers. getName, isFoil and
 * the tooltip only read that tag.
 */
package com.valvatec.mod.item.custom;

import com.valvatec.mod.entity.PlacedPackingBag;
import com.valvatec.mod.menu.PackingBagMenu;
import com.valvatec.mod.util.StackNbt;

import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * 智能取餐系统 - 装袋（打包）
 *
 * 右键打开 9 格装袋菜单；潜行右键把袋子放置到地面。
 */
public class PackingBagItem extends Item {

    /**
     * Slot count of the bag; loadContents always returns a list of exactly this size, padding with
     * EMPTY stacks.
     */
    public static final int CONTAINER_SIZE = 9;

    // 状态常量
    public static final String STATE_EMPTY = "EMPTY";
    public static final String STATE_PACKING = "PACKING"; // 装袋中
    public static final String STATE_SEALED = "SEALED";   // 已封装
    public static final String STATE_STORED = "STORED";   // 已存入取餐柜
    public static final String STATE_PICKED = "PICKED";   // 已被取出

    /**
     * Alphabet for the random id suffix; with 32 characters and 6 positions, getOrCreateBagId can
     * produce 32^6 different suffixes.
     */
    private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final Random RANDOM = new Random();

    public PackingBagItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client only reports success so the hand animation plays; every change to stacks,
        // entities and menus happens on the server branch below.
        if (level.isClientSide) {
            return InteractionResultHolder.sidedSuccess(stack, true);
        }
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.sidedSuccess(stack, false);
        }

        // 潜行右键：把袋子作为实体放置到地面
        if (player.isShiftKeyDown()) {
            // extractOne either splits one bag off the stack or empties the hand, so the placed
            // entity carries its own one-item stack.
            ItemStack toPlace = extractOne(stack, player, hand);
            // Returns the hand's current content, which may now be empty or the shrunk stack,
            // rather than the stack object that was just handed to the entity.
            if (toPlace.isEmpty()) return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), false);

            // Position comes from computePlacePos: 0.9 blocks along the look direction, then
            // standing on the first solid block found below.
            Vec3 pos = computePlacePos(serverPlayer);
            PlacedPackingBag entity = new PlacedPackingBag(serverPlayer.level(), pos.x, pos.y, pos.z, toPlace);
            serverPlayer.level().addFreshEntity(entity);
            player.sendSystemMessage(Component.translatable("message.fooddelivery.packing_bag.placed")
                    .withStyle(s -> s.withColor(0x27AE60)));
            return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), false);
        }

        // 普通右键：若是堆叠（count>1），拆出一个放在手上单独打开，其余放回背包或掉落
        ItemStack bag = stack;
        if (stack.getCount() > 1) {
            // A copy keeps any BagId the stack already had; a new id is generated only when the
            // stack had none.
            ItemStack one = stack.copy();
            one.setCount(1);
            getOrCreateBagId(one);
            stack.shrink(1);
            // Read before the hand slot is overwritten, so this still refers to the stack that
            // shrink just reduced.
            ItemStack remainder = player.getItemInHand(hand);
            if (hand == InteractionHand.MAIN_HAND) {
                // The main hand is the selected hotbar slot, so the single bag is written straight
                // into that inventory slot.
                player.getInventory().setItem(player.getInventory().selected, one);
            } else {
                player.setItemInHand(InteractionHand.OFF_HAND, one);
            }
            // Whatever the inventory cannot take is dropped at the player, so the rest of the
            // split stack is never lost.
            if (remainder.getCount() > 0 && !player.getInventory().add(remainder)) {
                player.drop(remainder, false);
            }
            bag = one;
        } else {
            getOrCreateBagId(bag);
        }

        // Captured as a final local so the anonymous MenuProvider and the buffer writer below both
        // see the same hand.
        boolean mainHand = hand == InteractionHand.MAIN_HAND;
        // 额外数据中写入袋子所在的手，供客户端构建菜单
        serverPlayer.openMenu(
                new MenuProvider() {
                    @Override
                    public Component getDisplayName() {
                        return Component.translatable("item.fooddelivery.packing_bag");
                    }

                    @Override
                    public @Nullable AbstractContainerMenu createMenu(
                            int id, Inventory inv, Player p) {
                        // On the server the menu is built from the captured hand; the client gets
                        // the same choice from the boolean written to the extra-data buffer.
                        return new PackingBagMenu(
                                id, inv, mainHand ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
                    }
                },
                (RegistryFriendlyByteBuf buf) -> buf.writeBoolean(mainHand)
        );
        // The level is always server-side at this point, so this reports a non-client success for
        // the single bag now in hand.
        return InteractionResultHolder.sidedSuccess(bag, level.isClientSide());
    }

    /**
     * 从手持堆叠中取出一个 1 件的袋子（count>1 时原堆叠减一；否则整件取出并清空该手）。
     * 返回取出的 1 件，内含新建或已有的 BagId。
     */
    private static ItemStack extractOne(ItemStack stack, Player player, InteractionHand hand) {
        // With more than one bag, the original stays in the hand reduced by one and the new single
        // copy is returned.
        if (stack.getCount() > 1) {
            ItemStack one = stack.copy();
            one.setCount(1);
            getOrCreateBagId(one);
            stack.shrink(1);
            return one;
        }
        // With a single bag, the stack object itself is returned after its hand slot is set to
        // EMPTY, so ownership passes to the caller.
        getOrCreateBagId(stack);
        if (hand == InteractionHand.MAIN_HAND) {
            player.getInventory().setItem(player.getInventory().selected, ItemStack.EMPTY);
        } else {
            player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        }
        return stack;
    }

    /** 按玩家视线前方 0.9 格、向下探测首个实心方块顶面来定实体落点。 */
    private static Vec3 computePlacePos(Player player) {
        Level level = player.level();
        Vec3 look = player.getLookAngle();
        // Only the horizontal look components are used, so looking straight up or down puts the
        // bag almost under the player.
        double x = player.getX() + look.x * 0.9;
        double z = player.getZ() + look.z * 0.9;
        int minY = level.getMinBuildHeight();
        // The scan starts at the block level of the player's feet, for example 64 for a Y of 64.3.
        int startY = (int) Math.floor(player.getY());
        // If no solid block exists down to the build floor, the bag lands one block above the
        // minimum build height.
        int groundY = minY;
        for (int y = startY; y >= minY; y--) {
            BlockPos bp = BlockPos.containing(x, y, z);
            if (level.getBlockState(bp).isSolid()) {
                groundY = y;
                break;
            }
        }
        // +1 对齐顶面，实体 Y 轴为脚底坐标
        return new Vec3(x, groundY + 1.0, z);
    }

    // ===== NBT 访问 =====

    public static String getBagId(ItemStack stack) {
        CompoundTag tag = StackNbt.read(stack);
        // Returns an empty string when the stack has no custom tag or no BagId.
        return tag != null ? tag.getString("BagId") : "";
    }

    /** 确保袋子拥有 BagId；存在时原样返回，不存在时新生成 6 位随机码，并在无状态时写入 EMPTY。 */
    public static String getOrCreateBagId(ItemStack stack) {
        CompoundTag tag = StackNbt.readOrCreate(stack);
        String id = tag.getString("BagId");
        // Only an absent or empty id triggers generation, so calling this again on the same stack
        // returns the same id every time.
        if (id == null || id.isEmpty()) {
            StringBuilder sb = new StringBuilder("PB-");
            for (int i = 0; i < 6; i++) {
                sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
            }
            id = sb.toString();
            tag.putString("BagId", id);
            // An existing State is kept; only a bag that has never had one is set to EMPTY here.
            if (!tag.contains("State")) {
                tag.putString("State", STATE_EMPTY);
            }
            // The tag is written back only when something was generated; an existing id needs no
            // write.
            StackNbt.write(stack, tag);
        }
        return id;
    }

    public static NonNullList<ItemStack> loadContents(ItemStack bag) {
        NonNullList<ItemStack> list = NonNullList.withSize(CONTAINER_SIZE, ItemStack.EMPTY);
        ItemContainerContents contents = bag.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
        // Slots the component does not fill remain EMPTY, so callers can index all nine slots.
        contents.copyInto(list);
        return list;
    }

    /**
     * 写入物品列表，同步刷新摘要 NBT 与状态（已封装时不覆盖状态）。
     */
    public static void saveContents(ItemStack bag, NonNullList<ItemStack> list) {
        // The item list is stored first; the summary fields written below are derived from the
        // same list and must be refreshed together with it.
        bag.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(list));

        int total = 0;
        int kinds = 0;
        StringBuilder sb = new StringBuilder();
        for (ItemStack s : list) {
            if (s.isEmpty()) continue;
            total += s.getCount();
            kinds++;
            // Only the first three non-empty stacks are named, each as "name xcount"; later kinds
            // are only counted.
            if (kinds <= 3) {
                if (sb.length() > 0) sb.append(", ");
                sb.append(s.getHoverName().getString()).append(" x").append(s.getCount());
            }
        }
        // Example: four different stacks give three named entries followed by " 等4种".
        if (kinds > 3) sb.append(" 等").append(kinds).append("种");
        final String summary = sb.toString();
        final int totalCount = total;
        final int kindCount = kinds;

        StackNbt.update(bag, tag -> {
            tag.putInt("ItemCount", totalCount);
            tag.putInt("KindCount", kindCount);
            tag.putString("Summary", summary);
            String state = tag.getString("State");
            if (state == null || state.isEmpty()) {
                state = STATE_EMPTY;
            }
            // 只在非封装状态下维护 EMPTY/PACKING 的切换
            if (!tag.getBoolean("Sealed") && (STATE_EMPTY.equals(state) || STATE_PACKING.equals(state))) {
                tag.putString("State", totalCount > 0 ? STATE_PACKING : STATE_EMPTY);
            }
        });
    }

    public static int getItemCount(ItemStack bag) {
        CompoundTag tag = StackNbt.read(bag);
        return tag != null ? tag.getInt("ItemCount") : 0;
    }

    public static int getKindCount(ItemStack bag) {
        CompoundTag tag = StackNbt.read(bag);
        return tag != null ? tag.getInt("KindCount") : 0;
    }

    public static String getSummary(ItemStack bag) {
        CompoundTag tag = StackNbt.read(bag);
        return tag != null ? tag.getString("Summary") : "";
    }

    public static String getNote(ItemStack bag) {
        CompoundTag tag = StackNbt.read(bag);
        return tag != null ? tag.getString("Note") : "";
    }

    public static void setNote(ItemStack bag, String note) {
        String n = note == null ? "" : note;
        // Notes are cut to at most 32 characters before storing; null becomes an empty note.
        if (n.length() > 32) n = n.substring(0, 32);
        String finalNote = n;
        StackNbt.update(bag, tag -> tag.putString("Note", finalNote));
    }

    public static String getRecipientName(ItemStack bag) {
        CompoundTag tag = StackNbt.read(bag);
        return tag != null ? tag.getString("Recipient") : "";
    }

    public static @Nullable UUID getRecipientId(ItemStack bag) {
        CompoundTag tag = StackNbt.read(bag);
        return tag != null && tag.hasUUID("RecipientId") ? tag.getUUID("RecipientId") : null;
    }

    public static void setRecipient(ItemStack bag, String name, @Nullable UUID id) {
        String n = name == null ? "" : name;
        // Recipient names are cut to 16 characters; a null id removes any stored RecipientId so
        // the name and id do not disagree.
        if (n.length() > 16) n = n.substring(0, 16);
        String finalName = n;
        StackNbt.update(bag, tag -> {
            tag.putString("Recipient", finalName);
            if (id != null) tag.putUUID("RecipientId", id);
            else tag.remove("RecipientId");
        });
    }

    public static @Nullable UUID getOrderId(ItemStack bag) {
        CompoundTag tag = StackNbt.read(bag);
        return tag != null && tag.hasUUID("OrderId") ? tag.getUUID("OrderId") : null;
    }

    public static int getOrderNumber(ItemStack bag) {
        CompoundTag tag = StackNbt.read(bag);
        return tag != null ? tag.getInt("OrderNumber") : 0;
    }

    public static void linkOrder(ItemStack bag, UUID orderId, int orderNumber, String shopName) {
        StackNbt.update(bag, tag -> {
            // A null order id clears the order id, number and shop name together, unlinking the
            // bag from any order.
            if (orderId == null) {
                tag.remove("OrderId");
                tag.remove("OrderNumber");
                tag.remove("ShopName");
                return;
            }
            tag.putUUID("OrderId", orderId);
            tag.putInt("OrderNumber", orderNumber);
            tag.putString("ShopName", shopName == null ? "" : shopName);
        });
    }

    public static String getShopName(ItemStack bag) {
        CompoundTag tag = StackNbt.read(bag);
        return tag != null ? tag.getString("ShopName") : "";
    }

    public static boolean isSealed(ItemStack bag) {
        CompoundTag tag = StackNbt.read(bag);
        return tag != null && tag.getBoolean("Sealed");
    }

    public static void seal(ItemStack bag, String packerName) {
        // Ensures a sealed bag always carries an id and an initial state before the seal fields
        // are written.
        getOrCreateBagId(bag);
        StackNbt.update(bag, tag -> {
            tag.putBoolean("Sealed", true);
            tag.putString("State", STATE_SEALED);
            tag.putString("Packer", packerName == null ? "" : packerName);
            // Seal time is wall-clock milliseconds from the system clock.
            tag.putLong("PackTime", System.currentTimeMillis());
        });
    }

    public static void unseal(ItemStack bag) {
        StackNbt.update(bag, tag -> {
            tag.putBoolean("Sealed", false);
            // The state is rebuilt from ItemCount as last written by saveContents, and the cabinet
            // location is dropped with it.
            tag.putString("State", tag.getInt("ItemCount") > 0 ? STATE_PACKING : STATE_EMPTY);
            tag.remove("CabinetId");
            tag.remove("CabinetSlot");
        });
    }

    public static String getState(ItemStack bag) {
        CompoundTag tag = StackNbt.read(bag);
        // A missing tag or an empty State is reported as EMPTY, so callers never receive an empty
        // string.
        if (tag == null) return STATE_EMPTY;
        String s = tag.getString("State");
        return (s != null && !s.isEmpty()) ? s : STATE_EMPTY;
    }

    public static void markStored(ItemStack bag, String cabinetId, int slot) {
        StackNbt.update(bag, tag -> {
            tag.putString("State", STATE_STORED);
            tag.putString("CabinetId", cabinetId == null ? "" : cabinetId);
            tag.putInt("CabinetSlot", slot);
        });
    }

    public static void markPicked(ItemStack bag) {
        StackNbt.update(bag, tag -> tag.putString("State", STATE_PICKED));
    }

    public static String getCabinetId(ItemStack bag) {
        CompoundTag tag = StackNbt.read(bag);
        return tag != null ? tag.getString("CabinetId") : "";
    }

    public static int getCabinetSlot(ItemStack bag) {
        CompoundTag tag = StackNbt.read(bag);
        // The -1 applies only when the stack has no tag at all; a tag without CabinetSlot reads as
        // 0.
        return tag != null ? tag.getInt("CabinetSlot") : -1;
    }

    public static String getPacker(ItemStack bag) {
        CompoundTag tag = StackNbt.read(bag);
        return tag != null ? tag.getString("Packer") : "";
    }

    /** 返回状态的显示文本 */
    public static String stateText(String state) {
        // Any unknown state, including EMPTY, falls through to the empty-bag text.
        return switch (state) {
            case STATE_PACKING -> "装袋中";
            case STATE_SEALED -> "已封装";
            case STATE_STORED -> "已入柜";
            case STATE_PICKED -> "已取出";
            default -> "空袋";
        };
    }

    /**
     * Returns an RGB colour used by the tooltip's state line; unknown states share the EMPTY grey.
     */
    public static int stateColor(String state) {
        return switch (state) {
            case STATE_PACKING -> 0xF39C12;
            case STATE_SEALED -> 0x27AE60;
            case STATE_STORED -> 0x3498DB;
            case STATE_PICKED -> 0x7F8C8D;
            default -> 0x95A5A6;
        };
    }

    // ===== 显示 =====

    @Override
    public Component getName(ItemStack stack) {
        // Bags that have an id show it in grey after the translated name, for example "[PB-"
        // followed by six characters and "]".
        String id = getBagId(stack);
        if (id != null && !id.isEmpty()) {
            return Component.translatable("item.fooddelivery.packing_bag")
                    .append(Component.literal(" [" + id + "]").withStyle(ChatFormatting.GRAY));
        }
        return super.getName(stack);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // Sealed bags render with the enchantment glint.
        return isSealed(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = StackNbt.read(stack);
        // A bag that has never had an id gets only the usage hint, since every other line would
        // show defaults.
        if (tag == null || !tag.contains("BagId")) {
            tooltip.add(Component.translatable("tooltip.fooddelivery.packing_bag.hint")
                    .withStyle(s -> s.withColor(0xAAAAAA)));
            super.appendHoverText(stack, context, tooltip, flag);
            return;
        }

        String state = getState(stack);
        tooltip.add(Component.translatable("tooltip.fooddelivery.packing_bag.state",
                        stateText(state))
                .withStyle(s -> s.withColor(stateColor(state))));

        int count = getItemCount(stack);
        int kinds = getKindCount(stack);
        tooltip.add(Component.translatable("tooltip.fooddelivery.packing_bag.items", count, kinds)
                .withStyle(s -> s.withColor(0xF1C40F)));

        String summary = getSummary(stack);
        if (!summary.isEmpty()) {
            tooltip.add(Component.literal("  " + summary).withStyle(s -> s.withColor(0xBDC3C7)));
        }

        String note = getNote(stack);
        if (!note.isEmpty()) {
            tooltip.add(Component.translatable("tooltip.fooddelivery.packing_bag.note", note)
                    .withStyle(s -> s.withColor(0x1ABC9C)));
        }

        String recipient = getRecipientName(stack);
        if (!recipient.isEmpty()) {
            tooltip.add(Component.translatable("tooltip.fooddelivery.packing_bag.recipient", recipient)
                    .withStyle(s -> s.withColor(0x55FFFF)));
        }

        int orderNo = getOrderNumber(stack);
        if (orderNo > 0) {
            tooltip.add(Component.translatable("tooltip.fooddelivery.packing_bag.order", orderNo)
                    .withStyle(s -> s.withColor(0x9B59B6)));
        }

        String cabinetId = getCabinetId(stack);
        // The cabinet line appears only while the bag is stored or already picked; the stored slot
        // is zero-based and shown plus one.
        if (!cabinetId.isEmpty() && (STATE_STORED.equals(state) || STATE_PICKED.equals(state))) {
            tooltip.add(Component.translatable(
                            "tooltip.fooddelivery.packing_bag.cabinet", cabinetId, getCabinetSlot(stack) + 1)
                    .withStyle(s -> s.withColor(0x3498DB)));
        }

        // The base item's tooltip lines are added after the bag-specific lines.
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
