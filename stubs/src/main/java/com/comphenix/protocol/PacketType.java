// Stand-in of ProtocolLib 4, written from this project's callers.
package com.comphenix.protocol;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A kind of packet: protocol phase, direction, 1.8 packet id and name. Constants are unique
 * objects, so callers compare them with ==. Each known type also names its NMS class, which
 * {@link #fromClassName(String)} uses.
 */
public class PacketType {

	public enum Protocol {
		HANDSHAKING, PLAY, STATUS, LOGIN
	}

	public enum Sender {
		/** Sent by the client to the server. */
		CLIENT,
		/** Sent by the server to the client. */
		SERVER
	}

	private static final Map<String, PacketType> BY_CLASS_NAME = new ConcurrentHashMap<>();

	private final Protocol protocol;
	private final Sender sender;
	private final int currentId;
	private final String name;
	private final String nmsClassName;

	/**
	 * PacketType here keeps Object equality, so two types built with the same values are not
	 * equal; ProtocolLib's PacketType compares its protocol, sender and id in equals and hashCode.
	 */
	public PacketType(Protocol protocol, Sender sender, int currentId, String name, String nmsClassName) {
		this.protocol = protocol;
		this.sender = sender;
		this.currentId = currentId;
		this.name = name;
		this.nmsClassName = nmsClassName;
		if (nmsClassName != null) {
			BY_CLASS_NAME.putIfAbsent(nmsClassName, this);
		}
	}

	public Protocol getProtocol() {
		return protocol;
	}

	public Sender getSender() {
		return sender;
	}

	public boolean isClient() {
		return sender == Sender.CLIENT;
	}

	public boolean isServer() {
		return sender == Sender.SERVER;
	}

	public int getCurrentId() {
		return currentId;
	}

	public String name() {
		return name;
	}

	/**
	 * Simple name of the NMS packet class of this type, or null.
	 */
	public String getNmsClassName() {
		return nmsClassName;
	}

	/**
	 * The type whose NMS class has this simple name. An unknown name gets a type of its own, named
	 * after the class (PLAY, CLIENT for "PacketPlayIn...", SERVER otherwise, id -1); the same name
	 * always gives the same object.
	 */
	public static PacketType fromClassName(String simpleName) {
		// Make sure the known constants are registered first.
		Play.Client.getInstance();
		Play.Server.getInstance();
		return BY_CLASS_NAME.computeIfAbsent(simpleName, n -> new PacketType(Protocol.PLAY,
				n.startsWith("PacketPlayIn") ? Sender.CLIENT : Sender.SERVER, -1, n, null));
	}

	@Override
	public String toString() {
		// Gives only the name; ProtocolLib's text also shows the protocol, sender and id.
		return name;
	}

	/**
	 * The set of types of one protocol phase and direction.
	 */
	public static class PacketTypeEnum {

		private final Set<PacketType> types = new LinkedHashSet<>();

		PacketType add(PacketType type) {
			types.add(type);
			return type;
		}

		/**
		 * Holds only the types declared in this stub, unlike ProtocolLib, whose sets list every
		 * packet of that phase and direction.
		 */
		public Set<PacketType> values() {
			return Collections.unmodifiableSet(types);
		}
	}

	public static class Play {

		/** Packets the client sends. */
		public static class Client extends PacketTypeEnum {

			private static final Client INSTANCE = new Client();

			public static final PacketType USE_ENTITY = c(0x02, "USE_ENTITY", "PacketPlayInUseEntity");
			public static final PacketType BLOCK_DIG = c(0x07, "BLOCK_DIG", "PacketPlayInBlockDig");
			public static final PacketType BLOCK_PLACE = c(0x08, "BLOCK_PLACE", "PacketPlayInBlockPlace");
			public static final PacketType CLOSE_WINDOW = c(0x0D, "CLOSE_WINDOW", "PacketPlayInCloseWindow");
			public static final PacketType WINDOW_CLICK = c(0x0E, "WINDOW_CLICK", "PacketPlayInWindowClick");
			public static final PacketType CLIENT_COMMAND = c(0x16, "CLIENT_COMMAND", "PacketPlayInClientCommand");

			private static PacketType c(int id, String name, String nmsClassName) {
				return INSTANCE.add(new PacketType(Protocol.PLAY, Sender.CLIENT, id, name, nmsClassName));
			}

			@Deprecated
			public static Client getInstance() {
				return INSTANCE;
			}
		}

		/** Packets the server sends. */
		public static class Server extends PacketTypeEnum {

			private static final Server INSTANCE = new Server();

			public static final PacketType LOGIN = s(0x01, "LOGIN", "PacketPlayOutLogin");
			public static final PacketType CHAT = s(0x02, "CHAT", "PacketPlayOutChat");
			public static final PacketType ENTITY_EQUIPMENT = s(0x04, "ENTITY_EQUIPMENT", "PacketPlayOutEntityEquipment");
			public static final PacketType RESPAWN = s(0x07, "RESPAWN", "PacketPlayOutRespawn");
			public static final PacketType HELD_ITEM_SLOT = s(0x09, "HELD_ITEM_SLOT", "PacketPlayOutHeldItemSlot");
			public static final PacketType ANIMATION = s(0x0B, "ANIMATION", "PacketPlayOutAnimation");
			public static final PacketType NAMED_ENTITY_SPAWN = s(0x0C, "NAMED_ENTITY_SPAWN", "PacketPlayOutNamedEntitySpawn");
			public static final PacketType SPAWN_ENTITY = s(0x0E, "SPAWN_ENTITY", "PacketPlayOutSpawnEntity");
			public static final PacketType SPAWN_ENTITY_LIVING = s(0x0F, "SPAWN_ENTITY_LIVING", "PacketPlayOutSpawnEntityLiving");
			public static final PacketType ENTITY_DESTROY = s(0x13, "ENTITY_DESTROY", "PacketPlayOutEntityDestroy");
			public static final PacketType REL_ENTITY_MOVE_LOOK = s(0x17, "REL_ENTITY_MOVE_LOOK", "PacketPlayOutRelEntityMoveLook");
			public static final PacketType ENTITY_TELEPORT = s(0x18, "ENTITY_TELEPORT", "PacketPlayOutEntityTeleport");
			public static final PacketType ENTITY_HEAD_ROTATION = s(0x19, "ENTITY_HEAD_ROTATION", "PacketPlayOutEntityHeadRotation");
			public static final PacketType ENTITY_STATUS = s(0x1A, "ENTITY_STATUS", "PacketPlayOutEntityStatus");
			public static final PacketType ATTACH_ENTITY = s(0x1B, "ATTACH_ENTITY", "PacketPlayOutAttachEntity");
			public static final PacketType ENTITY_METADATA = s(0x1C, "ENTITY_METADATA", "PacketPlayOutEntityMetadata");
			public static final PacketType MAP_CHUNK = s(0x21, "MAP_CHUNK", "PacketPlayOutMapChunk");
			public static final PacketType NAMED_SOUND_EFFECT = s(0x29, "NAMED_SOUND_EFFECT", "PacketPlayOutNamedSoundEffect");
			public static final PacketType WORLD_PARTICLES = s(0x2A, "WORLD_PARTICLES", "PacketPlayOutWorldParticles");
			public static final PacketType OPEN_WINDOW = s(0x2D, "OPEN_WINDOW", "PacketPlayOutOpenWindow");
			public static final PacketType CLOSE_WINDOW = s(0x2E, "CLOSE_WINDOW", "PacketPlayOutCloseWindow");
			public static final PacketType SET_SLOT = s(0x2F, "SET_SLOT", "PacketPlayOutSetSlot");
			public static final PacketType WINDOW_ITEMS = s(0x30, "WINDOW_ITEMS", "PacketPlayOutWindowItems");
			public static final PacketType PLAYER_INFO = s(0x38, "PLAYER_INFO", "PacketPlayOutPlayerInfo");
			public static final PacketType SCOREBOARD_OBJECTIVE = s(0x3B, "SCOREBOARD_OBJECTIVE", "PacketPlayOutScoreboardObjective");
			public static final PacketType SCOREBOARD_SCORE = s(0x3C, "SCOREBOARD_SCORE", "PacketPlayOutScoreboardScore");
			public static final PacketType SCOREBOARD_DISPLAY_OBJECTIVE = s(0x3D, "SCOREBOARD_DISPLAY_OBJECTIVE", "PacketPlayOutScoreboardDisplayObjective");
			public static final PacketType SCOREBOARD_TEAM = s(0x3E, "SCOREBOARD_TEAM", "PacketPlayOutScoreboardTeam");
			public static final PacketType CUSTOM_PAYLOAD = s(0x3F, "CUSTOM_PAYLOAD", "PacketPlayOutCustomPayload");
			public static final PacketType WORLD_BORDER = s(0x44, "WORLD_BORDER", "PacketPlayOutWorldBorder");
			public static final PacketType TITLE = s(0x45, "TITLE", "PacketPlayOutTitle");
			public static final PacketType PLAYER_LIST_HEADER_FOOTER = s(0x47, "PLAYER_LIST_HEADER_FOOTER", "PacketPlayOutPlayerListHeaderFooter");
			public static final PacketType RESOURCE_PACK_SEND = s(0x48, "RESOURCE_PACK_SEND", "PacketPlayOutResourcePackSend");

			private static PacketType s(int id, String name, String nmsClassName) {
				return INSTANCE.add(new PacketType(Protocol.PLAY, Sender.SERVER, id, name, nmsClassName));
			}

			@Deprecated
			public static Server getInstance() {
				return INSTANCE;
			}
		}
	}
}
