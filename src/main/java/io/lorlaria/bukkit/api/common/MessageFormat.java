/*
 * Static text helpers for chat output: one renders a count of seconds as a compact timer, and the
 * other threads a base style through a message so that it is re-applied after every formatting
 * code in the text.
 */
package io.lorlaria.bukkit.api.common;

public class MessageFormat {
    /**
     * Hours appear only when non-zero, and minutes only when hours or minutes are non-zero;
     * minutes and seconds are zero-padded: 3725 gives "1:02:05s", 65 gives "01:05s" and 5 gives
     * "05s".
     */
    public static String secondsToTimer(int s) {
        int h = s / 3600;
        int m = (s % 3600) / 60;
        s %= 60;

        StringBuilder sb = new StringBuilder();

        if (h > 0) {
            sb.append(h);
            sb.append(":");
        }

        if (h > 0 || m > 0) {
            if (m < 10)
                sb.append("0");

            sb.append(m);
            sb.append(":");
        }

        if (s < 10)
            sb.append("0");

        sb.append(s);
        sb.append("s");
        return sb.toString();
    }

    /**
     * The style goes before the first character, and again after each '§' plus the one code
     * character that follows it; with style "§7", "Hi §eBob" becomes "§7Hi §e§7Bob". Back-to-back
     * codes get the style only once, after the last one. An empty message returns empty.
     */
    public static String style(String message, Object styleFormat) {
        styleFormat = styleFormat.toString();
        char[] chars = message.toCharArray();
        int needStyle = 1;
        StringBuilder sb = new StringBuilder();

        for (char c : chars) {
            if (c == '§')
                needStyle = 2;
            else if (needStyle > 0) {
                if (needStyle == 1)
                    sb.append(styleFormat);

                needStyle--;
            }

            sb.append(c);
        }

        return sb.toString();
    }
}
