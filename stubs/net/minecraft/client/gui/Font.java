// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

/** A fixed-width font: every character is 6 pixels wide, a line 9 high. */
public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text == null ? 0 : 6 * text.codePointCount(0, text.length());
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** Wraps at maxWidth pixels, breaking at the last space when a line has one. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        int perLine = Math.max(1, maxWidth / 6);
        for (String para : text.getString().split("\n", -1)) {
            int[] cps = para.codePoints().toArray();
            int start = 0;
            do {
                int end = Math.min(cps.length, start + perLine);
                if (end < cps.length) {
                    for (int i = end; i > start; i--) {
                        if (cps[i] == ' ') { end = i; break; }
                    }
                }
                // Each line gets Style.EMPTY in this stub, whereas the real split keeps the style
                // of each part.
                lines.add(FormattedCharSequence.forward(new String(cps, start, end - start), Style.EMPTY));
                start = end < cps.length && cps[end] == ' ' ? end + 1 : end;
            } while (start < cps.length);
        }
        return lines;
    }

    public int drawInBatch(Component text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
            MultiBufferSource bufferSource, DisplayMode displayMode, int backgroundColor, int packedLight) {
        // Nothing is drawn here; the call only returns x plus the text width.
        return (int) x + width(text);
    }

    public enum DisplayMode {
        NORMAL
    }
}
