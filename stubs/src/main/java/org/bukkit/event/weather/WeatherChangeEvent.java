// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.event.weather;

import org.bukkit.World;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class WeatherChangeEvent extends WeatherEvent implements Cancellable {

	private final boolean to;

	public WeatherChangeEvent(World world, boolean to) {
		super(world);
		this.to = to;
	}

	/** True if it starts raining. */
	public boolean toWeatherState() {
		return this.to;
	}

	private boolean cancel;

	@Override
	public boolean isCancelled() {
		return this.cancel;
	}

	@Override
	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}

	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
