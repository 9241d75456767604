// Stand-in of ProtocolLib 4, written from this project's callers.
package com.comphenix.protocol.wrappers;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

/**
 * A chat component, held as its JSON text.
 */
public class WrappedChatComponent {

	private String json;

	private WrappedChatComponent(String json) {
		this.json = json;
	}

	/**
	 * A component from legacy text: colour codes with the section sign become component styles. A
	 * null text gives an empty component.
	 */
	public static WrappedChatComponent fromText(String text) {
		BaseComponent[] components = TextComponent.fromLegacyText(text == null ? "" : text);
		if (components.length == 0) {
			components = new BaseComponent[] {new TextComponent("")};
		}
		return new WrappedChatComponent(ComponentSerializer.toString(components));
	}

	public static WrappedChatComponent fromJson(String json) {
		if (json == null) {
			throw new IllegalArgumentException("json cannot be null");
		}
		return new WrappedChatComponent(json);
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		if (json == null) {
			throw new IllegalArgumentException("json cannot be null");
		}
		this.json = json;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof WrappedChatComponent other && other.json.equals(json);
	}

	@Override
	public int hashCode() {
		return json.hashCode();
	}

	/**
	 * The JSON text.
	 */
	@Override
	public String toString() {
		return json;
	}
}
