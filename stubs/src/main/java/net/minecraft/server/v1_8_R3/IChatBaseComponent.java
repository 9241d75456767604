// Stand-in of NMS 1.8 (v1_8_R3), written from this project's callers.
package net.minecraft.server.v1_8_R3;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

/** A chat component, kept here as the bungeecord-chat components of its JSON. */
public interface IChatBaseComponent {

	BaseComponent[] components();

	/** JSON to component and back. */
	class ChatSerializer {

		public static IChatBaseComponent a(String json) {
			// The server builds its own component types here instead.
			BaseComponent[] parsed = ComponentSerializer.parse(json);
			return () -> parsed;
		}

		public static String a(IChatBaseComponent component) {
			return ComponentSerializer.toString(component.components());
		}
	}
}
