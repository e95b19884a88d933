// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** A text field: typed characters go in at the end, BACKSPACE removes the last one. */
public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private boolean canLoseFocus = true;
    private Component hint;
    private String suggestion;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        if (text == null) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) value = value.substring(0, maxLength);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!visible || !isFocused() || codePoint < ' ' || codePoint == 127 || codePoint == '\u00a7') return false;
        if (value.length() < maxLength) value += codePoint;
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only BACKSPACE is handled; the real box also handles DELETE, arrow keys, selection and
        // copy and paste.
        if (!visible || !isFocused() || keyCode != 259) return false;
        if (!value.isEmpty()) value = value.substring(0, value.length() - 1);
        return true;
    }

    @Override
    public void setFocused(boolean focused) {
        if (canLoseFocus || focused) super.setFocused(focused);
    }

    public void setCanLoseFocus(boolean canLoseFocus) {
        this.canLoseFocus = canLoseFocus;
    }

    /**
     * Border and text colour are accepted and ignored, since nothing is drawn.
     */
    public void setBordered(boolean bordered) {}

    public void setTextColor(int color) {}

    public void setHint(Component hint) {
        this.hint = hint;
    }

    /** Stand-in glue: the grey text shown when empty. */
    public Component getHint() {
        return hint;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    /** Stand-in glue: the grey text shown after the value. */
    public String getSuggestion() {
        return suggestion;
    }
}
