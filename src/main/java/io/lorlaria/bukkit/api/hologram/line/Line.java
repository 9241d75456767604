/*
 * Base of the hologram lines that spawn entities. A subclass spawns its fake entity, assigns
 * fakeEntity, and then calls create here to attach the handlers, preferring the line's own handler
 * over the hologram's global one. A line counts as created while fakeEntity is non-null, and
 * remove clears it along with both handlers.
 */
package io.lorlaria.bukkit.api.hologram.line;

import io.lorlaria.bukkit.api.effect.entity.FakeEntity;
import io.lorlaria.bukkit.api.effect.entity.handler.FakeEntityInteractionHandler;
import io.lorlaria.bukkit.api.effect.entity.handler.FakeEntityVisibilityHandler;
import io.lorlaria.bukkit.api.hologram.Hologram;

import org.bukkit.Location;

/**
 * Represents a line of an hologram.
 *
 * @param <T> type of fake entity
 */
public abstract class Line<T extends FakeEntity> {

	/**
	 * Null until a subclass's create spawns it, and null again after remove.
	 */
	protected T                          fakeEntity;
	protected FakeEntityVisibilityHandler  visibilityHandler;
	protected FakeEntityInteractionHandler interactionHandler;

	public void create(Hologram hologram, Location location) {
		this.fakeEntity.setVisibilityHandler(this.visibilityHandler != null ? this.visibilityHandler : hologram.getGlobalVisibilityHandler());
		this.fakeEntity.setInteractionHandler(this.interactionHandler != null ? this.interactionHandler : hologram.getGlobalInteractionHandler());
	}

	public void teleport(Location location) {
		this.fakeEntity.teleport(location);
	}

	public void setVisibilityHandler(FakeEntityVisibilityHandler visibilityHandler) {
		this.setVisibilityHandler(visibilityHandler, true);
	}

	/**
	 * With override false, which Hologram's global setters pass, the stored handler is left
	 * unchanged and only a created line's entity gets the new one; a later create still picks the
	 * stored handler first.
	 */
	public void setVisibilityHandler(FakeEntityVisibilityHandler visibilityHandler, boolean override) {
		if (override) {
			this.visibilityHandler = visibilityHandler;
		}
		if (this.isCreated()) {
			this.fakeEntity.setVisibilityHandler(visibilityHandler);
		}
	}

	public void setInteractionHandler(FakeEntityInteractionHandler interactionHandler) {
		this.setInteractionHandler(interactionHandler, true);
	}

	public void setInteractionHandler(FakeEntityInteractionHandler interactionHandler, boolean override) {
		if (override) {
			this.interactionHandler = interactionHandler;
		}
		if (this.isCreated()) {
			this.fakeEntity.setInteractionHandler(interactionHandler);
		}
	}

	public void remove() {
		this.fakeEntity.remove();
		// Clearing fakeEntity makes isCreated false, so the handler setters no longer reach the
		// removed entity.
		this.fakeEntity = null;
		this.visibilityHandler = null;
		this.interactionHandler = null;
	}

	public boolean isCreated() {
		return this.fakeEntity != null;
	}

	/**
	 * Return the height of the line in block on hologram.
	 *
	 * @return height
	 */
	public double getLineHeight() {
		// Default height that Hologram adds for each line when it stacks them and totals
		// getHeight; ItemLine and SpacerLine override it.
		return 0.3D;
	}

	/**
	 * Returns line's visibility handler.
	 *
	 * @return handler , null if not specified
	 */
	public FakeEntityVisibilityHandler getVisibilityHandler() {
		return this.visibilityHandler;
	}

	/**
	 * Returns line's interaction handler.
	 *
	 * @return handler , null if not specified
	 */
	public FakeEntityInteractionHandler getInteractionHandler() {
		return this.interactionHandler;
	}
}
