/*
 * Groups the styles and string elements used to render themed text, such as titles, labels,
 * squares, dashes and bulleted lists. Each TextStyle getter creates a default TextStyle on first
 * access and stores it, so it never returns null and callers can change the returned style in
 * place. Setters return this so a theme can be configured by chaining calls.
 */
package io.lorlaria.core.api.text;

/**
 * Set of styles and elements used to stylize text.
 */
public class TextTheme {

    /**
     * All fields start null, and each getter treats null as not configured.
     */
    private TextStyle titleStyle;
    private TextStyle textStyle;
    private TextStyle labelStyle;
    private TextStyle lightStyle;
    private TextStyle strongStyle;
    private TextStyle squareStyle;
    private String squareElement;
    private TextStyle dashStyle;
    private String dashElement;
    private TextStyle listBulletStyle;
    private String listBullet;
    private TextStyle listTextStyle;

    // Getters --------------------------------------------------------------------------------------------------------------------------------

    public TextStyle getTitleStyle() {
        // The new style is kept in the field, so every later call returns this same instance and
        // edits made to it stay in the theme.
        if (titleStyle == null) {
            titleStyle = new TextStyle();
        }
        return titleStyle;
    }

    /**
     * Passing null here makes the next getTitleStyle create a fresh default style, discarding
     * earlier edits; the other style setters behave the same way.
     */
    public TextTheme setTitleStyle(TextStyle titleStyle) {
        this.titleStyle = titleStyle;
        return this;
    }

    public TextStyle getTextStyle() {
        if (textStyle == null) {
            textStyle = new TextStyle();
        }
        return textStyle;
    }

    public TextTheme setTextStyle(TextStyle textStyle) {
        this.textStyle = textStyle;
        return this;
    }

    public TextStyle getLabelStyle() {
        if (labelStyle == null) {
            labelStyle = new TextStyle();
        }
        return labelStyle;
    }

    public TextTheme setLabelStyle(TextStyle labelStyle) {
        this.labelStyle = labelStyle;
        return this;
    }

    public TextStyle getLightStyle() {
        if (lightStyle == null) {
            lightStyle = new TextStyle();
        }
        return lightStyle;
    }

    public TextTheme setLightStyle(TextStyle lightStyle) {
        this.lightStyle = lightStyle;
        return this;
    }

    public TextStyle getStrongStyle() {
        if (strongStyle == null) {
            strongStyle = new TextStyle();
        }
        return strongStyle;
    }

    public TextTheme setStrongStyle(TextStyle strongStyle) {
        this.strongStyle = strongStyle;
        return this;
    }

    public TextStyle getSquareStyle() {
        if (squareStyle == null) {
            squareStyle = new TextStyle();
        }
        return squareStyle;
    }

    public TextTheme setSquareStyle(TextStyle squareStyle) {
        this.squareStyle = squareStyle;
        return this;
    }

    /**
     * Unlike the style getters, this returns its fallback of a single space without storing it, so
     * the field stays null until a setter is called.
     */
    public String getSquareElement() {
        if (squareElement == null) {
            return " ";
        }
        return squareElement;
    }

    public TextTheme setSquareElement(String squareElement) {
        this.squareElement = squareElement;
        return this;
    }

    public TextStyle getDashStyle() {
        if (dashStyle == null) {
            dashStyle = new TextStyle();
        }
        return dashStyle;
    }

    public TextTheme setDashStyle(TextStyle dashStyle) {
        this.dashStyle = dashStyle;
        return this;
    }

    /**
     * An unset dash element also falls back to a single space that is not stored.
     */
    public String getDashElement() {
        if (dashElement == null) {
            return " ";
        }
        return dashElement;
    }

    public TextTheme setDashElement(String dashElement) {
        this.dashElement = dashElement;
        return this;
    }

    public TextStyle getListBulletStyle() {
        if (listBulletStyle == null) {
            listBulletStyle = new TextStyle();
        }
        return listBulletStyle;
    }

    public TextTheme setListBulletStyle(TextStyle listBulletStyle) {
        this.listBulletStyle = listBulletStyle;
        return this;
    }

    /**
     * An unset bullet falls back to an empty string rather than a space, so by default the bullet
     * adds no characters.
     */
    public String getListBullet() {
        if (listBullet == null) {
            return "";
        }
        return listBullet;
    }

    public TextTheme setListBullet(String listBullet) {
        this.listBullet = listBullet;
        return this;
    }

    public TextStyle getListTextStyle() {
        if (listTextStyle == null) {
            listTextStyle = new TextStyle();
        }
        return listTextStyle;
    }

    public TextTheme setListTextStyle(TextStyle listTextStyle) {
        this.listTextStyle = listTextStyle;
        return this;
    }
}
