package io.lorlaria.bukkit.api.util;

import io.lorlaria.core.api.text.ChatColor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Pixel widths for chat text. Unlisted characters count as 6 px and bold adds 1 px. Color and
 * format codes are skipped by getStringWidth, but cutStringToWidth counts them.
 */
public final class ChatUtils {

    /**
     * Max width for chat messages
     */
    public static final int DEFAULT_CHAT_SIZE = 306;
    /**
     * Non-breakable space
     */
    public static final char NBSP = ' ';
    /**
     * Used to register chars width
     */
    private static final Map<Character, Integer> charsWidth = new HashMap<>();

    static {
        // Negative so that, in cutStringToWidth, '§' plus a 6 px code letter such as 'a' sums to
        // 0. getStringWidth never adds this value because it skips codes.
        registerCharsWidth(-6, "§");
        registerCharsWidth(2, "!.,:;i|");
        registerCharsWidth(3, "'`l");
        registerCharsWidth(4, " I[]t ");
        registerCharsWidth(5, "\"()*<>fk{}");
        registerCharsWidth(7, "@~");
        registerCharsWidth(9, "▂▔▁");
    }

    private static void registerCharsWidth(int width, String chars) {

        for (char c : chars.toCharArray()) {
            charsWidth.put(c, width);
        }

    }

    /**
     * Cuts a string at the specified width
     *
     * @param str   String to cut
     * @param width Max width of the string
     * @return Width-fixed string
     */
    public static String cutStringToWidth(String str, int width) {

        final int strLen = str.length();
        int curWidth = 0;

        for (int i = 0; i < strLen; i++) {
            curWidth += getCharWidth(str.charAt(i));

            // The character that crosses the limit is excluded. Example with width 5 on "il!": 'i'
            // gives 2, 'l' gives 5, '!' would give 7, so "il" is returned.
            if (curWidth > width) {
                return str.substring(0, i);
            }
        }

        return str;

    }

    /**
     * Fixes a string to the specified width (adding non-breakable spaces at the end of the string)
     * This method can be used to equalize scoreboard lines width (to avoid end-spaces troubles)
     *
     * @param str   String to fix
     * @param width Fixed width of the string
     * @return      String fixed to the specified width
     * @see #fixStringWidth(String, int, char)
     */
    public static String fixStringWidth(String str, int width) {
        return fixStringWidth(str, width, NBSP);
    }

    /**
     * Fixes a string to the specified width (adding spaces at the end of the string)
     * This method can be used to equalize scoreboard lines width (to avoid end-spaces troubles)
     *
     * @param str   String to fix
     * @param width Fixed width of the string
     * @param space Space to use to equalize width
     * @return      String fixed to the specified width
     */
    public static String fixStringWidth(String str, int width, char space) {

        int curWidth = getStringWidth(str);

        if (curWidth == width) {
            return str;
        }

        // Too-wide strings are cut, and the result may end up narrower than width.
        if (curWidth > width) {
            return cutStringToWidth(str, width);
        }

        final StringBuilder strBuilder = new StringBuilder(str);

        final int cw = getCharWidth(space);

        // Pads only while a whole space still fits, so the result can fall short by up to cw - 1
        // px. Example with cw 4, width 10 → 21: two spaces are added, giving 18.
        while (curWidth + cw <= width) {
            strBuilder.append(space);
            curWidth += cw;
        }

        str = strBuilder.toString();

        return str;

    }

    /**
     * Utils to get the width of a string in pixels
     *
     * @param str String to get the width
     * @return String width in pixels
     */
    public static int getStringWidth(String str) {

        int width = 0;
        boolean style = false;
        boolean bold = false;

        for (char c : str.toCharArray()) {

            // A '§' only marks the next character as a code; a trailing '§' with nothing after it
            // adds nothing.
            if (c == '§') {
                style = true;
            } else {

                if (style) {

                    if (c == ChatColor.BOLD.getChar()) {
                        // Other format codes keep the bold state, while color or other codes clear
                        // it, so bold only spans until the next color.
                        bold = true;
                    } else if (c == ChatColor.BOLD.getChar()
                            || c == ChatColor.ITALIC.getChar()
                            || c == ChatColor.UNDERLINE.getChar()
                            || c == ChatColor.STRIKETHROUGH.getChar()) {

                        // Keep bold (skip)

                    } else {
                        bold = false;
                    }

                } else {
                    // Only non-code characters add width, plus 1 px each while bold is active.
                    width += getCharWidth(c, bold);
                }

                // A code affects exactly one character after '§'.
                style = false;

            }

        }

        return width;

    }

    /**
     * Utils to get the simple width of a char in pixels
     *
     * @param c Char to get the width
     * @return Char width in pixels
     */
    public static int getCharWidth(char c) {

        final Integer w = charsWidth.get(c);

        if (w != null) {
            return w;
        }

        // Default width for every character not registered above, including most letters and
        // digits.
        return 6;

    }

    /**
     * Utils to get the width of a char in pixels (with
     * {@link ChatColor#BOLD} style or not)
     *
     * @param c      Char to get the width
     * @param isBold Is this char in bold ?
     * @return Char width in pixels
     */
    public static int getCharWidth(char c, boolean isBold) {
        return getCharWidth(c) + (isBold ? 1 : 0);
    }

    /**
     * Trims the specified text at the specified char width, returning the
     * trimmed text line by line.
     * Prefix added by this method must be removed manually
     *
     * @param text     Text to trim
     * @param maxWidth Max char width
     * @return String array containing the trimmed text line by line
     */
    public static String[] trim(String text, int maxWidth) {
        // A new trimmer is made on each call because it keeps per-run state.
        return new TextTrimmer(text.toCharArray(), maxWidth).trim();
    }

    /**
     * Center content of a string (using {@link ChatUtils#DEFAULT_CHAT_SIZE})
     *
     * @param text Text to make center
     * @return Centered text
     */
    public static String center(String text) {
        return center(text, DEFAULT_CHAT_SIZE);
    }

    /**
     * Center content of a string for the specified width
     *
     * @param text  Text to make center
     * @param width Width in pixels for the text centering
     * @return      Centered text
     */
    public static String center(String text, int width) {

        final StringBuilder res = new StringBuilder();
        final String[] lines = text.split("\n");

        boolean first = true;

        for (String line : lines) {

            if (first) {
                first = false;
            } else {
                // Each later line starts with a reset so colors from the previous line do not
                // carry into its centering.
                res.append("\n").append(ChatColor.RESET);
            }

            // Blank or single-space lines get no padding.
            if (line.isEmpty() || line.equals(" ")) {
                res.append(" ");
                continue;
            }

            final int lineWidth = getStringWidth(line);
            // Half the leftover width. It is negative when the line is wider than width, and then
            // the loop below adds nothing.
            final int spacesWidth = (width - lineWidth) / 2;

            final int spaceWidth = getCharWidth(NBSP);

            // Starts at one space width, so the padding stays strictly below spacesWidth. Example
            // with space width 4: spacesWidth 103 or 104 both give 25 spaces, which is 100 px.
            for (int i = spaceWidth; i < spacesWidth; i += spaceWidth) {
                res.append(" ");
            }

            res.append(line);

        }

        return res.toString();

    }

    private ChatUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Single-use word wrapper. It walks the characters once, breaks at the last space after
     * maxWidth is reached, and starts each new line with the active color and formats.
     */
    public static class TextTrimmer {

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

        private TextTrimmer(char[] chars, int maxWidth) {
            this.chars = chars;
            this.maxWidth = maxWidth;
        }

        public String[] trim() {

            for (i = 0; i < chars.length || (firstLetter != -1 && width > maxWidth && lastSpace != -1); i++) {
                if (i == chars.length) {
                    append();
                    continue;
                }

                char c = chars[i];

                if (c == '§') {
                    // 2 so that both the '§' and its code character are left out of the width; it
                    // is decremented once per character below.
                    style = 2;
                } else if (style > 0) {

                    // A hex digit is a color code, and a color or reset clears earlier formats.
                    // Any other code is kept as a format.
                    if ((Character.isDigit(c) || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F'))
                            || c == ChatColor.RESET.getChar()) {
                        styleColor = c;
                        styles.clear();
                    } else {
                        styles.add(c);
                    }

                } else if (firstLetter != -1 && width >= maxWidth && lastSpace != -1) {

                    // append() rewinds i to the break space, so after continue the scan resumes
                    // just after that space and counts the rest again on the new line.
                    append();
                    continue;

                }

                if (c == ' ') {
                    // Leading spaces never start a line and never count as a break point.
                    if (firstLetter != -1) {
                        lastSpace = i;
                    }
                } else if (firstLetter == -1) {
                    firstLetter = i;
                }

                if (style == 0) {
                    // Bold is read from the formats seen since the last color code.
                    width += ChatUtils.getCharWidth(c, styles.contains(ChatColor.BOLD.getChar()));
                } else {
                    style--;
                }

            }

            // Clearing lastSpace makes the final append take everything to the end with no
            // trailing line break.
            lastSpace = -1;
            append();

            return res.toString().split("\n");

        }

        private void append() {

            // Nothing pending (only spaces since the last break), so no output is produced.
            if (firstLetter == -1) {
                return;
            }

            boolean end = false;

            if (lastSpace == -1) {
                lastSpace = chars.length;
                end = true;
            }

            // Copies up to but not including the break space, so the space is dropped.
            for (int i = firstLetter; i < lastSpace; i++) {
                res.append(chars[i]);
            }

            firstLetter = -1;
            // Moves the outer loop index back to the break point.
            this.i = lastSpace;
            lastSpace = -1;

            if (!end) {

                // The new line repeats the current color and formats so styling continues; these
                // are the prefixes callers must strip themselves.
                res.append('\n');
                res.append('§').append(styleColor);

                for (char style : styles) {
                    res.append('§').append(style);
                }

            }

            // The text after the break is measured again from zero, because the loop rewinds.
            width = 0;

        }

    }

}
