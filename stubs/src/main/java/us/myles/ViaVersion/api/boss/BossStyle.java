// Stand-in of ViaVersion 3, written from this project's callers.
package us.myles.ViaVersion.api.boss;

public enum BossStyle {
	SOLID, SEGMENTED_6, SEGMENTED_10, SEGMENTED_12, SEGMENTED_20
}
