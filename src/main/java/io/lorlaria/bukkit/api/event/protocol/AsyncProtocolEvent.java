package io.lorlaria.bukkit.api.event.protocol;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;

/**
 * General asynchronous event of lorlaria protocol.
 */
public abstract class AsyncProtocolEvent extends Event {

	/**
	 * Marked async whenever the event is built off the server's primary thread, since Bukkit
	 * expects that flag for events fired from other threads.
	 */
	public AsyncProtocolEvent() {
		super(!Bukkit.isPrimaryThread());
	}
}
