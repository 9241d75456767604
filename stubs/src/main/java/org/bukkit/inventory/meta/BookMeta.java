// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.inventory.meta;

import java.util.List;

/** Meta of BOOK_AND_QUILL and WRITTEN_BOOK: title, author and pages (as legacy text). */
public interface BookMeta extends ItemMeta {

	String getTitle();

	boolean setTitle(String title);

	String getAuthor();

	void setAuthor(String author);

	List<String> getPages();

	@Override
	BookMeta clone();
}
