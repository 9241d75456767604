/*
 * Base item operations, each throwing UnsupportedOperationException; NMS.init replaces this class
 * with a subclass named with the server version suffix when one can be created.
 */
package io.lorlaria.bukkit.nms;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.inventory.ItemStack;

public class ItemAccess {

	public ItemStack copyRealStack(ItemStack itemStack){
		throw new UnsupportedOperationException("Not implemented yet!");
	}

	public ItemStack getCustomHead(ItemStack itemStack, String url){
		throw new UnsupportedOperationException("Not implemented yet!");
	}

	public ItemStack createBook(BaseComponent[]... pages){
		throw new UnsupportedOperationException("Not implemented yet!");
	}

}
