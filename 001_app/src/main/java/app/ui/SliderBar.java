package app.ui;

import javax.microedition.lcdui.Graphics;

public final class SliderBar extends app.ui.Container implements app.ui.ChildListener,
    app.ui.KeyListener, app.ui.ActionListener, Painter, Stepper,
    app.ui.ChangeListener {

	/**
	 * Base step for value changes, which dispatchAnimate scales while a key is held.
	 */
	private int value;

  private int limit;

  private int holdTime;

  boolean touching;
  private int dragRest;

  private int[] keyCodes;

  /**
   * Upper bound for the key hold time used to accelerate value changes.
   */
  private static int scrollThreshold =
      Defaults.autoRepeatStep * 10 + Defaults.autoRepeatDelay;

  private ChangeListener listener;

  // The arrow buttons on either side of the track.
  private Button downButton;

  // The layout holding the two arrow buttons and the thumb panel between
  // them.
  private GridView track;

  // The arrow buttons on either side of the track.
  private Button upButton;

  // The thumb that slides along the track.
  private ImageItem2 thumb;

  // The layout that wraps the track and the optional item buttons.
  private GridView layout;

  private ViewGroup thumbPanel;

  /**
   * The skin used for the arrow buttons.
   */
  private static SpriteSheet style;

  private Button[] items;

  private Stepper host;

  private int speed;

  private TextLabel label;

	public SliderBar(Stepper host) {
    touching = false;
    keyCodes = null;
    speed = 0;
    value = 0;
    holdTime = -1;
    limit = Integer.MAX_VALUE;
    this.host = host;
    label = new TextLabel();
    host.setChangeListener(this);
    items = null;
    this.keyCodes = null;
    downButton = new Button(style, 1);
    upButton = new Button(style, 0);
    downButton.changeNotifier = this;
    upButton.changeNotifier = this;
    downButton.autoRepeat = true;
    upButton.autoRepeat = true;
    downButton.start();
    upButton.start();
    downButton.setPadding(Defaults.buttonPadding, Defaults.buttonPadding,
        Defaults.buttonPadding, Defaults.buttonPadding);
    upButton.setPadding(Defaults.buttonPadding, Defaults.buttonPadding,
        Defaults.buttonPadding, Defaults.buttonPadding);
    downButton.setMatchParentHeight(true);
    upButton.setMatchParentHeight(true);
    upButton.setFocusable(false);
    downButton.setFocusable(false);
    downButton.freeze();
    upButton.freeze();
    downButton.changeNotifier = this;
    upButton.changeNotifier = this;
    downButton.setGravity(3);
    upButton.setGravity(3);
    // Rows: a -60 spacer, a middle row and the item row, or just the track when there are no
    // items.
    int[] comps = (hasItems() ? new int[] {-60,
        Defaults.middleKey, -200} : new int[] {
            -200
    });

    layout = new GridView(new int[] {-200},
        comps);
    // Columns: up button, gap, thumb panel, gap, down button.
    track = new SliderTrack(this, new int[] {
        -201, 1,
        -200, 1,
        -201
    }, new int[] {
      -200
    });

    track.setFillParent(true);
    track.setGravity(3);

    thumbPanel = new ViewGroup();
    thumbPanel.setFillParent(true);
    thumbPanel.painter = this;

    thumb = new SliderThumb(this, Button.skin);
    thumb.setMatchParentWidth(false);
    thumb.setFlag(16, true);
    thumb.addTouchListener(this);
    thumb.setLayoutVisible(false);
    thumbPanel.addChild(thumb);

    track.placeCell(upButton, 0, 0);
    track.placeCell(thumbPanel, 2, 0);
    track.placeCell(downButton, 4, 0);

    layout.placeCell(track, 0, 0);
    if (hasItems()) {
      int[] sizes = new int[items.length];
      for (int i = 0; i < sizes.length; i++) {
        sizes[i] = -200;
      }
      GridView labelLayout = new GridView(sizes,
          new int[] {-200});
      for (int i = 0; i < sizes.length; i++) {
        labelLayout.placeCell(items[i], i, 0);
        items[i].changeNotifier = this;
      }
      labelLayout.setFillParent(true);
      labelLayout.setGravity(3);
      layout.placeCell(labelLayout, 0, 2);
    }

    layout.setGravity(3);
    layout.setMatchParentWidth(true);

    super.setFlag(1, true);
    setChild(layout);

    value = host.getStep();
		onChanged();
	}

  static int getLimit(SliderBar bar) {
    return bar.limit;
  }

  public static void setStyle(SpriteSheet impl) {
    style = impl;
  }

  /**
   * Handles a key press for the arrow buttons or item buttons.
   *
   * @param keyIndex The physical key code which was verified to be pressed by
   *        the user.
   * @return Whether or not a button processed the event.
   */
  private boolean pressButton(int keyIndex) {
    int position = indexOfKey(keyIndex);
    boolean processed = true;
    if (position != -1) {
      if (items != null) {
        items[position].click();
      } else {
        processed = false;
      }
    } else {
      switch (keyIndex) {
      // Key 2 maps to the up button and key 5 to the down button.
      case 2:
        upButton.click();
        break;
      case 5:
        downButton.click();
        break;
      default:
        processed = false;
        break;
      }
    }
    return processed;
  }

  /**
   * Presses and releases the button that belongs to the key.
   */
  private boolean clickButton(int key) {
    // The release runs only when the press was handled.
    return pressButton(key) && releaseButton(key);
  }
  private boolean hasItems() {
    return items != null && items.length > 0;
  }

  private boolean releaseButton(int keyIndex) {
    int position = indexOfKey(keyIndex);
    boolean processed = true;
    if (position != -1) {
      if (items != null) {
        items[position].press();
      } else {
        processed = false;
      }
    } else {
      switch (keyIndex) {
      case 2:
        upButton.press();
        break;
      case 5:
        downButton.press();
        break;
      default:
        processed = false;
        break;
      }
    }
    return processed;
  }

  /**
   * Returns the index of the key in the item array.
   */
  private int indexOfKey(int key) {
    int result = -1;
    if (keyCodes != null) {
      for (int i = 0; i < keyCodes.length; i++) {
        if (key == keyCodes[i]) {
          result = i;
          break;
        }
      }
    }
    return result;
  }

  /**
   * Handles any listener events from the buttons on either side of the
   * component.
   */
  @Override
  public final void onChildEvent(int event, View source, View target) {
    switch (event) {
    case 1:
      if (target == upButton) {
        // The up button steps the value up and the down button steps it down.
        next();
      } else if (target == downButton) {
        previous();
      } else if (changeNotifier != null) {
        changeNotifier.onChildEvent(1, source, target);
      }
      break;
    default:
      break;
    }
  }

  /**
   * Paints the track, its filled part and the current value label.
   */
  @Override
  public final void paint(View source, Graphics graphics) {
    Rect innerBounds = source.bounds;
    UiUtils.drawSkinBox(graphics, innerBounds, Defaults.trackSkin);
    int margin = Defaults.sliderMargin;
    int fillWidth = innerBounds.width - margin * 2;
    // The fill covers the track in proportion to the position between min and max.
    fillWidth = scaleToValue(fillWidth);
    UiUtils.fillTranslucentRect(graphics, innerBounds.getLeft() + margin,
        innerBounds.getTop() + margin,
        fillWidth,
        innerBounds.height - margin * 2,
        Defaults.fillSkin);
    source.draw(graphics);
    FontStyle ft =
        outlineProvider == null ? FontStyle.getMediumBold() : outlineProvider;

    ft.drawString(graphics,
        source.bounds.width / 2,
        source.bounds.height / 2,
        3, label.text);
  }

  /**
   * Moves the position while the thumb is dragged.
   */
  @Override
  public final void onPointerPressed(View source, MouseAction event) {
    if (touching) {
      int trackRange = thumbPanel.bounds.width - thumb.bounds.width;
      // The drag distance is scaled from track pixels to the value range; the part below one step
      // carries over to the next move.
      int moved = dragRest + event.deltaX * (getMax() - getMin());
      int value = moved / trackRange;
      dragRest = moved - value * trackRange;
      setCurrent(getCurrent() + value);
    }
  }

  /**
   * Performs whatever handling to update the slider component when the thumb
   * is reacting to a touch event
   */
  @Override
  public final void onPointerEvent(View source, MouseAction event,
      boolean toggled) {
    touching = toggled;
    dragRest = 0;
  }

  public final void setEventListener(Painter painter) {
    thumbPanel.painter = painter;
  }

  @Override
  public final void setChangeListener(ChangeListener listener) {
    this.listener = listener;
  }

  /**
   * Sets the font of this component and of its value label.
   */
  @Override
  public final void setOutlineProvider(FontStyle FontStyle) {
    super.setOutlineProvider(FontStyle);
    label.setOutlineProvider(FontStyle);
  }

  /**
   * Presses the button that belongs to the key.
   */
  @Override
  public final boolean onKeyDown(View source, int keyCode) {
    boolean handled = pressButton(keyCode);
    if (handled) {
      holdTime = 0;
    }
    return handled;
  }
  /**
   * Post-processes the touch up event for the slider thumb component.
   */
  @Override
  public final void onPointerReleased(View comp, MouseAction event) {
    touching = false;
  }

  @Override
  public final boolean onKeyUp(View source, int keyIndex) {
    boolean processed = releaseButton(keyIndex);
    if (processed) {
      holdTime = -1;
    }
    return processed;
  }

  /**
   * Ends thumb tracking when focus is lost.
   */
  @Override
  public final void onFocusLost(View comp) {
    touching = false;
  }

  /**
   * Lets the buttons handle the key before the default handling.
   */
  @Override
  public final boolean dispatchKeyDown(int keyIndex) {
    return clickButton(keyIndex) || super.dispatchKeyDown(keyIndex);
  }

  /**
   * Presses the button that belongs to the key, otherwise falls back to the
   * default handling.
   */
  @Override
  public final boolean dispatchKeyUp(int key) {
    boolean processed = pressButton(key);
    if (processed) {
      holdTime = 0;
    }
    return processed || super.dispatchKeyUp(key);
  }

  /**
   * Presses and releases the button that belongs to the key.
   */
  @Override
  public final boolean onTrackball(View source, int keyCode) {
    return clickButton(keyCode);
  }

  /**
   * Refreshes the thumb, the value label and the button states after the
   * value changed, then notifies the listener.
   */
  @Override
  public final void onChanged() {
    thumbPanel.invalidateBounds();
    thumb.requestLayout();
    label.setText(String.valueOf(host.getCurrent()));
		// An arrow is disabled only when the host is unfocused and the position is at that end of
		// the range.
		boolean enableDown = host.isWraps() || getCurrent() != getMax();
		boolean enableUp = host.isWraps() || getCurrent() != getMin();
		downButton.setEnabledState(enableDown);
		upButton.setEnabledState(enableUp);
		if (listener != null) {
			listener.onChanged();
		}
	}

  @Override
  public final void setStep(int value) {
    this.value = value;
  }

  /**
   * Limits the height of the buttons and the track.
   */
  @Override
  protected final void onPaddingChanged(int diff) {
    int maxWidth = Math.min(diff, limit);
    if (!hasItems()) {
      downButton.setHeight(maxWidth);
      upButton.setHeight(maxWidth);
      track.setHeight(maxWidth);
    }
  }

  /**
   * Sets the position of the host.
   */
  @Override
  public final void setCurrent(int value) {
    host.setCurrent(value);
  }

  /**
   * Scales a width by the current position within the range.
   */
  protected final int scaleToValue(int width) {
		if (getMin() == getMax()) {
			return width;
		} else {
			// Worked example: a width of 100 with min 0, max 10 and position 3 gives 30. When min
			// equals max, the full width is returned so there is no division by zero.
			return (width * (getCurrent() - getMin()))
					/ (getMax() - getMin());
		}
  }

  /**
   * Process a key released event.
   */
  @Override
  public final boolean dispatchKeyPress(int keyCODE) {
    boolean handled = releaseButton(keyCODE);
    if (handled) {
      holdTime = -1;
    }
    return handled || super.dispatchKeyPress(keyCODE);
  }

  /**
   * Sets how the component should behave when timers are advancing. Handles
   * key hold and release handling, and the previous handling.
   */
  @Override
  protected final void dispatchAnimate(int elapsedTime) {
    super.dispatchAnimate(elapsedTime);

    // If no key is being held down, or the hold time was just started, then
    // use the unmodified button value to the value integer.
    int updateValue = value;
    if (holdTime >= 0) {
      holdTime += elapsedTime;

      if (holdTime > scrollThreshold) {
        holdTime = scrollThreshold;
      }
      updateValue = value;
      int timeOffset = holdTime - Defaults.autoRepeatDelay;
      if (timeOffset > 0) {
        // Worked example: with speed 2 and 600 ms past the repeat delay, the change is
        // 2*600/300*value = 4*value added. Integer division happens before the multiply by value.
        updateValue += speed * timeOffset / 300 * value;
      }
    }

    host.setStep(updateValue);
  }

  /**
   * The minimum allowed value for the slider.
   */
  @Override
  public final int getMin() {
    return host.getMin();
  }

  /**
   * The active value to be displayed
   */
  @Override
  public final int getStep() {
    return this.value;
  }

  /**
   * The logical displayed value.
   */
  @Override
  public final int getCurrent() {
    return this.host.getCurrent();
  }

  /**
   * Whether the range widget has focus.
   */
  @Override
  public final boolean isWraps() {
    return this.host.isWraps();
  }

  /**
   * Returns the reported desired display length.
   */
  @Override
  public final int previous() {
    return this.host.previous();
  }

  /**
   * Returns the current step size for the slider component.
   */
  @Override
  public final int next() {
    return this.host.next();
  }

  /**
   * The maximum allowed value for the slider.
   */
  @Override
  public final int getMax() {
    return this.host.getMax();
  }
}
