/*
 * Turns a total experience amount into a level and the progress inside that level. Every factory
 * passes an int to the private constructor, which walks cumulative thresholds once and stores all
 * results in final fields. The getters then only read or combine those fields. Colouring and
 * number shortening are formatting helpers for display.
 */
package io.lorlaria.bukkit.api.util;

import io.lorlaria.core.api.game.GameMode;
import io.lorlaria.core.api.model.player.PlayerModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import net.md_5.bungee.api.ChatColor;

public class Levelling {

    /**
     * Uses French grouping and decimal symbols, and since levels are ints, no decimal part ever
     * prints.
     */
    private final static DecimalFormat NUM_FORMAT = new DecimalFormat("###,##0.##", DecimalFormatSymbols.getInstance(Locale.FRANCE));

    private final int currentExperience;
    private final int level;
    private final int overflow;
    private final int lastRequirement;
    private final int nextRequirement;

    /**
     * Raises the level while experience reaches the next cumulative threshold. For 1000 XP the
     * thresholds are 400 and 900, both reached, then 1500, which is not, so the level is 3,
     * overflow 100, last 900 and next 1500. Experience below 400, including negatives, stays at
     * level 1 with last requirement 0.
     */
    private Levelling(int experience) {
        this.currentExperience = experience;

        int level = 1;
        int requiredExperience;
        int lastLevelExperience = 0;

        while (true) {
            requiredExperience = experienceForLevel(level);

            if (experience < requiredExperience) {
                break;
            }

            level++;
            lastLevelExperience = requiredExperience;
        }

        this.level = level;
        this.overflow = experience - lastLevelExperience;
        this.lastRequirement = lastLevelExperience;
        this.nextRequirement = requiredExperience;
    }

    public int getLevel() {
        return level;
    }

    public String getFormattedLevel() {
        return getLevelColor(level) + NUM_FORMAT.format(level);
    }

    public int getCurrentExperience() {
        return currentExperience;
    }

    public String getFormattedExperience() {
        return shortenNumber(currentExperience);
    }

    public int getOverflow() {
        return overflow;
    }

    public int getLastRequirement() {
        return lastRequirement;
    }

    public int getNextRequirement() {
        return nextRequirement;
    }

    /**
     * Always positive, because the loop stops only when experience is below nextRequirement; with
     * 1000 XP it is 500.
     */
    public int getRequired() {
        return nextRequirement - currentExperience;
    }

    /**
     * The span between thresholds is 300 + 100·level, so it is never zero; with 1000 XP this gives
     * 100 / 600 ≈ 0.167.
     */
    public float getProgress() {
        return (float) overflow / (nextRequirement - lastRequirement);
    }

    /**
     * Cumulative total needed to leave level lvl, equal to 50·lvl² + 350·lvl: 400, 900, 1500, 2200
     * and so on.
     */
    private static int experienceForLevel(int lvl) {
        return lvl * (400 + (lvl - 1) * 50);
    }

    public static Levelling getForGameMode(PlayerModel playerModel, GameMode gameMode) {
        return new Levelling(playerModel.statistics().getExperience(gameMode));
    }

    public static Levelling getTotal(PlayerModel playerModel) {
        return new Levelling(playerModel.statistics().getNetworkExperience());
    }

    public static Levelling getFromAmount(int experience) {
        return new Levelling(experience);
    }

    /**
     * Picks one colour per band of ten levels by integer division, so level 37 falls in band 3.
     */
    public ChatColor getLevelColor(int level) {
        int lvl = (int) Math.floor(level / 10.0);
        ChatColor color;

        switch (lvl) {
            case 0:
                // 0 - 9
                color = ChatColor.GRAY;
                break;
            case 1:
                // 10 - 19
                color = ChatColor.BLUE;
                break;
            case 2:
                // 20 - 29
                color = ChatColor.DARK_AQUA;
                break;
            case 3:
                // 30 - 39
                color = ChatColor.AQUA;
                break;
            case 4:
                // 40 - 49
                color = ChatColor.DARK_GREEN;
                break;
            case 5:
                // 50 - 59
                color = ChatColor.GREEN;
                break;
            case 6:
                // 60 - 69
                color = ChatColor.YELLOW;
                break;
            case 7:
                // 70 - 79
                color = ChatColor.GOLD;
                break;
            case 8:
                // 80 - 89
                color = ChatColor.RED;
                break;
            case 9:
                // 90 - 99
                color = ChatColor.DARK_RED;
                break;
            case 10:
                // 100 - 109
                color = ChatColor.LIGHT_PURPLE;
                break;
            default:
                // 110+
                color = ChatColor.DARK_PURPLE;
                break;
        }
        return color;
    }

    /**
     * The comparisons are strict, so 1000 prints as "1000" and 1500 as "1.5k". The "#.#" pattern
     * uses the default locale's decimal mark, unlike NUM_FORMAT.
     */
    private String shortenNumber(double num) {
        DecimalFormat format = new DecimalFormat("#.#");

        if (num > 1E9) {
            return format.format(num / 1E9) + "b";
        } else if (num > 1E6) {
            return format.format(num / 1E6) + "m";
        } else if (num > 1E3) {
            return format.format(num / 1E3) + "k";
        } else {
            return format.format(num);
        }
    }

}
