// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Colour and formatting of a text; kept, never drawn. */
public final class Style {
    public static final Style EMPTY = new Style(null, null);
    private final Integer color;
    private final Boolean bold;

    private Style(Integer color, Boolean bold) {
        this.color = color;
        this.bold = bold;
    }

    public Style withColor(int rgb) { return new Style(rgb, bold); }

    public Style withColor(ChatFormatting f) { return f != null && f.isColor() ? withColor(f.getColor()) : this; }

    public Style withBold(Boolean v) { return new Style(color, v); }

    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> withBold(true);
            // Other non-colour formats such as italic or reset change nothing here, unlike in the
            // game.
            default -> withColor(f);
        };
    }

    public Style applyFormats(ChatFormatting... formats) {
        Style s = this;
        for (ChatFormatting f : formats) s = s.applyFormat(f);
        return s;
    }
}
