// Stand-in of Minecraft server (NMS) v1_8_R3, written from this project's callers.
package net.minecraft.server.v1_8_R3;

import com.mojang.authlib.GameProfile;

public class EntityHuman extends EntityLiving {

	private final GameProfile profile;
	/** Movement statistics in centimetres, counted by checkMovement. */
	public long walkedCm;
	public long climbedCm;

	public EntityHuman(World world, GameProfile profile){
		super(world);
		this.profile = profile;
	}

	public GameProfile getProfile(){
		return this.profile;
	}

	/** Counts a movement of the human into its statistics: horizontal distance walked, height climbed. */
	public void checkMovement(double offX, double offY, double offZ){
		final long horizontal = Math.round(Math.sqrt(offX * offX + offZ * offZ) * 100.0D);
		if(horizontal > 0){
			this.walkedCm += horizontal;
		}
		if(offY > 0){
			// Every rise counts as climbed; the server counts climbing only on a ladder.
			this.climbedCm += Math.round(offY * 100.0D);
		}
	}
}
