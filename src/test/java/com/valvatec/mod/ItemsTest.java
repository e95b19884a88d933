/*
 * Checks the item registry, the creative tab and the language file against each other, and checks
 * what several items do on right click. The translation test scans the main Java sources for
 * translatable calls, counts each call's arguments with countArguments, and compares that count
 * with the %s slots in the loaded entry. It collects every mismatch so that one assertion reports
 * them all.
 */
package com.valvatec.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

/** 物品、语言文件、创造物品栏 */
class ItemsTest extends GameTest {

    @Test
    void creativeTabListsEveryItem() {
        Set<ResourceLocation> items = BuiltInRegistries.ITEM.keySet().stream()
                .filter(id -> id.getNamespace().equals("fooddelivery")).collect(Collectors.toSet());
        Set<ResourceLocation> listed = ModCreativeTab.FOOD_DELIVERY_TAB.get().getDisplayItems().stream()
                .map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem())).collect(Collectors.toSet());
        // The mod namespace must hold exactly 18 items, and the tab must show the same set. A
        // duplicate stack in the tab goes unnoticed because both sides are sets.
        assertEquals(18, items.size());
        assertEquals(items, listed);
    }

    @Test
    void everyTranslationKeyHasAnEntryWithItsArguments() throws IOException {
        Language lang = Language.getInstance();
        List<String> missing = new ArrayList<>();
        // 代码中每个 Component.translatable("键", 参数...)：键存在，%s 个数等于参数个数
        Pattern call = Pattern.compile("translatable\\(\\s*\"([^\"]+)\"");
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path f : files.filter(p -> p.toString().endsWith(".java")).toList()) {
                String src = Files.readString(f);
                Matcher m = call.matcher(src);
                while (m.find()) {
                    String key = m.group(1);
                    int args = countArguments(src, m.end());
                    // The limit -1 keeps trailing empty pieces, so a value ending in %s still
                    // counts. "a %s b %s" gives 3 pieces, or 2 slots, and a missing key gives ""
                    // with 0 slots.
                    int slots = lang.getOrDefault(key, "").split("%s", -1).length - 1;
                    if (!lang.has(key) || slots != args) missing.add(f.getFileName() + ": " + key + " (" + args + " 个参数)");
                }
            }
        }
        // 每个物品与方块的名称
        for (ResourceLocation id : BuiltInRegistries.ITEM.keySet()) {
            String key = BuiltInRegistries.ITEM.get(id).getDescriptionId();
            // Every item and block item in the mod namespace needs a name entry.
            if (id.getNamespace().equals("fooddelivery") && !lang.has(key)) missing.add(key);
        }
        assertEquals(List.of(), missing);
    }

    /** 从键的字面量之后数到 translatable( 的右括号，数顶层逗号 */
    private static int countArguments(String src, int from) {
        // Starts just after the key's closing quote, at depth 0. Each depth-0 comma adds an
        // argument, and the first unmatched ')' ends the call. For translatable("k", a, f(b, c))
        // the inner comma and ')' are nested, so it returns 2.
        int depth = 0, args = 0;
        for (int i = from; i < src.length(); i++) {
            char c = src.charAt(i);
            if (c == '"') {
                // Jumps to the next quote so that commas and brackets inside string literals are
                // not counted.
                i = src.indexOf('"', i + 1);
            } else if (c == '(') {
                depth++;
            } else if (c == ')') {
                if (depth-- == 0) return args;
            } else if (c == ',' && depth == 0) {
                args++;
            }
        }
        // Reached only if the source ends before the call's closing bracket.
        throw new IllegalStateException("translatable( 没有闭合");
    }

    @Test
    void rightClickEachItem() {
        run("join alice op", "join bob");
        assertShows(run("give phone", "use"), "[screen -> bob] PhoneScreen opened: 外卖手机");
        assertShows(run("esc", "give manual", "hold 1", "use"), "[screen -> bob] ManualScreen opened: 外卖手册");
        // 平台终端：权限由 MenuOpener 校验
        assertShows(run("esc", "give platform_terminal", "hold 2", "use"), "【平台处理中心】你不是平台客服，无权限使用");
        assertShows(run("as alice", "/fd cs add bob", "as bob", "hold 2", "use"), "PlatformCenterScreen opened: 平台处理中心");
        // 外卖员证：注册外卖员并消耗一张，身份随存档保存；已是外卖员时不再消耗
        assertShows(run("esc", "restart", "give delivery_license 2", "hold 3", "use", "restart", "use"),
                "恭喜！你已成功注册成为外卖员！", "你已经是外卖员了，无需重复注册！");
        assertEquals(1, player("bob").getInventory().getItem(3).getCount());
    }
}
