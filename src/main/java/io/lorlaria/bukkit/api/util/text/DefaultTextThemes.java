/*
 * Provides three ready-made text themes, each built once as a static constant by chaining setters
 * on a new TextTheme. Each sets styles for titles, body text, labels, light and strong emphasis,
 * plus a square element, a dash element and a list bullet with their own styles. The decorative
 * strings end in a space so the text after them stays apart, and the dash element is padded on
 * both sides.
 */
package io.lorlaria.bukkit.api.util.text;

import io.lorlaria.core.api.text.ChatColor;
import io.lorlaria.core.api.text.TextStyle;
import io.lorlaria.core.api.text.TextTheme;

/**
 * Has no instance members; the themes are reached only through its static fields.
 */
public class DefaultTextThemes
{

    /**
     * Red titles, gray body and list text, gold labels, green light text, yellow strong text, and
     * dark gray for square, dash and bullet.
     */
    public final static TextTheme BASIC    = new TextTheme().setTitleStyle(new TextStyle(ChatColor.RED))
                                                            .setTextStyle(new TextStyle(ChatColor.GRAY))
                                                            .setLabelStyle(new TextStyle(ChatColor.GOLD))
                                                            .setLightStyle(new TextStyle(ChatColor.GREEN))
                                                            .setStrongStyle(new TextStyle(ChatColor.YELLOW))
                                                            .setSquareElement("\u25A0 ")
                                                            .setSquareStyle(new TextStyle(ChatColor.DARK_GRAY))
                                                            .setDashElement(" - ")
                                                            .setDashStyle(new TextStyle(ChatColor.DARK_GRAY))
                                                            .setListBullet("\u00BB ")
                                                            .setListBulletStyle(new TextStyle(ChatColor.DARK_GRAY))
                                                            .setListTextStyle(new TextStyle(ChatColor.GRAY));
    /**
     * Same settings as BASIC except a yellow title, which here matches the strong style; a change
     * meant for both themes has to be made in each.
     */
    public final static TextTheme COMMANDS = new TextTheme().setTitleStyle(new TextStyle(ChatColor.YELLOW))
                                                            .setTextStyle(new TextStyle(ChatColor.GRAY))
                                                            .setLabelStyle(new TextStyle(ChatColor.GOLD))
                                                            .setLightStyle(new TextStyle(ChatColor.GREEN))
                                                            .setStrongStyle(new TextStyle(ChatColor.YELLOW))
                                                            .setSquareElement("\u25A0 ")
                                                            .setSquareStyle(new TextStyle(ChatColor.DARK_GRAY))
                                                            .setDashElement(" - ")
                                                            .setDashStyle(new TextStyle(ChatColor.DARK_GRAY))
                                                            .setListBullet("\u00BB ")
                                                            .setListBulletStyle(new TextStyle(ChatColor.DARK_GRAY))
                                                            .setListTextStyle(new TextStyle(ChatColor.GRAY));
    /**
     * Bold is set on the title, text, label, strong, list bullet and list text styles, while
     * light, square and dash stay plain. The square is dark aqua and the bullet string differs
     * from the one in the other two themes.
     */
    public final static TextTheme JOIN     = new TextTheme().setTitleStyle(new TextStyle(ChatColor.AQUA).setBold(true))
                                                            .setTextStyle(new TextStyle(ChatColor.YELLOW)
                                                                                  .setBold(true))
                                                            .setLabelStyle(new TextStyle(ChatColor.DARK_AQUA)
                                                                                   .setBold(true))
                                                            .setLightStyle(new TextStyle(ChatColor.GREEN))
                                                            .setStrongStyle(new TextStyle(ChatColor.AQUA)
                                                                                    .setBold(true))
                                                            .setSquareElement("\u25A0 ")
                                                            .setSquareStyle(new TextStyle(ChatColor.DARK_AQUA))
                                                            .setDashElement(" - ")
                                                            .setDashStyle(new TextStyle(ChatColor.DARK_GRAY))
                                                            .setListBullet("\u25AA ")
                                                            .setListBulletStyle(new TextStyle(ChatColor.DARK_GRAY)
                                                                                        .setBold(true))
                                                            .setListTextStyle(new TextStyle(ChatColor.GRAY)
                                                                                      .setBold(true));

}
