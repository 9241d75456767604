/*
 * Produces one frame of an animated, colored address text per call, keeping the animation position
 * in instance state. A highlight sweeps from left to right across the text, then back again. The
 * plain text then stays for a pause whose second half blinks, and the cycle repeats.
 */
package io.lorlaria.bukkit.util;

import io.lorlaria.core.api.text.ChatColor;

public class FancyIp {
    private static final String IP_TEXT = "play.example";
    private static final ChatColor MAIN_COLOR = ChatColor.GOLD;
    private static final ChatColor INTERMEDIATE_COLOR = ChatColor.YELLOW;
    private static final ChatColor CENTER_COLOR = ChatColor.WHITE;
    private static final int END_PAUSE_TIME = 1;
    private static final int START_PAUSE_TIME = 60;

    private int counter = -1;
    private boolean reverse = false;
    private boolean secondColor = false;

    public String getIpWithEffect() {
        String domain = IP_TEXT;
        // Going forward, counter reaches 14, draws one plain frame and flips direction. Going
        // back, it walks from 13 down to 0 again, then from -1 to -60 as the pause, and at -61 it
        // restarts at frame 0.
        if (reverse) {
            counter--;
            if (counter < -START_PAUSE_TIME) {
                reverse = false;
                counter = 0;
            }
        } else {
            counter++;
            if (counter > domain.length() + END_PAUSE_TIME) {
                reverse = true;
            }
        }

        // With the 12-character text, counters 0 to 13 are sweep frames and current runs from -1
        // to 12. The letter at current is white and its neighbours are yellow, so frame 0 shows
        // only the first letter in yellow.
        if (counter >= 0 && counter <= domain.length() + END_PAUSE_TIME) {
            int current = counter - 1;

            char[] charArray = domain.toCharArray();
            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append(MAIN_COLOR);
            for (int position = 0; position < charArray.length; position++) {
                if (position == current - 1 || position == current + 1) {
                    stringBuilder.append(INTERMEDIATE_COLOR);
                }

                if (position == current) {
                    stringBuilder.append(CENTER_COLOR);
                }
                stringBuilder.append(charArray[position]);

                if (position == current + 1) {
                    stringBuilder.append(MAIN_COLOR);
                }
            }

            return stringBuilder.toString();
        } else {
            // Every fifth pause frame flips the blink state, but only frames below -30 use it, so
            // the blinking covers just the second half of the pause.
            if (counter % 5 == 0) {
                secondColor = !secondColor;
            }

            if (counter < -START_PAUSE_TIME / 2 && secondColor) {
                return INTERMEDIATE_COLOR + domain;
            }
            return MAIN_COLOR + domain;
        }
    }
}
