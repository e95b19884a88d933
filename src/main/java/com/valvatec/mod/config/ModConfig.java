/*
 * Builds two NeoForge config specs once, when the class loads. The common spec has a "general"
 * section with the starting balance, the delivery fee share, the maximum order distance and the
 * order sound switch. The client spec has a "client" section with the HUD switch and the sound
 * volume. Each value field is assigned from its builder before that builder's build() call.
 */
package com.valvatec.mod.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    public static final ModConfigSpec.Builder COMMON_BUILDER = new ModConfigSpec.Builder();
    public static final ModConfigSpec COMMON_SPEC;
    public static final ModConfigSpec.Builder CLIENT_BUILDER = new ModConfigSpec.Builder();
    public static final ModConfigSpec CLIENT_SPEC;
    
    // 通用配置
    public static final ModConfigSpec.ConfigValue<Integer> INITIAL_BALANCE;
    /**
     * Declared as a Double with a default of 0.1, so the fee share is stored as a fraction of the
     * order amount.
     */
    public static final ModConfigSpec.ConfigValue<Double> DELIVERY_FEE_PERCENTAGE;
    public static final ModConfigSpec.ConfigValue<Integer> MAX_ORDER_DISTANCE;

    public static final ModConfigSpec.ConfigValue<Boolean> ENABLE_ORDER_NOTIFICATION_SOUND;
    
    // 客户端配置
    public static final ModConfigSpec.ConfigValue<Boolean> SHOW_NAVIGATION_HUD;
    public static final ModConfigSpec.ConfigValue<Double> NOTIFICATION_SOUND_VOLUME;
    
    static {
        // 通用配置
        COMMON_BUILDER.push("general");
        
        // Each define here gives only a path and a default, with no range, so any value of the
        // right type is accepted.
        INITIAL_BALANCE = COMMON_BUILDER
                .comment("玩家初始余额（元）")
                .define("initial_balance", 100);
        
        DELIVERY_FEE_PERCENTAGE = COMMON_BUILDER
                .comment("外卖员配送费占订单金额的百分比")
                .define("delivery_fee_percentage", 0.1);
        
        MAX_ORDER_DISTANCE = COMMON_BUILDER
                .comment("最大接单距离（方块数）")
                .define("max_order_distance", 500);

        ENABLE_ORDER_NOTIFICATION_SOUND = COMMON_BUILDER
                .comment("是否启用来单提示音")
                .define("enable_order_notification_sound", true);

        // pop closes the "general" section; keys defined after it would sit outside that section.
        COMMON_BUILDER.pop();
        // build must come after every define, because a value defined later would not be part of
        // COMMON_SPEC.
        COMMON_SPEC = COMMON_BUILDER.build();
        
        // 客户端配置
        CLIENT_BUILDER.push("client");
        
        SHOW_NAVIGATION_HUD = CLIENT_BUILDER
                .comment("是否显示导航HUD")
                .define("show_navigation_hud", true);
        
        NOTIFICATION_SOUND_VOLUME = CLIENT_BUILDER
                .comment("提示音音量")
                .define("notification_sound_volume", 1.0);
        
        CLIENT_BUILDER.pop();
        CLIENT_SPEC = CLIENT_BUILDER.build();
    }
}
