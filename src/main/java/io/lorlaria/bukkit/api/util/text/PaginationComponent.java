/*
 * Renders one page of a grouped list of chat lines, framed by a titled rule above and a plain rule
 * below. getGroup takes the base page, copies it, adds blank spacer lines and a navigation row
 * whose arrows run the page command with a 1-based page number. When the base gives no page, a
 * single error line is returned instead.
 */
package io.lorlaria.bukkit.api.util.text;

import io.lorlaria.bukkit.api.common.MColor;
import io.lorlaria.core.api.util.GroupedList;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

public class PaginationComponent extends GroupedList<BaseComponent[]>
{

	private final String title;
	private final String pageCommand;
	private final String header;
	private final String footer;

	public
	PaginationComponent(
			String title,
			String pageCommand,
			List<BaseComponent[]> list,
			int perPage
	) {
		super(list, perPage);
		this.title = title;
		this.pageCommand = pageCommand;

		// Both rules are built once here and reused for every page.
		this.header = new TextBuilder().hr(title).toString();
		this.footer = new TextBuilder().hr().toString();
	}

	@Override
	public List<BaseComponent[]> getGroup(int index)
	{
		List<BaseComponent[]> list = super.getGroup(index);

		// Without a page, only the error line is returned, with no header, footer or navigation.
		if (list == null)
		{
			list = new ArrayList<>();
			list.add(TextComponent.fromLegacyText(MColor.ERROR + "La page spécifiée est introuvable."));
			return list;
		}
		// A copy, so the page itself is left as it was for the next call
		list = new ArrayList<>(list);

		list.add(0, TextComponent.fromLegacyText(this.header));
		// Inserted at index 1, right after the header, to leave a blank line before the content.
		list.add(1, TextComponent.fromLegacyText(""));
		list.add(TextComponent.fromLegacyText(""));

		// index is 0-based while shown numbers and commands are 1-based: for index 2 of 5 groups
		// the back arrow runs "/cmd 2", the label reads "Page 3/5" and the forward arrow runs
		// "/cmd 4".
		if (index >= 0 && index < this.getGroupCount())
		{
			ComponentBuilder componentBuilder = new ComponentBuilder("   ");

			if (index > 0)
			{
				componentBuilder.append("\u00AB\u00AB")
						.color(ChatColor.WHITE)
						.bold(true)
						.event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, TextComponent.fromLegacyText(
								ChatColor.GRAY + "Cliquez-ici pour aller à la page " + ChatColor.AQUA + index + ChatColor.GRAY + " !"
						)))
						.event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/" + this.pageCommand + " " + index))
						.append("  ")
						.reset();
			}

			componentBuilder.append("Page ")
					.color(ChatColor.GRAY)
					.append(String.valueOf(index + 1))
					.color(ChatColor.GREEN)
					.append("/")
					.color(ChatColor.DARK_GRAY)
					.append(String.valueOf(this.getGroupCount()))
					.color(ChatColor.GREEN);

			// The forward arrow appears only before the last page; reset comes first so the
			// count's green does not carry over.
			if (index < this.getGroupCount() - 1)
			{
				componentBuilder.append("  ")
						.reset()
						.append("\u00BB\u00BB")
						.color(ChatColor.WHITE)
						.bold(true)
						.event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, TextComponent.fromLegacyText(
								ChatColor.GRAY + "Cliquez-ici pour aller à la page " + ChatColor.AQUA + (index + 2) + ChatColor.GRAY + " !"
						)))
						.event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/" + this.pageCommand + " " + (index + 2)));
			}

			list.add(componentBuilder.create());
		}

		list.add(TextComponent.fromLegacyText(this.footer));
		return list;
	}

}
