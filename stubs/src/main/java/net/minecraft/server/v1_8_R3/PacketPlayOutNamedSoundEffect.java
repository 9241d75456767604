// Stand-in of Minecraft server (NMS) v1_8_R3, written from this project's callers.
package net.minecraft.server.v1_8_R3;

/**
 * Server packet 0x29: plays a sound by its name at a position. The fields are declared in protocol
 * order: name, x, y, z (in eighths of a block), volume, pitch (times 63, between 0 and 255).
 */
public class PacketPlayOutNamedSoundEffect implements Packet<Object> {

	private String soundName;
	private int x;
	private int y;
	private int z;
	private float volume;
	private int pitch;

	public PacketPlayOutNamedSoundEffect() {
	}

	public PacketPlayOutNamedSoundEffect(String soundName, double x, double y, double z, float volume, float pitch) {
		this.soundName = soundName;
		this.x = (int) (x * 8.0D);
		this.y = (int) (y * 8.0D);
		this.z = (int) (z * 8.0D);
		this.volume = volume;
		this.pitch = Math.max(0, Math.min(255, (int) (pitch * 63.0F)));
	}
}
