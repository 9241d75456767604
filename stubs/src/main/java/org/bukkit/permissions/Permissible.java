// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.permissions;

public interface Permissible extends ServerOperator {

	boolean hasPermission(String name);
}
