package io.lorlaria.bukkit.api.hologram.line;

import io.lorlaria.bukkit.api.effect.entity.FakeEntity;
import io.lorlaria.bukkit.api.effect.entity.handler.FakeEntityInteractionHandler;
import io.lorlaria.bukkit.api.effect.entity.handler.FakeEntityVisibilityHandler;
import io.lorlaria.bukkit.api.hologram.Hologram;

import org.bukkit.Location;

/**
 * Represents a spacer line on hologram.
 */
public class SpacerLine extends Line<FakeEntity> {

	/**
	 * No fake entity is ever spawned; the line only takes vertical space in the stack.
	 */
	private final double height;

	/**
	 * Constructs a new SpacerLine with specific height
	 *
	 * @param height height on hologram
	 */
	public SpacerLine(double height) {
		this.height = height;
	}

	/**
	 * Construct a small SpacerLine with 0.1 height on hologram.
	 *
	 * @return line
	 */
	public static SpacerLine createSmall() {
		return new SpacerLine(0.1D);
	}

	/**
	 * Construct a large SpacerLine with 0.3 height on hologram.
	 *
	 * @return line
	 */
	public static SpacerLine createLarge() {
		return new SpacerLine(0.3D);
	}

	/**
	 * These no-ops keep the base methods from touching fakeEntity, which stays null for spacers.
	 */
	@Override
	public void create(Hologram hologram, Location location) {
	}

	@Override
	public void teleport(Location location) {
	}

	@Override
	public void setVisibilityHandler(FakeEntityVisibilityHandler visibilityHandler) {
	}

	@Override
	public void setVisibilityHandler(FakeEntityVisibilityHandler visibilityHandler, boolean override) {
	}

	@Override
	public void setInteractionHandler(FakeEntityInteractionHandler interactionHandler) {
	}

	@Override
	public void setInteractionHandler(FakeEntityInteractionHandler interactionHandler, boolean override) {
	}

	@Override
	public void remove() {
	}

	/**
	 * Always true even though no entity exists.
	 */
	@Override
	public boolean isCreated() {
		return true;
	}

	@Override
	public double getLineHeight() {
		return this.height;
	}
}
