/*
 * Maps client protocol numbers to named game releases, listed newest first, with UNKNOWN as the
 * fallback for numbers not listed. A static map built once from values() gives constant-time
 * lookup by number. Display helpers derive version strings from the constant names, so renaming a
 * constant changes its displayed version.
 */
package io.lorlaria.core.api.network;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public enum ProtocolVersion {

    UNKNOWN(-1),
    MC_1_17(755),
    MC_1_16_5(754),
    MC_1_16_3(753),
    MC_1_16_2(751),
    MC_1_16_1(736),
    MC_1_16(735),
    MC_1_15_2(578),
    MC_1_15_1(575),
    MC_1_15(573),
    MC_1_14_4(498),
    MC_1_14_3(490),
    MC_1_14_2(485),
    MC_1_14_1(480),
    MC_1_14(477),
    MC_1_13_2(404),
    MC_1_13_1(401),
    MC_1_13(393),
    MC_1_12_2(340),
    MC_1_12_1(338),
    MC_1_12(335),
    MC_1_11_2(316),
    MC_1_11(315),
    MC_1_10(210),
    MC_1_9_4(110),
    MC_1_9_2(109),
    MC_1_9_1(108),
    MC_1_9(107),
    MC_1_8(47),
    MC_1_7_10(5),
    MC_1_7_5(4),
    MC_1_7(3);

    private static final Map<Integer, ProtocolVersion> byId;

    static {
        byId = new HashMap<>();
        // Every protocol number listed is distinct, so no entry overwrites another, and UNKNOWN is
        // stored under -1.
        Arrays.stream(ProtocolVersion.values()).forEach(version -> byId.put(version.getProtocolNumber(), version));
    }

    private final int protocolNumber;

    ProtocolVersion(int protocolNumber) {
        this.protocolNumber = protocolNumber;
    }

    public static ProtocolVersion getByProtocolNumber(int protocolNumber) {
        // Any number not in the table, such as 999, returns UNKNOWN rather than null.
        return byId.getOrDefault(protocolNumber, UNKNOWN);
    }

    public int getProtocolNumber() {
        return protocolNumber;
    }

    public String getDisplayName() {
        // Example: MC_1_16_5 becomes 1.16.5, while UNKNOWN has no MC_ prefix and stays UNKNOWN.
        return name().replace("MC_", "").replaceAll("_", ".");
    }

    public String getShortDisplayName(boolean showGeneric) {
        // Example: MC_1_16_5 splits into 1, 16 and 5 and returns 116, or 116.x when showGeneric is
        // true.
        String[] parts = getDisplayName().split("\\.");
        return parts[0] + parts[1] + (showGeneric ? ".x" : "");
    }

    public boolean isAbove(ProtocolVersion protocolVersion) {
        // True when the argument has the higher number. For example, MC_1_8.isAbove(MC_1_16)
        // compares 735 > 47 and returns true.
        return protocolVersion.getProtocolNumber() > protocolNumber;
    }

    @Override
    public String toString() {
        // super.toString() yields the constant name, so MC_1_8 prints as
        // ProtocolVersion{protocol=47} MC_1_8.
        return getClass().getSimpleName() + "{protocol=" + protocolNumber + "} " + super.toString();
    }
}
