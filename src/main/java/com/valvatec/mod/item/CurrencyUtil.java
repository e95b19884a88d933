/*
 * Turns a yuan amount into a text breakdown by denomination, taking notes greedily from the
 * largest value down.
 */
package com.valvatec.mod.item;

/**
 * 货币工具：金额按面值拆分显示
 */
public class CurrencyUtil {
    // 与 ModItems.COIN_DENOMINATIONS 一致，从大到小
    private static final int[] DENOMINATIONS = {100, 50, 20, 10, 5, 1};

    /** 例如 186 -> "186元（100×1 50×1 20×1 10×1 5×1 1×1）" */
    public static String breakdown(int amount) {
        StringBuilder sb = new StringBuilder();
        // Negative amounts are clamped to zero for the split, so -5 yields just "-5元", and 0
        // yields "0元".
        int remaining = Math.max(amount, 0);
        for (int value : DENOMINATIONS) {
            int count = remaining / value;
            if (count > 0) {
                if (sb.length() > 0) sb.append(" ");
                sb.append(value).append("×").append(count);
                remaining -= count * value;
            }
        }
        // Parentheses appear only when at least one denomination was used.
        return sb.length() > 0 ? amount + "元（" + sb + "）" : amount + "元";
    }
}
