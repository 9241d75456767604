/*
 * Models the legacy chat codes; each constant pairs its code character with the section-sign
 * string built once in the constructor. stripColor and translateAlternateColorCodes work on whole
 * strings through the code set. getLastColors scans backwards, using the private getByChar lookup
 * and the format flag to decide where the active style begins.
 */
package io.lorlaria.core.api.text;

import java.util.regex.Pattern;

/**
 * Minecraft chat colors and formats. The sixteen colors come first, in code order, so values()
 * can be indexed by color; the formats and RESET follow.
 */
public enum ChatColor {

    BLACK('0', false),
    DARK_BLUE('1', false),
    DARK_GREEN('2', false),
    DARK_AQUA('3', false),
    DARK_RED('4', false),
    DARK_PURPLE('5', false),
    GOLD('6', false),
    GRAY('7', false),
    DARK_GRAY('8', false),
    BLUE('9', false),
    GREEN('a', false),
    AQUA('b', false),
    RED('c', false),
    LIGHT_PURPLE('d', false),
    YELLOW('e', false),
    WHITE('f', false),
    MAGIC('k', true),
    BOLD('l', true),
    STRIKETHROUGH('m', true),
    UNDERLINE('n', true),
    ITALIC('o', true),
    RESET('r', false);

    private static final char COLOR_CHAR = '\u00A7';
    /**
     * Holds both cases, so translateAlternateColorCodes accepts '&A' as well as '&a'; the
     * lower-casing that follows keeps the output codes uniform.
     */
    private static final String ALL_CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";
    private static final Pattern STRIP_COLOR_PATTERN = Pattern.compile("(?i)" + COLOR_CHAR + "[0-9A-FK-OR]");

    private final char code;
    /**
     * True for MAGIC through ITALIC; getLastColors keeps scanning past these and stops at the
     * first non-format code, which includes RESET.
     */
    private final boolean format;
    private final String toString;

    ChatColor(char code, boolean format) {
        this.code = code;
        this.format = format;
        this.toString = new String(new char[]{COLOR_CHAR, code});
    }

    public char getChar() {
        return this.code;
    }

    /**
     * The same color or format in the BungeeCord chat API.
     */
    public net.md_5.bungee.api.ChatColor asBungee() {
        return net.md_5.bungee.api.ChatColor.getByChar(this.code);
    }

    @Override
    public String toString() {
        return this.toString;
    }

    private static ChatColor getByChar(char code) {
        // Lower-cases first because the codes stored in the constants are all lower case, so 'C'
        // finds RED; an unknown character returns null.
        char lower = Character.toLowerCase(code);
        for (ChatColor color : values()) {
            if (color.code == lower) {
                return color;
            }
        }
        return null;
    }

    /**
     * Removes every color and format code from the text. Null gives null.
     */
    public static String stripColor(final String input) {
        if (input == null) {
            return null;
        }
        return STRIP_COLOR_PATTERN.matcher(input).replaceAll("");
    }

    /**
     * Turns each altColorChar followed by a valid code into a section sign and that code in
     * lower case, e.g. "&aHi" becomes "§aHi". Other occurrences are left as they are.
     */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] chars = textToTranslate.toCharArray();
        // Stops one short of the end so chars[i + 1] stays in range; a trailing altColorChar is
        // left as it is, and a null text throws NullPointerException.
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && ALL_CODES.indexOf(chars[i + 1]) > -1) {
                chars[i] = COLOR_CHAR;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    /**
     * The codes in effect at the end of the input: the last color (or reset) and the formats
     * that follow it, e.g. "§cred §lbold" gives "§c§l".
     */
    public static String getLastColors(String input) {
        StringBuilder result = new StringBuilder();
        // Starts at length - 2 because a code needs a character after the sign, so for an empty or
        // one-character input the loop never runs and the result is empty; for example, "§l§cx"
        // finds §c first, a colour, and stops, giving "§c".
        for (int index = input.length() - 2; index >= 0; index--) {
            if (input.charAt(index) != COLOR_CHAR) {
                continue;
            }
            ChatColor color = getByChar(input.charAt(index + 1));
            if (color == null) {
                continue;
            }
            result.insert(0, color);
            if (!color.format) {
                break;
            }
        }
        return result.toString();
    }
}
