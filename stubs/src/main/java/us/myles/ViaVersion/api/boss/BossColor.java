// Stand-in of ViaVersion 3, written from this project's callers.
package us.myles.ViaVersion.api.boss;

public enum BossColor {
	PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE
}
