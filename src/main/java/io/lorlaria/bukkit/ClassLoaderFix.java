/*
 * Loads, at startup, every top-level class under a package prefix through the class loader of a
 * named plugin, so those classes are ready before they are first used. preloadClasses runs three
 * fixed plugin and package pairs in order. If a step fails outside the per-class loop, for example
 * because a plugin is not installed, the exception ends the remaining pairs and only its stack
 * trace is printed. Each pair logs how many classes it loaded.
 */
package io.lorlaria.bukkit;

import com.google.common.reflect.ClassPath;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class ClassLoaderFix {

    public static void preloadClasses() {
        try {
            loadClasses("ProtocolLib", "com.comphenix");
            loadClasses("LorlariaBukkit", "com.comphenix.packetwrapper");
            loadClasses("LorlariaBukkit", "io.lorlaria.bukkit.api.util");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void loadClasses(String pluginName, String packageName) throws Exception {
        Bukkit.getLogger().info("[ClassLoaderFix] Preloading " + pluginName + " classes (" + packageName + ".**)...");
        JavaPlugin plugin = (JavaPlugin) Bukkit.getPluginManager().getPlugin(pluginName);
        // JavaPlugin.getClassLoader is protected, so it is reached by reflection. If getPlugin
        // returned null, invoking it throws, and that aborts this pair and every later one.
        Method getClassLoaderMethod = JavaPlugin.class.getDeclaredMethod("getClassLoader");
        getClassLoaderMethod.setAccessible(true);
        ClassLoader classLoader = (ClassLoader) getClassLoaderMethod.invoke(plugin);

        Collection<ClassPath.ClassInfo> classes = ClassPath.from(classLoader).getTopLevelClassesRecursive(packageName);
        int count = 0;
        for (ClassPath.ClassInfo classInfo : classes) {
            // Names containing "cglib" or "compat.netty" are skipped and not counted.
            if (classInfo.getName().contains("cglib") || classInfo.getName().contains("compat.netty")) continue;

            try {
                // Class.forName with one argument also runs static initializers. A failure of any
                // kind only logs a warning, and count includes only classes that loaded.
                Class.forName(classInfo.getName());
                ++count;
            } catch (Throwable throwable) {
                Bukkit.getLogger().log(Level.WARNING, "Error while loading class " + classInfo.getName());
            }
        }
        Bukkit.getLogger().info("[ClassLoaderFix] " + pluginName + ": " + count + " classes pre-loaded!");
    }
}
