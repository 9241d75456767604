/*
 * Opens a shop category for the player, falling back to the default category when no name is
 * given, and also triggers a reload of all shops.
 */
package io.lorlaria.bukkit.shop;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.command.Command;
import io.lorlaria.bukkit.api.command.CommandInput;
import io.lorlaria.bukkit.api.command.argument.type.StringArgType;
import io.lorlaria.core.api.player.Perm;
import io.lorlaria.core.api.text.ChatColor;

import org.bukkit.command.ConsoleCommandSender;

public class ShopCommand extends Command {

    private final HBukkitShopManager shopManager;
    private final String defaultShop;

    public ShopCommand(final HBukkitShopManager shopManager, final String defaultShop) {
        super("Shop", "Ouvrir la boutique");
        this.shopManager = shopManager;
        this.defaultShop = defaultShop;
        // The single optional string argument is the category id passed on to displayShop.
        this.addArgument(StringArgType.get(), "nom de la boutique").setOptional(true);
    }

    @Override
    public boolean run(final CommandInput input) throws Exception {
        final String shopId;
        if (input.hasArg(0)) {
            shopId = (String) input.getArg(0);
            // Matched without regard to case, so a category named reload in any case can't be
            // opened through this command.
            if (shopId.equalsIgnoreCase("reload")) {
                // Console senders skip the permission lookup; a player without the permission gets
                // no message and nothing else happens.
                if (input.getSender() instanceof ConsoleCommandSender || HAPI.getPlayerManager().getHPlayer(input.getPlayer()).hasPermission(Perm.SHOP_MANAGEMENT_COMMAND)) {
                    input.getSender().sendMessage(ChatColor.GREEN + "Reloading shops...");
                    HAPI.getShopManager().updateShops();
                }

                return true;
            }
        } else {
            shopId = this.defaultShop;
        }

        // displayShop messages the player itself when the category isn't loaded.
        this.shopManager.displayShop(input.getPlayer(), shopId);
        return true;
    }
}
