// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.event;

/**
 * Base of every event. The async flag is a plain private field (the project sets it by reflection).
 */
public abstract class Event {

	private String name;
	private boolean async;

	public Event() {
		this(false);
	}

	public Event(boolean isAsync) {
		this.async = isAsync;
	}

	public String getEventName() {
		if (this.name == null) {
			this.name = getClass().getSimpleName();
		}
		return this.name;
	}

	public abstract HandlerList getHandlers();

	public final boolean isAsynchronous() {
		return this.async;
	}

	public enum Result {
		DENY,
		DEFAULT,
		ALLOW
	}
}
