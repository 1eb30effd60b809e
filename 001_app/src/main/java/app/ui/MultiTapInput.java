package app.ui;

/**
 * Multi-tap keypad: pressing a key again within the timeout cycles through its characters,
 * another key or the timeout makes the character final. tableIndex picks the character table
 * (modeLabels); tableOrder, when set, lists the tables '#' cycles through.
 */
public final class MultiTapInput {

  /** Labels of the tables, by table index: Latin lower/upper, Cyrillic lower/upper, symbols, digits. */
  public static final String[] modeLabels = {"abc", "ABC", "\u0430\u0431\u0432", "\u0410\u0411\u0412", "@#!", "123"};

  /** Milliseconds after the last press of a key at which its character becomes final. */
  private static final int TIMEOUT = 1000;

  private static final String[] LATIN = {" 0", ".,?!'\"1-()@/:_", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9", "*+=<>%&$"};
  private static final String[] CYRILLIC = {" 0", ".,?!'\"1-()@/:_",
      "\u0430\u0431\u0432\u04332", "\u0434\u0435\u0451\u0436\u04373", "\u0438\u0439\u043a\u043b4",
      "\u043c\u043d\u043e\u043f5", "\u0440\u0441\u0442\u04436", "\u0444\u0445\u0446\u04477",
      "\u0448\u0449\u044a\u044b8", "\u044c\u044d\u044e\u044f9", "*+=<>%&$"};
  private static final String[] SYMBOLS = {" 0", ".,?!1", "@/:_2", "#$%3", "&+-4", "=*^5", "()[]6", "<>{}7", "'\"`8", ";~|9", "*"};
  private static final String[] DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "*+"};

  public int tableIndex;
  public int[] tableOrder;

  private final MultiTapListener listener;
  /**
   * -1 means no key is pending.
   */
  private int pendingKey = -1;
  private int charIndex;
  private int elapsed;

  public MultiTapInput(MultiTapListener listener) {
    this.listener = listener;
  }

  /** Keys that give characters: '0'..'9' and '*'. */
  public static boolean isPrintableChar(int keyCode) {
    return isDigitKey(keyCode) || keyCode == 42;
  }

  public static boolean isDigitKey(int keyCode) {
    return keyCode >= 48 && keyCode <= 57;
  }

  public void setTableIndex(int index) {
    // The pending character is made final with the old table; flushed after the switch, it would
    // be read from the new one.
    flush();
    tableIndex = index;
  }

  private String charsOf(int keyCode) {
    // '*' (42) uses entry 10 and '0'..'9' (48..57) use entries 0..9, so every table needs 11
    // entries.
    int key = keyCode == 42 ? 10 : keyCode - 48;
    String[] table;
    // Any index outside 2..5, including out-of-range ones, falls back to Latin.
    switch (tableIndex) {
      case 2:
      case 3:
        table = CYRILLIC;
        break;
      case 4:
        table = SYMBOLS;
        break;
      case 5:
        table = DIGITS;
        break;
      default:
        table = LATIN;
        break;
    }
    String chars = table[key];
    // Tables 1 and 3 are the upper-case forms of 0 and 2; digits and symbols pass through
    // toUpperCase as they are.
    return tableIndex == 1 || tableIndex == 3 ? chars.toUpperCase() : chars;
  }

  /**
   * A press of a printable key: the same key again cycles, another key first makes the pending
   * character final. Releases change nothing; the timeout runs from the press.
   */
  public void onKeyChanged(int keyCode, boolean pressed) {
    if (!pressed || !isPrintableChar(keyCode)) {
      return;
    }
    String chars = charsOf(keyCode);
    if (keyCode == pendingKey) {
      // Wraps round: pressing the "abc2" key four times gives a, b, c, then 2.
      charIndex = (charIndex + 1) % chars.length();
      // Every repeated press restarts the timeout.
      elapsed = 0;
      listener.onDisplayChanged(chars.charAt(charIndex), false);
    } else {
      flush();
      // A single-character key, such as every DIGITS entry except '*', is final at once and never
      // pending.
      if (chars.length() == 1) {
        listener.onDisplayChanged(chars.charAt(0), true);
      } else {
        pendingKey = keyCode;
        charIndex = 0;
        elapsed = 0;
        listener.onDisplayChanged(chars.charAt(0), false);
      }
    }
  }

  public void advanceTimeout(int elapsedMs) {
    if (pendingKey != -1) {
      elapsed += elapsedMs;
      // For example, steps of 400 and 700 ms add up past 1000 and make the character final.
      if (elapsed >= TIMEOUT) {
        flush();
      }
    }
  }

  public boolean isIdle() {
    return pendingKey == -1;
  }

  /** Makes the pending character final. */
  public void flush() {
    if (pendingKey != -1) {
      String chars = charsOf(pendingKey);
      pendingKey = -1;
      // The modulo keeps charIndex in range if tableIndex was set directly to a table with a
      // shorter entry.
      listener.onDisplayChanged(chars.charAt(charIndex % chars.length()), true);
    }
  }
}
