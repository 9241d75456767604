/*
 * Derives, once, the version-specific package prefixes that reflective class lookups need, from
 * the package of the running server's implementation class. The static initializer runs on first
 * access of any constant, so Bukkit.getServer() must return a server at that moment. If it does
 * not, initialization throws and later uses of the class fail too.
 */
package io.lorlaria.bukkit.api.util;

import org.bukkit.Bukkit;

/**
 * Versioned package names of the running server, for classes that can only be reached by
 * reflection. Both names end with a dot, so a simple class name can be appended directly, e.g.
 * {@code Class.forName(ReflectionUtils.NMS_PACKAGE_NAME + "MinecraftServer")}.
 * <p>
 * They are read from the server class when this class is first used, so a server must be running
 * by then.
 */
public final class ReflectionUtils {

    /**
     * Version part of the CraftBukkit package, e.g. "v1_8_R3".
     */
    public static final String VERSION;

    /**
     * CraftBukkit package, e.g. "org.bukkit.craftbukkit.v1_8_R3."
     */
    public static final String OBC_PACKAGE_NAME;

    /**
     * NMS package, e.g. "net.minecraft.server.v1_8_R3."
     */
    public static final String NMS_PACKAGE_NAME;

    static {
        // The server class lives in org.bukkit.craftbukkit.<version>, e.g. CraftServer in
        // org.bukkit.craftbukkit.v1_8_R3.
        String craftPackage = Bukkit.getServer().getClass().getPackage().getName();
        // lastIndexOf gives -1 for a name without a dot, so in that case the whole package name
        // would be taken as the version.
        VERSION = craftPackage.substring(craftPackage.lastIndexOf('.') + 1);
        OBC_PACKAGE_NAME = craftPackage + ".";
        NMS_PACKAGE_NAME = "net.minecraft.server." + VERSION + ".";
    }

    private ReflectionUtils() {
    }
}
