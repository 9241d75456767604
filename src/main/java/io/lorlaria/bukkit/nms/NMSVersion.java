/*
 * Lists known server versions, newest first, each with a number and the suffix used both to match
 * package names and to name versioned access classes.
 */
package io.lorlaria.bukkit.nms;

public enum NMSVersion{

	MC1_17(17, "1_17"),
	MC1_16(16, "1_16"),
	MC1_15(15, "1_15"),
	MC1_14(14, "1_14"),
	MC1_13(13, "1_13"),
	MC1_12(12, "1_12"),
	MC1_11(11, "1_11"),
	MC1_10(10, "1_10"),
	MC1_9(9, "1_9"),
	MC1_8(8, "1_8"),
	UNKNOWN(-1, "");

	private final int id;
	private final String version;

	NMSVersion(int id, String version){
		this.id = id;
		this.version = version;
	}

	public int getId(){
		return this.id;
	}

	public String getVersion(){
		return this.version;
	}

	public boolean isAboveOrEqual(NMSVersion nmsVersion){
		// Relies on declaration order: a lower ordinal is newer, so MC1_16.isAboveOrEqual(MC1_8)
		// is true, and UNKNOWN, declared last, ranks below every other entry.
		return this.ordinal() <= nmsVersion.ordinal();
	}

	public boolean isBelowOrEqual(NMSVersion nmsVersion){
		return this.ordinal() >= nmsVersion.ordinal();
	}

	public static NMSVersion getByPackage(String packageVersion){
		for(NMSVersion nmsVersion : values()){
			if(packageVersion.startsWith("v" + nmsVersion.getVersion() + "_")){
				return nmsVersion;
			}
		}
		return UNKNOWN;
	}

}
