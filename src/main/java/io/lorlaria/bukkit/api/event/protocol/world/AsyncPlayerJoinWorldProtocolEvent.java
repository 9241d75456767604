package io.lorlaria.bukkit.api.event.protocol.world;

import com.google.common.base.Preconditions;

import io.lorlaria.bukkit.api.event.protocol.AsyncProtocolEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Asynchronous event called during a send of lorlaria protocol on join world.
 */
public class AsyncPlayerJoinWorldProtocolEvent extends AsyncProtocolEvent {

	/**
	 * One static list shared by all instances; Bukkit finds it through the static
	 * getHandlerList().
	 */
	private static final HandlerList handlers = new HandlerList();

	private final Player          player;
	private       Dimension       dimension;

	public AsyncPlayerJoinWorldProtocolEvent(final Player player, final Dimension dimension) {
		this.player = player;
		this.dimension = dimension;
	}

	public static HandlerList getHandlerList() {
		return AsyncPlayerJoinWorldProtocolEvent.handlers;
	}

	/**
	 * Listeners may swap the recommended dimension, but not for null, which Preconditions rejects
	 * with a NullPointerException.
	 */
	public void setDimension(final Dimension dimension) {
		Preconditions.checkNotNull(dimension);
		this.dimension = dimension;
	}

	@Override
	public HandlerList getHandlers() {
		return AsyncPlayerJoinWorldProtocolEvent.handlers;
	}

	/**
	 * Returns player that join world.
	 *
	 * @return player
	 */
	public Player getPlayer() {
		return this.player;
	}

	/**
	 * Returns recommended dimension by lorlaria protocol.
	 *
	 * @return dimension
	 */
	public Dimension getDimension() {
		return this.dimension;
	}

	/**
	 * World's dimension.
	 */
	public enum Dimension {
		NETHER(-1),
		NORMAL(0),
		END(1);

		private final int id;

		Dimension(int id) {
			this.id = id;
		}

		/**
		 * Returns Dimension by id.
		 *
		 * @param id dimension's id
		 * @return Dimension
		 */
		public static Dimension byId(int id) {
			// Ids -1, 0 and 1 map to declaration order shifted by one; for example, id -1 gives
			// index 0, which is NETHER. Any other id throws ArrayIndexOutOfBoundsException.
			// Reordering the constants changes this mapping.
			return values()[id + 1];
		}

		/**
		 * Returns dimension's id.
		 *
		 * @return id
		 */
		public int getId() {
			return this.id;
		}
	}
}
