// Stand-in of Minecraft server (NMS) v1_8_R3, written from this project's callers.
package net.minecraft.server.v1_8_R3;

import java.util.Arrays;

/**
 * Server packet 0x2A: shows particles. The fields are declared in protocol order (particle,
 * x, y, z, offsets, speed, count, long distance, data).
 */
public class PacketPlayOutWorldParticles implements Packet<Object> {

	private EnumParticle particle;
	private float x;
	private float y;
	private float z;
	private float offsetX;
	private float offsetY;
	private float offsetZ;
	private float speed;
	private int count;
	private boolean longDistance;
	private int[] data;

	public PacketPlayOutWorldParticles(){
	}

	public PacketPlayOutWorldParticles(EnumParticle particle, boolean longDistance, float x, float y, float z,
			float offsetX, float offsetY, float offsetZ, float speed, int count, int... data){
		this.particle = particle;
		this.longDistance = longDistance;
		this.x = x;
		this.y = y;
		this.z = z;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.offsetZ = offsetZ;
		this.speed = speed;
		this.count = count;
		this.data = data;
	}

	/**
	 * In the Minecraft server this packet keeps these fields private and has no getters or
	 * toString of its own; these accessors exist only in this stub.
	 */
	public EnumParticle getParticle(){
		return this.particle;
	}

	public float getX(){
		return this.x;
	}

	public float getY(){
		return this.y;
	}

	public float getZ(){
		return this.z;
	}

	public float getOffsetX(){
		return this.offsetX;
	}

	public float getOffsetY(){
		return this.offsetY;
	}

	public float getOffsetZ(){
		return this.offsetZ;
	}

	public float getSpeed(){
		return this.speed;
	}

	public int getCount(){
		return this.count;
	}

	public boolean isLongDistance(){
		return this.longDistance;
	}

	public int[] getData(){
		return this.data;
	}

	@Override
	public String toString(){
		return "PacketPlayOutWorldParticles{particle=" + this.particle + ", longDistance=" + this.longDistance
				+ ", x=" + this.x + ", y=" + this.y + ", z=" + this.z
				+ ", offsetX=" + this.offsetX + ", offsetY=" + this.offsetY + ", offsetZ=" + this.offsetZ
				+ ", speed=" + this.speed + ", count=" + this.count + ", data=" + Arrays.toString(this.data) + "}";
	}
}
