// Stand-in of ProtocolLib 4, written from this project's callers.
package com.comphenix.protocol.wrappers;

import org.bukkit.GameMode;

/**
 * The protocol's enums, with ProtocolLib's constant names.
 */
public final class EnumWrappers {

	private EnumWrappers() {
	}

	public enum ClientCommand {
		PERFORM_RESPAWN, REQUEST_STATS, OPEN_INVENTORY_ACHIEVEMENT
	}

	public enum EntityUseAction {
		INTERACT, ATTACK, INTERACT_AT
	}

	public enum ItemSlot {
		MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD
	}

	public enum PlayerDigType {
		START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK, DROP_ALL_ITEMS, DROP_ITEM, RELEASE_USE_ITEM, SWAP_HELD_ITEMS
	}

	public enum PlayerInfoAction {
		ADD_PLAYER, UPDATE_GAME_MODE, UPDATE_LATENCY, UPDATE_DISPLAY_NAME, REMOVE_PLAYER
	}

	public enum ScoreboardAction {
		CHANGE, REMOVE
	}

	public enum TitleAction {
		TITLE, SUBTITLE, ACTIONBAR, TIMES, CLEAR, RESET
	}

	public enum WorldBorderAction {
		SET_SIZE, LERP_SIZE, SET_CENTER, INITIALIZE, SET_WARNING_TIME, SET_WARNING_BLOCKS
	}

	public enum NativeGameMode {
		NOT_SET, SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

		/**
		 * The protocol game mode of a Bukkit one (same constant name); null gives null.
		 */
		public static NativeGameMode fromBukkit(GameMode mode) {
			return mode == null ? null : valueOf(mode.name());
		}
	}
}
