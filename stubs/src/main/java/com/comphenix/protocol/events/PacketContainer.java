// Stand-in of ProtocolLib 4, written from this project's callers.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflection.StructureModifier;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.PlayerInfoData;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedWatchableObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

/**
 * A packet: its type and its field values, grouped by kind (integers, strings, items ...). Each
 * kind is an indexed, growable list reached through a StructureModifier. A container made by
 * {@link #fromPacket(Object)} wraps an NMS packet object: that object's fields come first in each
 * kind and are read and written in place, and {@link #getHandle()} returns the object.
 */
public class PacketContainer {

	private final PacketType type;
	private final Object handle;
	private final Map<String, List<Object>> values = new LinkedHashMap<>();
	private final Map<String, List<Field>> boundFields = new LinkedHashMap<>();

	/**
	 * No NMS packet is made, so getHandle gives null; ProtocolLib's constructor instead builds a
	 * new NMS packet of this type and wraps it.
	 */
	public PacketContainer(PacketType type) {
		this(type, null);
	}

	public PacketContainer(PacketType type, Object handle) {
		if (type == null) {
			throw new IllegalArgumentException("type cannot be null");
		}
		this.type = type;
		this.handle = handle;
		if (handle != null) {
			bind(handle);
		}
	}

	/**
	 * Wraps an NMS packet. The type is the known one for the packet's class simple name (for
	 * example PacketPlayOutWorldParticles gives Play.Server.WORLD_PARTICLES), otherwise a type
	 * named after the class.
	 */
	public static PacketContainer fromPacket(Object packet) {
		if (packet == null) {
			throw new IllegalArgumentException("packet cannot be null");
		}
		return new PacketContainer(PacketType.fromClassName(packet.getClass().getSimpleName()), packet);
	}

	private void bind(Object packet) {
		List<Class<?>> hierarchy = new ArrayList<>();
		for (Class<?> c = packet.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			hierarchy.add(0, c);
		}
		for (Class<?> c : hierarchy) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
					continue;
				}
				try {
					field.setAccessible(true);
				} catch (RuntimeException e) {
					continue;
				}
				String kind = kindOf(field.getType());
				boundFields.computeIfAbsent(kind, k -> new ArrayList<>()).add(field);
				Object value;
				try {
					value = field.get(packet);
				} catch (IllegalAccessException e) {
					value = null;
				}
				values.computeIfAbsent(kind, k -> new ArrayList<>()).add(value);
			}
		}
	}

	private static String kindOf(Class<?> c) {
		if (c == int.class) return "integers";
		if (c == byte.class) return "bytes";
		if (c == short.class) return "shorts";
		if (c == long.class) return "longs";
		if (c == float.class) return "floats";
		if (c == double.class) return "doubles";
		if (c == boolean.class) return "booleans";
		if (c == String.class) return "strings";
		if (c == UUID.class) return "uuids";
		if (c == int[].class) return "integerArrays";
		return c.getSimpleName();
	}

	private <T> StructureModifier<T> modifier(String kind, T defaultValue) {
		List<Object> list;
		synchronized (values) {
			list = values.computeIfAbsent(kind, k -> new ArrayList<>());
		}
		return new StructureModifier<>(list, boundFields.get(kind), handle, defaultValue);
	}

	public PacketType getType() {
		return type;
	}

	/**
	 * The wrapped NMS packet, or null when this container was not made from one.
	 */
	public Object getHandle() {
		return handle;
	}

	public StructureModifier<Integer> getIntegers() {
		return modifier("integers", 0);
	}

	public StructureModifier<Byte> getBytes() {
		return modifier("bytes", (byte) 0);
	}

	public StructureModifier<Short> getShorts() {
		return modifier("shorts", (short) 0);
	}

	public StructureModifier<Long> getLongs() {
		return modifier("longs", 0L);
	}

	public StructureModifier<Float> getFloat() {
		return modifier("floats", 0F);
	}

	public StructureModifier<Double> getDoubles() {
		return modifier("doubles", 0D);
	}

	public StructureModifier<Boolean> getBooleans() {
		return modifier("booleans", false);
	}

	public StructureModifier<String> getStrings() {
		return modifier("strings", null);
	}

	public StructureModifier<UUID> getUUIDs() {
		return modifier("uuids", null);
	}

	public StructureModifier<int[]> getIntegerArrays() {
		return modifier("integerArrays", null);
	}

	public StructureModifier<ItemStack> getItemModifier() {
		return modifier("items", null);
	}

	public StructureModifier<ItemStack[]> getItemArrayModifier() {
		return modifier("itemArrays", null);
	}

	public StructureModifier<WrappedChatComponent> getChatComponents() {
		return modifier("chatComponents", null);
	}

	public StructureModifier<List<WrappedWatchableObject>> getWatchableCollectionModifier() {
		return modifier("watchableCollections", null);
	}

	public StructureModifier<WrappedDataWatcher> getDataWatcherModifier() {
		return modifier("dataWatchers", null);
	}

	public StructureModifier<WrappedGameProfile> getGameProfiles() {
		return modifier("gameProfiles", null);
	}

	public StructureModifier<List<PlayerInfoData>> getPlayerInfoDataLists() {
		return modifier("playerInfoDataLists", null);
	}

	public StructureModifier<EnumWrappers.PlayerInfoAction> getPlayerInfoAction() {
		return modifier("playerInfoActions", null);
	}

	public StructureModifier<BlockPosition> getBlockPositionModifier() {
		return modifier("blockPositions", null);
	}

	public StructureModifier<EntityType> getEntityTypeModifier() {
		return modifier("entityTypes", null);
	}

	public StructureModifier<EnumWrappers.EntityUseAction> getEntityUseActions() {
		return modifier("entityUseActions", null);
	}

	public StructureModifier<EnumWrappers.TitleAction> getTitleActions() {
		return modifier("titleActions", null);
	}

	public StructureModifier<EnumWrappers.ScoreboardAction> getScoreboardActions() {
		return modifier("scoreboardActions", null);
	}

	public StructureModifier<EnumWrappers.WorldBorderAction> getWorldBorderActions() {
		return modifier("worldBorderActions", null);
	}

	public StructureModifier<EnumWrappers.PlayerDigType> getPlayerDigTypes() {
		return modifier("playerDigTypes", null);
	}

	public StructureModifier<EnumWrappers.ItemSlot> getItemSlots() {
		return modifier("itemSlots", null);
	}

	public StructureModifier<EnumWrappers.ClientCommand> getClientCommands() {
		return modifier("clientCommands", null);
	}

	/**
	 * Fields of any other type; the kind is named after the type (primitives, String, UUID and
	 * int[] share the kinds of the typed modifiers above).
	 */
	@SuppressWarnings("unchecked")
	public <T> StructureModifier<T> getSpecificModifier(Class<T> fieldType) {
		T defaultValue = null;
		if (fieldType.isPrimitive()) {
			defaultValue = (T) Array.get(Array.newInstance(fieldType, 1), 0);
		}
		return modifier(kindOf(fieldType), defaultValue);
	}

	/**
	 * A copy that owns its values: arrays, lists and data watchers are copied, other values
	 * (items, components ...) are shared. The copy wraps no NMS object.
	 */
	public PacketContainer deepClone() {
		// ProtocolLib's deep clone wraps a new copied NMS packet, so its getHandle is never null,
		// unlike this copy's.
		PacketContainer copy = new PacketContainer(type);
		for (String kind : kinds()) {
			List<Object> list = new ArrayList<>();
			for (Object value : currentValues(kind)) {
				list.add(copyValue(value));
			}
			copy.values.put(kind, list);
		}
		return copy;
	}

	private static Object copyValue(Object value) {
		if (value == null) {
			return null;
		}
		if (value.getClass().isArray()) {
			int length = Array.getLength(value);
			Object array = Array.newInstance(value.getClass().getComponentType(), length);
			System.arraycopy(value, 0, array, 0, length);
			return array;
		}
		if (value instanceof List<?> list) {
			return new ArrayList<>(list);
		}
		if (value instanceof WrappedDataWatcher watcher) {
			return watcher.deepClone();
		}
		return value;
	}

	private List<String> kinds() {
		synchronized (values) {
			return new ArrayList<>(values.keySet());
		}
	}

	private List<Object> currentValues(String kind) {
		List<Object> list;
		synchronized (values) {
			list = values.get(kind);
		}
		return new StructureModifier<Object>(list, boundFields.get(kind), handle, null).getValues();
	}

	/**
	 * The type and every kind that holds values, e.g.
	 * {@code SET_SLOT{integers=[0, 36], items=[ItemStack{STONE x 1}]}}.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(type.name()).append('{');
		boolean first = true;
		for (String kind : kinds()) {
			List<Object> current = currentValues(kind);
			if (current.isEmpty()) {
				continue;
			}
			if (!first) {
				builder.append(", ");
			}
			first = false;
			builder.append(kind).append('=').append(valueToString(current));
		}
		return builder.append('}').toString();
	}

	private static String valueToString(Object value) {
		if (value == null) {
			return "null";
		}
		if (value.getClass().isArray()) {
			StringBuilder builder = new StringBuilder("[");
			int length = Array.getLength(value);
			for (int i = 0; i < length; i++) {
				if (i > 0) {
					builder.append(", ");
				}
				builder.append(valueToString(Array.get(value, i)));
			}
			return builder.append(']').toString();
		}
		if (value instanceof List<?> list) {
			StringBuilder builder = new StringBuilder("[");
			for (int i = 0; i < list.size(); i++) {
				if (i > 0) {
					builder.append(", ");
				}
				builder.append(valueToString(list.get(i)));
			}
			return builder.append(']').toString();
		}
		return String.valueOf(value);
	}
}
