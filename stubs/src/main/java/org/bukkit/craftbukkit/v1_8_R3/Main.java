// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3;

import com.comphenix.packetwrapper.AbstractPacket;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.BlockPosition;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Starts the stand-in server in the current folder and reads console lines from standard input.
 * A line is a console command, except these, which act as a client (or the tester) would:
 * <pre>
 * &#64;join NAME                      a player connects
 * &#64;quit NAME                      a player leaves
 * &#64;chat NAME text or /command     a player types a line
 * &#64;move NAME X Y Z                a player walks there
 * &#64;message NAME CHANNEL DATA      a plugin message from the client (DATA in hex, or else text)
 * &#64;version NAME PROTOCOL          the protocol version ViaVersion reports for the player (before
 *                                 &#64;join: the version its client joins with)
 * &#64;packet NAME TYPE field=value.. a client packet (TYPE: PacketType.Play.Client name; the fields
 *                                 are set through the PacketWrapper's setters, e.g. windowId=0 slot=36
 *                                 button=0 mode=PICKUP, or target=12 type=INTERACT)
 * &#64;wait TICKS                     waits for that many ticks
 * </pre>
 * The end of the input stops the server, like "stop".
 */
public final class Main {

	private Main() {
	}

	/**
	 * The arguments are ignored here, and the server always starts in the current folder, unlike
	 * CraftBukkit's Main, which reads its options from them.
	 */
	public static void main(String[] args) throws Exception {
		CraftServer server = CraftServer.start(new File("."));
		Thread reader = new Thread(() -> readConsole(server), "Console reader");
		reader.setDaemon(true);
		reader.start();
		// In this stub, main blocks until the server stops and then ends the JVM, whereas
		// CraftBukkit's Main returns once the server thread has started.
		server.awaitStop();
		System.exit(0);
	}

	private static void readConsole(CraftServer server) {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		try {
			String line;
			while (server.isRunning() && (line = in.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty()) continue;
				try {
					run(server, line);
				} catch (RuntimeException | ReflectiveOperationException e) {
					Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
					server.getLogger().log(Level.WARNING, "Could not do `" + line + "`: " + cause, cause instanceof IllegalArgumentException ? null : cause);
				}
			}
		} catch (IOException e) {
			server.getLogger().log(Level.SEVERE, "Could not read the console", e);
		}
		if (server.isRunning()) server.getLogger().info("End of the console input");
		server.shutdown();
	}

	/** Does what one console line does (see the class comment); tests may drive the server with it too. */
	public static void run(CraftServer server, String line) throws ReflectiveOperationException {
		if (!line.startsWith("@")) {
			server.console(line);
			return;
		}
		String[] words = line.split("\\s+");
		String what = words[0].toLowerCase();
		if (what.equals("@wait")) {
			server.waitTicks(Integer.parseInt(words[1]));
			return;
		}
		if (words.length < 2) throw new IllegalArgumentException("A player name is needed");
		String name = words[1];
		switch (what) {
			case "@join" -> server.join(name);
			case "@quit" -> server.quit(name);
			case "@chat" -> server.chat(name, rest(line, 2));
			case "@move" -> server.move(name, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
			case "@message" -> server.pluginMessage(name, words[2], bytes(rest(line, 3)));
			case "@version" -> server.setProtocolVersion(name, Integer.parseInt(words[2]));
			case "@packet" -> server.clientPacket(name, clientPacket(words[2], words));
			default -> throw new IllegalArgumentException("Unknown client line " + words[0]);
		}
	}

	/** The line from its n-th word on. */
	private static String rest(String line, int n) {
		String[] parts = line.split("\\s+", n + 1);
		return parts.length > n ? parts[n] : "";
	}

	private static byte[] bytes(String data) {
		if (!data.isEmpty() && data.length() % 2 == 0 && data.matches("[0-9a-fA-F]+")) {
			byte[] result = new byte[data.length() / 2];
			for (int i = 0; i < result.length; i++) result[i] = (byte) Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
			return result;
		}
		return data.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * A client packet of the type, its fields (words from index 3 on, "field=value") set through the
	 * matching PacketWrapper class's setters: setField, or the only setter whose name starts so.
	 */
	public static PacketContainer clientPacket(String typeName, String[] words) throws ReflectiveOperationException {
		PacketType type = (PacketType) PacketType.Play.Client.class.getField(typeName.toUpperCase()).get(null);
		StringBuilder camel = new StringBuilder();
		for (String part : typeName.toLowerCase().split("_")) camel.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
		AbstractPacket wrapper;
		try {
			wrapper = (AbstractPacket) Class.forName("com.comphenix.packetwrapper.WrapperPlayClient" + camel).getConstructor().newInstance();
		} catch (ClassNotFoundException e) {
			if (words.length > 3) throw new IllegalArgumentException("No packet wrapper for " + type + ": its fields cannot be set");
			return new PacketContainer(type);
		}
		for (int i = 3; i < words.length; i++) {
			String[] field = words[i].split("=", 2);
			if (field.length != 2) throw new IllegalArgumentException("Not field=value: " + words[i]);
			Method setter = setter(wrapper.getClass(), field[0]);
			setter.invoke(wrapper, value(field[1], setter.getParameterTypes()[0]));
		}
		return wrapper.getHandle();
	}

	private static Method setter(Class<?> wrapper, String field) {
		List<Method> prefixed = new ArrayList<>();
		for (Method method : wrapper.getMethods()) {
			if (method.getParameterCount() != 1 || !method.getName().startsWith("set")) continue;
			if (method.getName().equalsIgnoreCase("set" + field)) return method;
			if (method.getName().toLowerCase().startsWith("set" + field.toLowerCase())) prefixed.add(method);
		}
		if (prefixed.size() == 1) return prefixed.get(0);
		throw new IllegalArgumentException("No single setter for field " + field + " in " + wrapper.getSimpleName());
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Object value(String text, Class<?> type) {
		if (type == int.class || type == Integer.class) return Integer.parseInt(text);
		if (type == short.class || type == Short.class) return Short.parseShort(text);
		if (type == byte.class || type == Byte.class) return Byte.parseByte(text);
		if (type == long.class || type == Long.class) return Long.parseLong(text);
		if (type == float.class || type == Float.class) return Float.parseFloat(text);
		if (type == double.class || type == Double.class) return Double.parseDouble(text);
		if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(text);
		if (type == String.class) return text;
		if (type.isEnum()) {
			for (Object constant : type.getEnumConstants()) {
				if (((Enum) constant).name().equalsIgnoreCase(text)) return constant;
			}
			throw new IllegalArgumentException(text + " is not a " + type.getSimpleName());
		}
		if (type == BlockPosition.class) {
			String[] xyz = text.split(",");
			return new BlockPosition(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
		}
		if (type == ItemStack.class) {
			if (text.equalsIgnoreCase("null")) return null;
			String[] parts = text.split(":");
			Material material = Material.matchMaterial(parts[0]);
			if (material == null) throw new IllegalArgumentException("Unknown material " + parts[0]);
			return new ItemStack(material, parts.length > 1 ? Integer.parseInt(parts[1]) : 1, parts.length > 2 ? Short.parseShort(parts[2]) : 0);
		}
		throw new IllegalArgumentException("Cannot read a " + type.getSimpleName() + " from " + text);
	}
}
