/*
 * Registers the mod's network payloads with NeoForge under a single protocol version, binding each
 * payload's type id, stream codec and static handler. The playToClient registrations cover data
 * the server pushes to clients, such as order, balance, player, shop and cabinet syncs and the
 * minimap waypoint. The playToServer registrations cover client actions, from ordering and
 * delivery steps to shop settings, cabinet use, account changes and the refund and complaint flow.
 * register must be invoked with the RegisterPayloadHandlersEvent, and it logs one line once every
 * registration has run.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.FoodDeliveryMod;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * 网络消息注册中心（NeoForge Payload 注册）
 * 使用 CustomPacketPayload / PayloadRegistrar 体系
 */
public class ModMessages {

    /**
     * Passed to the registrar as the network version for all payloads below. Client and server
     * must register the same value to connect, so a change to any payload's wire layout is the
     * kind of change that calls for a new value here.
     */
    private static final String PROTOCOL_VERSION = "1";

    public static void register(RegisterPayloadHandlersEvent event) {
        // One registrar serves every registration in this method, so all of them share the version
        // above.
        final PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);

        // ===== Server -> Client 数据同步 =====
        registrar.playToClient(SyncOrderDataS2CPacket.TYPE, SyncOrderDataS2CPacket.STREAM_CODEC,
            (packet, ctx) -> SyncOrderDataS2CPacket.handle(packet, ctx));
        // playToClient means the payload may only be sent from server to client, and its handler
        // runs on the receiving client. Each handler lambda only forwards to the packet's static
        // handle method.
        registrar.playToClient(SyncBalanceS2CPacket.TYPE, SyncBalanceS2CPacket.STREAM_CODEC,
            (packet, ctx) -> SyncBalanceS2CPacket.handle(packet, ctx));
        registrar.playToClient(SyncPlayerDataS2CPacket.TYPE, SyncPlayerDataS2CPacket.STREAM_CODEC,
            (packet, ctx) -> SyncPlayerDataS2CPacket.handle(packet, ctx));
        registrar.playToClient(SyncOrderListS2CPacket.TYPE, SyncOrderListS2CPacket.STREAM_CODEC,
            (packet, ctx) -> SyncOrderListS2CPacket.handle(packet, ctx));
        registrar.playToClient(SyncOrdersListS2CPacket.TYPE, SyncOrdersListS2CPacket.STREAM_CODEC,
            (packet, ctx) -> SyncOrdersListS2CPacket.handle(packet, ctx));
        registrar.playToClient(SyncShopListS2CPacket.TYPE, SyncShopListS2CPacket.STREAM_CODEC,
            (packet, ctx) -> SyncShopListS2CPacket.handle(packet, ctx));
        registrar.playToClient(SyncCabinetS2CPacket.TYPE, SyncCabinetS2CPacket.STREAM_CODEC,
            (packet, ctx) -> SyncCabinetS2CPacket.handle(packet, ctx));
        // The waypoint payload decodes through its buffer constructor, which applies the
        // 64-character string caps. Its handler queues the minimap update onto the client thread.
        registrar.playToClient(MinimapWaypointS2CPacket.TYPE, MinimapWaypointS2CPacket.STREAM_CODEC,
            (packet, ctx) -> MinimapWaypointS2CPacket.handle(packet, ctx));

        // ===== Client -> Server 操作 =====
        registrar.playToServer(PlaceOrderC2SPacket.TYPE, PlaceOrderC2SPacket.STREAM_CODEC,
            (packet, ctx) -> PlaceOrderC2SPacket.handle(packet, ctx));
        // playToServer payloads travel only from client to server, so their handlers run on the
        // server for the sending player's connection.
        registrar.playToServer(AcceptOrderC2SPacket.TYPE, AcceptOrderC2SPacket.STREAM_CODEC,
            (packet, ctx) -> AcceptOrderC2SPacket.handle(packet, ctx));
        registrar.playToServer(ConfirmPickupC2SPacket.TYPE, ConfirmPickupC2SPacket.STREAM_CODEC,
            (packet, ctx) -> ConfirmPickupC2SPacket.handle(packet, ctx));
        registrar.playToServer(ConfirmDeliveryC2SPacket.TYPE, ConfirmDeliveryC2SPacket.STREAM_CODEC,
            (packet, ctx) -> ConfirmDeliveryC2SPacket.handle(packet, ctx));
        registrar.playToServer(ReviewOrderC2SPacket.TYPE, ReviewOrderC2SPacket.STREAM_CODEC,
            (packet, ctx) -> ReviewOrderC2SPacket.handle(packet, ctx));
        registrar.playToServer(UpdateShopSettingsC2SPacket.TYPE, UpdateShopSettingsC2SPacket.STREAM_CODEC,
            (packet, ctx) -> UpdateShopSettingsC2SPacket.handle(packet, ctx));
        registrar.playToServer(AddShopItemC2SPacket.TYPE, AddShopItemC2SPacket.STREAM_CODEC,
            (packet, ctx) -> AddShopItemC2SPacket.handle(packet, ctx));
        registrar.playToServer(OpenMenuC2SPacket.TYPE, OpenMenuC2SPacket.STREAM_CODEC,
            (packet, ctx) -> OpenMenuC2SPacket.handle(packet, ctx));
        registrar.playToServer(SetHomeAddressC2SPacket.TYPE, SetHomeAddressC2SPacket.STREAM_CODEC,
            (packet, ctx) -> SetHomeAddressC2SPacket.handle(packet, ctx));
        registrar.playToServer(RequestOrdersC2SPacket.TYPE, RequestOrdersC2SPacket.STREAM_CODEC,
            (packet, ctx) -> RequestOrdersC2SPacket.handle(packet, ctx));
        registrar.playToServer(ShopAcceptOrderC2SPacket.TYPE, ShopAcceptOrderC2SPacket.STREAM_CODEC,
            (packet, ctx) -> ShopAcceptOrderC2SPacket.handle(packet, ctx));
        registrar.playToServer(ShopReadyOrderC2SPacket.TYPE, ShopReadyOrderC2SPacket.STREAM_CODEC,
            (packet, ctx) -> ShopReadyOrderC2SPacket.handle(packet, ctx));
        registrar.playToServer(WithdrawC2SPacket.TYPE, WithdrawC2SPacket.STREAM_CODEC,
            (packet, ctx) -> WithdrawC2SPacket.handle(packet, ctx));
        registrar.playToServer(ToggleShopItemC2SPacket.TYPE, ToggleShopItemC2SPacket.STREAM_CODEC,
            (packet, ctx) -> ToggleShopItemC2SPacket.handle(packet, ctx));
        registrar.playToServer(RemoveShopItemC2SPacket.TYPE, RemoveShopItemC2SPacket.STREAM_CODEC,
            (packet, ctx) -> RemoveShopItemC2SPacket.handle(packet, ctx));
        registrar.playToServer(RechargeC2SPacket.TYPE, RechargeC2SPacket.STREAM_CODEC,
            (packet, ctx) -> RechargeC2SPacket.handle(packet, ctx));
        registrar.playToServer(SetShopPositionC2SPacket.TYPE, SetShopPositionC2SPacket.STREAM_CODEC,
            (packet, ctx) -> SetShopPositionC2SPacket.handle(packet, ctx));
        registrar.playToServer(CabinetDepositC2SPacket.TYPE, CabinetDepositC2SPacket.STREAM_CODEC,
            (packet, ctx) -> CabinetDepositC2SPacket.handle(packet, ctx));
        registrar.playToServer(CabinetPickupC2SPacket.TYPE, CabinetPickupC2SPacket.STREAM_CODEC,
            (packet, ctx) -> CabinetPickupC2SPacket.handle(packet, ctx));
        registrar.playToServer(CabinetRenameC2SPacket.TYPE, CabinetRenameC2SPacket.STREAM_CODEC,
            (packet, ctx) -> CabinetRenameC2SPacket.handle(packet, ctx));
        registrar.playToServer(PackingBagActionC2SPacket.TYPE, PackingBagActionC2SPacket.STREAM_CODEC,
            (packet, ctx) -> PackingBagActionC2SPacket.handle(packet, ctx));
        registrar.playToServer(ResignC2SPacket.TYPE, ResignC2SPacket.STREAM_CODEC,
            (packet, ctx) -> ResignC2SPacket.handle(packet, ctx));
        registrar.playToServer(DeregisterC2SPacket.TYPE, DeregisterC2SPacket.STREAM_CODEC,
            (packet, ctx) -> DeregisterC2SPacket.handle(packet, ctx));

        // ===== 退款与投诉 =====
        registrar.playToServer(RequestRefundC2SPacket.TYPE, RequestRefundC2SPacket.STREAM_CODEC,
            (packet, ctx) -> RequestRefundC2SPacket.handle(packet, ctx));
        registrar.playToServer(ProcessRefundC2SPacket.TYPE, ProcessRefundC2SPacket.STREAM_CODEC,
            (packet, ctx) -> ProcessRefundC2SPacket.handle(packet, ctx));
        registrar.playToServer(SubmitComplaintC2SPacket.TYPE, SubmitComplaintC2SPacket.STREAM_CODEC,
            (packet, ctx) -> SubmitComplaintC2SPacket.handle(packet, ctx));
        registrar.playToServer(SubmitAppealC2SPacket.TYPE, SubmitAppealC2SPacket.STREAM_CODEC,
            (packet, ctx) -> SubmitAppealC2SPacket.handle(packet, ctx));
        registrar.playToServer(EscalateRefundC2SPacket.TYPE, EscalateRefundC2SPacket.STREAM_CODEC,
            (packet, ctx) -> EscalateRefundC2SPacket.handle(packet, ctx));
        registrar.playToServer(PlatformProcessRefundC2SPacket.TYPE, PlatformProcessRefundC2SPacket.STREAM_CODEC,
            (packet, ctx) -> PlatformProcessRefundC2SPacket.handle(packet, ctx));
        registrar.playToServer(PlatformHandleComplaintC2SPacket.TYPE, PlatformHandleComplaintC2SPacket.STREAM_CODEC,
            (packet, ctx) -> PlatformHandleComplaintC2SPacket.handle(packet, ctx));

        // Printed only after every registration above returns. If one throws, this line never
        // appears, so its absence from the log shows that registration stopped early.
        FoodDeliveryMod.LOGGER.info("Food Delivery Mod 网络消息注册完成（NeoForge Payload 体系）");
    }
}
