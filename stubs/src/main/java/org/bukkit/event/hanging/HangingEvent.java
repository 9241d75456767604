// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.event.hanging;

import org.bukkit.entity.Hanging;
import org.bukkit.event.Event;

public abstract class HangingEvent extends Event {

	protected Hanging hanging;

	protected HangingEvent(Hanging painting) {
		this.hanging = painting;
	}

	public Hanging getEntity() {
		return this.hanging;
	}
}
