package io.lorlaria.core.api.text;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Utility class for chat.
 */
public final class ChatUtils {

    public static final char NBSP = ' ';

    /**
     * Map of characters width (in pixels) by character
     */
    private static final Map<Character, Integer> charsWidth = new HashMap<>();

    // Static block ---------------------------------------------------------------------------------------------------------------------------

    static {
        // The section sign counts as -6 so that, with its code character at the default 6, a code
        // adds nothing. For example "§a" measures -6 + 6 = 0 in cutStringToWidth.
        registerCharsWidth(-6, "§");
        registerCharsWidth(2, "!.,:;i|");
        registerCharsWidth(3, "'`l");
        registerCharsWidth(4, " I[]t ");
        registerCharsWidth(5, "\"()*<>fk{}");
        registerCharsWidth(7, "@~"); // Consider unregistered chars as 6px wide
        registerCharsWidth(9, "▂▔▁");
    }

    /**
     * Register the specified [width] for all the characters in the
     * specified [str].
     *
     * @param width The char width in pixels
     * @param str The chars to add
     */
    private static void registerCharsWidth(final int width, final String str) {
        for (char c : str.toCharArray()) {
            charsWidth.put(c, width);
        }
    }

    /**
     * Cuts the specified [str] to ensure its
     * width doesn't exceed the specified [width].
     *
     * @param str   The string to cut
     * @param width The width
     * @return str if its width doesn't exceed width, else a truncated chat string
     * with width <= width
     */
    public static String cutStringToWidth(String str, int width) {
        final int strLen = str.length();
        int curWidth = 0;
        for (int i = 0; i < strLen; i++) {
            // Uses the plain width with no bold bonus, and a section sign counts as -6 here.
            curWidth += getCharWidth(str.charAt(i));
            if (curWidth > width) {
                return str.substring(0, i);
            }
        }
        return str;
    }

    /**
     * Adds spaces after the specified [str] to make it
     * fit the specified [width].
     *
     * @param str   The string to edit
     * @param width The target width
     * @return The fixed string
     */
    public static String fixStringWidth(String str, int width) {
        return fixStringWidth(str, width, NBSP);
    }

    /**
     * Adds the specified [filler] after the specified [str]
     * to make it fit the specified [width].
     *
     * @param str    The string to edit
     * @param width  The target width
     * @param filler The filler
     * @return The fixed string
     */
    public static String fixStringWidth(String str, int width, char filler) {
        int curWidth = getStringWidth(str);
        if (curWidth == width) {
            return str;
        }
        if (curWidth > width) {
            return cutStringToWidth(str, width);
        }
        final StringBuilder strBuilder = new StringBuilder(str);
        final int cw = getCharWidth(filler);

        // Only whole fillers that fit are added, so the result can fall short of the width. For
        // example, at 5px toward 10 with a 4px filler, one is added and the result is 9px.
        while (curWidth + cw <= width) {
            strBuilder.append(filler);
            curWidth += cw;
        }
        str = strBuilder.toString();
        return str;
    }

    /**
     * Gets the width of the specified [str]
     * in pixels in the default font of
     * the client.
     *
     * @param str The string
     * @return The width in pixels
     */
    public static int getStringWidth(String str) {
        int width = 0;
        boolean style = false, bold = false;
        for (char c : str.toCharArray()) {
            if (c == '§') {
                style = true;
            } else {
                // The character after a section sign is a format code, so it adds no width.
                if (style) {
                    // Bold stays on through later italic, underline or strikethrough codes, and
                    // any other code, such as a color, turns it off.
                    if (c == ChatColor.BOLD.getChar()) {
                        bold = true;
                    } else if (c == ChatColor.BOLD.getChar() || c == ChatColor.ITALIC.getChar() ||
                            c == ChatColor.UNDERLINE.getChar() || c == ChatColor.STRIKETHROUGH.getChar()) {
                    } else {
                        bold = false;
                    }
                } else {
                    width += getCharWidth(c, bold);
                }
                style = false;
            }
        }
        return width;
    }

    /**
     * Gets the width of the specified [c]
     * in pixels in the default font of
     * the client. If the specified [c] wasn't
     * registered in this class, the width of
     * 6px is returned.
     *
     * @param c The char
     * @return The width in pixels
     */
    public static int getCharWidth(char c) {
        Integer w = charsWidth.get(c);
        return w != null ? w : 6;
    }

    /**
     * Gets the width of the specified [c]
     * in pixels in the default font of
     * the client. If the specified [c] wasn't
     * registered in this class, the width of
     * 6px is returned.
     *
     * @param c    The char
     * @param bold Whether or not to add bold width
     * @return The width in pixels
     */
    public static int getCharWidth(char c, boolean bold) {
        return getCharWidth(c) + (bold ? 1 : 0);
    }

    /**
     * Splits the specified [text] into a list of text lines
     * where each is fitting the specified [maxWidth]. Style and
     * color are not broken between lines and are repeated if needed.
     * It also keeps words together by respecting whitespaces
     *
     * @param text     The text
     * @param maxWidth The line max width in pixels
     * @return The trimmed lines
     */
    public static String[] trim(String text, int maxWidth) {
        return new TextTrimmer(text.toCharArray(), maxWidth).trim();
    }

    /**
     * Centers the specified [text]. To do so, the size of
     * each line is calculated based on the specified [width]
     * using whitespaces
     *
     * @param text  The text to center
     * @param width The max text width
     * @return The centered text
     */
    public static String center(String text, int width) {
        final StringBuilder res = new StringBuilder();
        final String[] lines = text.split("\n");
        boolean first = true;
        for (String line : lines) {
            if (first) {
                first = false;
            } else {
                // Each line after the first opens with a reset, so styles from the line before do
                // not carry into its padding.
                res.append("\n").append(ChatColor.RESET);
            }
            // An empty or single-space line becomes one space and gets no padding.
            if (line.isEmpty() || line.equals(" ")) {
                res.append(" ");
                continue;
            }
            final int lineWidth = getStringWidth(line);
            // For example, a width of 100 and a 60px line give 20. With 4px spaces the loop runs
            // at 4, 8, 12 and 16 and adds 16px of padding. A line wider than the width gets none.
            final int spacesWidth = (int) ((width - lineWidth) / 2);
            int i, spaceWidth;
            for (i = (spaceWidth = getCharWidth(' ')); i < spacesWidth; i += spaceWidth) {
                res.append(" ");
            }
            res.append(line);
        }
        return res.toString();
    }

    /**
     * Util class.
     */
    private ChatUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Trim implementation of chat strings.
     */
    public static class TextTrimmer {

        // Fields -----------------------------------------------------------------------------------------------------------------------------

        private final char[] chars;
        private final int maxWidth;
        private final StringBuilder res = new StringBuilder();
        private final Set<Character> styles = new HashSet<>();
        private int i;
        private int width;
        private int style;
        private char styleColor = 'r';
        private int lastSpace = -1;
        private int firstLetter = -1;

        // Constructor ------------------------------------------------------------------------------------------------------------------------

        private TextTrimmer(char[] chars, int maxWidth) {
            this.chars = chars;
            this.maxWidth = maxWidth;
        }

        // Methods ----------------------------------------------------------------------------------------------------------------------------

        /**
         * Trims the text.
         */
        public String[] trim() {
            for (i = 0; i < chars.length || (firstLetter != -1 && width > maxWidth && lastSpace != -1); i++) {
                if (i == chars.length) {
                    append();
                    continue;
                }
                final char c = chars[i];

                if (c == '§') {
                    // Set to 2 so that both the section sign and its code character skip the width
                    // count below.
                    style = 2;
                } else if (style > 0) {
                    // A color code clears the active styles, and any other code is kept and
                    // repeated on each new line.
                    if (Character.isDigit(c) || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F') || c == 'r' || c == 'R') {
                        styleColor = c;
                        styles.clear();
                    } else {
                        styles.add(c);
                    }
                } else if (firstLetter != -1 && width >= maxWidth && lastSpace != -1) {
                    append();
                    continue;
                }
                if (c == ' ') {
                    if (firstLetter != -1) {
                        // Spaces before the first letter are never break points, so leading spaces
                        // on a line are dropped.
                        lastSpace = i;
                    }
                } else if (firstLetter == -1) {
                    firstLetter = i;
                }
                if (style == 0) {
                    width += getCharWidth(c, styles.contains(ChatColor.BOLD.getChar()));
                } else {
                    style--;
                }
            }

            // Finish
            lastSpace = -1;
            append();
            return res.toString().split("\n");
        }

        /**
         * Appends the current text to the result.
         */
        private void append() {
            if (firstLetter == -1) {
                return;
            }
            boolean end = false;
            if (lastSpace == -1) {
                lastSpace = chars.length;
                end = true;
            }
            for (int i = firstLetter; i < lastSpace; i++) {
                res.append(chars[i]);
            }

            firstLetter = -1;
            // The loop's i++ then moves past the space, so the text after the break is read again
            // from its first character.
            i = lastSpace;
            lastSpace = -1;

            // Unless this is the last part, start a new line restoring the current color and styles
            if (!end) {
                res.append('\n');
                // Continuation lines restart with the current color, 'r' by default, and then each
                // kept style.
                res.append('§').append(styleColor);
                for (Character style : styles) {
                    res.append('§').append(style);
                }
            }
            width = 0;
        }
    }

}
