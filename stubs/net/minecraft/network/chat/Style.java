// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Colour and formatting of a text; kept, never drawn. */
public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null, null);
    private final Integer color;
    private final Boolean bold, italic, underlined, strikethrough, obfuscated;

    private Style(Integer color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    public Style withColor(int rgb) { return new Style(rgb, bold, italic, underlined, strikethrough, obfuscated); }

    public Style withColor(ChatFormatting f) { return f != null && f.isColor() ? withColor(f.getColor()) : this; }

    public Style withBold(Boolean v) { return new Style(color, v, italic, underlined, strikethrough, obfuscated); }

    public Style withItalic(Boolean v) { return new Style(color, bold, v, underlined, strikethrough, obfuscated); }

    public Style withUnderlined(Boolean v) { return new Style(color, bold, italic, v, strikethrough, obfuscated); }

    public Style withStrikethrough(Boolean v) { return new Style(color, bold, italic, underlined, v, obfuscated); }

    public Style withObfuscated(Boolean v) { return new Style(color, bold, italic, underlined, strikethrough, v); }

    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case UNDERLINE -> withUnderlined(true);
            case STRIKETHROUGH -> withStrikethrough(true);
            case OBFUSCATED -> withObfuscated(true);
            case RESET -> EMPTY;
            default -> withColor(f);
        };
    }

    public Style applyFormats(ChatFormatting... formats) {
        Style s = this;
        for (ChatFormatting f : formats) s = s.applyFormat(f);
        return s;
    }

    /** This style over a parent: unset values come from the parent. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold, italic != null ? italic : parent.italic,
                underlined != null ? underlined : parent.underlined, strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated);
    }
}
