/*
 * Names the chat styles used across messages, each constant holding a prebuilt string of colour
 * codes, sometimes with a symbol or label, so that putting a constant into string concatenation
 * applies that style.
 */
package io.lorlaria.bukkit.api.common;

import io.lorlaria.core.api.text.ChatColor;

public enum MColor {
    INFO(ChatColor.GRAY),
    INFO_SQUARE(ChatColor.DARK_GRAY + "■ " + ChatColor.GRAY),
    IMPORTANT(ChatColor.YELLOW),
    LABEL(ChatColor.GOLD),
    COINS(ChatColor.YELLOW),
    CREDITS(ChatColor.LIGHT_PURPLE),
    TIME(ChatColor.GREEN),
    BULLET(ChatColor.DARK_GRAY + "» "),
    ERROR(ChatColor.DARK_RED + "■ " + ChatColor.RED),
    ERROR_COLOR(ChatColor.RED),
    ERROR_QUOTE(ChatColor.GRAY + "\""),
    ERROR_ARG(ChatColor.WHITE),
    FORBIDDEN(ChatColor.RED),
    FORBIDDEN_COLOR(ChatColor.RED),
    SIDEBAR_INFO(ChatColor.GRAY),
    SIDEBAR_CCOL(ChatColor.WHITE + ": "),
    SIDEBAR_COL(ChatColor.WHITE + ": "),
    SIDEBAR_LABEL(ChatColor.WHITE),
    SIDEBAR_VALUE(ChatColor.GOLD),
    SIDEBAR_CVALUE(ChatColor.WHITE),
    WARN(ChatColor.RED),
    /**
     * The prefix label is literal text and ends with a space, so a message can be appended
     * directly after it.
     */
    FRIEND_PREFIX(ChatColor.DARK_GRAY + "(" + ChatColor.AQUA + "Amis" + ChatColor.DARK_GRAY + ") "),
    PARTY_PREFIX(ChatColor.DARK_GRAY + "(" + ChatColor.LIGHT_PURPLE + "Groupe" + ChatColor.DARK_GRAY + ") ");

    private final String value;

    /**
     * Takes Object so that both a single ChatColor and an already concatenated String can be
     * passed; the value becomes a string once here, so toString is a plain field read.
     */
    MColor(Object value) {
        this.value = value.toString();
    }

    @Override
    public String toString() {
        return value;
    }
}
