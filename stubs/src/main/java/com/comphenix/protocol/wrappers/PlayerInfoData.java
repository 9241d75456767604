// Stand-in of ProtocolLib 4, written from this project's callers.
package com.comphenix.protocol.wrappers;

import com.comphenix.protocol.wrappers.EnumWrappers.NativeGameMode;

import java.util.Objects;

/**
 * One entry of a player list (tab list) packet.
 */
public class PlayerInfoData {

	private final WrappedGameProfile profile;
	private final int latency;
	private final NativeGameMode gameMode;
	private final WrappedChatComponent displayName;

	public PlayerInfoData(WrappedGameProfile profile, int latency, NativeGameMode gameMode, WrappedChatComponent displayName) {
		this.profile = profile;
		this.latency = latency;
		this.gameMode = gameMode;
		this.displayName = displayName;
	}

	public WrappedGameProfile getProfile() {
		return profile;
	}

	public int getLatency() {
		return latency;
	}

	public NativeGameMode getGameMode() {
		return gameMode;
	}

	public WrappedChatComponent getDisplayName() {
		return displayName;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PlayerInfoData other && other.latency == latency && Objects.equals(other.profile, profile)
				&& other.gameMode == gameMode && Objects.equals(other.displayName, displayName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(profile, latency, gameMode, displayName);
	}

	@Override
	public String toString() {
		return "PlayerInfoData[latency=" + latency + ", gameMode=" + gameMode + ", profile=" + profile + ", displayName="
				+ displayName + "]";
	}
}
