/*
 * Implements item operations for the 1.8 server through CraftBukkit and NMS classes. getCustomHead
 * builds a profile whose textures property is the Base64 JSON from encodeTextures, then writes it
 * into the skull meta's profile field located by findProfileField. createBook turns each component
 * page into JSON and then into an NMS chat component, and appends it to the meta's page list. Both
 * methods edit a meta copy by reflection and must set it back on the stack, or the change is lost.
 */
package io.lorlaria.bukkit.nms;

import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;
import net.minecraft.server.v1_8_R3.IChatBaseComponent;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemStack;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftMetaBook;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemAccess1_8 extends ItemAccess{

	@Override
	public ItemStack copyRealStack(ItemStack itemStack){
		// A copy backed by a server item, so later meta changes are applied to a real item.
		return CraftItemStack.asCraftCopy(itemStack);
	}

	/**
	 * Gives the skull a profile whose "textures" property points at the skin url, so clients draw
	 * that skin. The profile id is derived from the url, so two heads of the same skin stack.
	 * SkullMeta has no profile setter in 1.8, so the meta's private profile field is set by
	 * reflection.
	 */
	@Override
	public ItemStack getCustomHead(ItemStack itemStack, String url){
		final ItemMeta itemMeta = itemStack.getItemMeta();
		if(!(itemMeta instanceof SkullMeta)){
			throw new IllegalArgumentException("Item must be a skull to get a custom texture!");
		}

		// nameUUIDFromBytes gives a name-based UUID from the url's bytes, so the same url always
		// yields the same id; the profile name is left null.
		final GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)), null);
		profile.getProperties().put("textures", new Property("textures", encodeTextures(url)));

		// Any failure here leaves before setItemMeta, so the stack keeps its former meta.
		try{
			final Field profileField = findProfileField(itemMeta.getClass());
			profileField.setAccessible(true);
			profileField.set(itemMeta, profile);
		}catch(ReflectiveOperationException exception){
			throw new RuntimeException("Unable to set the skull profile", exception);
		}

		// This is required because getItemMeta returned a copy; the same stack instance is changed
		// and returned.
		itemStack.setItemMeta(itemMeta);
		return itemStack;
	}

	/**
	 * A written book whose pages keep their components (click and hover events too). The 1.8
	 * BookMeta only takes legacy text, so each page goes as JSON into the meta's "pages" field.
	 * The client needs a title and an author to open it; both are empty.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public ItemStack createBook(BaseComponent[]... pages){
		final ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
		final BookMeta meta = (BookMeta) book.getItemMeta();
		meta.setTitle("");
		meta.setAuthor("");

		try{
			final Field pagesField = CraftMetaBook.class.getDeclaredField("pages");
			pagesField.setAccessible(true);
			// This is the list held by the meta itself, so adding to it adds pages without another
			// reflective write.
			final List<IChatBaseComponent> bookPages = (List<IChatBaseComponent>) pagesField.get(meta);
			for(BaseComponent[] page : pages){
				// Converts the bungee components to a JSON string, then parses that string with
				// the server's serializer into the NMS page type.
				bookPages.add(IChatBaseComponent.ChatSerializer.a(ComponentSerializer.toString(page)));
			}
		}catch(ReflectiveOperationException exception){
			throw new RuntimeException("Unable to set the book pages", exception);
		}

		book.setItemMeta(meta);
		return book;
	}

	/**
	 * Base64 of {"textures":{"SKIN":{"url":"<url>"}}}, the form a profile's textures value takes.
	 */
	private static String encodeTextures(String url){
		final JsonObject skin = new JsonObject();
		skin.addProperty("url", url);
		final JsonObject textures = new JsonObject();
		textures.add("SKIN", skin);
		final JsonObject root = new JsonObject();
		root.add("textures", textures);
		// Gson's toString gives compact JSON, which is encoded from its UTF-8 bytes with the
		// standard padded Base64 alphabet.
		return Base64.getEncoder().encodeToString(root.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The skull meta class (CraftMetaSkull) declares the field; it is searched up the hierarchy in
	 * case the meta is a subclass.
	 */
	private static Field findProfileField(Class<?> metaClass) throws NoSuchFieldException{
		// Walks from the runtime class up to Object; getDeclaredField sees only fields declared by
		// that exact class, so an inherited field needs this loop.
		for(Class<?> type = metaClass; type != null; type = type.getSuperclass()){
			try{
				return type.getDeclaredField("profile");
			}catch(NoSuchFieldException ignored){
				// Look in the superclass.
			}
		}
		throw new NoSuchFieldException("profile");
	}

}
