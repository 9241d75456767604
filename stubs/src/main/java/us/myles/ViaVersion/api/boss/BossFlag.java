// Stand-in of ViaVersion 3, written from this project's callers.
package us.myles.ViaVersion.api.boss;

public enum BossFlag {
	DARKEN_SKY, PLAY_BOSS_MUSIC
}
