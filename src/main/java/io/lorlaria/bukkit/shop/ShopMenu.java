/*
 * Builds the shop menu for one category and the per-player items inside it. The constructor places
 * one ShopMenuItem per category item and a back or close button in the last slot. Each
 * ShopMenuItem parses its icon and description once, then renders its name, icon and lore per
 * player from that player's purchase record. A left click on a buy item passes the same
 * ShopMenuItem to ShopMenuConfirmation, and an "open" item shows another menu fetched from the
 * shop manager. canBuy is the purchase rule shared by the lore and the click handler.
 */
package io.lorlaria.bukkit.shop;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.item.ItemProperties;
import io.lorlaria.bukkit.api.menu.Menu;
import io.lorlaria.bukkit.api.menu.MenuItem;
import io.lorlaria.bukkit.api.menu.action.MenuClickAction;
import io.lorlaria.bukkit.api.menu.defaults.BackOrCloseItem;
import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.bukkit.api.util.text.DefaultTextThemes;
import io.lorlaria.bukkit.api.util.text.TextBuilder;
import io.lorlaria.core.api.model.shop.ShopCategoryModel;
import io.lorlaria.core.api.model.shop.ShopItemModel;
import io.lorlaria.core.api.shop.PurchasedItem;
import io.lorlaria.core.api.text.ChatColor;
import io.lorlaria.core.api.text.TextStyle;
import io.lorlaria.core.api.text.TextTheme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;

public class ShopMenu extends Menu {

    /**
     * Row 0 holds the singular forms and row 1 the plural forms; each column matches the unit at
     * the same index in durationsValues.
     */
    private static final String[][] durationsTexts = new String[][]{
            {" mois", " jour", " heure", " minute"},
            {" mois", " jours", " heures", " minutes"},
    };
    private static final String[][] durationsShortTexts = new String[][]{
            {" mois", "j", "h", "m"},
            {" mois", "j", "h", "m"},
    };
    /**
     * Units in minutes, from largest to smallest; a month counts as 30 days, so 43200 minutes.
     * parseDuration depends on this descending order.
     */
    private static final int[] durationsValues = new int[]{
            60 * 24 * 30, // mois
            60 * 24, // jour
            60, // heure
            1, // minute
    };

    private final HBukkitShopManager shopManager;

    public ShopMenu(HBukkitShopManager shopManager, ShopCategoryModel shop) {
        // One row more than the category's own size leaves room for the back button in the last
        // slot.
        super(ChatColor.translateAlternateColorCodes('&', shop.getName()), 9 + shop.getSize());

        this.shopManager = shopManager;

        // An item whose constructor throws, for example on an icon material unknown to
        // Material.valueOf or a data value that is not a number, is logged and left out so the
        // rest of the menu still opens.
        for (ShopItemModel shopItem : shop.getItems())
            try {
                setItem(shopItem.getSlot(), new ShopMenuItem(shopManager, shopItem));
            } catch (Exception e) {
                e.printStackTrace();
            }

        setItem(getSize() - 1, new BackOrCloseItem());
    }

    /**
     * An item never bought (no purchase date) passes once. Unlevelled items then pass only when
     * they are timed (endAt set) and extendable. Levelled items pass while levels remain.
     * purchasedItem must not be null.
     */
    public static boolean canBuy(ShopItemModel shopItem, PurchasedItem purchasedItem) {
        // Example: an item with 3 levels, already bought at level 3 and with no end date, fails
        // all three tests and cannot be bought again.
        return purchasedItem.getPurchasedAt() == null
                || (purchasedItem.getEndAt() != null && shopItem.isExtendable())
                || (shopItem.getLevels() > 0 && purchasedItem.getLevel() < shopItem.getLevels());
    }

    public static class ShopMenuItem extends MenuItem {

        /**
         * Used for the next level in the limited level view.
         */
        private static final TextTheme NEXT_LEVEL_THEME = new TextTheme()
                .setTitleStyle(new TextStyle(ChatColor.GOLD))
                .setTextStyle(new TextStyle(ChatColor.WHITE))
                .setLabelStyle(new TextStyle(ChatColor.AQUA))
                .setStrongStyle(new TextStyle(ChatColor.YELLOW))
                .setListBullet("> ")
                .setListBulletStyle(new TextStyle(ChatColor.YELLOW))
                .setListTextStyle(new TextStyle(ChatColor.WHITE));
        /**
         * Used for levels beyond the next one in the limited view, and for every unreached level
         * in the full view.
         */
        private static final TextTheme FUTURE_LEVEL_THEME = new TextTheme()
                .setTitleStyle(new TextStyle(ChatColor.GRAY))
                .setTextStyle(new TextStyle(ChatColor.GRAY))
                .setLabelStyle(new TextStyle(ChatColor.GRAY))
                .setStrongStyle(new TextStyle(ChatColor.GRAY))
                .setListBullet("> ")
                .setListBulletStyle(new TextStyle(ChatColor.RED))
                .setListTextStyle(new TextStyle(ChatColor.GRAY));

        private final HBukkitShopManager shopManager;
        private final ShopItemModel shopItem;
        private final ItemProperties enchantedProperties;

        /**
         * Set only for levelled items: the duration line plus the optional intro text, shown above
         * the level list.
         */
        private List<String> descriptionPrefix;
        /**
         * Set only for levelled items; index i holds the text of level i + 1.
         */
        private List<String> descriptions;

        public ShopMenuItem(HBukkitShopManager shopManager, ShopItemModel shopItem) {
            super(ChatColor.translateAlternateColorCodes('&', shopItem.getName()), (ItemProperties) null);

            this.shopManager = shopManager;
            this.shopItem = shopItem;

            // The icon is "MATERIAL" or "MATERIAL:data". For example, "stone:3" gives STONE with
            // durability 3, and a missing data part gives 0.
            String[] iconPart = shopItem.getIcon().split(":");
            setItemProperties(new ItemProperties(Material.valueOf(iconPart[0].toUpperCase()))
                    .setDurability((short) (iconPart.length > 1 ? Integer.parseInt(iconPart[1]) : 0)));
            // The same icon with the enchanted glint, built once here because getItemPropertiesFor
            // returns it for every player.
            enchantedProperties = new ItemProperties(Material.valueOf(iconPart[0].toUpperCase()))
                    .setDurability((short) (iconPart.length > 1 ? Integer.parseInt(iconPart[1]) : 0))
                    .setEnchanted(true);

            parseDescription(shopItem.getDescription());
        }

        private void parseDescription(String desc) {
            // Unlevelled items get one fixed description stored through setDescription. Levelled
            // items are split into descriptionPrefix and descriptions, which getDescriptionFor
            // puts together per player.
            if (shopItem.getLevels() == 0) {
                TextBuilder text = new TextBuilder(38);
                // Only items without an action, which are plain purchases, show a duration header;
                // a duration of 0 shows as lifetime.
                if (shopItem.getAction() == null) {
                    text.append(ChatColor.GRAY.toString(), "Durée : ");
                    if (shopItem.getDuration() != 0)
                        text.info(parseDuration(shopItem.getDuration(), false));
                    else
                        text.info("À vie");
                    text.nl()
                            .nl();
                }
                text.appendUserParagraph(desc);
                setDescription(Arrays.asList(text.toString().split("\n")));
            } else {
                // Prefix
                TextBuilder text = new TextBuilder(38);
                text.append(ChatColor.GRAY.toString(), "Durée : ");
                if (shopItem.getDuration() != 0)
                    text.info(parseDuration(shopItem.getDuration(), false));
                else
                    text.info("À vie");

                // Description parts
                String[] descParts = desc.split("\r?\n_____\r?\n", 2);
                if (descParts.length == 2)
                    text
                            .nl()
                            .appendUserParagraph(descParts[0]);

                descriptionPrefix = Arrays.asList(text.toString().split("\n"));

                // Level parts
                String[] levelsParts = descParts[descParts.length - 1].split("\r?\n::\r?\n");
                Collections.addAll(descriptions = new ArrayList<>(), levelsParts);
            }
        }

        /**
         * Splits a count of minutes into months, days, hours and minutes, skipping units that do
         * not fit. Example: 1501 gives "1 jour, 1 heure et 1 minute", because " et " goes in front
         * of the unit that brings the remainder to 0. Example: 1442 gives "1 jour et 2 minutes".
         */
        private String parseDuration(int duration, boolean _short) {
            StringBuilder str = new StringBuilder();

            boolean appended = false;

            for (int i = 0; i < durationsValues.length; i++) {
                final int durationValue = durationsValues[i];

                // The second test makes an input of 0 still print "0 minute" (or "0m") rather than
                // an empty string.
                if (duration >= durationValue || (!appended && durationValue == 1)) {
                    int v = duration / durationValue;
                    duration -= v * durationValue;

                    if (appended)
                        if (duration == 0)
                            str.append(" et ");
                        else
                            str.append(", ");

                    appended = true;
                    str
                            .append(v);

                    // Singular or plural form
                    final int form = v > 1 ? 1 : 0;
                    if (_short)
                        str.append(durationsShortTexts[form][i]);
                    else
                        str.append(durationsTexts[form][i]);

                }
            }
            return str.toString();
        }

        @Override
        public String getNameFor(Player player) {
            // Levelled items show progress after the name, such as "2/5", with the count in bold
            // once the maximum level is reached.
            if (shopItem.getLevels() != 0) {
                final HPlayer hPlayer = HAPI.getPlayerManager().getHPlayer(player);
                final int currentLevel = hPlayer.getShopModule().getPurchasedItem(shopItem.getShopCategoryId(), shopItem.getId()).getLevel();
                final String levelColor = currentLevel >= shopItem.getLevels() ? ChatColor.AQUA.toString() + ChatColor.BOLD : ChatColor.AQUA.toString();
                return getName().toString(player) + " " + levelColor + currentLevel + "/" + shopItem.getLevels();
            }

            return getName().toString(player);
        }

        @Override
        public ItemProperties getItemPropertiesFor(Player player) {
            final HPlayer hPlayer = HAPI.getPlayerManager().getHPlayer(player);
            if (shopItem.getLevels() != 0) {
                final int currentLevel = hPlayer.getShopModule().getPurchasedItem(shopItem.getShopCategoryId(), shopItem.getId()).getLevel();
                // The level is carried in the stack amount: the level itself once it reaches the
                // maximum, otherwise its negation. For example, level 2 of 5 gives -2.
                return enchantedProperties.setAmount(currentLevel >= shopItem.getLevels() ? currentLevel : -currentLevel);
            } else
                return enchantedProperties;
        }

        @Override
        public List<String> getDescriptionFor(Player player) {
            final HPlayer hPlayer = HAPI.getPlayerManager().getHPlayer(player);

            // Stays null when the purchase record is not read, that is for "open" items or while
            // the confirmation menu is showing. The level view below then treats it as 0.
            Integer currentLevel = null;

            // This status block is built first but added after the description lines at the end.
            TextBuilder text = new TextBuilder()
                    .nl();
            if (shopItem.getAction() == null || shopItem.getAction().startsWith("buy")) {
                // In the confirmation menu the price buttons show prices, so the status and price
                // lines are left out there.
                if (!(HAPI.getMenuManager().getCurrentMenuForPlayer(player) instanceof ShopMenuConfirmation)) {
                    PurchasedItem purchasedItem = hPlayer.getShopModule().getPurchasedItem(shopItem.getShopCategoryId(), shopItem.getId());

                    currentLevel = purchasedItem.getLevel();

                    if (purchasedItem.getEndAt() != null) {
                        // Remaining time in whole minutes, rounded up by the +1 and clamped at 0.
                        // For example, an end time 90 s ahead gives 90/60 + 1 = 2, shown as "2m".
                        int duration = (int) (((purchasedItem.getEndAt() - System.currentTimeMillis()) / 1000) / 60) + 1;
                        if (duration < 0)
                            duration = 0;

                        text
                                .append(ChatColor.GRAY.toString(), "Expire dans ")
                                .append(ChatColor.GRAY.toString(), parseDuration(duration, true))
                                .nl();
                    }

                    if (!canBuy(shopItem, purchasedItem))
                        if (shopItem.getLevels() != 0 && shopItem.getLevels() > 1)
                            text
                                    .append(ChatColor.GREEN.toString(), "Complet");
                        else
                            text
                                    .append(ChatColor.GREEN.toString(), "Déjà acheté !");
                    else {
                        // Both verbs can apply at once, for a timed levelled item. "acheter" is
                        // used only when neither applies.
                        final List<String> actions = new ArrayList<>();

                        if (purchasedItem.getEndAt() != null)
                            actions.add("prolonger");
                        if (shopItem.getLevels() != 0 && purchasedItem.getLevel() < shopItem.getLevels())
                            actions.add("améliorer");

                        if (actions.size() == 0)
                            actions.add("acheter");

                        final StringBuilder actionsStr = new StringBuilder("Clic-gauche pour ");
                        int i = 0;
                        // Joins the verbs with ", " and puts " et " before the last one; for
                        // example ["prolonger", "améliorer"] gives "Clic-gauche pour prolonger et
                        // améliorer".
                        for(String action : actions) {
                            if(i > 0)
                                if(i >= actions.size() - 1)
                                    actionsStr.append(" et ");
                                else
                                    actionsStr.append(", ");

                            actionsStr.append(action);
                            i++;
                        }

                        text
                                .append(ChatColor.GRAY.toString(), actionsStr.toString())
                                .nl()
                                .appendLegacy("  ");
                        int prices = 0;

                        // The shown amounts come from the shop manager's totals for this player.
                        // An item with neither price set is shown as unavailable.
                        if (shopItem.getCreditsPrice() != 0) {
                            text
                                    .append(ChatColor.GREEN.toString(), String.valueOf(shopManager.getTotalCreditsPrice(hPlayer, shopItem)))
                                    .appendLegacy(" Crédits");
                            prices++;
                        }
                        if (shopItem.getCoinsPrice() != 0) {
                            if (prices > 0)
                                text
                                        .append(ChatColor.GRAY.toString(), " ou ");
                            text
                                    .append(ChatColor.GOLD.toString(), String.valueOf(shopManager.getTotalCoinsPrice(hPlayer, shopItem)))
                                    .appendLegacy(" Coins");
                            prices++;
                        }
                        if (prices == 0)
                            text
                                    .append(ChatColor.RED.toString() + ChatColor.ITALIC, "Indisponible pour le moment !");
                    }
                }
            } else if (shopItem.getAction().startsWith("open")) {
                text.append(ChatColor.GRAY.toString(), "Clic-gauche pour afficher !");
            }

            List<String> lores;
            if (shopItem.getLevels() == 0)
                lores = new ArrayList<>(getDescription());
            else {
                // Keeps the level between 0 and the number of level texts, so the descriptions.get
                // calls below stay in range.
                if (currentLevel != null && currentLevel >= 1) {
                    if (currentLevel > descriptions.size())
                        currentLevel = descriptions.size();
                } else
                    currentLevel = 0;

                // A view distance of -1 lists every level. Reached levels get a gold title and the
                // basic theme; the rest get a red title and the grey theme, with a blank line
                // between the last reached and the first unreached level.
                if (shopItem.getLevelsViewDistance() == -1) {
                    lores = new ArrayList<>(descriptionPrefix);

                    lores.add(" ");

                    int level = 0;
                    boolean hasPrev = false;
                    for (String description : descriptions) {
                        level++;

                        String style;
                        TextTheme theme;
                        if (currentLevel >= level) {
                            hasPrev = true;
                            style = ChatColor.GOLD.toString( ) + ChatColor.ITALIC;
                            theme = DefaultTextThemes.BASIC;
                        } else {
                            if (hasPrev)
                                lores.add(" ");
                            hasPrev = false;
                            style = ChatColor.RED.toString( ) + ChatColor.ITALIC;
                            theme = FUTURE_LEVEL_THEME;
                        }

                        lores.add(style + "Niveau " + level + " :");
                        lores.addAll(parseLevelDescription(description, theme));
                    }
                } else {
                    int viewDistance = shopItem.getLevelsViewDistance();
                    // With no level owned there is no current block, so one extra future level is
                    // shown in its place.
                    boolean preview = currentLevel == 0;
                    if (preview)
                        viewDistance++;

                    lores = new ArrayList<>(descriptionPrefix);

                    lores.add(" ");

                    // The current level appears first, followed by viewDistance + 1 levels from
                    // the next one up. For example, with distance 1, level 2 of 5 shows levels 2,
                    // 3 and 4, and level 0 shows levels 1, 2 and 3.
                    if (currentLevel > 0) {
                        lores.add(parseLevelTitle(shopItem, currentLevel, currentLevel));
                        lores.addAll(parseLevelDescription(descriptions.get(currentLevel - 1), DefaultTextThemes.BASIC));
                    }

                    for (int i = 0; i <= viewDistance; i++) {
                        int displayLevel = currentLevel + 1 + i;
                        if (displayLevel <= descriptions.size()) {
                            // Level 1 needs no blank line because one is already added after the
                            // prefix.
                            if (displayLevel > 1)
                                lores.add(" ");

                            lores.add(parseLevelTitle(shopItem, currentLevel, displayLevel));

                            if (displayLevel > currentLevel + 1)
                                lores.addAll(parseLevelDescription(descriptions.get(displayLevel - 1), FUTURE_LEVEL_THEME));
                            else
                                lores.addAll(parseLevelDescription(descriptions.get(displayLevel - 1), NEXT_LEVEL_THEME));
                        }
                    }
                }
            }

            lores.addAll(Arrays.asList(text.toString().split("\n")));
            return lores;
        }

        /**
         * Green with "[actuel]" for the owned level, yellow with "[suivant]" for the next one, red
         * with no tag for the rest. For example, "Niveau 3/5 : [suivant]".
         */
        private String parseLevelTitle(ShopItemModel shopItem, int currentLevel, int displayLevel) {
            final ChatColor color;
            final String suffix;
            if (currentLevel == displayLevel) {
                color = ChatColor.GREEN;
                suffix = "actuel";
            } else if (currentLevel + 1 == displayLevel) {
                color = ChatColor.YELLOW;
                suffix = "suivant";
            } else {
                color = ChatColor.RED;
                suffix = null;
            }

            final String theme = ChatColor.BOLD.toString();

            String title = color + theme + "Niveau " + displayLevel + "/" + shopItem.getLevels() + " : ";
            if (suffix != null)
                title += color + "[" + suffix + "]";

            return title;
        }

        /**
         * Wraps one level's text to 38 columns in the given theme and splits it into lore lines.
         */
        private List<String> parseLevelDescription(String descPart, TextTheme textTheme) {
            final TextBuilder text = new TextBuilder(textTheme, 38);

            text.appendUserParagraph(descPart);

            return Arrays.asList(text.toString().split("\n"));
        }

        @Override
        public void onClick(MenuClickAction action) {
            // Only left clicks do anything. canBuy is checked again here because the lore shown
            // may be stale.
            if (action.getClickType() == ClickType.LEFT) {
                if (shopItem.getAction() == null || shopItem.getAction().startsWith("buy")) {
                    final HPlayer hPlayer = HAPI.getPlayerManager().getHPlayer(action.getPlayer());

                    if (!ShopMenu.canBuy(shopItem, hPlayer.getShopModule().getPurchasedItem(shopItem.getShopCategoryId(), shopItem.getId())))
                        return;

                    // Free items, with both prices 0, open no confirmation. Clicking this item
                    // while it is shown inside the confirmation menu does not open a second one.
                    if (shopItem.getCoinsPrice() != 0 || shopItem.getCreditsPrice() != 0)
                        if (!(HAPI.getMenuManager().getCurrentMenuForPlayer(action.getPlayer()) instanceof ShopMenuConfirmation))
                            new ShopMenuConfirmation(shopManager, this).displayTo(action.getPlayer());
                } else if (shopItem.getAction().startsWith("open")) {
                    // "open:name" opens the shop manager's menu with that name; without a name the
                    // lookup uses "", and nothing happens when no menu is found.
                    final String[] actionParts = shopItem.getAction().split(":", 2);
                    final String menuName = actionParts.length > 1 ? actionParts[1] : "";
                    final Menu shopMenu = shopManager.getMenu(menuName);
                    if (shopMenu != null)
                        shopMenu.displayTo(action.getPlayer());
                }
            }
        }

        public ShopItemModel getShopItem() {
            return shopItem;
        }
    }

}
