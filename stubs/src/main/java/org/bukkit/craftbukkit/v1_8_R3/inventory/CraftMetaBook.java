// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.md_5.bungee.api.chat.BaseComponent;
import net.minecraft.server.v1_8_R3.IChatBaseComponent;

import org.bukkit.inventory.meta.BookMeta;

/**
 * Meta of BOOK_AND_QUILL and WRITTEN_BOOK. As in CraftBukkit 1.8, the pages are chat components in
 * the public field "pages" (plugins add JSON pages there); getPages gives them as legacy text.
 */
public class CraftMetaBook extends CraftMetaItem implements BookMeta {

	private static final int MAX_TITLE_LENGTH = 0xffff;

	private String title;
	private String author;
	public List<IChatBaseComponent> pages = new ArrayList<>();

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public boolean setTitle(String title) {
		if (title != null && title.length() > MAX_TITLE_LENGTH) return false;
		this.title = title;
		return true;
	}

	@Override
	public String getAuthor() {
		return author;
	}

	@Override
	public void setAuthor(String author) {
		this.author = author;
	}

	@Override
	public List<String> getPages() {
		List<String> legacy = new ArrayList<>();
		for (IChatBaseComponent page : pages) legacy.add(BaseComponent.toLegacyText(page.components()));
		return legacy;
	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty() && title == null && author == null && pages.isEmpty();
	}

	@Override
	public CraftMetaBook clone() {
		CraftMetaBook copy = (CraftMetaBook) super.clone();
		copy.pages = new ArrayList<>(pages);
		return copy;
	}

	@Override
	public boolean equals(Object obj) {
		// Pages are compared by their legacy text here, so pages that differ only in click or
		// hover events count as equal; CraftBukkit compares the component lists themselves.
		return super.equals(obj) && Objects.equals(title, ((CraftMetaBook) obj).title)
				&& Objects.equals(author, ((CraftMetaBook) obj).author) && getPages().equals(((CraftMetaBook) obj).getPages());
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + Objects.hash(title, author, getPages());
	}

	@Override
	String describeExtra() {
		return (title == null ? "" : "title=" + title + ", ") + (author == null ? "" : "author=" + author + ", ")
				+ (pages.isEmpty() ? "" : "pages=" + getPages() + ", ");
	}
}
