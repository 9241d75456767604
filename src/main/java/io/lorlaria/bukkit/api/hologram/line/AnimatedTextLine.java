/*
 * Text line whose content comes from a FrameAnimation that writes each frame through setText. The
 * animation is started after create has spawned the entity and stopped in remove, and the line
 * starts with empty text.
 */
package io.lorlaria.bukkit.api.hologram.line;

import io.lorlaria.bukkit.api.animation.Frame;
import io.lorlaria.bukkit.api.animation.FrameAnimation;
import io.lorlaria.bukkit.api.hologram.Hologram;

import org.bukkit.Location;

public class AnimatedTextLine extends TextLine {

	private final FrameAnimation<String> animation;

	public AnimatedTextLine(Frame<String>... frames) {
		super("");
		this.animation = new FrameAnimation<>(frames, this::setText);
	}

	@Override
	public void create(Hologram hologram, Location location) {
		super.create(hologram, location);
		this.animation.start();
	}

	@Override
	public void remove() {
		super.remove();
		this.animation.stop();
	}
}
