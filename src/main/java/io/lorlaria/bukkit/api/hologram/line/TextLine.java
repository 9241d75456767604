package io.lorlaria.bukkit.api.hologram.line;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.effect.entity.defaults.HologramFakeEntity;
import io.lorlaria.bukkit.api.hologram.Hologram;

import org.bukkit.Location;

public class TextLine extends Line<HologramFakeEntity> {

	private String text;

	public TextLine(final String text) {
		this.text = text;
	}

	/**
	 * Change the text.
	 *
	 * @param text new text
	 */
	public void setText(String text) {
		this.text = text;
		// Writes straight to the entity once it exists; otherwise create() uses the stored text.
		if (this.fakeEntity != null) {
			this.fakeEntity.setText(text);
		}
	}

	@Override
	public void create(Hologram hologram, Location location) {
		// Assigned before super.create, which applies the handlers to this entity.
		this.fakeEntity = HAPI.getEffectManager()
							  .getFakeEntityManager()
							  .spawnHologram(location, this.text);
		super.create(hologram, location);
	}

	@Override
	public void remove() {
		super.remove();
		// Text is kept, so a later create() spawns with the same text.
	}

	@Override
	public void teleport(Location location) {
		this.fakeEntity.teleport(location);
	}

	public String getText() {
		return this.text;
	}
}
