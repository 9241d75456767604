/*
 * Holds a mutable chat style whose setters return this for chaining, and renders it through
 * legacyStyle as ChatColor codes.
 */
package io.lorlaria.core.api.text;

/**
 * A color and a set of formats, rendered as legacy section-sign codes.
 */
public class TextStyle implements Cloneable {

    private ChatColor color;
    private boolean bold;
    private boolean italic;
    private boolean underlined;

    public TextStyle() {
    }

    public TextStyle(ChatColor color) {
        this.color = color;
    }

    public ChatColor getColor() {
        return color;
    }

    public TextStyle setColor(ChatColor color) {
        this.color = color;
        return this;
    }

    public boolean isBold() {
        return bold;
    }

    public TextStyle setBold(boolean bold) {
        this.bold = bold;
        return this;
    }

    public boolean isItalic() {
        return italic;
    }

    public TextStyle setItalic(boolean italic) {
        this.italic = italic;
        return this;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public TextStyle setUnderlined(boolean underlined) {
        this.underlined = underlined;
        return this;
    }

    /**
     * The codes for this style: the color first (RESET when there is none, since a color code
     * clears the formats before it), then bold, italic and underline, e.g. "§e§l".
     */
    public String legacyStyle() {
        StringBuilder builder = new StringBuilder();
        // A style with no color and only italic set gives RESET then ITALIC, so earlier formatting
        // in the line is cleared before italic applies.
        builder.append(color != null ? color : ChatColor.RESET);
        if (bold) {
            builder.append(ChatColor.BOLD);
        }
        if (italic) {
            builder.append(ChatColor.ITALIC);
        }
        if (underlined) {
            builder.append(ChatColor.UNDERLINE);
        }
        return builder.toString();
    }

    @Override
    public TextStyle clone() {
        try {
            // Object.clone copies every field; they are an enum constant and booleans, so the copy
            // shares nothing mutable with the original.
            return (TextStyle) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable, so it is reported as an
            // AssertionError rather than a checked exception.
            throw new AssertionError(e);
        }
    }
}
