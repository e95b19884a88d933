/*
 * Exercises the after-sale paths on one undelivered order: carol's refund request, bob's approval
 * or rejection, carol escalating a rejected refund to platform staff, carol's complaint against
 * the shop, bob's appeal and a staff ruling. The private helpers stack in two chains, order →
 * requestRefund → merchantDecides → escalate and order → complain → appeal. Each leaves the acting
 * player on a known screen so the next mouse clicks land on the right controls. theOrder and
 * theComplaint read the shared DeliveryData store and demand exactly one record.
 */
package com.valvatec.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvatec.mod.data.Complaint;
import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.OrderData;

import java.util.Collection;

import org.junit.jupiter.api.Test;

/** 退款、投诉、申诉与平台处理中心 */
class RefundTest extends GameTest {

    /** bob 开店（炒饭 20 元，打包费 2 元）；carol（初始余额 100 元）点一份炒饭，停在「我的订单」 */
    private static void order() {
        // No shop location and a single 20 yuan item with stock 50; with packing fee 2 the order
        // costs 22.
        openShop("鲍勃饭店", 2, null, "炒饭 20 50");
        // 设置地址 gives carol a home address before she orders.
        run("join carol", "give phone", "use", "click 个人中心", "click 设置地址", "esc");
        checkout(0, 1);
        // Leaves carol in her order centre with the new order, the screen that requestRefund and
        // complain click into.
        run("esc", "click 我的订单");
    }

    private static OrderData theOrder() {
        Collection<OrderData> all = DeliveryData.getAllOrders().values();
        assertEquals(1, all.size());
        return all.iterator().next();
    }

    /** carol 在订单中心对所选订单申请退款 */
    private static String requestRefund() {
        // 530 215 is the refund control on the order row; "type #1" fills the first text field
        // with the reason.
        return run("mouse 530 215", "type #1 菜不好吃", "click 确认退款");
    }

    /** 下单、申请退款后 bob 在纠纷中心点「同意退款」或「拒绝」 */
    private static String merchantDecides(boolean approve) {
        order();
        requestRefund();
        // Both decision buttons sit at y 215 in the dispute centre: x 530 approves and x 605
        // rejects.
        return run("as bob", "use", "click 纠纷中心", approve ? "mouse 530 215" : "mouse 605 215");
    }

    /** 被拒后 carol 上诉平台 */
    private static String escalate() {
        merchantDecides(false);
        // After a rejection, the same position in carol's order centre escalates to the platform.
        return run("as carol", "use", "click 我的订单", "mouse 530 215");
    }

    /** 管理员授予 erin 平台客服，erin 打开平台终端 */
    private static String erinOpensTerminal() {
        // admin joins as op so the /fd cs commands are accepted; the list command prints the
        // granted names checked by the tests.
        return run("join erin", "join admin op", "/fd cs add erin", "/fd cs list",
                "as erin", "give platform_terminal", "use", "screen");
    }

    /** carol 对商家投诉 */
    private static String complain() {
        order();
        // 610 215 opens the complaint form for the order.
        return run("mouse 610 215", "type #1 送来的饭是凉的", "click 提交投诉");
    }

    /** bob 在纠纷中心选中投诉并申诉 */
    private static String appeal() {
        complain();
        // 510 282 selects the complaint row and 570 215 opens the appeal field.
        return run("as bob", "use", "click 纠纷中心", "mouse 510 282", "mouse 570 215",
                "type #1 出餐时是热的", "click 提交申诉");
    }

    private static Complaint theComplaint() {
        assertEquals(1, DeliveryData.getAllComplaints().size());
        return DeliveryData.getAllComplaints().iterator().next();
    }

    @Test
    void customerRequestsRefund() {
        order();
        // Appends a fresh screen dump so the order centre's refund status line is in the checked
        // output.
        String out = requestRefund() + run("screen");
        assertShows(out, "[chat -> carol] 【退款】已提交退款申请，等待商家处理", "退款状态：待处理");
        OrderData o = theOrder();
        assertEquals(OrderData.RefundStatus.PENDING, o.getRefundStatus());
        assertEquals("菜不好吃", o.getRefundReason());
        assertEquals("carol", o.getRefundRequester());
        // 商家的纠纷中心列出这笔退款
        assertShows(run("as bob", "use", "click 纠纷中心", "screen"),
                "#1 carol", "应退 22元（商品20+打包2）", "原因：菜不好吃");
    }

    @Test
    void merchantRejectsRefund() {
        String out = merchantDecides(false) + run("screen");
        assertShows(out, "[chat -> bob] 【退款】已拒绝退款申请", "[chat -> carol] 【退款】商家已拒绝你的退款申请",
                "暂无待处理退款");
        OrderData o = theOrder();
        assertEquals(OrderData.RefundStatus.REJECTED, o.getRefundStatus());
        // A rejection leaves the order PENDING, and carol keeps 78, her 100 less the 22 she paid.
        assertEquals(OrderData.OrderStatus.PENDING, o.getStatus());
        assertEquals(78, data("carol").getBalance());
    }

    @Test
    void merchantApprovesRefund() {
        String out = merchantDecides(true);
        assertShows(out, "[chat -> bob] 【退款】已同意退款 22元", "[chat -> carol] 【退款】商家已同意退款 22元，已退回余额");
        OrderData o = theOrder();
        assertEquals(OrderData.RefundStatus.APPROVED, o.getRefundStatus());
        assertEquals(OrderData.OrderStatus.REFUNDED, o.getStatus());
        // Approval returns the full 22, bringing carol back to 100.
        assertEquals(100, data("carol").getBalance());
        // 未送达的订单退款不扣商家余额
        assertEquals(100, data("bob").getBalance());
        // 已退款的订单不算未完成，商家可以离职
        assertShows(run("esc", "click 我的店铺", "click 离职"), "你已辞去商家身份");
    }

    @Test
    void customerEscalatesRejectedRefund() {
        String out = escalate() + run("screen");
        assertShows(out, "[chat -> carol] 【上诉平台】已将退款争议提交平台客服复核");
        assertTrue(theOrder().isEscalatedToPlatform());
        // 上诉后按钮回到灰色的「申请退款」，不能再上诉
        assertShows(out, "#9AA4B2 申请退款");
    }

    @Test
    void platformStaffApprovesEscalatedRefund() {
        escalate();
        String out = erinOpensTerminal();
        assertShows(out, "[chat -> admin] 已授予 1 名玩家「平台客服」权限", "[chat -> admin] · erin",
                "PlatformCenterScreen opened: 平台处理中心", "退款处理", "投诉处理", "店铺监管",
                "#1 鲍勃饭店→carol", "已上诉");
        // 530 403 is the approve control for the escalated refund in the platform centre.
        out = run("mouse 530 403");
        assertShows(out, "[chat -> erin] 【平台退款】已强制同意退款 22元",
                "[chat -> carol] 【退款】平台客服已同意你的退款申请 22元，已退回余额");
        OrderData o = theOrder();
        assertEquals(OrderData.OrderStatus.REFUNDED, o.getStatus());
        assertEquals(OrderData.RefundStatus.APPROVED, o.getRefundStatus());
        // The platform decision clears the escalation flag as well as setting the refund to
        // APPROVED.
        assertFalse(o.isEscalatedToPlatform());
        assertEquals(100, data("carol").getBalance());
        // 已退款的订单不算未完成，商家可以注销
        assertShows(run("as bob", "use", "click 我的店铺", "click 注销", "click 确认注销"), "店铺已注销");
    }

    @Test
    void terminalRefusesPlayerWithoutRole() {
        String out = run("join dave", "give platform_terminal", "use", "screen");
        // Without the role only a chat message appears and no screen opens.
        assertShows(out, "[chat -> dave] 【平台处理中心】你不是平台客服，无权限使用", "[screen] none");
        // 授予后可用，撤销后又被拒
        run("join admin op", "/fd cs add dave", "as dave");
        // The role takes effect on grant and revoke without rejoining, as reopening the terminal
        // shows.
        assertShows(run("use"), "PlatformCenterScreen opened");
        run("as admin", "/fd cs remove dave", "as dave");
        assertShows(run("use"), "你不是平台客服，无权限使用");
    }

    @Test
    void customerComplains() {
        order();
        // 空原因不提交
        String out = run("mouse 610 215", "click 提交投诉", "screen");
        // An empty reason shows a hint in the field, and no complaint record is created.
        assertShows(out, "suggestion \"请填写投诉原因\"");
        assertTrue(DeliveryData.getAllComplaints().isEmpty());
        out = run("type #1 送来的饭是凉的", "click 提交投诉", "screen");
        assertShows(out, "[chat -> carol] 【投诉】已提交，等待被投诉方处理", "#1 · 待处理", "原因：送来的饭是凉的");
        Complaint c = theComplaint();
        assertEquals(Complaint.Status.PENDING, c.getStatus());
        // The complaint targets the merchant by bob's UUID and links to carol's order id.
        assertEquals(Complaint.TargetType.MERCHANT, c.getTargetType());
        assertEquals(player("bob").getUUID(), c.getTargetUUID());
        assertEquals(theOrder().getOrderId(), c.getOrderId());
    }

    @Test
    void merchantAppealsComplaint() {
        String out = appeal() + run("screen");
        assertShows(out, "[chat -> bob] 【申诉】已提交申诉内容", "#1 · 已申诉", "申诉：出餐时是热的");
        Complaint c = theComplaint();
        assertEquals(Complaint.Status.APPEALED, c.getStatus());
        assertEquals("出餐时是热的", c.getAppeal());
    }

    @Test
    void platformRulesOnComplaint() {
        appeal();
        erinOpensTerminal();
        // These two clicks bring up the appealed complaint, whose status and appeal text appear in
        // the dump.
        String out = run("mouse 470 134", "mouse 330 180", "screen");
        assertShows(out, "状态 已申诉", "申诉：出餐时是热的");
        // The note goes into field #1 and 确认受理 upholds the complaint; the complainant and the
        // target both receive the ruling with its note.
        out = run("mouse 530 403", "type #1 核实属实", "click 确认受理");
        assertShows(out, "[chat -> erin] 【平台裁决】投诉 #1 已受理（投诉成立）",
                "[chat -> carol] 【投诉结果】你针对「商家」的投诉，平台已受理（投诉成立）。处理说明：核实属实",
                "[chat -> bob] 【投诉结果】顾客针对你的投诉，平台已受理（投诉成立）。处理说明：核实属实");
        Complaint c = theComplaint();
        assertEquals(Complaint.Status.RESOLVED, c.getStatus());
        assertEquals(Complaint.Resolution.UPHELD, c.getResolution());
        assertEquals("核实属实", c.getResolutionNote());
        assertEquals("erin", c.getResolvedBy());
        // carol 的订单中心显示已处理
        assertShows(run("as carol", "use", "click 我的订单", "screen"), "#1 · 已处理");
    }
}
