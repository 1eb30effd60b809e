package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * Text field component which displays combined textual and graphical input
 * information and listens for ordinal and virtual key events in order to modify
 * its textual contents according to a change in the state of the multi-tap
 * input mapping table on the keypad.
 */
public final class TextInput extends TextLabel implements KeyListener,
		MultiTapListener {
	/**
	 * Cached size of the input mode indicator, derived from the tallest mode
	 * label; negative until computed.
	 */
	private static int maxKeyWidth = -1;

	/**
	 * Cached size of the input mode indicator, derived from the widest mode
	 * label.
	 */
	private static int maxKeyHeight = -1;

	/**
	 * The displayed text. In password mode every character is shown as an
	 * asterisk, except the one currently being entered.
	 */
	private StringBuffer textBuffer;

	/**
	 * Whether or not password input is displayed masked.
	 */
	boolean masked;

	/**
	 * Whether or not the clear and advance keys are handled.
	 */
	public boolean enabled;

	/**
	 * Whether or not empty strings are considered to be valid.
	 */
	public boolean allowEmpty;

	/**
	 * Whether or not the text component is being edited.
	 */
	boolean focused;

	/**
	 * The character measured for the cursor when the buffer is empty.
	 */
	private char placeholderChar;

	/**
	 * Milliseconds since the cursor blink state last changed.
	 */
	private int holdTimer;

	/**
	 * Whether or not the blinking cursor is currently shown.
	 */
	private boolean holdActive;

	/**
	 * Cursor position in the text.
	 */
	int cursor;

	/**
	 * The maximum character capacity of the buffer, or zero for no limit.
	 */
	public int maxLength;

	/**
	 * The current input mode for the component.
	 */
	public int inputMode;

	/**
	 * Whether or not editing is disabled.
	 */
	public boolean readOnly;

	/**
	 * The font style used to draw the label of the input mode indicator.
	 */
	private static FontStyle font;

	/**
	 * Whether typed characters are inserted rather than replacing the
	 * character at the cursor.
	 */
	private boolean insertMode;

	/**
	 * This is a simple multi-tap handling component embedded in the component
	 * for interpreting keys presses on the physical keypad.
	 */
	private MultiTapInput multiTap;

	/**
	 * The offset value to use for scrolling through content text.
	 */
	private int scrollOffset;

	/**
	 * Screen bounding rectangle of the input mode indicator.
	 */
  private static Rect modeBounds;

	/**
	 * The remembered input table for each input mode.
	 */
	private static Hashtable keyMap;

	/**
	 * Whether or not a pointer press started on this component.
	 */
	private boolean dragging;

	/**
	 * Whether or not the user is scrolling through the current input text.
	 */
	private boolean scrolling;

	/**
	 * Constructs a new text component with the specified contents.
	 */
	public TextInput(String initialText) {
		focused = false;
		multiTap = new MultiTapInput(this);
		placeholderChar = ' ';
		holdTimer = 0;
		holdActive = false;
		maxLength = 0;
		textBuffer = new StringBuffer();
		masked = true;
		scrollOffset = 0;
		readOnly = false;
		dragging = false;
		scrolling = false;
		enabled = true;
		allowEmpty = true;
		insertMode = true;
		// Restores the input table remembered for the current input mode, or table zero when none
		// was stored.
		setKeyMode(getKeyMapping());
		setOpaqueBackground(false);
		setMatchParentWidth(true);
		setGravity(2);
		outlineProvider = FontStyle.getMediumBold();
		setWrapText(false);
		// Runs after the buffer exists so the masked display copy is filled; setText also
		// truncates to maxLength, but maxLength is still zero here so nothing is cut.
		setText(initialText);
		setPadding(1, 0, 1, 0);
	}

	/**
	 * Returns the offset in which the component should be drawn for scrolling.
	 * Keeps the cursor visible while editing and resets the offset to zero
	 * otherwise.
	 */
	private int computeScroll() {
		int maxScroll = getScrollLimit();
		int cursorX = getCursorX();
		if (focused) {
			// Leaves one baseline of margin left of the cursor, clamped at zero, so the view
			// scrolls back before the cursor reaches the edge.
			int leftX = UiUtils.max(0, cursorX - outlineProvider.getBaseline());
			int rightX = cursorX + (Defaults.cursorWidth - 1);
			// clampOffset returns a delta that is added to the offset, not a new offset.
			scrollOffset += ScrollPane.clampOffset(leftX, rightX,
					scrollOffset, maxScroll);
		} else {
			// An unfocused field always draws from the first character.
			scrollOffset = 0;
		}
		return scrollOffset;
	}

	/**
	 * Returns the width available for the text while editing.
	 */
	private int getScrollLimit() {
		// The indicator's width is subtracted so text never runs under the mode indicator.
		return this.measuredWidth - getHorizontalPadding()
				- getInnerBounds().width;
	}

	/**
	 * Returns the bounds of the input mode indicator.
	 * 
	 * @return The bounding rectangle of the indicator.
	 */
	private Rect getInnerBounds() {
		// Only placed once the widget has a parent.
		if (parent != null) {
			// getMaxKeyWidth holds the extent from the tallest label and maxKeyHeight the one from
			// the widest, so the names are crossed; the setBounds call passes them in the crossed
			// order too.
			int width = getMaxKeyWidth();
			int height = maxKeyHeight;
			int left = computeLeft(8, measuredWidth, height)
					+ bounds.getLeft();
			int top = computeTop(2, measuredHeight, width)
					+ bounds.getTop();
			// The rectangle is shared by every TextInput because bounds is static, so each call
			// overwrites the last one placed.
			modeBounds.setBounds(left, top, height, width);
		}
		return modeBounds;
	}

	/**
	 * Whether the widget can be modified.
	 */
	private boolean isEditable() {
		return !Defaults.editingDisabled && !readOnly;
	}

	/**
	 * Returns whether or not the component has available capacity in its text
	 * buffer.
	 */
	private boolean hasRoom() {
		boolean roomLeft = true;
		if (maxLength != 0) {
			if (!insertMode ) {
				// In overwrite mode the length may equal maxLength, since typing replaces a
				// character rather than adding one.
				if (textBuffer.length() > maxLength) {
					roomLeft = false;
				}
			} else if (textBuffer.length() >= maxLength ) {
				roomLeft = false;
			}
		}
		return roomLeft;
	}

	/**
	 * Returns whether or not the component is valid. If the component is
	 * disabled, the return value will always be <code>false</code>.
	 */
	private boolean isValid() {
		// A whitespace-only text counts as empty.
		return enabled && (allowEmpty || text.trim().length() > 0);
	}

	/**
	 * Redraws the input mode indicator and the contents of the component.
	 */
	private void refresh() {
		if (isEditable()) {
			FrameMgr.offsetRect(getInnerBounds(), 0, 0);
			invalidateBounds();
		}
	}

  private static Hashtable getKeyMap() {
    if (keyMap == null) {
      keyMap = new Hashtable();

      // The map is assigned before loading because loadKeyMap writes into the static field
      // directly.
      loadKeyMap();
    }

    return keyMap;
  }

  /**
   * Loads the key map from persistent storage.
   */
  @SuppressWarnings("unchecked")
  private static void loadKeyMap() {

    if (FrameMgr.getPersistStorage() == null) {
      return;
    }

    // Entries are stored flat as "KeyMapEntryKey<i>" and "KeyMapEntryValue<i>" plus a count,
    // matching saveKeyMap.
    Integer entriesCount = (Integer)
    FrameMgr.getPersistStorage().get2("KeyMapNumEntries", new Integer(0));

    FrameMgr.getLogger().debug("entriesCount=" + entriesCount);

    if (entriesCount == null) {
      return;
    }

    Hashtable data = new Hashtable();

    Integer zero = new Integer(0);
    Integer one = new Integer(1);

    // Each slot is pre-filled with a default so the storage read has typed placeholders to
    // replace; a key left absent is skipped below.
    for (int i = 0; i < entriesCount.intValue(); i++) {
      data.put("KeyMapEntryKey" + i, zero);
      data.put("KeyMapEntryValue" + i, one);
    }

    FrameMgr.getPersistStorage().load(data);

    for (int i = 0; i < entriesCount.intValue(); i++) {
      Integer key = (Integer)data.get("KeyMapEntryKey" + i);

      if (key == null) {
        continue;
      }

      Integer value = (Integer)data.get("KeyMapEntryValue" + i);

      keyMap.put(key, value);
    }
  }

  /**
   * Saves the key map to persistent storage.
   */
  private static void saveKeyMap() {
    if (FrameMgr.getPersistStorage() == null) {
      return;
    }

    Hashtable data = new Hashtable();
    int counter = 0;

    // The counter advances with the enumeration, so indices run 0..size-1 with no gaps.
    for (Enumeration i = getKeyMap().keys(); i.hasMoreElements(); counter++) {
      Integer key = (Integer)i.nextElement();

      Integer value = (Integer)getKeyMap().get(key);

      data.put("KeyMapEntryKey" + counter, key);
      data.put("KeyMapEntryValue" + counter, value);
    }

    // The count is written last and must match the number of entry pairs above.
    data.put("KeyMapNumEntries", new Integer(getKeyMap().size()));

    FrameMgr.getPersistStorage().store(data);
  }

  static MultiTapInput getMultiTap(TextInput input) {
    return input.multiTap;
  }

  /**
   * Computes the size of the input mode indicator on first use from the mode
   * labels and returns the extent derived from the tallest label.
   */
  public static int getMaxKeyWidth() {
    if (maxKeyWidth < 0) {
      int height = 0;
      int width = 0;

      for (int i = 0; i < app.ui.MultiTapInput.modeLabels.length; i++) {
        height = Math.max(height, font.getStringHeight(
             app.ui.MultiTapInput.modeLabels[i]));
        width = Math.max(width, font.getStringWidth(
             app.ui.MultiTapInput.modeLabels[i]));
      }

      // Four pixels of margin are added to each extent; the result is computed once for all
      // instances because the fields are static.
      maxKeyWidth = height + 4;
      maxKeyHeight = width + 4;
    }

    return maxKeyWidth;
  }

  /**
   * Returns whether the cursor is shown in the current blink phase.
   */
  private boolean isHoldActive() {
    return holdActive && focused && !readOnly;
  }

  /**
   * Returns the x offset of the cursor within the text. This is used to
   * compute a scrolling offset for the text when editing.
   */
  private int getCursorX() {
    int cursorX = 0;
    if (cursor != 0) {
      if (focused) {
        // The cursor x is zero when unfocused, which keeps the scroll at the start.
        cursorX = outlineProvider.getBufferWidth(textBuffer, 0, cursor);
      }
    }
    if (!insertMode) {
      // In overwrite mode the cursor sits after the highlighted character, so its width is added.
      cursorX += getCharWidth();
    }
    return cursorX;
  }

  /**
   * Returns the character width for a position in the input text.
   */
  private int getCharWidth() {
    char c;

    if (textBuffer.length() == 0) {
      // An empty buffer measures the placeholder so the cursor still gets a width.
      c = placeholderChar;
    } else {
      int len = textBuffer.length();
      // The index is clamped to the last character so a cursor at the end measures the final
      // character, not one past it.
      c = textBuffer.charAt(Math.min(cursor, len - 1));
    }
    return outlineProvider.getCharWidth(c);
  }
  /**
   * Returns the maximum available offset in the main text buffer.
   */
  private int getVisibleLength() {
    int len = text.length();
    if (maxLength != 0) {
      len = Math.min(len, maxLength);
    }
    return len;
  }

  /**
   * Moves the cursor to the specified position.
   * 
   * @see #cursor
   * @return Whether or not the cursor moved positions.
   */
  private boolean moveCursor(int pos) {
    // The cursor can never pass the text length or maxLength.
    pos = UiUtils.clamp(pos, getVisibleLength());
    boolean cursorMoved = cursor != pos;
    if (cursorMoved) {
      cursor = pos;
      invalidateBounds();
    }
    return cursorMoved;
  }

  /**
   * Moves the cursor back one position and removes the trailing spaces after
   * it.
   */
  private void deleteWord() {
    if (moveCursor(cursor - 1)) {
      String originalVal = text;
      int position = cursor;
      // Scans from the end down to just before the cursor and cuts after the last non-space, so
      // the text is truncated at that point and any spaces before it remain.
      for (int i = originalVal.length() - 1; i >= Math.max(0, cursor - 1); i--) {
        if (originalVal.charAt(i) != ' ') {
          position = i + 1;
          break;
        }
      }
      if (position >= 0 && position <= originalVal.length()) {
        setText(originalVal.substring(0, position));
      }
    }
  }

  /**
   * Updates the logic related to character insertion.
   * 
   * @param position The position in the buffer in which to insert the
   *      particular character.
   * @param ch The character to insert into the buffer.
   */
  final void insertChar(int position, char ch) {
    // Positions past the visible length are ignored rather than appended.
    if (position < 0 || position > getVisibleLength()) {
      return;
    }
    StringBuffer sbuf = new StringBuffer(text);
    sbuf.insert(position, ch);
    setText(sbuf.toString());
  }

  /**
   * Handles the addition of a character to this editable component.
   */
  @Override
  public final void onDisplayChanged(int ch, boolean movable) {
    if (readOnly) {
      return;
    }
    int pos = cursor;
    // Capacity only limits insertion; overwriting keeps the length unchanged.
    if (!insertMode || maxLength == 0) {
      // No capacity check applies.
    } else if (textBuffer.length() >= maxLength || pos >= maxLength) {
      return;
    }
    char newChar = (char)ch;
    if (insertMode) {
      insertChar(pos, newChar);
    } else {
      if (pos >= 0 && pos < text.length()) {
        StringBuffer buf = new StringBuffer(text);
        buf.setCharAt(pos, newChar);
        setText(buf.toString());
      }
    }
    // While a multi-tap key is still cycling, movable is false, so the next character replaces
    // this one instead of inserting.
    insertMode = movable;
    if (movable) {
      moveRight();
    } else if (inputMode == 65536) {
      // In password mode the pending character is shown unmasked until the cursor moves on.
      textBuffer.setCharAt(pos, newChar);
    }
  }

  /**
   * Draws the text contents of the component and, while editing, the input
   * mode indicator.
   */
  @Override
  public final void draw(Graphics g) {
    if (!super.hasFlag(8192)) {
      return;
    }
    // While focused, the text area stops at the mode indicator.
    int maxWidth = focused ? getScrollLimit() :
        bounds.width - getHorizontalPadding();
    int maxHeight = bounds.height - getVerticalPadding();

    int offsetX = bounds.getLeft() + paddingLeft;
    int offsetY = bounds.getTop() + paddingTop;

    int cursorX = offsetX + getCursorX();

    int scrollX = -computeScroll();
    UiUtils.pushClip(g);
    try {
      g.clipRect(offsetX, offsetY, maxWidth, maxHeight);
      // Everything drawn up to the matching translate back is shifted by the scroll offset and
      // clipped to the text area.
      g.translate(scrollX, 0);

      // In overwrite mode, highlight the character being replaced.
      if (!insertMode) {
        int markerWidth = getCharWidth();
        UiUtils.fillTranslucentRect(g,
            cursorX - markerWidth,
            offsetY,
            markerWidth,
            outlineProvider.getLineHeight() - 1,
            Defaults.selectionColor);
      }
      if (outlineProvider != null) {
        g.setColor(Defaults.textColor);
        outlineProvider.drawBuffer(g, offsetX, offsetY, textBuffer);
      }
      // Draw the cursor while it is in the visible blink phase.
      if (isHoldActive()) {
        g.setColor(Defaults.cursorColor);
        g.fillRect(cursorX,
            offsetY,
            Defaults.cursorWidth,
            outlineProvider.getLineHeight() - 1);
      }
      g.translate(-scrollX, 0);
    } finally {
      UiUtils.popClip(g);
    }
    // While editing, draw the input mode indicator.
    if (focused && isEditable()) {
      String label = MultiTapInput.modeLabels[multiTap.tableIndex];
      Rect innerBounds = getInnerBounds();
      UiUtils.drawPattern(g,
          innerBounds,
          Defaults.keypadFill,
          Defaults.keypadBorder);
      g.setColor(Defaults.keypadLabelColor);

      int modeX = innerBounds.getLeft() +
          (innerBounds.width - font.getStringWidth(label)) / 2;
      int modeY = innerBounds.getTop() +
          (innerBounds.height - font.getStringHeight(label)) / 2;
      font.drawString(g, modeX, modeY, 0, label);
    }
  }

  /**
   * Sets the text contents of the field and notifies listeners when the text
   * changed.
   */
  @Override
  public final boolean setText(String text) {
    // Input mode 3 accepts only the digits 0-9; every other character is removed.
    if (inputMode == 3) {
      StringBuffer filteredText = new StringBuffer();
      for (int i = 0; i < text.length(); i++) {
        char c = text.charAt(i);
        if (c >= '0' && c <= '9') {
          filteredText.append(c);
        }
      }
      text = filteredText.toString();
    }
    if (maxLength > 0 && text.length() > maxLength) {
      text = text.substring(0, maxLength);
    }
    if (textBuffer != null) {
      // Bit 0x10000 marks password input, where the display copy is all asterisks of the same
      // length.
      if ((inputMode & 0x10000) == 65536 && masked) {
        int length = text.length();
        textBuffer.setLength(length);
        for (int i = 0; i < length; i++) {
          textBuffer.setCharAt(i, '*');
        }
      } else {
        textBuffer.setLength(0);
        textBuffer.append(text);
      }
    }
    boolean updated = super.setText(text);
    // Re-clamps the cursor in case the new text is shorter.
    moveCursor(cursor);
    if (updated) {
      notifyChange(13);
    }
    return updated;
  }

  /**
   * Places the cursor at the character under the pointer when the press
   * falls on this component.
   */
  @Override
  public final boolean hitTest(MouseAction event) {
    setScrolling(false);
    dragging = containsEvent(event);
    if (dragging) {
      FrameMgr.vibrate2();
      // Converts the pointer x into text coordinates by adding the scroll offset.
      int targetX = event.translatedX + computeScroll()
          - bounds.getLeft();
      FontStyle ft = outlineProvider;
      int startX = 0;
      int endX;
      int i = 0;
      // When the pointer lies past the last character, i ends at the length and the cursor goes to
      // the end.
      for (; i < textBuffer.length(); i++) {
        char c = textBuffer.charAt(i);
        int consumedWidth = ft.getCharWidth(c);
        endX = startX + consumedWidth;
        if (targetX >= startX && targetX < endX) {
          break;
        }
        startX = endX;
      }
      moveCursor(i);
      return true;
    }
    return false;
  }

  /**
   * Ends any drag scrolling of the text.
   */
  @Override
  public final void dispatchPointerEvent(MouseAction event) {
    setScrolling(false);
  }

  /**
   * Handles a key press: the editing keys, the '#' key which switches the
   * input table, and character keys.
   */
  @Override
  public final boolean onKeyDown(View source, int keyIndex) {
    boolean handled = false;
    if (focused) {
      handled = handleKey(keyIndex);
      // Key 35 is '#', which cycles the input table unless another handler used it first.
      if (!handled && keyIndex == 35) {
        if (inputMode != 3 && inputMode != 2) {
          refresh();
          commitPending();
          // Switch to the next input table.
          MultiTapInput input = multiTap;
          if (input.tableOrder != null && input.tableOrder.length > 0) {
            int index = -1;
            for (int i = 0; i < input.tableOrder.length; i++) {
              if (input.tableOrder[i] == input.tableIndex) {
                index = i;
                break;
              }
            }
            // An index not found in the order stays -1, becomes 0 and selects the first entry.
            index++;
            input.setTableIndex(input.tableOrder[index % input.tableOrder.length]);
          } else {
            input.tableIndex++;
            // Without a table order, six tables are cycled through: 0..5.
            if (input.tableIndex >= 6) {
              input.tableIndex = 0;
            }
          }
          setKeyMode(multiTap.tableIndex);
          if (inputMode == 65536) {
            if (getKeyMapping() > 1) {
              setKeyMode(5);
            }
          }
        } else {
          // Modes 2 and 3 always use table 5 on '#'.
          setKeyMode(5);
        }
        handled = true;
      }
    }

    if (focused) {
      if (!handled && MultiTapInput.isPrintableChar(keyIndex)
          && (inputMode != 2 && inputMode != 3
              || MultiTapInput.isDigitKey(keyIndex))) {
        if (hasRoom()) {
          // A printable key is consumed even when the buffer is full, so it never reaches other
          // handlers.
          multiTap.onKeyChanged(keyIndex, true);
        }
        handled = true;
      }
    }
    return handled;
  }

  /**
   * Handles the editing keys while the component is being edited.
   */
  private boolean handleKey(int keyIndex) {
    boolean handled = false;
    if (!readOnly && focused) {
      handled = true;
      switch (keyIndex) {
      case 2:
        if (!isValid()) {
          handled = false;
          break;
        }
        // When input was pending, one word is removed for the committed character and one more for
        // the key itself.
        if (commitPending()) {
          deleteWord();
        }
        deleteWord();
        break;
      case -8:
        deleteChar(true);
        break;
      case 5:
        if (!isValid()) {
          handled = false;
          break;
        }
        // Committing pending input is all this key does in that case.
        if (commitPending()) {
          break;
        }
        // Push the cursor one spot to the right to prepare
        // for the nth key to be added.
        moveRight();
        break;
      case -36:
        commitPending();
        moveCursor(0);
        break;
      case -35:
        commitPending();
        String s = text;

        // Moves to just after the last non-space and drops trailing spaces; an all-space text is
        // left unchanged.
        for (int i = s.length() - 1; i >= 0; i--) {
          char c = s.charAt(i);
          if (c == ' ') {
            continue;
          }
          moveCursor(i + 1);
          setText(s.substring(0, i + 1));
          break;
        }
        break;
      case -127:
        deleteChar(false);
        break;
      default:
        handled = false;
        break;
      }
    }
    return handled;
  }

  /**
   * Handles the release of a character key.
   */
  @Override
  public final boolean onKeyUp(View source, int keyIndex) {
    boolean handled = false;
    if (MultiTapInput.isPrintableChar(keyIndex)) {
      if (hasRoom()) {
        multiTap.onKeyChanged(keyIndex, false);
      }
      handled = true;
    }
    return handled;
  }

  /**
   * Processes an input event from the trackball.
   */
  @Override
  public final boolean onTrackball(View source, int key) {
    return handleKey(key);
  }

  /**
   * Scrolls the text while the pointer is dragged past the threshold.
   *
   * @param event The event dispatched from the focused component in the screen.
   */
  @Override
  public final boolean handleKeyEvent(MouseAction event) {
    boolean handled = true;
    if (!containsEvent(event) || !dragging) {
      handled = false;
    } else {
      if (!scrolling) {
        int deltaX = event.translatedX + event.deltaX - event.getOffsetX();
        int minThreshold = Defaults.dragThreshold;
        // The squares are compared so the threshold applies in both directions.
        if ((deltaX * deltaX) > (minThreshold * minThreshold)) {
          setScrolling(true);
        }
      }
      if (scrolling) {
        int dx = -event.deltaX;
        int maxScroll = getScrollLimit();
        int minScroll = outlineProvider.getStringWidth(text) -
            maxScroll;
        // The offset is clamped to the range from zero to the text overflow beyond the visible
        // width.
        int newOffset = UiUtils.clamp(scrollOffset + dx, minScroll);
        if (scrollOffset != newOffset) {
          scrollOffset = newOffset;
          invalidateBounds();
        }
      } else {
        handled = false;
      }
    }
    if (!handled) {
      setScrolling(false);
    }
    return handled;
  }

  /**
   * Deletes a character from the contents of the buffer, either the one
   * before the cursor or the one at it.
   */
  private void deleteChar(boolean lastChar) {
    commitPending();
    String oldText = text;
    if (oldText.length() > 0) {
      int position = cursor;
      if (lastChar) {
        if (position <= 0) {
          return;
        }
        position--;
      }
      if (position < 0 || position >= oldText.length()) {
        return;
      }
      StringBuffer sbuf = new StringBuffer();
      sbuf.append(oldText.substring(0, position));
      // Reads the same text as oldText because setText has not run yet.
      sbuf.append(text.substring(position + 1));
      setText(sbuf.toString());
      moveCursor(position);
    }
  }

  /**
   * Increments the position of the cursor in this text component, appending
   * a space when the cursor is at the end of the text.
   */
  final void moveRight() {
    if (cursor >= text.length() &&
        (maxLength == 0 || cursor + 1 < maxLength)) {
      insertChar(cursor, ' ');
    }
    moveCursor(cursor + 1);
  }

  /**
   * Updates the current keypad mode that is manipulated by this component
   * and remembers it for the current input mode.
   */
  final void setKeyMode(int index) {
    refresh();
    multiTap.setTableIndex(index);
    Integer keyId = new Integer(inputMode);
    Integer value = new Integer(index);
    Hashtable hashtable = getKeyMap();

    // Storage is written only when the remembered table actually changes.
    if (!value.equals(hashtable.get(keyId))) {
      getKeyMap().put(keyId, value);
      saveKeyMap();
    }
    refresh();
  }

  /**
   * The current key mapping for the component.
   */
  private int getKeyMapping() {
    Integer keyMode = (Integer) getKeyMap().get(new Integer(inputMode));
    return keyMode != null ? keyMode.intValue() : 0;
  }

  /**
   * Stops drag scrolling before the default handling.
   */
  @Override
  public final boolean handleFocusEvent(MouseAction event) {
    setScrolling(false);
    return super.handleFocusEvent(event);
  }

  /**
   * Finishes editing when the component loses focus.
   */
  @Override
  public final void onFocusLost() {
    clearText();
  }

  /**
   * Hook when the component is given focus.
   */
  @Override
  public final void onFocusGained() {
  }

  /**
   * Advances the cursor blink timer if the component is being edited and is
   * editable, and advances the keypad timer.
   */
  @Override
  protected final void dispatchAnimate(int elapsedMs) {
    if (focused && !readOnly) {
      holdTimer += elapsedMs;
      // The cursor phase flips every 500 ms or so; setHoldMode restarts the timer.
      if (holdTimer > 500) {
        setHoldMode(!isHoldActive());
      }
    }
    multiTap.advanceTimeout(elapsedMs);
  }

  /**
   * Updates the text component so that it saves any pending input characters,
   * which is used to delay pressing input keys until one is pressed.
   */
  final boolean commitPending() {
    boolean keysPressed = !multiTap.isIdle();
    if (keysPressed) {
      multiTap.flush();
    }
    return keysPressed;
  }

  /**
   * Starts editing: resets the scroll offset, restores the remembered input
   * table, shows the cursor and places it at the end of the text.
   */
  final void beginEdit() {
    scrollOffset = 0;
    // Focus must be set before setKeyMode and moveCursor so the indicator and cursor are placed
    // for editing.
    setFocused2(true);
    setKeyMode(getKeyMapping());
    setHoldMode(true);
    moveCursor(text.length());
  }

  /**
   * Ends editing: commits pending input, trims the text, hides the cursor
   * and notifies listeners if the component was being edited.
   */
  public final void clearText() {
    commitPending();
    // Trimming happens when editing ends, so leading and trailing spaces never persist.
    setText(text.trim());
    setHoldMode(false);
    if (focused) {
      notifyChange(9);
    }
    setFocused2(false);
  }

  /**
   * Updates the scrolling state of the component for this input frame.
   */
  private void setScrolling(boolean scrolling) {
    if (this.scrolling != scrolling) {
      this.scrolling = scrolling;
      if (scrolling) {
        FrameMgr.markPaused();
      }
    }
  }

  /**
   * Sets whether the cursor is shown and restarts the blink timer.
   */
  private void setHoldMode(boolean enabled) {
      if (holdActive != enabled) {
        invalidateBounds();
      }
      holdTimer = 0;
      holdActive = enabled;
  }

  /**
   * Updates the editing state of the component, repainting the input mode
   * indicator beforehand.
   */
  private void setFocused2(boolean focus) {
    if (focused != focus) {
      refresh();
      focused = focus;
    }
  }

  static {
    modeBounds = new Rect();
    font = FontStyle.getSmallBold();
  }
}
