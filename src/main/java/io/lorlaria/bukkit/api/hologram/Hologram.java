package io.lorlaria.bukkit.api.hologram;

import com.google.common.base.Preconditions;

import io.lorlaria.bukkit.api.effect.entity.handler.FakeEntityInteractionHandler;
import io.lorlaria.bukkit.api.effect.entity.handler.FakeEntityVisibilityHandler;
import io.lorlaria.bukkit.api.hologram.line.Line;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import org.bukkit.Location;

/**
 * Used to create multi-line text fake entity.
 */
public class Hologram {

	private Location                     location;
	private List<Line<?>>                lines;
	private FakeEntityVisibilityHandler  globalVisibilityHandler;
	private FakeEntityInteractionHandler globalInteractionHandler;

	/**
	 * Protected so holograms come from HologramBuilder, which adds the lines and then calls
	 * render(false) to spawn them.
	 */
	protected Hologram(Location location) {
		this.lines = new ArrayList<>();
		this.location = location;
	}

	/**
	 * Add a line to hologram.
	 *
	 * @param line line
	 */
	protected void addLine(Line<?> line) {
		this.lines.add(line);
	}

	/**
	 * Returns line by index.
	 *
	 * @param index index
	 * @return line
	 */
	public Line<?> getLine(int index) {
		Preconditions.checkArgument(this.lines != null, "Lines null");
		// After remove() the list is null, so the first check throws IllegalArgumentException
		// rather than a NullPointerException.
		Preconditions.checkArgument(index >= 0 && index < this.lines.size(), "Invalid line number");
		return this.lines.get(index);
	}

	/**
	 * Replace the line by index to specific line for one of lines.
	 *
	 * @param index replaced line index
	 * @param line  line that replace the aimed line
	 * @return previous line in this place
	 */
	public Line<?> replaceLine(int index, Line<?> line) {
		// Walks up from the bottom line and sums the heights below the replaced line, so the new
		// line spawns where the old one sat. For example, with lines [A 0.3, B 0.75, C 0.3],
		// replacing A gives location + 0.3 + 0.75 = +1.05.
		Location location = this.location.clone();
		Line<?> oldLine = this.getLine(index);

		ListIterator<Line<?>> it = this.lines.listIterator(this.lines.size());
		while (it.hasPrevious()) {
			Line<?> otherLine = it.previous();
			// Compared by identity, so the walk stops at the lowest slot holding that same Line
			// instance.
			if (otherLine == oldLine) {
				break;
			}
			location.add(0, otherLine.getLineHeight(), 0);
		}
		// Removing the old line also clears its own handlers. Other lines are not re-rendered.
		oldLine.remove();

		this.lines.set(index, line);
		line.create(this, location);
		return oldLine;
	}

	/**
	 * Returns hologram's lines.
	 *
	 * @return lines
	 */
	public List<Line<?>> getLines() {
		// Read-only view; lines change only through the builder or replaceLine.
		return Collections.unmodifiableList(this.lines);
	}

	/**
	 * Teleport every fake entity of each lines of Hologram to an other location
	 *
	 * @param location location
	 */
	public void teleport(Location location) {
		// Moves entities that already exist, so the hologram must have been built first.
		this.location = location;
		this.render(true);
	}

	/**
	 * Modify global visibility handler and apply it to all lines.
	 *
	 * @param globalVisibilityHandler new globalVisibilityHandler
	 */
	public void setGlobalVisibilityHandler(FakeEntityVisibilityHandler globalVisibilityHandler) {
		this.globalVisibilityHandler = globalVisibilityHandler;
		for (final Line<?> line : this.lines) {
			// Passing false leaves each line's own handler field untouched, while lines that are
			// already created get this handler pushed straight onto their entity.
			line.setVisibilityHandler(globalVisibilityHandler, false);
		}
	}

	/**
	 * Modify global interaction handler and apply it to all lines.
	 *
	 * @param globalInteractionHandler new globalInteractionHandler
	 */
	public void setGlobalInteractionHandler(FakeEntityInteractionHandler globalInteractionHandler) {
		this.globalInteractionHandler = globalInteractionHandler;
		for (final Line<?> line : this.lines) {
			line.setInteractionHandler(globalInteractionHandler, false);
		}
	}

	/**
	 * Destroy the hologram
	 */
	public void remove() {
		// Afterwards location and lines are null, so the hologram cannot be rendered, teleported
		// or queried for lines again.
		for (final Line<?> line : this.lines) {
			line.remove();
		}
		this.location = null;
		this.lines = null;
		this.globalVisibilityHandler = null;
	}

	/**
	 * Returns height of the hologram in block.
	 *
	 * @return height
	 */
	public double getHeight() {
		// A 0.3 base plus every line height. For example, one TextLine plus one large ItemLine
		// gives 0.3 + 0.3 + 0.75 = 1.35.
		double height = 0.3D;
		for (final Line<?> line : this.lines) {
			height += line.getLineHeight();
		}
		return height;
	}

	/**
	 * Stacks lines bottom-up: the last line sits at the hologram location, and each earlier line
	 * is raised by the heights of the lines below it. true moves existing entities; false spawns
	 * them.
	 */
	protected void render(boolean teleport) {
		// Cloned so that stacking does not shift the stored base location.
		Location location = this.location.clone();

		ListIterator<Line<?>> it = this.lines.listIterator(this.lines.size());
		while (it.hasPrevious()) {
			final Line<?> line = it.previous();
			if (teleport) {
				line.teleport(location);
			} else {
				line.create(this, location);
			}
			location.add(0, line.getLineHeight(), 0);
		}
	}

	public Location getLocation() {
		return this.location;
	}

	public FakeEntityVisibilityHandler getGlobalVisibilityHandler() {
		return this.globalVisibilityHandler;
	}

	public FakeEntityInteractionHandler getGlobalInteractionHandler() {
		return this.globalInteractionHandler;
	}
}
