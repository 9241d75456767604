// Stand-in of Minecraft server (NMS) v1_8_R3, written from this project's callers.
package net.minecraft.server.v1_8_R3;

/**
 * An axis-aligned box: a, b and c are the minimum x, y and z; d, e and f the maximum ones.
 */
public class AxisAlignedBB {

	public final double a;
	public final double b;
	public final double c;
	public final double d;
	public final double e;
	public final double f;

	public AxisAlignedBB(double x1, double y1, double z1, double x2, double y2, double z2){
		this.a = Math.min(x1, x2);
		this.b = Math.min(y1, y2);
		this.c = Math.min(z1, z2);
		this.d = Math.max(x1, x2);
		this.e = Math.max(y1, y2);
		this.f = Math.max(z1, z2);
	}

	/** Returns this box moved by the given offsets. */
	public AxisAlignedBB c(double offX, double offY, double offZ){
		return new AxisAlignedBB(this.a + offX, this.b + offY, this.c + offZ, this.d + offX, this.e + offY, this.f + offZ);
	}

	@Override
	public String toString(){
		return "box[" + this.a + ", " + this.b + ", " + this.c + " -> " + this.d + ", " + this.e + ", " + this.f + "]";
	}
}
