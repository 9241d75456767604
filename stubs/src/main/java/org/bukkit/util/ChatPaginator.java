// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.util;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

/** Splits chat text into wrapped lines and pages. */
public class ChatPaginator {

	public static final int GUARANTEED_NO_WRAP_CHAT_PAGE_WIDTH = 55;
	public static final int CLOSED_CHAT_PAGE_HEIGHT = 10;

	public static ChatPage paginate(String unpaginatedString, int pageNumber) {
		return paginate(unpaginatedString, pageNumber, GUARANTEED_NO_WRAP_CHAT_PAGE_WIDTH, CLOSED_CHAT_PAGE_HEIGHT);
	}

	/** Pages are numbered from 1; a number past the end gives the last page. */
	public static ChatPage paginate(String unpaginatedString, int pageNumber, int lineLength, int pageHeight) {
		String[] lines = wordWrap(unpaginatedString, lineLength);
		int totalPages = lines.length / pageHeight + (lines.length % pageHeight == 0 ? 0 : 1);
		// Page numbers below 1 are raised to 1 here. Bukkit's paginate has no such floor, so there
		// a page number of 0 or less gives a negative start index and the copy throws.
		int actualPage = Math.max(1, Math.min(pageNumber, totalPages));
		int from = (actualPage - 1) * pageHeight;
		int to = Math.min(from + pageHeight, lines.length);
		String[] selected = new String[Math.max(0, to - from)];
		System.arraycopy(lines, Math.min(from, lines.length), selected, 0, selected.length);
		return new ChatPage(selected, actualPage, totalPages);
	}

	/** Wraps on spaces so that no line shows more than lineLength characters (colour codes not counted). */
	public static String[] wordWrap(String rawString, int lineLength) {
		List<String> result = new ArrayList<>();
		if (rawString == null) {
			return new String[] {""};
		}
		for (String paragraph : rawString.split("\n", -1)) {
			StringBuilder line = new StringBuilder();
			int visible = 0;
			String carry = "";
			for (String word : paragraph.split(" ", -1)) {
				int wordVisible = ChatColor.stripColor(word).length();
				if (visible > 0 && visible + 1 + wordVisible > lineLength) {
					result.add(line.toString());
					carry = ChatColor.getLastColors(carry + line);
					line = new StringBuilder(carry);
					visible = 0;
				} else if (visible > 0 || line.length() > carry.length()) {
					line.append(' ');
					visible++;
				}
				// A single word longer than a line is cut into pieces.
				while (wordVisible > lineLength) {
					String piece = word.substring(0, lineLength);
					result.add(line + piece);
					carry = ChatColor.getLastColors(carry + line + piece);
					line = new StringBuilder(carry);
					word = word.substring(lineLength);
					wordVisible = ChatColor.stripColor(word).length();
				}
				line.append(word);
				visible += wordVisible;
			}
			result.add(line.toString());
		}
		return result.toArray(new String[0]);
	}

	public static class ChatPage {

		private final String[] lines;
		private final int pageNumber;
		private final int totalPages;

		public ChatPage(String[] lines, int pageNumber, int totalPages) {
			this.lines = lines;
			this.pageNumber = pageNumber;
			this.totalPages = totalPages;
		}

		public int getPageNumber() { return pageNumber; }
		public int getTotalPages() { return totalPages; }
		public String[] getLines() { return lines; }
	}
}
