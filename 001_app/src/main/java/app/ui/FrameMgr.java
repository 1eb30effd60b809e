/*
 * Runs a windowed UI on a MIDP display entirely from static state. Key and pointer input is queued
 * as pooled event objects, and pumpEvents drains those queues each frame: it routes events to the
 * active window and the topmost focused window, generates key repeats and advances window timers.
 * render, under the shared lock, merges the queued dirty rectangles into one on-screen clip and
 * paints the layers bottom to top. Tree searches and lifecycle calls all go through findMatching,
 * which applies one op code to each node of a view tree. init must run before anything that
 * reaches the Display.
 */
package app.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * All members are static, so there is one window stack and one set of input queues for the whole
 * program.
 */
public final class FrameMgr {
   /**
    * Set by init; getLogger falls back to a ConsoleLogger while it is still null.
    */
   private static LogSink logger;

   /**
    * Mode values for addWindow's third argument; each one maps to a different anchor bit pattern
    * there.
    */
   private static final int WINDOW_MODAL_WEAK_BACK = 1;
   private static final int WINDOW_MODAL_STRONG = 2;
   private static final int WINDOW_MODAL_STRONG_ROOTED = 3;

   /**
    * Key code being auto-repeated, or 0 when none. setHeldKey sets it, releaseKey and
    * clearKeyQueue reset it, and processKeyEvents drops it once no pending press with that code
    * remains.
    */
   private static int heldKey;
   /**
    * Countdown to the next key repeat, in the units of pumpEvents' elapsedTime. It starts at
    * Defaults.keyRepeatDelay and gains keyRepeatInterval for each repeat.
    */
   private static int repeatTimer;
   private static SpriteSheet backdrop;
   /**
    * Monitor held by render, addWindow, removeWindowsExcept and invalidateAll; setLock can swap it
    * for another object.
    */
   private static Object lock = new Object();
   /**
    * Recycled MouseAction, KeyAction and Rect objects. The clip pool only backs captureClip
    * records, and those are released after each paintWindow.
    */
   private static ObjectPool inputPool;
   private static ObjectPool keyPool;
   private static ObjectPool clipPool;
   public static int skippedFrames;
   public static int renderedFrames;
   /**
    * When true, render paints into bufferImage and then copies it to the target Graphics.
    */
   private static boolean offscreen;
   /**
    * Result of render's last check for a painted, non-pending window other than the focused one; a
    * change forces a full repaint.
    */
   private static boolean shadingNeeded;
   private static int frameCounter;
   private static ObjectPool rectPool;
   /**
    * Scratch array for render's dirty-rectangle merge, grown to the largest count seen and then
    * reused.
    */
   private static Rect[] dirtyRects;
   private static final ValueComparator rectSorter;
   /**
    * Chooses node order in traverseTree: true visits a container before its children, false after
    * them. findMatching sets it on every call.
    */
   private static boolean fastTraverse;

   private static Displayable canvas;
   private static MIDlet midlet;
   /**
    * Set by every posted pointer event and read through isDirty.
    */
   private static boolean dirtyFlag;
   /**
    * Cached Display.numColors value, -1 until hasTrueColor first queries it.
    */
   private static int colorCount;
   /**
    * Class objects cached by the static initializer for building the pools.
    */
   static Class gwClass;
   static Class hvClass;
   static Class hxClass;
   /**
    * Current depth for dumpTree, the field mask read by describeFlags, and the buffer
    * describeFlags reuses.
    */
   private static int indentLevel;
   private static int dumpFlags;
   private static StringBuffer dumpBuffer;
   /**
    * Window chosen by setActiveWindow; it is offered input before any other window and is painted
    * after the window stack.
    */
   private static CursorController activeWindow;
   /**
    * When true, a release that arrives while paused is delivered as event type 5 instead.
    */
   private static boolean clickEnabled = true;
   /**
    * When set, findFocusedWindow returns it without searching; it is cleared when that window is
    * removed.
    */
   private static CursorController forcedFocus;
   /**
    * Root window created lazily by getMenu; it is painted last and findWindowById never returns
    * it.
    */
   private static CursorController menuWindow;
   private static boolean paused;
   
   private static ScreenHost appSettings;
   private static Settings3 persistStorage;
   
   /**
    * Any non-zero value blocks vibrate2.
    */
   private static int vibrateSuppress;
   

   /**
    * Returns the storage given to init; a null result is only logged, so callers must handle null
    * themselves.
    */
   public static Settings3 getPersistStorage() {
       if (persistStorage == null) {
           getLogger().debug("PersistStorage is not available");
       }
       return persistStorage;
   }
   
   
   public static ScreenHost getAppSettings() {
       return appSettings;
   }
   
   
   
   /**
    * Vibrates for 10 ms through the MIDlet's Display, but only when vibration is enabled in
    * Defaults, init has supplied a MIDlet and vibrateSuppress is zero.
    */
   public static void vibrate2() {
       if (Defaults.isVibrationEnabled() && midlet != null && vibrateSuppress == 0) {
           Display display = Display.getDisplay(midlet);
           display.vibrate(10);
       }
   }

   /**
    * Creates the menu root on first use: a full-screen ViewGroup added under id 0 in mode 3. Its
    * anchor 0x40000002 keeps it out of paintWindows, so render draws it once, last. findWindowById
    * finds the new entry because addWindow inserts at index 0 and menuWindow is still null at that
    * moment.
    */
   public static ViewGroup getMenu() {
      if (menuWindow == null) {
         View winroot = new ViewGroup();
         winroot.setLayoutSize(getWidth(), getHeight());
         addWindow(winroot, 0, 3);
         menuWindow = findWindowById(0);
      }
      return ((ViewGroup)menuWindow.owner);
   }

   /**
    * Scans from the end of windows, which is the top of the stack. A window added in mode 0 has
    * anchor 2 and passes the mask-2 test. After setActiveWindow its anchor is 0x80000000, which
    * lacks mask 2. Returns null when no window qualifies.
    */
   private static CursorController findFocusedWindow() {
      if (forcedFocus == null) {
         for (int i = windows.size() - 1; i >= 0; --i) {
            CursorController w = (CursorController)windows.elementAt(i);
            // The active window counts too: setActiveWindow replaces its anchor bits.
            if ((w.owner.hasFlag(8192)) && ((w.anchorY & 2) == 2 || w == activeWindow)) {
               return w;
            }
         }
         return null;
      } else {
         return forcedFocus;
      }
   }

   /**
    * Drops every queued pointer event: each one first gets storeBase, then all go back to
    * inputPool. Used while a pending window blocks input and after a pointer-handling error.
    */
   private static void recycleInputEvents() {
      synchronized (m_inputures_actions) {
         for (int i = 0; i < m_inputures_actions.size(); ++i) {
            ((MouseAction)m_inputures_actions.elementAt(i)).storeBase();
         }
         inputPool.releaseAll(m_inputures_actions);
      }
   }

   /**
    * Handles queued key events oldest first until the queue is empty; while any window is pending,
    * the whole queue is discarded instead. Each event goes first to the active window's owner,
    * then to the focused window's focused view, then to that window's owner, and the first one
    * that consumes it ends dispatch. A press stays in keyPending until its release, so repeats and
    * releases can be matched to it. Any Throwable is logged and the queue is cleared.
    */
   private static void processKeyEvents() {
      try {
         for (;;) {
            KeyAction KeyAction_event = null;

            // The event stays in keyQueue while it is handled and is removed in the finally block.
            // A handler that clears the queue (showScreen, showAlert) therefore shows up below as
            // an empty queue.
            synchronized (keyQueue) {
               if (hasPendingEvents()) {
                  clearKeyQueue();
               } else {
                  if (!keyQueue.isEmpty()) {
                     KeyAction_event = (KeyAction)keyQueue.firstElement();
                  }
               }
            }

            if (KeyAction_event != null) {
               try {
                  CursorController cw = findFocusedWindow();
                  if (cw != null) {
                     // bHeld means a press with this key code is still pending. A release (type 1)
                     // is passed on only when such a press exists. A type 0 press is dropped when
                     // one already exists. Type 2 repeats always pass.
                     KeyAction heldEvent = findKeyEvent(KeyAction_event.keyCode);
                     boolean bHeld = heldEvent != null;
                     boolean bForce = (KeyAction_event.type != 1) || bHeld;
                     if ((KeyAction_event.type == 0) && bHeld) {
                        bForce = false;
                     }

                     if (bForce) {
                        // Each dispatchKey runs only if the previous one returned false. The focus
                        // keys below act only when all three decline and the event is a press or a
                        // repeat.
                        if ((activeWindow == null ||
                              !dispatchKey(activeWindow.owner, KeyAction_event)) &&
                              ((cw == null) ||
                                    !dispatchKey(cw.focused, KeyAction_event)) &&
                              (cw != null) &&
                              !dispatchKey(cw.owner, KeyAction_event) &&
                              ((KeyAction_event.type == 0) ||
                                    (KeyAction_event.type == 2))) {
                           switch (KeyAction_event.keyCode) {
                           // Key code 6 moves focus forward. When focus does not change, a
                           // BaseWindow owner scrolls its content by 20 instead. The third
                           // cycleFocus argument is false for repeats (type 2).
                           case 6:
                              if (cw.wrapAround == false) {
                                 View old = cw.focused;
                                 cw.cycleFocus(true, null,
                                       KeyAction_event.type != 2);
                                 if (old == cw.focused) {
                                    if (cw.owner instanceof BaseWindow) {
                                       ((BaseWindow)cw.owner).scroller
                                             .scrollContent(20, false);
                                    }
                                 }
                              }
                              break;
                           // Key code 1 is the mirror case: focus moves backward, or the content
                           // scrolls by -20.
                           case 1:
                              if (!cw.wrapAround) {
                                 View old = cw.focused;
                                 cw.cycleFocus(false, null,
                                       KeyAction_event.type != 2);
                                 if (old == cw.focused) {
                                    if (cw.owner instanceof BaseWindow) {
                                       ((BaseWindow)cw.owner).scroller
                                             .scrollContent(-20, false);
                                    }
                                 }
                              }
                              break;
                           // Codes 2 to 5 are accepted and ignored here.
                           case 2:
                           case 3:
                           case 4:
                           case 5:
                              break;
                           }
                        }
                     }

                     // Skipped when a handler emptied keyQueue, because clearKeyQueue has already
                     // returned the pooled events. Otherwise a press or repeat without a pending
                     // match is kept in keyPending. Every other event goes back to keyPool, and a
                     // matched release also frees its press.
                     if (!keyQueue.isEmpty()) {
                        if ((KeyAction_event.type != 1) && !bHeld) {
                           keyPending.addElement(KeyAction_event);
                        } else {
                           if ((KeyAction_event.type == 1) && bHeld) {
                              keyPending.removeElement(heldEvent);
                              keyPool.release(heldEvent);
                           }
                           keyPool.release(KeyAction_event);
                        }
                     }
                  }
               } finally {
                  synchronized (keyQueue) {
                     keyQueue.removeElement(KeyAction_event);
                  }
               }
            } else {
               break;
            }
         }
      } catch (Throwable e) {
         getLogger().error(
               "FrameMgr: Error during handling keys: " +
                     e.toString());
         getLogger().error(
               "m_keys_actions_buf.size()= " +
                     keyQueue.size());
         e.printStackTrace();

         clearKeyQueue();
      }

      // Once the queue is drained, auto-repeat stops when the held key no longer has a pending
      // press.
      if (heldKey != 0) {
         boolean bFoundHandler = findKeyEvent(heldKey) != null;
         if (!bFoundHandler) {
            heldKey = 0;
         }
      }
   }

   /**
    * Taken under keyQueue's monitor, so pool access is serialized with queue changes.
    */
   private static final KeyAction borrowKeyEvent() {
      synchronized (keyQueue) {
         return (KeyAction)keyPool.acquire();
      }
   }

   /**
    * Same pattern for pointer events, under the pointer queue's monitor.
    */
   private static final MouseAction borrowPointerEvent() {
      synchronized (m_inputures_actions) {
         return (MouseAction)inputPool.acquire();
      }
   }

   /**
    * Per-node step of findMatching. op selects the test, holder carries its input and results, and
    * the return value steers traverseTree. TRAVERSE_SKIP_NODE ends the whole walk,
    * TRAVERSE_RESET_SUBTREE skips only the node's children when it is visited before them, and
    * TRAVERSE_LEAVE_NODE continues. An unknown op returns TRAVERSE_SKIP_NODE and so stops at the
    * first node.
    */
   private static int applyTraversal(View w, int op, ObjectList holder) {
      switch (op) {
      // Focuses the first view with flag 256 whose parent chain passes isVisibleToRoot, then
      // stops. holder is not used, so isHidden passes null.
      case FOCUS_OP_SET:
         if (w.hasFlag(256) && isVisibleToRoot(w)) {
            if (setFocusedChild(w)) {
               return TRAVERSE_SKIP_NODE;
            }
         }
         return TRAVERSE_LEAVE_NODE;
      // Keeps only the first view with flag 256 and stops there.
      case FOCUS_OP_COLLECT:
         if (w.hasFlag(256)) {
            holder.addElement(w);
            return TRAVERSE_SKIP_NODE;
         }
         return TRAVERSE_LEAVE_NODE;
      // Collects every node.
      case FOCUS_OP_COLLECT_ALL:
         holder.addElement(w);
         return TRAVERSE_LEAVE_NODE;
      // Collects every node with flag 256; the next op also requires isVisibleToRoot.
      case FOCUS_OP_COLLECT_VISIBLE:
         if (w.hasFlag(256)) {
            holder.addElement(w);
         }
         return TRAVERSE_LEAVE_NODE;
      case FOCUS_OP_COLLECT_VISIBLE_CHECK:
         if (w.hasFlag(256) && isVisibleToRoot(w)) {
            holder.addElement(w);
         }
         return TRAVERSE_LEAVE_NODE;
      // Collects focusable, fully flagged nodes. Reaching the node at holder's first position
      // returns TRAVERSE_RESET_SUBTREE, so in pre-order its children are not visited.
      case FOCUS_OP_FIND_NEXT:
         if (w.hasFlag(256) && isVisibleToRoot(w)) {
            holder.addElement(w);
         }
         if (w == holder.firstElement()) {
            return TRAVERSE_RESET_SUBTREE;
         }
         return TRAVERSE_LEAVE_NODE;
      // Collects nodes with flag 8192, without checking their parents.
      case FOCUS_OP_CHECK_VISIBLE:
         if (w.hasFlag(8192)) {
            holder.addElement(w);
         }
         return TRAVERSE_LEAVE_NODE;
      // Calls onAttachedListeners on every node; releaseAll runs it with a null holder.
      case FOCUS_OP_PERFORM_BIND:
         w.onAttachedListeners();
         return TRAVERSE_LEAVE_NODE;
      // Stops at the first node that has both flag 256 and flag 512, which findContainer then
      // reads.
      case FOCUS_OP_FIND_CONTAINER:
         if (w.hasFlag(256) && w.hasFlag(512)) {
            holder.addElement(w);
            return TRAVERSE_SKIP_NODE;
         }
         return TRAVERSE_LEAVE_NODE;
      // Walks until it meets holder's first element and stops there; with an empty holder nothing
      // stops the walk.
      case FOCUS_OP_CHECK_DISCARD: {
         boolean f = true;
         if (holder.isEmpty()) {
            f = true;
         } else {
            f = w != holder.firstElement();
         }

         if (f) {
            return TRAVERSE_LEAVE_NODE;
         }
         return TRAVERSE_SKIP_NODE;
      }
      // Uses holder as a slot array of at least four entries. While slot 0 is null, the next
      // focusable node is stored in slot 3 and the walk stops. Otherwise, meeting the node in slot
      // 2 clears slot 0, so the next focusable node after it ends the walk. Each other focusable
      // node passed overwrites slot 1, so slot 1 ends up holding the last one seen.
      case FOCUS_OP_RESET_NAVIGATION:
         if (w.hasFlag(256)) {
            if (holder.firstElement() == null) {
               holder.setElementAt(w, 3);
               return TRAVERSE_SKIP_NODE;
            } else {
               if (w == holder.elementAt(2)) {
                  holder.setElementAt(null, 0);
               } else {
                  holder.setElementAt(w, 1);
               }

            }

         }
         return TRAVERSE_LEAVE_NODE;
      // Calls onFinishInflate only on nodes with flag 16384; pumpEvents runs this on a removed
      // window once it has stopped pending.
      case FOCUS_OP_NOTIFY_INFLATED:
         if (w.hasFlag(16384)) {
            w.onFinishInflate();
         }
         return TRAVERSE_LEAVE_NODE;
      // Calls onAttach on every node; addWindow runs this over a new window's tree.
      case FOCUS_OP_INITIALIZE:
         w.onAttach();
         return TRAVERSE_LEAVE_NODE;
      // Resets each DropDown in the tree.
      case FOCUS_OP_FINALIZE:
         if (w instanceof DropDown) {
            ((DropDown)w).reset();
         }
         return TRAVERSE_LEAVE_NODE;
      // holder is [class] or [class, startView]. With two entries nothing matches until startView
      // is reached; that node cuts holder to one entry, so only later nodes count. The first
      // instance of the class then replaces holder's contents and stops the walk. Example: with
      // holder [DropDown.class, a] and visiting order b, a, c, where b and c are DropDowns, the
      // result is c.
      case FOCUS_OP_SCAN_FIRST:
         if (holder.size() == 2) {
            if (w == holder.elementAt(1)) {
               holder.setSize(1);
            }
            return TRAVERSE_LEAVE_NODE;
         } else {
            if (((Class)holder.firstElement()).isInstance(w)) {
               holder.removeAllElements();
               holder.addElement(w);
               return TRAVERSE_SKIP_NODE;
            }
            return TRAVERSE_LEAVE_NODE;
         }
      // holder starts as [Integer tag]. The first node whose getTag equals that tag replaces the
      // contents and stops the walk. An empty holder matches nothing.
      case FOCUS_OP_FILTER_BY_TAG:
         if (!holder.isEmpty()) {
            if (w.getTag() == ((Integer)holder.firstElement()).intValue()) {
               holder.removeAllElements();
               holder.addElement(w);
               return TRAVERSE_SKIP_NODE;
            }
            return TRAVERSE_LEAVE_NODE;
         }
         return TRAVERSE_LEAVE_NODE;
      }

      return TRAVERSE_SKIP_NODE;
   }

   /**
    * Turns a missing class into a NoClassDefFoundError, an unchecked error, keeping the original
    * message.
    */
   private static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException localClassNotFoundException) {
         throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
      }
   }

   /**
    * Renders a subtree recursively: one line per view with its class name, a child count for
    * containers, and the describeFlags output. The desired view is wrapped in >>>>> and <<<<<
    * lines. indentLevel rises on entry and falls on exit, so each container line is indented by
    * its depth and its leaf lines one step deeper.
    */
   private static String dumpTree(ChildContainer v, View desired) {
      // The post-increment gives this container the current depth and its leaves the next one.
      String indent = indent(indentLevel++);
      String indent1 = indent(indentLevel);

      String text0 = indent + 
            getClassName((View)v) + " elmsCnt=" +
            v.childCount() + describeFlags((View)v) + "\n";

      if ((View)v == desired) {
         text0 = ">>>>>\n" + text0 + "<<<<<\n";
      }

      String buf = text0;

      for (int i = 0; i < v.childCount(); i++) {
         View _view = v.getChild(i);

         if ((_view instanceof ChildContainer)) {
            buf = buf + dumpTree((ChildContainer)_view, desired);
         } else {

            String text = indent1 + 
                  getClassName(_view) + describeFlags(_view) + "\n";

            if (_view == desired) {
               text = ">>>>>\n" + text + "<<<<<\n";
            }

            buf = buf + text;
         }
      }

      indentLevel--;
      return buf;
   }

   /**
    * Builds level times two spaces: level 3 gives a buffer of length 6 filled with blanks, and
    * level 0 gives an empty string.
    */
   private static String indent(int level) {
      StringBuffer buf = new StringBuffer((level <<= 1));
      buf.setLength(level);

      for (int i = 0; i < buf.length(); i++) {
         buf.setCharAt(i, ' ');
      }

      return buf.toString();
   }

   /**
    * Returns the first view under root that is an instance of blueprint, visiting each container
    * before its children; when savedFocused is given, only views after it count. found is the
    * inverse of findMatching because a successful scan stops the walk. Returns null when root is
    * null or nothing matches.
    */
   public static View findByClass(View root, View savedFocused, Class blueprint) {
      View result = null;

      if (root != null) {
         ObjectList holder = new ObjectList();
         holder.addElement(blueprint);
         if (savedFocused != null) {
            holder.addElement(savedFocused);
         }
         boolean found = !findMatching(root, FOCUS_OP_SCAN_FIRST, holder,
               true);
         if (found) {
            result = (View)holder.firstElement();
         }
      }

      return result;
   }

   /**
    * Returns the focused view of the window whose content is owner, or null when owner is no
    * window's content.
    */
   public static View findWindowOf(BaseWindow owner) {
      CursorController w = findWindow(owner);
      return w != null ? w.focused : null;
   }

   /**
    * Queues pointer-type event 5 at (0, 0). pumpEvents passes it to handleEvent like any other,
    * and fireEvent maps type 5 to onFocusLost.
    */
   public static final void postRepaint() {
      postEvent(5, 0, 0);
   }

   /**
    * Type 0 comes from setHeldKey, 1 from releaseKey and 2 from key repeats. The pooled event is
    * filled and appended under keyQueue's monitor, so processKeyEvents only ever sees complete
    * events.
    */
   private static final void queueKeyEvent(int keyCode, byte type) {
      synchronized (keyQueue) {
         KeyAction e = borrowKeyEvent();
         e.keyCode = keyCode;
         e.type = type;
         keyQueue.addElement(e);
      }
   }

   /**
    * Pointer types used across this class: 3 press, 4 release, 6 drag, and 5 for postRepaint or
    * for a release while paused.
    */
   public static final void postPointerPress(int x, int y) {
      postEvent(3, x, y);
   }

   /**
    * Stamps a pooled MouseAction with the position, zero deltas and the current time, and marks
    * the state dirty; handleEvent fills in real deltas for drags later.
    */
   private static void postEvent(int type, int x, int y) {
      dirtyFlag = true;

      synchronized (m_inputures_actions) {
         MouseAction e = borrowPointerEvent();
         e.reset(x, y, 0, 0, type, System.currentTimeMillis());
         m_inputures_actions.addElement(e);
      }
   }

   /**
    * Queues one pooled rectangle for render to merge; dirtyCount only counts these calls.
    */
   public static void addDirtyRect(int x, int y, int width, int height) {
      Rect r = (Rect)rectPool.acquire();
      r.setBounds(x, y, width, height);
      dirtyRegions.addElement(r);
      dirtyCount++;
   }

   /**
    * Wakes every thread waiting on the old monitor and swaps in the new object while still holding
    * the old one, so no render or addWindow call can be inside the old monitor at that moment. A
    * null lock is simply replaced.
    */
   public static void setLock(Object value) {
      if (lock != null) {
         synchronized (lock) {
            lock.notifyAll();
            lock = value;
         }
      } else {
         lock = value;
      }
   }

   /**
    * Shows alert with the current displayable as the one the Display returns to afterwards. It
    * then drops queued keys and any auto-repeat, so input aimed at the previous screen is not
    * replayed.
    */
   public static void showAlert(Alert alert) {
      if (midlet == null) {
         throw new RuntimeException(
               "FrameMgr is not initialized");
      }
      Display display = Display.getDisplay(midlet);
      display.setCurrent(alert, display.getCurrent());
      clearKeyQueue();
   }

   /**
    * Replaces the current displayable outright; keys queued for the canvas are dropped for the
    * same reason.
    */
   public static void showScreen(Displayable screen) {
      if (midlet == null) {
         throw new RuntimeException(
               "FrameMgr is not initialized");
      }
      Display display = Display.getDisplay(midlet);
      display.setCurrent(screen);
      clearKeyQueue();
   }

   /**
    * Stores the canvas, MIDlet, skin, logger, storage and host. Until a MIDlet is set, showAlert,
    * showScreen, restoreCanvas and hasTrueColor throw, and getWidth and getHeight use Defaults
    * while canvas is null.
    */
   public static void init(Displayable screen, MIDlet owner, SpriteSheet skin,
         LogSink log, Settings3 storage, ScreenHost host) {
      canvas = screen;
      midlet = owner;
      backdrop = skin;
      logger = log;
      persistStorage = storage;
      appSettings = host;
   }

   /**
    * Paints, in list order, each window whose anchor has none of the bits in 0xc0000001, so mode 2
    * and 3 windows and the active window are drawn elsewhere. After a painted window with flag
    * 8192 that is not pending, a later focused window is drawn over a full-screen skin tile or
    * translucent fill, shading everything beneath it.
    */
   private static void paintWindows(Graphics g, ObjectList holder) {
      boolean shadingNeeded = false;
      CursorController top = findFocusedWindow();

      for (int i = 0; i < holder.size(); i++) {
         CursorController w = (CursorController)holder.elementAt(i);
         if ((w == top) && shadingNeeded) {
            if (Defaults.useSkinBackground && backdrop != null) {
               UiUtils.tileSkin(g, 0, 0, getWidth(),
                     getHeight(), backdrop);
            } else {
               UiUtils.setTranslucency(true);
               UiUtils.fillTranslucentRect(g, 0, 0, getWidth(),
                     getHeight(),
                     Defaults.backgroundColor);
               UiUtils.setTranslucency(false);
            }
         }

         // Anchors 2 and 6 pass this mask; 0x80000002, 0x40000002 and 0x80000000 do not.
         if ((w.anchorY & 0xc0000001) == 0) {
            if (w.owner.hasFlag(8192) && !w.pending) {
               shadingNeeded = true;
            }
            paintWindow(g, w);
         }
      }

   }

   /**
    * Queues r shifted by (dx, dy) as a dirty area; r itself is not changed.
    */
   public static void offsetRect(Rect r, int dx, int dy) {
      addDirtyRect(r.getLeft() + dx, r.getTop() + dy, r.width,
            r.height);
   }

   /**
    * The listener goes on the root of the active window's content (a window's own notifier stays
    * with WindowManager, which hears its show, hide and close events through it).
    */
   public static final void setRootListener(ChildListener touchListener) {
      // Does nothing without an active window.
      if (activeWindow != null) {
         View root = (View)activeWindow.owner;
         // A window's layout grid (title, content, bar) is passed over: its cells would report
         // every tap on the window as a list click (event 10).
         if (root instanceof BaseWindow) {
            root = ((BaseWindow)root).scroller;
         }
         if (root instanceof Container && ((Container)root).child != null) {
            root = ((Container)root).child;
         }
         root.changeNotifier = touchListener;
      }
   }

   /**
    * Starts a navigate sequence on the window whose content is child. navigate is called with true
    * only on the first call, and selecting stays true until updateWindowBounds clears it.
    */
   public static void setWindowFlag(View child, int event, boolean keepInteractive) {
      CursorController thumb = findWindow(child);

      if (thumb != null) {
         if (!thumb.selecting) {
            thumb.navigate(event, true, keepInteractive);
         }

         thumb.selecting = true;
      }
   }

   /**
    * Records the current clip and translation together with source. After drawing the window,
    * paintWindow redraws source under that clip and offset, then discards every record.
    */
   public static void captureClip(View source, Graphics g) {
      int clipLeft = g.getClipX();
      int clipRight = g.getClipY();
      int clipTop = g.getClipWidth();
      int clipBottom = g.getClipHeight();
      int clipX = g.getTranslateX();
      int clipY = g.getTranslateY();

      Rect r = (Rect)clipPool.acquire();
      r.setBounds(clipLeft, clipRight, clipTop, clipBottom);
      r.setOffset(clipX, clipY);
      // clipStack and clipTargets are parallel lists: entry i of one belongs with entry i of the
      // other.
      clipStack.addElement(r);
      clipTargets.addElement(source);
   }

   /**
    * Calls every touch listener of touchListener with a false flag.
    */
   public static void dispatchEvent(View touchListener, View focused, MouseAction me) {
      fireEvent(touchListener, focused, me, false);
   }

   public static void dispatchEventFiltered(View touchListener, View focused, MouseAction me, boolean forceAll) {
      fireEvent(touchListener, focused, me, forceAll);
   }

   /**
    * Routes a pointer event first to the active window, when its owner has flag 8192. If that does
    * not consume it, the event goes to the topmost focused window when that is a different window.
    * Drags (type 6) first get their deltas recomputed from MouseAction's last position: raw (50,
    * 80) after a last position of (40, 90) gives (10, -10).
    */
   private static void handleEvent(InputAction action) {
      if (action.type == 6) {
         MouseAction pm = (MouseAction)action;
         pm.reset(pm.rawX, pm.rawY, pm.rawX - MouseAction.getLastX(), pm.rawY - MouseAction.getLastY(), pm.type, pm.timestamp);
      }

      boolean handled = activeWindow != null &&
            activeWindow.owner.hasFlag(8192) &&
            dispatchToWindow(activeWindow, action);

      if (!handled) {
         CursorController top = findFocusedWindow();
         // The active window already had the event.
         if (top != null && top != activeWindow && top.owner.hasFlag(8192)) {
            dispatchToWindow(top, action);
         }
      }
   }

   /**
    * Hides the current active window's content, shows the window with the given id and sets its
    * anchor to 0x80000000. That value carries no mode bits, so paintWindows skips the window,
    * render draws it after the stack, and removeWindowsExcept treats it as removable. Returns
    * false and changes nothing when no window has the id.
    */
   public static final boolean setActiveWindow(int anchorY) {
      CursorController w = findWindowById(anchorY);

      if (w != null) {
         if (activeWindow != null) {
            activeWindow.owner.setLayoutVisible(false);
         }

         activeWindow = w;
         activeWindow.owner.setLayoutVisible(true);
         activeWindow.anchorY = 0x80000000;
      }

      return w != null;
   }

   /**
    * Paints one frame under the shared lock and returns whether anything was drawn. It updates the
    * windows, forces a full repaint when the shading state changes, and reduces the dirty
    * rectangles to one rectangle clipped to the screen. With no dirty area the frame is only
    * counted in skippedFrames.
    */
   public static final boolean render(Graphics g) {
      boolean result = false;

      synchronized (lock) {
         if (offscreen && bufferImage == null) {
            bufferImage = Image.createImage(getWidth(), getHeight());
         }

         // Nested Tracer start and stop pairs bracket the window update and the whole frame.
         Tracer.start();

         Tracer.start();
         activateAll(windows);
         activateAll(popupWindows);
         Tracer.stop();

         Graphics g2 = offscreen ? bufferImage.getGraphics() : g;

         CursorController top = findFocusedWindow();
         // exclusive uses the same test that makes paintWindows shade: a painted, flag-8192,
         // non-pending window other than the focused one.
         boolean exclusive = false;
         for (int i = 0; i < windows.size(); i++) {
            CursorController w = (CursorController)windows.elementAt(i);
            if ((w != top) && ((w.anchorY & 0xc0000001) == 0) &&
                  (w.owner.hasFlag(8192)) && !w.pending) {
               exclusive = true;
               break;
            }
         }

         // shading requirement has changed, force full repaint
         if (exclusive != shadingNeeded) {
            shadingNeeded = exclusive;
            invalidateAll();
            getLogger().debug(
                  "shading needed flag changed - requesting full repaint");
         }

         // The dedupe and merge pass runs only for two or more rectangles; a single rectangle goes
         // straight to clipping.
         int size = dirtyRegions.size();
         if (size != 0) {
            if (size > 1) {
               if (dirtyRects.length < size) {
                  dirtyRects = new Rect[size];
               }

               dirtyRegions.copyInto(dirtyRects);

               // The first size entries are sorted with rectSorter; dirtyRegions is then emptied
               // and rebuilt from the array.
               BattleshipUtils.sortFirstN(dirtyRects, rectSorter, size);
               dirtyRegions.removeAllElements();

               // drop rectangles with matching bounds
               for (int i = 0; i < size; i++) {
                  Rect r = dirtyRects[i];
                  if (r != null) {
                     // Each duplicate goes back to rectPool and its slot becomes null, which the
                     // later loops skip.
                     for (int j = i + 1; j < size; j++) {
                        Rect rr = dirtyRects[j];
                        if (rr != null) {
                           if (r.matchesBounds(rr)) {
                              rectPool.release(rr);
                              dirtyRects[j] = null;
                           }
                        }
                     }
                  }
               }

               boolean f2;
               // Repeats until a full pass merges nothing, because a union can make a rectangle
               // adjacent to one it was already checked against.
               do {
                  // merge rectangles that share a full edge and touch or overlap
                  f2 = false;
                  for (int i = 0; i < size; i++) {
                     Rect rr;
                     Rect r = dirtyRects[i];
                     if (r != null) {
                        // save the union candidate stats
                        int li = r.getLeft();
                        int ti = r.getTop();
                        int bi = r.getRight();
                        int ri = r.getBottom();

                        for (int j = 0; j < size; j++) {
                           rr = dirtyRects[j];
                           if (rr != null) {
                              if (r != rr) {
                                 // save the current union target stats
                                 int lj = rr.getLeft();
                                 int tj = rr.getTop();
                                 int rj = rr.getRight();
                                 int bj = rr.getBottom();

                                 boolean merged = false;

                                 // Same left and right edges, with vertical ranges that overlap or
                                 // touch. Example: r with left 0, right 9, top 0, bottom 9 and rr
                                 // with left 0, right 9, top 10, bottom 19 give 9 + 1 >= 10 and 0
                                 // - 1 <= 19, so they merge.
                                 if (li == lj && bi == rj &&
                                       (ri + 1 >= tj && ti - 1 <= bj)) {
                                    merged = true;
                                 }

                                 // Mirror test: same top and bottom edges, with horizontal ranges
                                 // that overlap or touch.
                                 if (ti == tj && ri == bj &&
                                       (bi + 1 >= lj && li - 1 <= rj)) {
                                    merged = true;
                                 }

                                 // r absorbs rr; the saved edges li, ti, bi and ri keep r's
                                 // earlier values until the next outer iteration.
                                 if (merged) {
                                    r.union(rr);
                                    rectPool.release(rr);
                                    dirtyRects[j] = null;
                                    f2 = true;
                                 }
                              }
                           }
                        }
                     }
                  }
               } while (f2);

               // Compacts the surviving rectangles back into dirtyRegions, in array order.
               int nonNullCnt = 0;
               for (int i = 0; i < size; i++) {
                  if (dirtyRects[i] != null) {
                     nonNullCnt++;
                  }
               }

               dirtyRegions.setSize(nonNullCnt);

               for (int i = 0, j = 0; i < size; i++) {
                  Rect r = dirtyRects[i];
                  if (r != null) {
                     dirtyRegions.setElementAt(r, j++);
                  }
               }
            }

            // Every remaining rectangle is unioned into the first, so the frame repaints one
            // bounding box; (0, 0, 10, 10) and (50, 50, 10, 10) become one box spanning both.
            Rect mergedRect = (Rect)dirtyRegions.firstElement();
            if (dirtyRegions.size() > 1) {
               for (int i = 1; i < dirtyRegions.size(); i++) {
                  Rect thumb = (Rect)dirtyRegions
                        .elementAt(i);
                  mergedRect.union(thumb);
                  rectPool.release(thumb);
               }

               dirtyRegions.removeAllElements();
               dirtyRegions.addElement(mergedRect);
            }

            // The box is clipped to the screen in place; a box lying entirely off screen is
            // released back to rectPool instead.
            Rect bounds = (Rect)rectPool.acquire();
            bounds.setBounds(0, 0, getWidth(), getHeight());

            if (!Rect.intersect(mergedRect, bounds, mergedRect)) {
               rectPool.releaseAll(dirtyRegions);
            }
            rectPool.release(bounds);
         }

         result = false;
         if (!dirtyRegions.isEmpty()) {
            Rect finalRect = (Rect)dirtyRegions.firstElement();
            // The clip is read from the rectangle before that rectangle is released to the pool.
            UiUtils.setClipRect(g2, finalRect);
            rectPool.releaseAll(dirtyRegions);

            renderedFrames++;

            // paintWindow returns false only when there is no background window; in that case the
            // clip area is filled with Defaults.backgroundFill.
            result = paintWindow(g2, backgroundWindow);
            if (!result) {
               UiUtils.fillRectGradient(g2, finalRect,
                     Defaults.backgroundFill);
            }

            // Layer order: the window stack bottom to top, then windows being removed, then the
            // active window, then the menu.
            paintWindows(g2, windows);
            paintWindows(g2, popupWindows);
            paintWindow(g2, activeWindow);
            paintWindow(g2, menuWindow);

            // With offscreen set, g2 was the buffer image, which is now copied to g at the origin.
            if (offscreen) {
               g.drawImage(bufferImage, 0, 0, 0);
            }

            result = true;

            if (!dirtyRegions.isEmpty()) {
               getLogger().debug(
                     ">>>FrameMgr.Render() BUG!!! fix this invalidation");
            }

         } else {
            skippedFrames++;
         }

         Tracer.stop();

         return result;
      }
   }

   /**
    * Draws w's owner with its clip limited to the owner's bounds, using the owner's painter when
    * it has one. It then replays the captureClip records made during that drawing. Nothing is
    * drawn unless the owner has flag 8192. The records are released even when w is null, and the
    * return value only reports whether w was non-null.
    */
   private static boolean paintWindow(Graphics g2, CursorController w) {
      int saveTransX = g2.getTranslateX();
      int saveTransY = g2.getTranslateY();

      // Cancels the current translation, so the owner's bounds below are applied in absolute
      // coordinates.
      g2.translate(-saveTransX, -saveTransY);

      boolean result = (w != null) && (w.owner != null) &&
            w.owner.hasFlag(8192);

      if (result) {
         UiUtils.pushClip(g2);
         try {
            UiUtils.clipToRect(g2, ((View)w.owner).bounds);
            if (((View)w.owner).hasPainter()) {
               ((View)w.owner).painter.paint((View)w.owner, g2);
            } else {
               w.owner.draw(g2);
            }

            for (int i = 0; i < clipTargets.size(); ++i) {
               Rect r = (Rect)clipStack.elementAt(i);

               UiUtils.setClipRect(g2, r);
               g2.translate(r.offsetX, r.offsetY);

               View targetLayout = (View)clipTargets.elementAt(i);

               if (targetLayout.hasPainter()) {
                  targetLayout.painter.paint(targetLayout, g2);
               } else {
                  targetLayout.draw(g2);
               }

               g2.translate(-r.offsetX, -r.offsetY);
            }
         } finally {
            UiUtils.popClip(g2);
         }
      }

      clipPool.releaseAll(clipStack);
      clipTargets.removeAllElements();

      return w != null;
   }

   /**
    * Moves w from the stack into popupWindows instead of dropping it, so pumpEvents keeps
    * advancing it while it is pending and render keeps painting it until then. Every role it held
    * (forced focus, background, active, menu) is cleared.
    */
   private static boolean removeWindowEntry(CursorController w) {
      if (w != null) {
         popupWindows.addElement(w);
         windows.removeElement(w);

         if (forcedFocus == w) {
            forcedFocus = null;
         }

         if (backgroundWindow == w) {
            backgroundWindow = null;
         }

         if (activeWindow == w) {
            activeWindow = null;
         }

         if (menuWindow == w) {
            menuWindow = null;
         }
      }

      return w != null;
   }

   public static final boolean removeWindow(View name) {
      return removeWindowEntry(findWindow(name));
   }

   /**
    * Registers _screen under id anchorY at the bottom of the stack (index 0) and runs onAttach
    * over its tree. Nothing happens when _screen is null or is already the content of the window
    * found under that id. Modes map to anchors: 1 to 6, 2 to 0x80000002, 3 to 0x40000002, and
    * anything else to 2. Mask 2 lets findFocusedWindow pick the window; mask 4 keeps it updated
    * every frame in pumpEvents.
    */
   public static final boolean addWindow(View _screen, int anchorY, int background) {
      boolean res = false;

      synchronized (lock) {
         CursorController existing = findWindowById(anchorY);
         if ((existing == null || _screen != existing.owner) &&
               _screen != null) {
            int anchorValue;

            if (background == WINDOW_MODAL_WEAK_BACK) {
               anchorValue = 6;
            } else if (background == WINDOW_MODAL_STRONG) {
               anchorValue = 0x80000002;
            } else {
               if (background == WINDOW_MODAL_STRONG_ROOTED) {
                  anchorValue = 0x40000002;
               } else {
                  anchorValue = 2;
               }
            }

            CursorController w = new CursorController(
                  _screen, anchorY, anchorValue);

            windows.insertElementAt(w, 0);

            findMatching((View)w.owner, FOCUS_OP_INITIALIZE,
                  w.history, true);

            res = true;
         }
      }

      return res;
   }

   /**
    * Walks the tree under rowlet, applying op to each node: pre-order when deep is true,
    * post-order otherwise. Returns false when some node stopped the walk and true when the walk
    * ran to the end; a null rowlet gives false. A non-container view is tested once, and the
    * result is true unless that test stops.
    */
   public static boolean findMatching(View rowlet, int op,
         ObjectList holder, boolean deep) {
      boolean result = false;

      if (rowlet != null) {
         fastTraverse = deep;

         if ((rowlet instanceof ChildContainer)) {
            result = traverseTree((ChildContainer)rowlet, op,
                  holder);
         } else {
            if (applyTraversal(rowlet, op, holder) != TRAVERSE_SKIP_NODE) {
               result = true;
            }
         }
      }

      return result;
   }
   
   
   
   /**
    * Climbs from father through its parents and returns true when son is reached. father itself is
    * not compared, so the result is true only when son is a parent, grandparent or further
    * ancestor of father. Null on either side gives false.
    */
   public static boolean isAncestor(View son, View father) {
      boolean result = false;
      if ((father != null) && (son != null)) {
         do {
            if (father == null) {
               return result;
            }
            father = father.parent;
         } while (father != son);
         result = true;
      }
      return result;
   }

   /**
    * Offers keyCode to touchListener's focus listeners through onKeyDown.
    */
   public static boolean dispatchToHandlers(View touchListener, View focused, int keyCode) {
      return notifyHandlers(touchListener, focused, 0, keyCode);
   }

   /**
    * Calls the focus listeners in order, using the callback chosen by op (0 onKeyDown, 1 onKeyUp,
    * 2 onTrackball), and stops at the first that returns true. Returns false when there are no
    * listeners or none consumes the key.
    */
   private static boolean notifyHandlers(View touchListener, View focused, int op, int keyCode) {
      boolean consumed = false;

      if (touchListener != null) {
         ObjectList listeners = touchListener.focusListeners;

         if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
               KeyListener c = (KeyListener)listeners.elementAt(i);

               switch (op) {
               case 0:
                  consumed = c.onKeyDown(focused, keyCode);
                  break;
               case 1:
                  consumed = c.onKeyUp(focused, keyCode);
                  break;
               case 2:
                  consumed = c.onTrackball(focused, keyCode);
                  break;
               default:
                  consumed = false;
                  break;
               }

               if (consumed) {
                  return true;
               }
            }
         }
      }

      return consumed;
   }

   /**
    * Maps an event type to the view's own handler. Key types: 2 goes to dispatchKeyDown, 1 to
    * dispatchKeyPress, 0 to dispatchKeyUp. Pointer types 3, 4 and 6 go to hitTest,
    * handleFocusEvent and handleKeyEvent, and 5 to dispatchPointerEvent with result false. Each
    * pointer case then tells the view's touch listeners the result. Type 7 runs
    * onAttachedListeners and counts as handled.
    */
   private static boolean dispatchMessage(View v, InputAction me) {
      boolean res = false;

      switch (me.type) {
      case 2:
         KeyAction ke = (KeyAction)me;
         res = v.dispatchKeyDown(ke.keyCode);
         break;
      case 3:
         MouseAction pe = (MouseAction)me;
         res = v.hitTest(pe);
         fireEvent(v, v, pe, res);
         break;
      case 4:
         pe = (MouseAction)me;
         res = v.handleFocusEvent(pe);
         fireEvent(v, v, pe, res);
         break;
      case 5:
         pe = (MouseAction)me;
         v.dispatchPointerEvent(pe);
         res = false;
         fireEvent(v, v, pe, res);
         break;
      case 6:
         pe = (MouseAction)me;
         res = v.handleKeyEvent(pe);
         fireEvent(v, v, pe, res);
         break;
      case 1:
         ke = (KeyAction)me;
         res = v.dispatchKeyPress(ke.keyCode);
         break;
      case 0:
         ke = (KeyAction)me;
         res = v.dispatchKeyUp(ke.keyCode);
         break;
      case 7:
         v.onAttachedListeners();
         res = true;
         break;
      }

      return res;
   }

   private static boolean dispatchKey(View mmut_window, KeyAction ke) {
      // A window's soft-key bar is a row beside its content, off the focus path: it takes the
      // soft keys first.
      if (mmut_window instanceof BaseWindow && ((BaseWindow) mmut_window).bar != null
            && dispatchMessage(((BaseWindow) mmut_window).bar, ke)) {
         return true;
      }
      // A null view yields false.
      return mmut_window != null ? dispatchMessage(mmut_window, ke) : false;
   }

   /**
    * For presses (3) and drags (6) on the topmost focused window, the focused view gets the event
    * first when it has flag 2048, with the event translated by the view's offsets from the root.
    * When the view also has flag 8, the translated point must fall inside it. The translation is
    * undone in finally even if a handler throws. Otherwise, or when the view declines, the
    * window's owner gets the event.
    */
   private static boolean dispatchToWindow(CursorController w, InputAction me) {
      boolean res = false;

      if (w != null) {
         if ((me.type == 3 || me.type == 6)) {
            CursorController top = findFocusedWindow();
            if ((top != null) && (top == w)) {
               View v = w.focused;
               if ((v != null)
                     && v.hasFlag(2048)) {
                  MouseAction pme = (MouseAction)me;
                  int dx = v.getLeftOffsetTo(null);
                  int dy = v.getTopOffsetTo(null);

                  pme.translate(dx, dy);
                  try {
                     if (!(v.hasFlag(8))
                           || v.containsPoint(pme.translatedX, pme.translatedY)) {
                        res = dispatchMessage(w.focused, me);

                        if (res) {
                           return true;
                        }
                     }
                  } finally {
                     pme.translate(-dx, -dy);
                  }
               }
            }
         }

         res = dispatchMessage(w.owner, me);
      }

      return res;
   }

   // returns false as soon as a node stops the traversal
   private static boolean traverseTree(ChildContainer w, int op, ObjectList holder) {
      // Pre-order visit of the container itself: stopping here skips its children and ends the
      // walk, while TRAVERSE_RESET_SUBTREE skips only the children.
      if (fastTraverse) {
         switch (applyTraversal((View)w, op, holder)) {
         case TRAVERSE_SKIP_NODE:
            return false;
         case TRAVERSE_RESET_SUBTREE:
            return true;
         }
      }

      boolean result = true;

      for (int i = 0; i < w.childCount(); ++i) {
         View rowlet = w.getChild(i);
         boolean proceed;

         if ((rowlet instanceof ChildContainer)) {
            proceed = traverseTree((ChildContainer)rowlet, op,
                  holder);
         } else {
            proceed = applyTraversal(rowlet, op, holder) != TRAVERSE_SKIP_NODE;
         }

         // A stop anywhere below propagates up through the loop of every enclosing container.
         if (!proceed) {
            result = false;
            break;
         }
      }

      // Post-order visit: the container is still tested after a child has stopped the walk, but
      // the walk ends either way.
      if (!fastTraverse) {
         switch (applyTraversal((View)w, op, holder)) {
         case TRAVERSE_SKIP_NODE:
            return false;
         case TRAVERSE_RESET_SUBTREE:
            return true;
         }
      }

      return result;
   }

   /**
    * True when any window in the list is pending; through hasPendingEvents this makes both input
    * queues discard their events.
    */
   private static boolean hasModalWindow(ObjectList holder) {
      boolean locked = false;

      for (int i = 0; i < holder.size(); i++) {
         CursorController w = (CursorController)holder.elementAt(i);
         if (w.pending) {
            locked = true;
            break;
         }
      }

      return locked;
   }

   /**
    * Content view of the window with this id, or null.
    */
   public static View getWindowContent(int anchorY) {
      CursorController w = findWindowById(anchorY);

      if (w != null) {
         return (View)w.owner;
      }

      return null;
   }

   /**
    * Runs onAttachedListeners over every registered window's tree, children before containers.
    */
   public static void releaseAll() {
      for (int i = 0; i < windows.size(); i++) {
         findMatching(((CursorController)windows.elementAt(i)).owner,
               FOCUS_OP_PERFORM_BIND, null, false);
      }
   }

   public static final void postPointerRelease(int x, int y) {
      postEvent(4, x, y);
   }

   /**
    * Passes element to the focused window's cycleFocus with direction true; does nothing when no
    * window is focused.
    */
   public static void requestFocus(View element) {
      CursorController w = findFocusedWindow();
      if (w != null) {
         w.cycleFocus(true, element, true);
      }
   }

   /**
    * Ends a sequence begun by setWindowFlag: while selecting, it calls navigate with false.
    * Otherwise, when keepInteractive is false and the window is pending, it advances the window by
    * the time left on xTracker. Example: start 0, end 300 and 120 elapsed pass 180 to onKey, the
    * same call pumpEvents makes with the frame time.
    */
   public static void updateWindowBounds(View child, int event, boolean keepInteractive) {
      CursorController thumb = findWindow(child);

      if (thumb != null) {
         if (thumb.selecting) {
            thumb.navigate(event, false, keepInteractive);
         } else {
            if (!keepInteractive) {
               if (thumb.pending) {
                  Interpolator s = thumb.xTracker;
                  thumb.onKey(s.end - s.start -
                        thumb.xTracker.getElapsed());
               }
            }
         }

         thumb.selecting = false;
      }
   }

   public static void dispatchEventBroadcast(View touchListener, View focused, MouseAction me, boolean forceAll) {
      fireEvent(touchListener, focused, me, forceAll);
   }

   public static boolean dispatchToHandlersType1(View touchListener, View focused, int keyCode) {
      return notifyHandlers(touchListener, focused, 1, keyCode);
   }

   /**
    * Calls update on each window in list order; render runs this once per frame.
    */
   private static void activateAll(ObjectList holder) {
      for (int i = 0; i < holder.size(); i++) {
         CursorController w = (CursorController)holder.elementAt(i);
         w.update();
      }
   }

   /**
    * Per-frame input and timing step, with elapsedTime as the time since the previous call. It
    * drains the pointer queue, handles keys and generates repeats for the held key. It then calls
    * onKey on each window that has flag 8192, mask 4 or a pending state. Last, it advances removed
    * windows until they stop pending, then notifies and drops them.
    */
   public static void pumpEvents(int elapsedTime) {
      Tracer.start();
      Tracer.start();
      for (;;) {
         MouseAction pme = null;

         try {
            // The event leaves the queue before it is handled, so a Throwable below cannot make
            // the loop retry it.
            synchronized (m_inputures_actions) {
               if (hasPendingEvents()) {
                  recycleInputEvents();
               } else {
                  if (!m_inputures_actions.isEmpty()) {
                     pme = (MouseAction)m_inputures_actions.firstElement();
                     m_inputures_actions.removeElement(pme);
                  }
               }
            }

            if (pme != null) {
               try {
                  // A press sets MouseAction's shared base and pivot positions to the press point.
                  if (pme.type == 3) { // started pressed
                     MouseAction.baseX = MouseAction.pivotX = pme.rawX;
                     MouseAction.baseY = MouseAction.pivotY = pme.rawY;
                  }

                  switch (pme.type) {
                  case 4: // up event
                     // check filtration first
                     if (clickEnabled && paused) {
                        // Only the first release after markPaused is changed to type 5, because
                        // paused is cleared right after it is delivered.
                        pme.type = 5;
                        handleEvent(pme);
                        paused = false;
                     } else {
                        handleEvent(pme);
                     }
                     break;
                  case 3:
                  case 6:
                  case 5:
                     handleEvent(pme);
                     break;
                  }
               } finally {
                  // The base is updated and the event returned to the pool even when handling
                  // threw.
                  pme.updateBase();
                  inputPool.release(pme);

               }
            }
         } catch (Throwable e) {
            // On error the rest of the pointer queue is discarded and pointer handling ends for
            // this frame.
            getLogger().error(
                  "FrameMgr: Error during handling mouse events: " +
                        e.toString());
            e.printStackTrace();

            recycleInputEvents();

            break;
         }

         // stop if no more events
         if (pme == null) {
            break;
         }
      }

      Tracer.stop();

      Tracer.start();
      processKeyEvents();

      // Repeats run on a countdown: each frame takes elapsedTime off repeatTimer, and every time
      // it drops below zero one type 2 event is queued and keyRepeatInterval is added back.
      // Example: a timer of -250 with an interval of 100 queues three repeats and leaves 50.
      if (heldKey != 0) {
         repeatTimer -= elapsedTime;
         boolean repeated = false;

         while (repeatTimer < 0) {
            repeatTimer += Defaults.keyRepeatInterval;

            // queueKeyEvent takes this same monitor again, which is allowed because Java monitors
            // are reentrant.
            synchronized (keyQueue) {
               queueKeyEvent(heldKey, (byte) 2);
               repeated = true;
            }
         }

         if (repeated) {
            // Repeats are handled in the same frame that generated them.
            processKeyEvents();
         }
      }

      Tracer.stop();

      for (int i = 0; i < windows.size(); i++) {
         CursorController w = (CursorController)windows.elementAt(i);

         if (w.owner.hasFlag(8192) ||
               (w.anchorY & 4) == 4 ||
               w.pending) {
            w.onKey(elapsedTime);
         }
      }

      // i advances only when the window stays, because removing a window shifts the next one into
      // slot i.
      for (int i = 0; i < popupWindows.size();) {
         CursorController w = (CursorController)popupWindows.elementAt(i);

         if (w.pending) {
            w.onKey(elapsedTime);
         }

         // A window that is not pending, including one that never was, gets onFinishInflate across
         // its flagged views and leaves the list.
         if (!w.pending) {
            findMatching((View)w.owner, FOCUS_OP_NOTIFY_INFLATED,
                  w.history, true);
            popupWindows.removeElement(w);
         } else {
            i++;
         }
      }

      // Counts pumpEvents calls; getFrameCount reads it.
      frameCounter++;

      Tracer.stop();
   }

   public static final void postPointerDrag(int x, int y) {
      postEvent(6, x, y);
   }
   
   
   
   /**
    * Passes element to the focused window's cycleFocus with direction false.
    */
   public static void unfocus(View element) {
      CursorController w = findFocusedWindow();
      if (w != null) {
         w.cycleFocus(false, element, true);
      }
   }

   /**
    * True while any window in the stack or being removed is pending; both input queues are flushed
    * for as long as this holds.
    */
   public static boolean hasPendingEvents() {
      return hasModalWindow(windows) ||
            hasModalWindow(popupWindows);
   }

   public static void dispatchEventNoFilter(View touchListener, View focused, MouseAction me, boolean ignoreFilter) {
      fireEvent(touchListener, focused, me, ignoreFilter);
   }

   public static boolean dispatchToHandlersType2(View touchListener, View focused, int keyCode) {
      return notifyHandlers(touchListener, focused, 2, keyCode);
   }

   public static int getFrameCount() {
      return frameCounter;
   }

   /**
    * Starts auto-repeat for keyCode with the initial delay and queues its press (type 0). Only one
    * key repeats at a time, so a new call replaces the previous key.
    */
   public static final void setHeldKey(int keyCode) {
      heldKey = keyCode;
      repeatTimer = Defaults.keyRepeatDelay;

      queueKeyEvent(keyCode, (byte) 0);
   }
   
   
   
   

   /**
    * Calls every touch listener without stopping early, choosing the callback by event type: 3
    * onPointerEvent with the flag, 4 onPointerReleased, 5 onFocusLost, 6 onPointerPressed. Other
    * types reach no callback.
    */
   private static void fireEvent(View f, View focused, MouseAction me, boolean interruptedFlowFlag) {
      if (f != null) {
         ObjectList listeners = f.touchListeners;

         if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
               ActionListener c = (ActionListener)listeners
                     .elementAt(i);
               switch (me.type) {
               case 3:
                  c.onPointerEvent(focused, me,
                        interruptedFlowFlag);
                  break;
               case 4:
                  c.onPointerReleased(focused, me);
                  break;
               case 5:
                  c.onFocusLost(focused);
                  break;
               case 6:
                  c.onPointerPressed(focused, me);
               }
            }
         }
      }
   }

   /**
    * Focuses element in the window whose content is element's topmost ancestor. Fails when element
    * lacks flag 256 or that ancestor is no window's content.
    */
   public static boolean setFocusedChild(View element) {
      boolean result = false;
      CursorController w = findWindow(element.getTopParent());

      if ((w != null) && element.hasFlag(256)) {
         w.setFocus(element);
         result = true;
      }

      return result;
   }

   /**
    * Looks the focused window up again by its id, so it returns the first window in stack order
    * with that id. That need not be the focused window when ids are shared, and it is null for the
    * menu root.
    */
   public static View getFocusedContent() {
      CursorController w = findFocusedWindow();

      return w != null ? getWindowContent(w.anchorX) : null;
   }

   /**
    * Focused view of the window that contains element, or null.
    */
   public static View getFocusOwner(View element) {
      CursorController w = findWindow(element.getTopParent());
      return w != null ? w.focused : null;
   }

   /**
    * Stops auto-repeat only when keyCode is the repeating key, then queues the release (type 1).
    */
   public static final void releaseKey(int keyCode) {
      if (keyCode == heldKey) {
         heldKey = 0;
      }

      queueKeyEvent(keyCode, (byte) 1);
   }

   /**
    * Advances focus in the focused window with no target view.
    */
   public static void moveFocus() {
      CursorController w = findFocusedWindow();
      if (w != null) {
         w.cycleFocus(true, null, true);
      }
   }

   /**
    * Removes every window whose anchor is exactly 0x80000000, the value setActiveWindow assigns,
    * except the one with id anchorYs. The loop runs backward so removals do not skip entries.
    */
   public static void removeWindowsExcept(int anchorYs) {
      synchronized (lock) {
         for (int i = windows.size() - 1; i >= 0; --i) {
            CursorController w = (CursorController)windows.elementAt(i);

            if ((w.anchorY == 0x80000000) && (anchorYs != w.anchorX)) {
               removeWindowEntry(w);
            }
         }
      }
   }

   /**
    * True only when element and every ancestor have flag 8192 and the topmost ancestor is some
    * window's content; null gives false.
    */
   public static boolean isVisibleToRoot(View element) {
      View root = element;

      if (root != null) {
         while (root.hasFlag(8192)) {
            element = root.parent;
            if (element == null) {
               return findWindow(root) != null;
            } else {
               root = element;
            }
         }
      }

      return false;
   }

   /**
    * Moves focus backward in the focused window with no target view.
    */
   public static void unfocusCurrent() {
      CursorController w = findFocusedWindow();

      if (w != null) {
         w.cycleFocus(false, null, true);
      }
   }

   /**
    * Moving the window to the end makes it the first candidate for findFocusedWindow and the last
    * one painted by paintWindows.
    */
   public static void moveWindowToTop(View owner) {
      CursorController w = findWindow(owner);

      if (w != null) {
         windows.removeElement(w);
         windows.addElement(w);
      }
   }

   /**
    * Scans from index 0; addWindow inserts at index 0, so the most recently added window with a
    * given id is found first.
    */
   private static CursorController findWindowById(int anchorY) {
      for (int i = 0; i < windows.size(); i++) {
         CursorController w = (CursorController)windows.elementAt(i);
         // The menu root (getMenu) also stands under id 0, the main menu's id: ids name windows.
         if (w.anchorX == anchorY && w != menuWindow) {
            return w;
         }
      }

      return null;
   }

   /**
    * Returns queued and pending key events to keyPool and stops auto-repeat; processKeyEvents
    * treats the emptied queue as a sign to skip its own bookkeeping.
    */
   public static void clearKeyQueue() {
      synchronized (keyQueue) {
         keyPool.releaseAll(keyPending);
         keyPool.releaseAll(keyQueue);

         heldKey = 0;
      }
   }

   /**
    * Tries to focus the first focusable, fully flagged view under element. Returns true when that
    * succeeded, because a successful focus stops the walk.
    */
   public static boolean isHidden(View element) {
      return !findMatching(element, FOCUS_OP_SET, null, true);
   }

   /**
    * First pending press with this key code, or null.
    */
   private static KeyAction findKeyEvent(int keyCode) {
      for (int i = 0; i < keyPending.size(); i++) {
         KeyAction ke = (KeyAction)keyPending.elementAt(i);
         if (ke.keyCode == keyCode) {
            return ke;
         }
      }

      return null;
   }

   public static View getFocusedChild() {
      CursorController w = findFocusedWindow();

      return w != null ? w.focused : null;
   }

   /**
    * Returns element itself when it has flags 256 and 512, otherwise the first such descendant in
    * pre-order, or null when there is none.
    */
   public static View findContainer(View element) {
      View result = null;

      if (element.hasFlag(256) &&
            element.hasFlag(512)) {
         result = element;
      } else {
         if ((element instanceof ChildContainer)) {
            ObjectList holder = new ObjectList();
            findMatching(element, FOCUS_OP_FIND_CONTAINER, holder, true);

            if (!holder.isEmpty()) {
               return (View)holder.firstElement();
            }
         }
      }

      return result;
   }

   /**
    * Queues a full-screen rectangle so the next render repaints everything; this rectangle is
    * created new rather than taken from rectPool.
    */
   public static void invalidateAll() {
      synchronized (lock) {
         dirtyRegions.addElement(new Rect(0, 0, getWidth(),
               getHeight()));
      }
   }

   /**
    * Finds the first view with flag 256 under element and focuses it. Returns whether that focus
    * succeeded, or false when no such view exists.
    */
   public static boolean hasFocusableChild(View element) {
      ObjectList holder = new ObjectList();

      findMatching(element, FOCUS_OP_COLLECT, holder, true);

      return !holder.isEmpty() ? setFocusedChild((View)holder.firstElement()) : false;
   }

   /**
    * Canvas width, or Defaults.defaultWidth before init or while Defaults.ignoreCanvasSize is set.
    * getScreenWidth instead reports -1 when there is no canvas.
    */
   public static int getWidth() {
      return canvas == null || Defaults.ignoreCanvasSize ? 
            Defaults.defaultWidth : canvas.getWidth();
   }

   /**
    * First view under element, element included, whose tag is 49; null when there is none.
    */
   public static View findCoordinatorOf(View element) {
      if (element != null) {
         ObjectList holder = new ObjectList();
         holder.addElement(new Integer(49));

         if (!findMatching(element, FOCUS_OP_FILTER_BY_TAG, holder, true)) {
            return (View)holder.firstElement();
         }
      }

      return null;
   }

   public static int getScreenWidth() {
      return canvas != null ? canvas.getWidth() : -1;
   }

   /**
    * Resets the depth and prints only ids (dumpFlags 0x20); a root ViewGroup with two children and
    * tag 0 starts with the line "ViewGroup elmsCnt=2 id=0".
    */
   public static String dumpWidgetTree(View root) {
      indentLevel = 0;
      dumpFlags = 0x20;
      return (root instanceof ChildContainer) ? dumpTree((ChildContainer)root, null) :
         getClassName(root) + "\n";

   }

   public static int getScreenHeight() {
      return canvas != null ? canvas.getHeight() : -1;
   }

   /**
    * Clears focus on the focused view and the window's reference to it; only logs when element's
    * top ancestor is no window's content.
    */
   public static void dropFocus(View element) {
      CursorController w = findWindow(element.getTopParent());
      if (w != null) {
         if (w.focused != null) {
            w.focused.setFocused(false);
         }
         w.focused = null;
      } else {
         getLogger().debug(
               ">>>FrameMgr.dropFocus() can't drop focus");
      }
   }

   /**
    * Canvas height, with the same fallback to Defaults as getWidth.
    */
   public static int getHeight() {
      return canvas == null || Defaults.ignoreCanvasSize ?
            Defaults.defaultHeight : canvas.getHeight();
   }

   private static CursorController findWindow(View owner) {
      for (int i = 0; i < windows.size(); i++) {
         CursorController w = (CursorController)windows.elementAt(i);
         if (w.owner == owner) {
            return w;
         }
      }

      return null;
   }

   public static int getCanvasWidth() {
      return getWidth();
   }

   /**
    * Class name without its package: a.b.ViewGroup gives ViewGroup.
    */
   private static String getClassName(Object root) {
      String name = root.getClass().getName();

      int p = name.lastIndexOf('.');
      if (p >= 0) {
         name = name.substring(p + 1);
      }
      return name;
   }

   /**
    * Screen height minus the height of the soft-key bar.
    */
   public static int getAvailableHeight() {
      return getHeight() - Defaults.softkeyHeight;
   }

  
   /**
    * Each set bit of dumpFlags appends one field to the shared buffer, in a fixed order. With
    * dumpFlags 0x21, a 40 by 20 view tagged 5 yields " id=5 WH=40x20".
    */
   private static String describeFlags(View root) {
      dumpBuffer.setLength(0);

      if ((dumpFlags & 0x20) == 0x20) {
         dumpBuffer.append(" id=");
         dumpBuffer.append(root.getTag());
      }
      if ((dumpFlags & 0x100) == 0x100) {
         dumpBuffer.append(" lo=");
         dumpBuffer.append(!root.hasFlag(524288) ? "1" : "0");
      }
      if ((dumpFlags & 0x4) == 0x4) {
         dumpBuffer.append(" focusable=");
         dumpBuffer.append(root.hasFlag(256));
      }
      if ((dumpFlags & 0x8) == 0x8) {
         dumpBuffer.append(" focused=");
         dumpBuffer.append(root.hasFlag(512));
      }
      if ((dumpFlags & 0x80) == 0x80) {
         dumpBuffer.append(" vis=");
         dumpBuffer.append(root.hasFlag(8192) ? "1" : "0");
         dumpBuffer.append("(").append(isVisibleToRoot(root) ? "1" : "0").append(")");
      }
      if ((dumpFlags & 0x10) == 0x10) {
         dumpBuffer.append(" extWH=");
         if (root.layoutParams != null) {
            dumpBuffer.append(root.isMatchParentWidth() ? "1" : "0");
            dumpBuffer.append(root.isMatchParentHeight() ? "1" : "0");
         } else {
            dumpBuffer.append("??");
         }
      }
      if ((dumpFlags & 0x1) == 0x1) {
         dumpBuffer.append(" WH=");
         dumpBuffer.append(root.bounds.width);
         dumpBuffer.append('x');
         dumpBuffer.append(root.bounds.height);
         if ((dumpFlags & 0x8000) == 0x8000) {
            dumpBuffer.append('(');
            dumpBuffer.append(root.measuredWidth);
            dumpBuffer.append('x');
            dumpBuffer.append(root.measuredHeight);
            dumpBuffer.append(')');
         }
      } else if ((dumpFlags & 0x8000) == 0x8000) {
         dumpBuffer.append(" measuredWH=");
         dumpBuffer.append(root.measuredWidth);
         dumpBuffer.append('x');
         dumpBuffer.append(root.measuredHeight);
      }
      if ((dumpFlags & 0x40) == 0x40) {
         dumpBuffer.append(" oXY=(");
         dumpBuffer.append(root.bounds.getLeft());
         dumpBuffer.append(',');
         dumpBuffer.append(root.bounds.getTop());
         dumpBuffer.append(')');
      }
      if ((dumpFlags & 0x200) == 0x200) {
         dumpBuffer.append(" loF=");
         dumpBuffer.append(root.hasFlag(524288));
      }
      if ((dumpFlags & 0x400) == 0x400) {
         dumpBuffer.append(" loR=");
         dumpBuffer.append(root.hasFlag(262144));
      }
      if ((dumpFlags & 0x800) == 0x800) {
         dumpBuffer.append(" i(");
         dumpBuffer.append(root.paddingLeft);
         dumpBuffer.append(",");
         dumpBuffer.append(root.paddingTop);
         dumpBuffer.append(",");
         dumpBuffer.append(root.paddingRight);
         dumpBuffer.append(",");
         dumpBuffer.append(root.paddingBottom);
         dumpBuffer.append("|");
         dumpBuffer.append(root.getHorizontalPadding());
         dumpBuffer.append("|");
         dumpBuffer.append(root.getVerticalPadding());
         dumpBuffer.append(")");
      }
      if ((dumpFlags & 0x2000) == 0x2000) {
         dumpBuffer.append(" lp(");
         dumpBuffer.append(root.layoutParams);
         dumpBuffer.append(")");
      }
      if ((dumpFlags & 0x4000) == 0x4000) {
         dumpBuffer.append(" g(");
         // Gravities with a single value print their name, and 0x3 is HCENTER with VCENTER.
         // Combinations print the horizontal part, a dash, then the vertical part, so LEFT with
         // TOP prints "L-T".
         switch (root.gravity) {
         case Graphics.LEFT:
            dumpBuffer.append("LEFT");
            break;
         case Graphics.RIGHT:
            dumpBuffer.append("RIGHT");
            break;
         case Graphics.TOP:
            dumpBuffer.append("TOP");
            break;
         case Graphics.BOTTOM:
            dumpBuffer.append("BOTTOM");
            break;
         case 0x3:
            dumpBuffer.append("CENTER");
            break;
         default:
            if ((root.gravity & Graphics.LEFT) != 0) {
               dumpBuffer.append('L');
            }
            if ((root.gravity & Graphics.HCENTER) != 0) {
               dumpBuffer.append("HC");
            }
            if ((root.gravity & Graphics.RIGHT) != 0) {
               dumpBuffer.append("R");
            }
            dumpBuffer.append('-');
            if ((root.gravity & Graphics.TOP) != 0) {
               dumpBuffer.append('T');
            }
            if ((root.gravity & Graphics.VCENTER) != 0) {
               dumpBuffer.append("VC");
            }
            if ((root.gravity & Graphics.BOTTOM) != 0) {
               dumpBuffer.append("B");
            }
            break;
         }
         dumpBuffer.append(")");
      }
      if ((dumpFlags & 0x1000) == 0x1000) {
         dumpBuffer.append(" @");
         dumpBuffer.append(Integer.toHexString(root.hashCode()));
      }

      String res = dumpBuffer.toString();

      // The buffer is cleared again, so it holds nothing between calls.
      dumpBuffer.setLength(0);

      return res;
   }

   /**
    * Queries numColors once and caches it. 16777216 is 2 to the 24th, so only displays with at
    * least 24-bit color pass.
    */
   public static boolean hasTrueColor() {
      if (midlet == null) {
         throw new RuntimeException(
               "Num colors is not defined yet");
      }
      if (colorCount < 0) {
         colorCount = Display.getDisplay(midlet).numColors();
      }
      return colorCount >= 16777216;
   }

   public static boolean isDirty() {
      return dirtyFlag;
   }

   /**
    * Puts the canvas back on screen and queues a full repaint.
    */
   public static void restoreCanvas() {
      if ((midlet == null) || (canvas == null)) {
         throw new RuntimeException("FrameMgr is not initialized");
      }
      Display display = Display.getDisplay(midlet);
      display.setCurrent(canvas);
      invalidateAll();
   }

   /**
    * True when the canvas exists but another displayable is current, for example after showAlert.
    */
   public static boolean isCanvasHidden() {
      return canvas != null &&
            canvas != Display.getDisplay(midlet).getCurrent();
   }

   public static boolean isClickEnabled() {
      return clickEnabled;
   }

   /**
    * Makes the next release be delivered as type 5 while clicks are enabled.
    */
   protected static void markPaused() {
      paused = true;
   }

   public static boolean isPaused() {
      return paused;
   }

   public static LogSink getLogger() {
      if (logger == null) {
         logger = new ConsoleLogger();
      }
      return logger;
   }

   static void noop() {
   }

   private static Image bufferImage;

   /**
    * Rectangles queued for the next render; after render's merge at most one entry remains.
    */
   public static ObjectList dirtyRegions = new ObjectList();
   public static int dirtyCount;
   /**
    * Window stack, with the bottom at index 0 and the top at the end.
    */
   private static ObjectList windows = new ObjectList();
   /**
    * Windows taken off the stack by removeWindowEntry, kept here until they stop pending.
    */
   private static ObjectList popupWindows = new ObjectList();
   /**
    * Painted first by render; while it is null, the dirty area is filled with
    * Defaults.backgroundFill instead.
    */
   private static CursorController backgroundWindow = null;

   /**
    * Op codes for findMatching; applyTraversal describes what each one does.
    */
   private static final int FOCUS_OP_SET = 0;
   private static final int FOCUS_OP_COLLECT = 1;
   private static final int FOCUS_OP_COLLECT_ALL = 2;
   private static final int FOCUS_OP_COLLECT_VISIBLE = 3;
   private static final int FOCUS_OP_COLLECT_VISIBLE_CHECK = 4;
   private static final int FOCUS_OP_FIND_NEXT = 5;
   private static final int FOCUS_OP_CHECK_VISIBLE = 6;
   private static final int FOCUS_OP_PERFORM_BIND = 7;
   private static final int FOCUS_OP_FIND_CONTAINER = 8;
   private static final int FOCUS_OP_CHECK_DISCARD = 9;
   private static final int FOCUS_OP_RESET_NAVIGATION = 10;
   private static final int FOCUS_OP_NOTIFY_INFLATED = 11;
   private static final int FOCUS_OP_INITIALIZE = 12;
   private static final int FOCUS_OP_FINALIZE = 13;
   private static final int FOCUS_OP_SCAN_FIRST = 14;
   private static final int FOCUS_OP_FILTER_BY_TAG = 15;

   /**
    * Results of applyTraversal that steer traverseTree.
    */
   private static final int TRAVERSE_LEAVE_NODE = 1;
   private static final int TRAVERSE_SKIP_NODE = 0;
   private static final int TRAVERSE_RESET_SUBTREE = 2;

   /**
    * Returns the current shared monitor; callers should fetch it again after setLock.
    */
   public static Object getLock() {
      return lock;
   }

   /**
    * Pointer event queue, guarded by its own monitor.
    */
   private static ObjectList m_inputures_actions = new ObjectList();
   /**
    * Key events waiting for processKeyEvents, guarded by its own monitor.
    */
   private static ObjectList keyQueue = new ObjectList();
   /**
    * Presses seen but not yet released, used to match repeats and releases.
    */
   private static ObjectList keyPending = new ObjectList();
   private static ObjectList clipStack = new ObjectList();
   private static ObjectList clipTargets = new ObjectList();

   static {
      // Runs after the field initializers above it in text order. clipPool and rectPool are
      // separate Rect pools, so clip records and dirty rectangles never mix.
      inputPool = new ObjectPool(hxClass == null ? (hxClass = MouseAction.class) : hxClass);
      keyPool = new ObjectPool(hvClass == null ? (hvClass = KeyAction.class) : hvClass);
      clipPool = new ObjectPool(gwClass == null ? (gwClass = Rect.class) : gwClass);
      skippedFrames = 0;
      renderedFrames = 0;
      offscreen = false;
      shadingNeeded = false;
      frameCounter = 0;
      rectPool = new ObjectPool(gwClass == null ? (gwClass = Rect.class) : gwClass);
      dirtyRects = new Rect[0];
      rectSorter = new AreaComparator();
      dirtyCount = 0;
      fastTraverse = true;
      // Canvas and MIDlet stay null until init is called.
      canvas = null;
      midlet = null;
      dirtyFlag = false;
      colorCount = -1;
      indentLevel = 0;
      dumpFlags = 0;
      dumpBuffer = new StringBuffer();
      vibrateSuppress = 0;
   }
}
