// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.entity;

public interface Damageable extends Entity {

	void damage(double amount);

	double getHealth();

	void setHealth(double health);

	double getMaxHealth();

	void setMaxHealth(double health);
}
