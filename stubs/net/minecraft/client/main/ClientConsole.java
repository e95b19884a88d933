// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.minecraft.client.main;

import java.util.ArrayList;
import java.util.List;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Stand-in glue: the player's eyes, mouse and keyboard on the client, for the launcher's console.
 * Before each input the open screen is rendered (as frames are between real inputs), so the state
 * a screen updates while rendering is current, and clicks go where the widgets were shown.
 */
public final class ClientConsole {
    private static final List<String> JEI_PAGES = new ArrayList<>();
    private static int mouseX = -1;
    private static int mouseY = -1;

    private static Screen open() {
        Screen s = Minecraft.getInstance().screen;
        if (s == null) Main.print("[screen] no screen is open");
        return s;
    }

    /** Two frames, as a screen may change its widgets while rendering (after they are drawn); the last one is kept. */
    private static GuiGraphics frame(Screen s) {
        s.render(new GuiGraphics(), mouseX, mouseY, 0);
        GuiGraphics g = new GuiGraphics();
        s.render(g, mouseX, mouseY, 0);
        return g;
    }

    private static String line(GuiGraphics.Text t) {
        return String.format("%d,%d #%06X %s", t.x(), t.y(), t.color() & 0xFFFFFF, t.text());
    }

    /** Prints the open screen: title, widgets (number, kind, label or value, state, where), the strings drawn, then the HUD. */
    public static void screen() {
        Screen s = Minecraft.getInstance().screen;
        if (s == null) {
            Main.print("[screen] none");
        } else {
            GuiGraphics g = frame(s);
            Main.print("[screen] " + s.getClass().getSimpleName() + ": " + s.getTitle().getString());
            int n = 1;
            for (AbstractWidget w : s.widgets()) {
                StringBuilder sb = new StringBuilder("  #" + n++);
                if (w instanceof EditBox box) {
                    sb.append(" editbox [").append(box.getMessage().getString()).append("] \"").append(box.getValue()).append('"');
                    if (box.getValue().isEmpty() && box.getHint() != null) sb.append(" hint \"").append(box.getHint().getString()).append('"');
                    if (box.getSuggestion() != null) sb.append(" suggestion \"").append(box.getSuggestion()).append('"');
                } else {
                    sb.append(w instanceof Button ? " button \"" : " widget \"").append(w.getMessage().getString()).append('"');
                }
                int[] r = g.widgets.get(w);
                sb.append(r == null ? " hidden" : " at " + r[0] + "," + r[1] + " " + (r[2] - r[0]) + "x" + (r[3] - r[1]));
                if (!w.active) sb.append(" inactive");
                if (w.isFocused()) sb.append(" focused");
                Main.print(sb.toString());
            }
            for (GuiGraphics.Text t : g.texts) Main.print("  " + line(t));
        }
        hud();
    }

    /** Presses the first shown button whose label contains the text (a left click at its centre). */
    public static void click(String text) {
        Screen s = open();
        if (s == null) return;
        GuiGraphics g = frame(s);
        for (AbstractWidget w : s.widgets()) {
            if (w instanceof Button && g.widgets.containsKey(w) && w.getMessage().getString().contains(text)) {
                press(s, g, w);
                return;
            }
        }
        Main.print("[screen] no button \"" + text + "\"");
    }

    /** Clicks widget number n (from 1, as screen() lists them). */
    public static void clickWidget(int n) {
        Screen s = open();
        if (s == null) return;
        if (n < 1 || n > s.widgets().size()) {
            Main.print("[screen] no widget #" + n);
            return;
        }
        GuiGraphics g = frame(s);
        press(s, g, s.widgets().get(n - 1));
    }

    private static void press(Screen s, GuiGraphics g, AbstractWidget w) {
        int[] r = g.widgets.get(w);
        if (r == null) {
            Main.print("[screen] \"" + w.getMessage().getString() + "\" is hidden");
            return;
        }
        if (!w.active) Main.print("[screen] \"" + w.getMessage().getString() + "\" is inactive");
        mouseX = (r[0] + r[2]) / 2;
        mouseY = (r[1] + r[3]) / 2;
        s.mouseClicked(mouseX, mouseY, 0);
    }

    /** Sets the value of edit box number n (focusing it, as clicking into it would). */
    public static void type(int n, String text) {
        Screen s = open();
        if (s == null) return;
        if (n < 1 || n > s.widgets().size() || !(s.widgets().get(n - 1) instanceof EditBox box)) {
            Main.print("[screen] #" + n + " is not an edit box");
            return;
        }
        frame(s);
        s.setFocused(box);
        box.setValue(text);
    }

    /** A mouse click at screen coordinates. */
    public static void mouse(double x, double y, boolean right) {
        Screen s = open();
        if (s == null) return;
        mouseX = (int) x;
        mouseY = (int) y;
        frame(s);
        s.mouseClicked(x, y, right ? 1 : 0);
    }

    /** A key press (ENTER, ESCAPE, UP, DOWN, LEFT, RIGHT, BACKSPACE, TAB, SPACE, A..Z, 0..9); a letter or digit also types its character. */
    public static void key(String name) {
        Screen s = open();
        if (s == null) return;
        String k = name.toUpperCase();
        int code = switch (k) {
            case "ENTER" -> 257;
            case "ESC", "ESCAPE" -> 256;
            case "UP" -> 265;
            case "DOWN" -> 264;
            case "LEFT" -> 263;
            case "RIGHT" -> 262;
            case "BACKSPACE" -> 259;
            case "TAB" -> 258;
            case "SPACE" -> 32;
            default -> k.length() == 1 && (Character.isLetter(k.charAt(0)) && k.charAt(0) <= 'Z' || Character.isDigit(k.charAt(0)))
                    ? k.charAt(0) : -1;
        };
        if (code < 0) {
            Main.print("[screen] unknown key " + name);
            return;
        }
        frame(s);
        s.keyPressed(code, 0, 0);
        if ((code == 32 || code >= '0' && code <= 'Z') && Minecraft.getInstance().screen == s) {
            s.charTyped(Character.toLowerCase((char) code), 0);
        }
    }

    public static void esc() {
        key("ESCAPE");
    }

    /** Draws the HUD (RenderGuiEvent.Post listeners) and prints the strings drawn. */
    public static List<String> hud() {
        GuiGraphics g = new GuiGraphics();
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(g));
        List<String> lines = new ArrayList<>();
        for (GuiGraphics.Text t : g.texts) lines.add("[hud] " + line(t));
        lines.forEach(Main::print);
        return lines;
    }

    /** Runs each @JeiPlugin class's registerRecipes, recording the info pages. */
    public static void loadJei(List<Class<?>> classes) {
        JEI_PAGES.clear();
        IRecipeRegistration registration = (stack, lines) -> {
            StringBuilder sb = new StringBuilder("[jei] " + stack.getHoverName().getString()
                    + " (" + BuiltInRegistries.ITEM.getKey(stack.getItem()) + ")");
            for (Component c : lines) sb.append("\n[jei]   ").append(c.getString());
            JEI_PAGES.add(sb.toString());
        };
        for (Class<?> c : classes) {
            if (!c.isAnnotationPresent(JeiPlugin.class)) continue;
            try {
                ((IModPlugin) c.getDeclaredConstructor().newInstance()).registerRecipes(registration);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("JEI plugin " + c.getName(), e);
            }
        }
    }

    /** Prints the creative inventory's tabs: each title, then the items it lists, in order. */
    public static void creative() {
        for (ResourceLocation id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id);
            Main.print("[creative] " + tab.getDisplayName().getString());
            for (ItemStack stack : tab.getDisplayItems()) {
                Main.print("[creative]   " + stack.getHoverName().getString() + " (" + BuiltInRegistries.ITEM.getKey(stack.getItem()) + ")");
            }
        }
    }

    /** Prints the recorded JEI info pages. */
    public static void jei() {
        for (String page : JEI_PAGES) {
            for (String l : page.split("\n")) Main.print(l);
        }
    }
}
