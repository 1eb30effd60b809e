package app.ui;

final class SliderTrack extends app.ui.GridView {

	private final SliderBar owner;

	SliderTrack(SliderBar comp, int[] columnWidths, int[] rowHeights) {
		super(columnWidths, rowHeights, true, false);
		this.owner = comp;
	}

	/**
	 * Limits the measured height to the height limit of the slider bar,
	 * keeping the mode bits of the measure spec.
	 */
	@Override
	protected final void onMeasure2(int widthMeasureSpec,
			int heightMeasureSpec) {
		// The low 30 bits carry the size and the top two bits the mode.
		int size = (heightMeasureSpec & 0x3fffffff);
		if (size > SliderBar.getLimit(this.owner)) {
			int mode = heightMeasureSpec & 0xc0000000;
			// Only the size is capped at the bar limit; the mode bits are kept.
			heightMeasureSpec = SliderBar.getLimit(this.owner)
            + mode;
		}
		super.onMeasure2(widthMeasureSpec, heightMeasureSpec);
	}
}
