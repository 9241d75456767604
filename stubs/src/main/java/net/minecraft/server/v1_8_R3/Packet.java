// Stand-in of Minecraft server (NMS) v1_8_R3, written from this project's callers.
package net.minecraft.server.v1_8_R3;

/**
 * A packet of the game protocol; T is the listener side that handles it.
 */
public interface Packet<T> {

}
