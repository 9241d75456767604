/*
 * Builds multi-line, themed chat text and renders it once into a single string. Calls fill an open
 * Line with legacy style codes and text, or with a ComplexI18nMessage when localized parts are
 * added. nl(), hr() and the output call close lines and stamp the current width, alignment and
 * margins onto them. The current style is shared with the theme until a modifier such as color()
 * or bold() clones it. toString(language) wraps, indents and centers each line, caches the result
 * and drops the lines, after which any append throws.
 */
package io.lorlaria.bukkit.api.util.text;

import io.lorlaria.bukkit.api.util.ChatUtils;
import io.lorlaria.core.api.i18n.I18n;
import io.lorlaria.core.api.i18n.SupportedLanguage;
import io.lorlaria.core.api.i18n.type.I18nMessageType;
import io.lorlaria.core.api.i18n.type.message.ComplexI18nMessage;
import io.lorlaria.core.api.i18n.type.message.StaticI18nMessage;
import io.lorlaria.core.api.text.ChatColor;
import io.lorlaria.core.api.text.TextStyle;
import io.lorlaria.core.api.text.TextTheme;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class TextBuilder {

    /**
     * Width in pixels used by the constructors that take no width.
     */
    public static final int DEFAULT_CHAT_SIZE = 306;

    /**
     * maxWidth stays fixed and is used by oldHr() and for centering; width can change through
     * width() and is copied onto each line when the line is closed.
     */
    private final TextTheme theme;
    private final int maxWidth;

    // Cache tools
    private String result; // Result (one time)

    // Style management
    private int width;
    private TextStyle style;
    /**
     * Reset to false by every setStyle call, so the first modifier after a theme style clones it
     * instead of mutating the theme's own object.
     */
    private boolean styleCloned; // If style is cloned, we don't need to re-create
    private Alignment alignment = Alignment.LEFT;
    /**
     * Margins are copied onto lines by nextLine; marginRight() throws, so marginRight stays null.
     */
    private String marginLeft;
    private String marginRight;

    // Lines
    private List<Line> lines = new ArrayList<>();
    /**
     * Null until the first append or nextLine; output and nl() both handle the null case.
     */
    private Line currentLine;

    // --- Alignment ---
    public enum Alignment { LEFT, CENTER, RIGHT }

    /**
     * The starting style is the theme's text style itself, not a copy; forceStyleClone protects it
     * later.
     */
    public TextBuilder(TextTheme theme, int maxWidthInPx) {
        this.theme = theme;
        style = theme.getTextStyle();
        maxWidth = maxWidthInPx;
        width = maxWidthInPx;
    }

    public TextBuilder(int maxWidthInPx) {
        this(DefaultTextThemes.BASIC, maxWidthInPx);
    }

    public TextBuilder(TextTheme theme) {
        this(theme, DEFAULT_CHAT_SIZE);
    }

    public TextBuilder() {
        this(DefaultTextThemes.BASIC);
    }

    /**
     * The given style is used by reference until a modifier clones it.
     */
    public TextBuilder style(TextStyle style) {
        // Apply new style from here to the end no matter what.
        setStyle(style);
        return this;
    }

    public TextBuilder reset() {
        setStyle(theme.getTextStyle());
        return this;
    }

    public TextBuilder reset(String s) {
        // A null or empty string leaves the style unchanged and appends nothing; the same check
        // guards each styled append below.
        if(!(s == null || s.isEmpty())) {
            setStyle(theme.getTextStyle());
            append(s);
        }
        return this;
    }

    public TextBuilder title() {
        setStyle(theme.getTitleStyle());
        return this;
    }

    public TextBuilder title(String s) {
        if(!(s == null || s.isEmpty())) {
            setStyle(theme.getTitleStyle());
            append(s);
        }
        return this;
    }

    public TextBuilder info() {
        setStyle(theme.getLabelStyle());
        return this;
    }

    public TextBuilder info(String s) {
        if(!(s == null || s.isEmpty())) {
            setStyle(theme.getLabelStyle());
            append(s);
        }
        return this;
    }

    public TextBuilder light() {
        setStyle(theme.getLightStyle());
        return this;
    }

    public TextBuilder light(String s) {
        if(!(s == null || s.isEmpty())) {
            setStyle(theme.getLightStyle());
            append(s);
        }
        return this;
    }

    public TextBuilder strong() {
        setStyle(theme.getStrongStyle());
        return this;
    }

    public TextBuilder strong(String s) {
        if(!(s == null || s.isEmpty())) {
            setStyle(theme.getStrongStyle());
            append(s);
        }
        return this;
    }

    /**
     * Unlike the style-only methods, this always appends the theme element, and the square style
     * stays active for the following appends.
     */
    public TextBuilder square() {
        setStyle(theme.getSquareStyle());
        append(theme.getSquareElement());
        return this;
    }

    public TextBuilder dash() {
        setStyle(theme.getDashStyle());
        append(theme.getDashElement());
        return this;
    }

    /**
     * The line is flagged as a list after the bullet is appended, because append is what creates
     * currentLine when it is null. processLine then indents its wrapped rows by two spaces.
     */
    public TextBuilder list() {
        // Apply new style from here to the end no matter what.
        setStyle(theme.getListBulletStyle());
        append(theme.getListBullet());
        setStyle(theme.getListTextStyle());
        currentLine.isList = true;
        return this;
    }

    public TextBuilder list(String s) {
        if(!(s == null || s.isEmpty())) {
            list();
            append(s);
        }
        return this;
    }

    /**
     * The identity check skips cloning when the colour would not change; the other modifiers work
     * the same way.
     */
    public TextBuilder color(ChatColor color) {
        if(style.getColor() == color) return this;
        forceStyleClone();
        style.setColor(color);
        return this;
    }

    public TextBuilder bold() {
        return bold(true);
    }

    public TextBuilder bold(boolean b) {
        if(style.isBold() == b) return this;
        forceStyleClone();
        style.setBold(b);
        return this;
    }

    public TextBuilder italic() {
        return italic(true);
    }

    public TextBuilder italic(boolean b) {
        if(style.isItalic() == b) return this;
        forceStyleClone();
        style.setItalic(b);
        return this;
    }

    public TextBuilder underline() {
        return underline(true);
    }

    public TextBuilder underline(boolean b) {
        if(style.isUnderlined() == b) return this;
        forceStyleClone();
        style.setUnderlined(b);
        return this;
    }

    /**
     * The alignment applies to the open line too, because nextLine stamps it only when the line
     * closes.
     */
    public TextBuilder align(Alignment a) {
        if(a == Alignment.RIGHT) throw new UnsupportedOperationException("Right alignment not supported yet!");
        alignment = a;
        return this;
    }

    public TextBuilder marginLeft(String s) {
        marginLeft = s;
        return this;
    }

    public TextBuilder marginRight(String s) {
        throw new UnsupportedOperationException("Right margin not supported yet!");
    }

    /**
     * Also changes the limit hr() checks against and, like align, applies to the open line when it
     * closes.
     */
    public TextBuilder width(int width) {
        this.width = width;
        return this;
    }

    /**
     * Each space goes through append(String), so a style code is written only if it differs from
     * the line's last one; zero or negative sizes append nothing.
     */
    public TextBuilder space(int size) {
        for(int i = 0; i < size; i++) {
            append(" ");
        }
        return this;
    }

    /**
     * The line's text receives only the style codes, while the message holds the content and is
     * what gets rendered.
     */
    public TextBuilder append(I18nMessageType<?> i18nMessage, Object... params) {
        // Need to process i18n messages
        if(result != null) throw new IllegalStateException("Text already built!");

        // processLine renders either the message or the plain text, never both, so existing plain
        // text is closed into its own line first. noNewLine then keeps the two parts on one chat
        // row.
        if(currentLine != null && currentLine.i18nMessage == null && currentLine.text.length() != 0) {
            currentLine.noNewLine = true;
            nextLine();
        }
        if(currentLine == null) currentLine = new Line();

        String legacyStyle = style.legacyStyle();
        if(currentLine.lastStyle == null || !currentLine.lastStyle.equals(legacyStyle)) {
            currentLine.lastStyle = legacyStyle;

            if(currentLine.i18nMessage == null) {
                currentLine.i18nMessage = new ComplexI18nMessage(new StaticI18nMessage(legacyStyle));
            } else {
                currentLine.i18nMessage.append(new StaticI18nMessage(legacyStyle));
            }
            currentLine.text.append(legacyStyle);
        }

        if(currentLine.i18nMessage == null) {
            currentLine.i18nMessage = new ComplexI18nMessage(i18nMessage, params);
        } else {
            currentLine.i18nMessage.append(i18nMessage, params);
        }
        return this;
    }

    /**
     * Uses the builder's current style code; the builder's style object itself is not touched by
     * appends.
     */
    public TextBuilder append(String text) {
        return append(style.legacyStyle(), text);
    }

    public TextBuilder append(ChatColor chatColor, String text) {
        color(chatColor);
        return append(text);
    }

    /**
     * Splits input into runs of leading style codes followed by plain text. For example,
     * "§a§lHi§rYo" becomes ("§a§l", "Hi") then ("§r", "Yo"). Each pass consumes at least one
     * character, so the loop ends.
     */
    public TextBuilder appendLegacy(String text) {
        // Legacy text in inputs
        while(!text.isEmpty()) {
            // Get next style
            int styleLen = findStyleLen(text);
            String strStyle = text.substring(0, styleLen);
            text = text.substring(styleLen);

            // Get next text
            int unstylledLen = findUnstyledLen(text);
            String strText = text.substring(0, unstylledLen);
            text = text.substring(unstylledLen);

            append(strStyle, strText);
        }
        return this;
    }

    /**
     * The style code is written only when it differs from the line's lastStyle, so consecutive
     * appends in one style do not repeat it.
     */
    public TextBuilder append(String legacyStyle, String text) {
        // Use when you ALREADY have the style formatted, only if you come from an appendLegacy() call for example
        if(result != null) throw new IllegalStateException("Text already built!");

        if(currentLine == null) currentLine = new Line();
        if(currentLine.lastStyle == null || !currentLine.lastStyle.equals(legacyStyle)) {
            currentLine.lastStyle = legacyStyle;
            currentLine.text.append(legacyStyle);
            if(currentLine.i18nMessage != null) currentLine.i18nMessage.append(legacyStyle);
        }
        currentLine.text.append(text);
        // A line holding an i18n message renders that message, so text after it joins the message.
        if(currentLine.i18nMessage != null) currentLine.i18nMessage.append(text);

        return this;
    }

    /**
     * "&z", LF and CRLF all split lines, and every line after the first starts with nl(), which
     * also resets the style. Lines starting with "- " become list items.
     */
    public TextBuilder appendUserParagraph(String paragraph) {
        String[] descLines = paragraph.replaceAll("&z", "\n").split("\r?\n");
        for(int i = 0; i < descLines.length; i++) {
            if(i != 0) nl();

            String descLine = descLines[i];
            TextStyle currentStyle;

            if (descLine.startsWith("- ")) {
                descLine = descLine.substring(2);
                list();
                currentStyle = theme.getListTextStyle();
            } else {
                currentStyle = theme.getTextStyle();
            }
            // Writes the base style at the start of the line so the text begins in it even when
            // the line is empty.
            append(currentStyle.legacyStyle(), "");

            // Replace custom simple styles
            descLine = descLine.replaceAll("&nbsp;", new String(new char[] {(char) 32}));
            // These shortcuts are replaced before the translation below, so &r becomes the line's
            // base style rather than a plain reset code.
            descLine = descLine.replaceAll("&r", currentStyle.legacyStyle());
            descLine = descLine.replaceAll("&i", theme.getLabelStyle().legacyStyle());
            descLine = descLine.replaceAll("&s", theme.getStrongStyle().legacyStyle());
            descLine = descLine.replaceAll("&t", theme.getTitleStyle().legacyStyle());

            // Replace bukkit styles
            descLine = net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', descLine);

            appendLegacy(descLine);
        }
        return this;
    }

    /**
     * Closes the line and falls back to the theme text style.
     */
    public TextBuilder nl() {
        return nl(false);
    }

    public TextBuilder nl(boolean keepStyle) {
        nextLine();
        if(!keepStyle) reset();
        return this;
    }

    public TextBuilder hr() {
        return hr(null);
    }

    /**
     * Any open line is closed first. The text width is measured without colour codes, and the rule
     * needs at least 124 px plus that width.
     */
    public TextBuilder hr(String text) {
        boolean hasText = text != null && !text.isEmpty();
        if(currentLine != null) nl();
        int textPxSize = 0;
        if(hasText) {
            String strippedText = ChatColor.stripColor(text);
            for(char c : strippedText.toCharArray()) {
                textPxSize += ChatUtils.getCharWidth(c, false);
            }
        }
        final int minSize = 60 * 2 + 4 + textPxSize;
        if(width < minSize) {
            throw new IllegalStateException("Width must be >= " + minSize + " to use horizontal rule (hr)");
        }

        // 16 px are held back from the available width, and 18 more when text is shown. The dash
        // counts below assume 6 px per dash.
        int leftSize = width - 16;
        if(textPxSize > 0) { // There is text
            leftSize -= textPxSize;
            leftSize -= 18; // Remove current theme " (Text)"
        }

        // Compute the number of dashes of each section
        int nod1 = Math.round(leftSize * 0.15f/6f);
        int nod2 = Math.round(leftSize * 0.2f/6f);
        int nod3 = Math.round(leftSize * 0.3f/6f);
        int total = (nod1*2 + nod2*2 + nod3) * 6;

        // Each unit of nod1 appears twice, so it is adjusted in 12 px steps. For example, with
        // width 306 and no text, leftSize is 290 and the counts are 7, 10 and 15. The total is 294
        // px, 4 over, so nod1 drops to 6.
        if(total > leftSize) {
            int dif = total - leftSize;
            while(dif > 0) {
                nod1--;
                dif -= 12;
            }
        } else {
            while(total + 12 < leftSize) {
                nod1++;
                total += 12;
            }
        }

        // The segments run: edge, nod1, gold nod2, then either middle dashes or nod1, bracketed
        // text and nod1, then gold nod2, nod1 and the edge.
        StringBuilder hr = new StringBuilder().append(ChatColor.GRAY).append(ChatColor.STRIKETHROUGH);

        hr.append("-|");
        appendHrDashes(hr, null, nod1);
        appendHrDashes(hr, ChatColor.GOLD, nod2);

        if(textPxSize > 0) { // There is text
            appendHrDashes(hr, ChatColor.DARK_GRAY, nod1);
            hr.append(ChatColor.DARK_GRAY).append("( ").append(ChatColor.YELLOW);
            hr.append(text);
            hr.append(ChatColor.DARK_GRAY).append(" )");
            appendHrDashes(hr, ChatColor.DARK_GRAY, nod1);
        } else {
            appendHrDashes(hr, ChatColor.DARK_GRAY, nod3);
        }

        appendHrDashes(hr, ChatColor.GOLD, nod2);
        appendHrDashes(hr, ChatColor.GRAY, nod1);
        hr.append("|").append(ChatColor.GRAY).append("-");

        // These settings stay on the builder and also apply to later lines.
        align(Alignment.LEFT);
        marginLeft(null);
        append(hr.toString());
        nl();
        return this;
    }
    
    /**
     * With a null colour the previous colour and strikethrough carry on. Otherwise both codes are
     * emitted, since a legacy colour code clears formatting.
     */
    private void appendHrDashes(StringBuilder stringBuilder, ChatColor chatColor, int numberOfDashes) {
        if(chatColor != null) {
            stringBuilder.append(chatColor).append(ChatColor.STRIKETHROUGH);
        }
        for(int i = 0; i < numberOfDashes; i++) {
            stringBuilder.append("-");
        }
    }

    /**
     * With no closed lines yet, the rule is treated as the opening one.
     */
    public TextBuilder oldHr() {
        return oldHr(lines.size() == 0);
    }

    /**
     * The opening rule uses the upper block character with a blank line before it; the closing
     * rule uses the lower block character with a blank line after it.
     */
    public TextBuilder oldHr(boolean open) {
        if(currentLine != null) nl();
        if(open) nl();
        char c = open ? '▔' : '▁';
        StringBuilder hr = new StringBuilder(ChatColor.GRAY.toString());

        int symbolWidth = ChatUtils.getCharWidth(c);
        if(maxWidth <= symbolWidth) {
            hr.append(c);
        } else {
            // Symbols are added while their running width stays below maxWidth. For example, a 9
            // px symbol with maxWidth 306 gives 33 symbols, 297 px.
            for(int i = symbolWidth; i < maxWidth; i += symbolWidth) {
                hr.append(c);
            }
        }

        align(Alignment.LEFT); // This command must not be affected by other align params
        marginLeft(null); // This command must not be affected by other marginLeft params
        append(ChatColor.GRAY.toString(), hr.toString());
        nl();

        if(!open) nl();
        return this;
    }

    // --- Internal ---

    private void setStyle(TextStyle style) {
        this.style = style;
        styleCloned = false;
    }

    /**
     * Only the first modifier after setStyle clones the style; later modifiers change that same
     * clone.
     */
    private void forceStyleClone() {
        if(styleCloned) return;
        style = style.clone();
        styleCloned = true;
    }

    /**
     * With no open line, a line holding a single space is created, which renders as a blank row.
     * The layout settings are read at this point, not when text was appended.
     */
    private void nextLine() {
        if(currentLine == null) {
            currentLine = new Line();
            currentLine.text.append(" ");
        }
        currentLine.width = width;
        currentLine.alignment = alignment;
        currentLine.marginLeft = marginLeft;
        currentLine.marginRight = marginRight;
        lines.add(currentLine);
        currentLine = null;
    }

    /**
     * Steps two characters at a time, so the character after each section sign is taken as its
     * code without being checked. A trailing lone section sign counts as style.
     */
    private int findStyleLen(String str) {
        // Style codes are two chars long: the section sign and the code
        for(int i = 0; i < str.length(); i++, i++) {
            if(str.charAt(i) != '\u00a7') {
                return i;
            }
        }
        return str.length();
    }

    private int findUnstyledLen(String str) {
        for(int i = 0; i < str.length(); i++) {
            if(str.charAt(i) == '\u00a7') {
                return i;
            }
        }
        return str.length();
    }

    // --- Output ---

    @Override
    public String toString() {
        // Renders in French when no language is given.
        return toString(SupportedLanguage.FRENCH);
    }

    public String toString(Player player) {
        return toString(I18n.getLanguage(player));
    }

    public String toString(SupportedLanguage language) {
        // The cached string is returned whatever language is passed, so the first call fixes the
        // language.
        if(result != null) return result;

        if(currentLine != null) nextLine();

        StringBuilder res = new StringBuilder();
        boolean first = true;
        Line oldLine = null;

        for(Line line : lines) {
            if(first) {
                first = false;
            } else {
                // A line break with reset separates lines, except after a line flagged noNewLine.
                if(!oldLine.noNewLine) res.append("\n").append(ChatColor.RESET);
            }
            processLine(language, res, line);
            oldLine = line;
        }

        // The lines are dropped here; result is now set, so any later append throws.
        lines = null; // Release memory
        return result = res.toString();
    }

    private void processLine(SupportedLanguage language, StringBuilder res, Line line) {
        // Get line text
        String str;
        if(line.i18nMessage != null) { // Is computed?
            str = line.i18nMessage.toString(language);
        } else {
            str = line.text.toString();
        }
        // An empty line or a lone space is written as a single space, with no margin or wrapping.
        if(str.isEmpty() || str.equals(" ")) {
            res.append(" ");
            return;
        }

        // Compute
        int marginWidth = 0;
        if(line.marginLeft != null) marginWidth += ChatUtils.getStringWidth(line.marginLeft);
        if(line.marginRight != null) marginWidth += ChatUtils.getStringWidth(line.marginRight);
        // ChatUtils.trim wraps the text to the line's width minus both margins, and each resulting
        // row gets the left margin followed by a reset.
        String[] linesStr = ChatUtils.trim(str, line.width - marginWidth);
        boolean first = true;
        for(String lineStr : linesStr) {
            if(!first) {
                res.append("\n").append(ChatColor.RESET);
            }
            if(line.marginLeft != null) res.append(line.marginLeft).append(ChatColor.RESET);
            if(line.alignment == Alignment.LEFT) {
                if(!first && line.isList) res.append("  ");
                res.append(lineStr);
            } else if(line.alignment == Alignment.CENTER) {
                // Centering uses maxWidth, not the line's own width.
                res.append(ChatUtils.center(lineStr, maxWidth - marginWidth));
            }
            first = false;
        }
    }

    /**
     * One logical line under construction. text holds style codes and plain text, and a non-null
     * i18nMessage replaces it at render time. lastStyle avoids repeating codes, and the layout
     * fields are filled in by nextLine.
     */
    public static class Line {
        public StringBuilder text;
        public ComplexI18nMessage i18nMessage;
        public String lastStyle;
        public int width;
        public Alignment alignment;
        public String marginLeft;
        public String marginRight;
        public boolean isList;
        public boolean noNewLine = false;

        public Line() {
            this.text = new StringBuilder();
        }
    }
}
