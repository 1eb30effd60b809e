/*
 * Star sprite on RateScreen; index is its position in the row, 0 to 4.
 */
package app.ui;

public final class StarButton extends SpriteSheetItem {
	public int index;
	private final RateScreen owner;

	public StarButton(RateScreen owner, SpriteSheet sprite) {
		super(sprite);
		this.owner = owner;
	}
}
