package app.ui;

final class SliderThumb extends app.ui.ImageItem2 {

  private final SliderBar owner;

	SliderThumb(SliderBar comp, SpriteSheet img) {
		super(img);
		this.owner = comp;
	}

  /**
   * Measures the thumb as a square of the available height and places it
   * according to the current slider position.
   */
  @Override
  protected final void onMeasure2(int widthMeasureSpec,
          int heightMeasureSpec) {
    int size = heightMeasureSpec & 0x3fffffff;
    // The thumb is a square whose side is the available height.
    setMeasuredDimension2(size, size);
    int containerSize = widthMeasureSpec & 0x3fffffff;
    // The thumb offset scales the free space by the position, so at max the thumb sits flush
    // right.
    int position = owner.scaleToValue(containerSize - size);
		setSize(position, bounds.offsetY);
	}
}
