// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Draws nothing: records each string drawn, at its screen position (through the pose), and where widgets were shown. */
public class GuiGraphics {
    public record Text(String text, int x, int y, int color) {}

    public final List<Text> texts = new ArrayList<>();
    /** Stand-in glue: each widget rendered, with its on-screen rectangle {x, y, x2, y2}. */
    public final Map<AbstractWidget, int[]> widgets = new IdentityHashMap<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() {
        return pose;
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        // dropShadow is ignored in this stub: only the text, its position and its colour are
        // recorded.
        texts.add(new Text(text, pose.last().x(x), pose.last().y(y), color));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        StringBuilder sb = new StringBuilder();
        // Styles in the sequence are discarded; only the code points are kept.
        text.accept((index, style, codePoint) -> {
            sb.appendCodePoint(codePoint);
            return true;
        });
        return drawString(font, sb.toString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    /**
     * fill draws no rectangle here, and the scissor calls below clip nothing, unlike the real
     * GuiGraphics.
     */
    public void fill(int minX, int minY, int maxX, int maxY, int color) {}

    public void enableScissor(int minX, int minY, int maxX, int maxY) {}

    public void disableScissor() {}

    /** Stand-in glue: called by a visible widget's render. */
    public void widget(AbstractWidget w) {
        widgets.put(w, new int[] {pose.last().x(w.getX()), pose.last().y(w.getY()),
                pose.last().x(w.getX() + w.getWidth()), pose.last().y(w.getY() + w.getHeight())});
    }
}
