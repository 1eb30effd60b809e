/*
 * Receives a ticket together with an array of DescriptorSet entries.
 */
package app.ui;

public interface RewardListener extends OperationHandler {
	public void onRewards(Ticket msg, DescriptorSet[] prices);
}
