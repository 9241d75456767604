// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.permissions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named permission with a description, a default and child permissions.
 */
public class Permission {

	public static final PermissionDefault DEFAULT_PERMISSION = PermissionDefault.OP;

	private final String name;
	private final Map<String, Boolean> children = new LinkedHashMap<>();
	private PermissionDefault defaultValue = DEFAULT_PERMISSION;
	private String description;

	public Permission(String name) {
		this(name, null, null, null);
	}

	public Permission(String name, String description) {
		this(name, description, null, null);
	}

	public Permission(String name, PermissionDefault defaultValue) {
		this(name, null, defaultValue, null);
	}

	public Permission(String name, String description, PermissionDefault defaultValue, Map<String, Boolean> children) {
		this.name = name;
		this.description = description == null ? "" : description;
		if (defaultValue != null) {
			this.defaultValue = defaultValue;
		}
		if (children != null) {
			this.children.putAll(children);
		}
	}

	public String getName() {
		return this.name;
	}

	public Map<String, Boolean> getChildren() {
		return this.children;
	}

	public PermissionDefault getDefault() {
		return this.defaultValue;
	}

	public void setDefault(PermissionDefault value) {
		if (value == null) {
			throw new IllegalArgumentException("Default value cannot be null");
		}
		// Unlike Bukkit, changing the default does not make the permissibles holding this
		// permission recalculate.
		this.defaultValue = value;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String value) {
		this.description = value == null ? "" : value;
	}
}
