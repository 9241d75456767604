// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event.Result;
import org.bukkit.inventory.InventoryView;

/**
 * Cancelled means the result is DENY.
 */
public abstract class InventoryInteractEvent extends InventoryEvent implements Cancellable {

	private Result result = Result.DEFAULT;

	public InventoryInteractEvent(InventoryView transaction) {
		super(transaction);
	}

	public HumanEntity getWhoClicked() {
		return getView().getPlayer();
	}

	public void setResult(Result newResult) {
		this.result = newResult;
	}

	public Result getResult() {
		return this.result;
	}

	@Override
	public boolean isCancelled() {
		return this.result == Result.DENY;
	}

	@Override
	public void setCancelled(boolean toCancel) {
		// Uncancelling sets ALLOW here; Bukkit keeps the result, turning only DENY into DEFAULT.
		this.result = toCancel ? Result.DENY : Result.ALLOW;
	}
}
