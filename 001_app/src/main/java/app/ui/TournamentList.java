/*
 * Holds the tournament list shown on a TournamentListScreen: a TableModelView of TableEntry rows,
 * plus a grid with a header row above a scrolling list. Tournaments are added and removed under
 * the frame lock, and each change clears the selection and refreshes the screen. When a row view
 * is attached, or when a shown tournament's prize pool changes, the prize-pool text is sent to the
 * screen. Child events of type 11 record the state tag and the time it last changed.
 */
package app.ui;

import java.util.Vector;

public final class TournamentList implements ChildListener, HierarchyListener {
   public boolean visible;
   public boolean initialized = false;
   /**
    * Last tag seen on event 11; it starts at AppConfig.noValue, so a first event with any other
    * tag registers as a change.
    */
   private int tournamentState = AppConfig.noValue;
   private int flags = AppConfig.noValue;
   /**
    * System time in milliseconds of the last tournamentState change, or 0 if none.
    */
   private long lastChangeTime = 0L;
   public TournamentListScreen screen;
   public TableModelView dataModel;
   private TournamentItemFormatter formatter;
   /**
    * Root grid, with the header row in row 0 and the list's scroll pane in row 1.
    */
   public GridView menu;

   /**
    * Order matters here. setActive runs before dataModel exists, so its notify branch is skipped;
    * the formatter must exist before createListView reads its column specs; and the initial
    * tournaments are added last, once the model and screen are in place.
    */
   public TournamentList(Vector tournamentList, int flags, TournamentListScreen screen, boolean active) {
      this.flags = flags;
      this.screen = screen;
      this.setActive(active);
      int feeType = this.screen.selectedFeeType;
      int variant = this.screen.variant;
      TableOrderComparator comparator = new TableOrderComparator();
      this.dataModel = new TableModelView(feeType, this.flags, comparator);
      this.formatter = TournamentListScreen.createTabScreen(this);
      this.menu = new GridView(new int[]{-200}, new int[]{-201, -200}, true, true);
      this.menu.placeCell(this.createListView(), 0, 0);
      View listContainer = new ScrollPane(new ListAdapterPane(this.dataModel));
      listContainer.setForeground(GameConfig.themeGreen);
      this.menu.placeCell(listContainer, 0, 1);
      this.menu.enabled = false;
      // A null vector starts an empty list, and each initial item goes through addTournament, so
      // the screen is rebuilt once per item.
      if (tournamentList != null) {
         for(int index = 0; index < tournamentList.size(); ++index) {
            this.addTournament((TournamentData)tournamentList.elementAt(index));
         }
      }

   }

   public static int getActiveIndex() {
      return TableManager.gameModules[0].version;
   }

   private static void logMessage(String message) {
      Table.logInfo(new StringBuffer("[TLData] ").append(message).toString());
   }

   /**
    * Builds the header grid with one cell per column spec; columns without a caption receive a
    * null cell from createCommand.
    */
   private GridView createListView() {
      GridView header = new GridView(this.formatter.getCommandKeys(), new int[]{-201});
      header.setMatchParentHeight(false);
      header.setForeground(GameConfig.CHAT_STYLE_A);
      GridView.setAllCells(header, GameConfig.CHAT_TWO_B, GameConfig.CHAT_TWO_C, GameConfig.CHAT_TWO_D, GameConfig.CHAT_TWO_E);
      int columnCount = this.formatter.getCommandKeys().length;

      for(int column = 0; column < columnCount; ++column) {
         header.placeCell(this.formatter.createCommand(column), column, 0);
      }

      return header;
   }

   /**
    * Assumes the data model's model is a JackpotRowFilter, or the cast throws ClassCastException.
    */
   public final void setDisplayMode(int mode) {
      JackpotRowFilter filter = (JackpotRowFilter)this.dataModel.model;
      filter.setFilterType(mode);
   }

   @Override
   public final void onChildEvent(int event, View parent, View child) {
      switch(event) {
      case 10:
         child.getTag();
         break;
      case 11:
         // Only a changed tag updates the state and timestamp, so repeated events with the same
         // tag keep the original change time.
         if (child.getTag() != this.tournamentState) {
            this.tournamentState = child.getTag();
            this.lastChangeTime = System.currentTimeMillis();
         }
         break;
      default:
         break;
      }

   }

   @Override
   public final void onAttached(View itemView) {
      // Looks up the row entry that owns the attached view and sends its tournament's prize-pool
      // text to the screen.
      TableEntry item = this.dataModel.findCellFor(itemView);
      TournamentData tournament = item.tournament;
      this.screen.sendMessage(TournamentItemFormatter.formatPrizePool(tournament));
   }

   @Override
   public final void onVisibilityChanged(View itemView) {
   }

   @Override
   public final void onDetached(View itemView) {
   }

   public final void addTournament(TournamentData tournament) {
      synchronized (FrameMgr.getLock()) {
         logMessage("TournamentsListData.addTournament()");
         // Each entry's view reports its child events to this list.
         TableEntry entry = new TableEntry(tournament, this.formatter);
         entry.getView().changeNotifier = this;
         this.dataModel.addItem(entry);
         // The selection is cleared after every insertion, and then the screen is rebuilt.
         this.dataModel.model.select(null);
         this.screen.rebuildItems();
      }
   }

   public final void removeTournament(TournamentData tournament) {
      synchronized (FrameMgr.getLock()) {
         // Rows are matched by info.revision rather than by object identity. The first match is
         // removed and the method returns, so only one row is removed per call.
         long revision = tournament.info.revision;
         logMessage(new StringBuffer("TournamentsListData.removeTournament()").append(revision).toString());
         // Java monitors are reentrant, so this inner lock on the same monitor is simply
         // re-entered.
         synchronized (FrameMgr.getLock()) {
            int count = this.dataModel.items.size();

            for(int index = 0; index < count; ++index) {
               TableEntry entry = (TableEntry)this.dataModel.getItem(index);
               if (entry.tournament.info.revision == revision) {
                  this.dataModel.removeItem(entry);
                  this.dataModel.model.select(null);
                  this.screen.refresh();
                  logMessage("TournamentsListData.removeTournament(OK)");
                  // Emptying the list clears the screen's message.
                  if (this.dataModel.items.size() == 0) {
                     this.screen.sendMessage("");
                  }

                  return;
               }
            }
         }

         // Reached only when no row has that revision.
         logMessage("TournamentsListData.removeTournament(NOT FOUND)");
      }
   }

   /**
    * Stores the new pool on the tournament first. It then resends the text only if the entry found
    * for the screen's window holds this same tournament object; null data does nothing.
    */
   public final void updatePrizePool(TournamentData data, Long prizePool) {
      if (data != null) {
         data.info.sequence = prizePool;
         View listView = FrameMgr.findWindowOf(this.screen);
         if (listView != null) {
            TableEntry entry = this.dataModel.findCellFor(listView);
            if (entry != null && entry.tournament == data) {
               this.screen.sendMessage(TournamentItemFormatter.formatPrizePool(data));
            }
         }
      }

   }

   /**
    * Records visibility; deactivating with a built model notifies the model under the frame lock.
    */
   public final void setActive(boolean active) {
      this.visible = active;
      if (!active && this.dataModel != null) {
         synchronized (FrameMgr.getLock()) {
            this.dataModel.notifyActivated();
         }
      }

   }
}
