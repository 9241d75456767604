// Stand-in of ViaVersion 3, written from this project's callers.
package us.myles.ViaVersion.api.boss;

import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;

import us.myles.ViaVersion.api.Via;

/**
 * A boss bar shown to players through ViaVersion. It holds its title, health (0 to 1), color,
 * style, flags, players and visibility. While it is visible, each player of the bar is told its
 * state through {@link Via#sink}: a "bossbar title=... health=... color=... style=..." line
 * (with " flags=[...]" when it has flags) when it is shown to them or changes, and
 * "bossbar hide" when it is hidden or they are removed.
 *
 * @param <T> the platform's player type
 */
public class BossBar<T> {

	private String title;
	private float health;
	private BossColor color;
	private BossStyle style;
	private final Set<BossFlag> flags = EnumSet.noneOf(BossFlag.class);
	private final Set<UUID> players = new LinkedHashSet<>();
	private boolean visible;

	public BossBar(String title, float health, BossColor color, BossStyle style) {
		checkTitle(title);
		checkHealth(health);
		this.title = title;
		this.health = health;
		this.color = color != null ? color : BossColor.PURPLE;
		this.style = style != null ? style : BossStyle.SOLID;
	}

	private static void checkTitle(String title) {
		if (title == null) {
			throw new IllegalArgumentException("Title cannot be null");
		}
	}

	private static void checkHealth(float health) {
		if (!(health >= 0 && health <= 1)) {
			throw new IllegalArgumentException("Health must be between 0 and 1, got " + health);
		}
	}

	public synchronized String getTitle() {
		return title;
	}

	public synchronized BossBar<T> setTitle(String title) {
		checkTitle(title);
		this.title = title;
		sendUpdate();
		return this;
	}

	public synchronized float getHealth() {
		return health;
	}

	public synchronized BossBar<T> setHealth(float health) {
		checkHealth(health);
		this.health = health;
		sendUpdate();
		return this;
	}

	public synchronized BossColor getColor() {
		return color;
	}

	public synchronized BossBar<T> setColor(BossColor color) {
		if (color == null) {
			throw new IllegalArgumentException("Color cannot be null");
		}
		this.color = color;
		sendUpdate();
		return this;
	}

	public synchronized BossStyle getStyle() {
		return style;
	}

	public synchronized BossBar<T> setStyle(BossStyle style) {
		if (style == null) {
			throw new IllegalArgumentException("Style cannot be null");
		}
		this.style = style;
		sendUpdate();
		return this;
	}

	public synchronized BossBar<T> addFlag(BossFlag flag) {
		if (flags.add(flag)) {
			sendUpdate();
		}
		return this;
	}

	public synchronized BossBar<T> removeFlag(BossFlag flag) {
		if (flags.remove(flag)) {
			sendUpdate();
		}
		return this;
	}

	public synchronized boolean hasFlag(BossFlag flag) {
		return flags.contains(flag);
	}

	public synchronized BossBar<T> addPlayer(UUID player) {
		if (players.add(player) && visible) {
			send(player, stateLine());
		}
		return this;
	}

	public synchronized BossBar<T> removePlayer(UUID player) {
		if (players.remove(player) && visible) {
			send(player, "bossbar hide");
		}
		return this;
	}

	public synchronized Set<UUID> getPlayers() {
		return Collections.unmodifiableSet(new LinkedHashSet<>(players));
	}

	public synchronized BossBar<T> show() {
		if (!visible) {
			visible = true;
			sendToAll(stateLine());
		}
		return this;
	}

	public synchronized BossBar<T> hide() {
		if (visible) {
			visible = false;
			sendToAll("bossbar hide");
		}
		return this;
	}

	public synchronized boolean isVisible() {
		return visible;
	}

	private String stateLine() {
		return "bossbar title=" + title + " health=" + health + " color=" + color + " style=" + style
				+ (flags.isEmpty() ? "" : " flags=" + flags);
	}

	private void sendUpdate() {
		if (visible) {
			sendToAll(stateLine());
		}
	}

	private void sendToAll(String line) {
		for (UUID player : players) {
			send(player, line);
		}
	}

	private static void send(UUID player, String line) {
		BiConsumer<UUID, String> sink = Via.sink;
		if (sink != null) {
			sink.accept(player, line);
		}
	}

	@Override
	public synchronized String toString() {
		return "BossBar{" + stateLine().substring("bossbar ".length()) + ", visible=" + visible + ", players=" + players + "}";
	}
}
