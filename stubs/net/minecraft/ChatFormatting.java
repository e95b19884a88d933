// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.minecraft;

/**
 * Only four of the real enum's constants exist here.
 */
public enum ChatFormatting {
    GRAY('7', 0xAAAAAA), DARK_GRAY('8', 0x555555), GREEN('a', 0x55FF55),
    BOLD('l', null);

    private final char code;
    private final Integer color;

    ChatFormatting(char code, Integer color) {
        this.code = code;
        this.color = color;
    }

    public Integer getColor() { return color; }

    public boolean isColor() { return color != null; }

    @Override public String toString() { return "\u00a7" + code; }
}
