package io.lorlaria.bukkit.api.hologram;

import io.lorlaria.bukkit.api.effect.entity.handler.FakeEntityInteractionHandler;
import io.lorlaria.bukkit.api.effect.entity.handler.FakeEntityVisibilityHandler;
import io.lorlaria.bukkit.api.hologram.line.Line;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Builder factory of hologram.
 */
public class HologramBuilder {

	/**
	 * One hologram per builder. Every build() call runs render(false) on that same instance again.
	 */
	private final Hologram hologram;

	public HologramBuilder(Location location) {
		this.hologram = new Hologram(location);
	}

	/**
	 * Add a line to the bottom of the hologram
	 *
	 * @param line line
	 * @return this
	 */
	public HologramBuilder line(Line<?> line) {
		// Lines are appended, so call order is top-to-bottom order on screen.
		this.hologram.addLine(line);
		return this;
	}

	/**
	 * Define a visibility handler that will be applied to all lines of the hologram.
	 *
	 * @param visibilityHandler handler
	 * @return this
	 */
	public HologramBuilder visibility(final FakeEntityVisibilityHandler visibilityHandler) {
		// Lines added before this call are updated now; lines not yet created pick the global
		// handler up in create() unless they have their own.
		this.hologram.setGlobalVisibilityHandler(visibilityHandler);
		return this;
	}

	/**
	 * Define a interaction handler that will be applied to all lines of the hologram.
	 *
	 * @param interactionHandler handler
	 * @return this
	 */
	public HologramBuilder interaction(final FakeEntityInteractionHandler interactionHandler) {
		this.hologram.setGlobalInteractionHandler(interactionHandler);
		return this;
	}

	/**
	 * Build the hologram.
	 *
	 * @return hologram
	 */
	public Hologram build() {
		this.hologram.render(false);
		return this.hologram;
	}

	/**
	 * Build the hologram only for aimed players.
	 *
	 * @param players aimed players
	 * @return hologram
	 */
	public Hologram buildFor(final Collection<Player> players) {
		// Built first, then given a handler that replaces any set through visibility(). The
		// collection is read on every check rather than copied, so later changes to it affect who
		// sees the hologram.
		final Hologram hologram = this.build();
		hologram.setGlobalVisibilityHandler(new FakeEntityVisibilityHandler() {

			@Override
			public boolean isVisibleFor(Player otherPlayer) {
				return players.contains(otherPlayer);
			}
		});
		return hologram;
	}
}
