/*
 * Builds the header captions and data cells for a six-column tournament list and formats the
 * prize-pool text shown for a tournament. The columns are status icon, start time, name, buy-in,
 * players and kind icon. TournamentList uses getCommandKeys for the column specs and createCommand
 * for each header cell, and createCell produces the data cells. The icon sprite's width sizes both
 * outer columns.
 */
package app.ui;

public class TournamentItemFormatter {
   /**
    * Shared scratch buffer for formatPrizePool; every use synchronizes on it so that concurrent
    * callers cannot interleave their text.
    */
   private static StringBuffer buffer = new StringBuffer();
   private TournamentList owner;
   private SpriteSheet icon;
   /**
    * Holds the width of the KIND_FIVE_ICON sprite, used as the size of the first and last columns
    * in getCommandKeys.
    */
   public int iconCount;
   protected int[] columnWidths;
   protected int[] columnHeights;

   public TournamentItemFormatter(TournamentList owner) {
      this.owner = owner;
      this.icon = ResourceLoader.getSprite(AppContext.KIND_FIVE_ICON);
      this.iconCount = this.icon.getWidth();
      this.columnWidths = new int[]{0, 0, 0, 0, 0, 0};
      this.columnHeights = new int[]{0, 0, 0, 0, 0, 0};
   }

   /**
    * For example, sequence 5000 and a guaranteed pool of 10000 give "_prizepool 5000F (10000F
    * _guaranteed)", where F is the fee text. A null sequence leaves only the caption, and a
    * guaranteed pool of zero or less omits the bracket.
    */
   public static String formatPrizePool(TournamentData tournament) {
      synchronized(buffer) {
         // The buffer must be cleared first because it outlives each call.
         buffer.setLength(0);
         Long prizePool = tournament.info.sequence;
         buffer.append("_prizepool ");
         if (prizePool != null) {
            buffer.append(prizePool);
            buffer.append(TournamentHelper.getFeeText(tournament.info));
         }

         long guaranteed = TournamentHelper.getPrizePool(tournament);
         if (guaranteed > 0L) {
            buffer.append(" (");
            buffer.append(guaranteed);
            buffer.append(TournamentHelper.getFeeText(tournament.info));
            buffer.append(" _guaranteed)");
         }

         return buffer.toString();
      }
   }

   private static TextLabel createLabel(FontStyle font, String text) {
      TextLabel label = new TextLabel(text);
      label.setOutlineProvider(font);
      return label;
   }

   // Columns without a header caption yield null.
   public View createCommand(int column) {
      // Only columns 1 to 4 get captions; the status and kind icon columns 0 and 5 stay blank.
      FontStyle font = ResourceLoader.getFont(Colors.LIST_FONT);
      TextLabel label;
      switch(column) {
      case 1:
         label = createLabel(font, "_start");
         break;
      case 2:
         label = createLabel(font, "_name");
         break;
      case 3:
         label = createLabel(font, "_buyin");
         break;
      case 4:
         label = createLabel(font, "_players");
         break;
      default:
         return null;
      }

      label.textColor = GameConfig.CHAT_ZERO_D;
      return label;
   }

   /**
    * Returns one data cell for a tournament. Column 5 yields null when the level has no icon, and
    * columns outside 0 to 5 yield an empty label.
    */
   public View createCell(TournamentData tournament, int column) {
      boolean paidMode = false;
      Document info = tournament.info;
      View cell;
      TextLabel text;
      switch(column) {
      case 0:
         ImageItem statusIcon = new ImageItem(ResourceLoader.getSprite(AppContext.TOURNAMENT_STATUS_ICON));
         statusIcon.setGravity(3);
         // Steps 2, 3 and 6 show the status sprite as it is. Other steps swap in the active sprite
         // if active is TRUE, otherwise the fee sprite if a fee category exists, and otherwise
         // hide the icon.
         switch(tournament.info.step) {
         case 2:
         case 3:
         case 6:
            statusIcon.setLayoutVisible(true);
            break;
         default:
            // Boolean.TRUE.equals treats a null active flag as false.
            if (Boolean.TRUE.equals(tournament.info.active)) {
               statusIcon.setBackground(ResourceLoader.getSprite(AppContext.ACTIVE_TOURNAMENT_ICON));
               statusIcon.setLayoutVisible(true);
            } else if (TournamentHelper.getFeeCategory(tournament) != null) {
               statusIcon.setBackground(ResourceLoader.getSprite(AppContext.FEE_TOURNAMENT_ICON));
               statusIcon.setLayoutVisible(true);
            } else {
               statusIcon.setLayoutVisible(false);
            }
         }

         cell = statusIcon;
         break;
      case 1:
         text = new WrappedText();
         cell = text;
         text.setOutlineProvider(ResourceLoader.getFont(Colors.LIST_FONT));
         cell.setGravity(6);
         // The start time renders as the date, a space, and then the time, both from the same
         // timestamp.
         long startTime = TournamentHelper.getStartTime(tournament);
         text.setText(new StringBuffer().append(TournamentHelper.formatDate(startTime)).append(" ").append(TournamentHelper.formatTime(startTime)).toString());
         break;
      case 2:
         text = new WrappedText();
         cell = text;
         text.setOutlineProvider(ResourceLoader.getFont(Colors.LIST_FONT));
         cell.setGravity(6);
         text.textColor = GameConfig.CHAT_ALIAS_COLOR;
         text.setText(info.title);
         break;
      case 3:
         cell = text = new WrappedText();
         text.setOutlineProvider(ResourceLoader.getFont(Colors.LIST_FONT));
         cell.setGravity(6);
         String settingKey = "_free";
         // Any mode other than 1 counts as paid for the buy-in label; "_free" is passed along as
         // the key.
         if (tournament.info.mode != 1) {
            paidMode = true;
         }

         String buyIn = TournamentHelper.getBuyInLabel(tournament, settingKey, paidMode);
         text.setText(buyIn);
         break;
      case 4:
         String players;
         // Mode 1 shows the priority and start time in a wrapping label; for example, priority 12
         // gives "12 / " followed by the formatted time. Other modes show the priority alone in a
         // single-line label.
         if (info.mode == 1) {
            players = new StringBuffer().append(info.priority).append(" / ").append(TournamentHelper.formatTime(TournamentHelper.getStartTime(tournament))).toString();
            cell = text = new WrappedText();
            text.textColor = 16760576;
         } else {
            players = String.valueOf(info.priority);
            cell = text = new TextLabel();
            text.textColor = 16760576;
         }

         text.setOutlineProvider(ResourceLoader.getFont(Colors.LIST_FONT));
         cell.setGravity(6);
         text.setText(players);
         break;
      case 5:
         cell = null;
         int iconId;
         // Levels 2, 3, 5, 6 and 7 map to kind icons; levels 1 and 4, and any other value, give no
         // icon, so the cell stays null.
         switch(info.level) {
         case 1:
            iconId = -1;
            break;
         case 2:
            iconId = AppContext.KIND_TWO_ICON;
            break;
         case 3:
            iconId = AppContext.KIND_THREE_ICON;
            break;
         case 4:
            iconId = -1;
            break;
         case 5:
            iconId = AppContext.KIND_FIVE_ICON;
            break;
         case 6:
            iconId = AppContext.KIND_SIX_ICON;
            break;
         case 7:
            iconId = AppContext.KIND_SEVEN_ICON;
            break;
         default:
            iconId = -1;
         }

         if (iconId != -1) {
            cell = new ImageItem(ResourceLoader.getSprite(iconId));
            cell.setGravity(3);
         }
         break;
      // Columns outside 0 to 5 get an empty label in the list font.
      default:
         cell = text = new TextLabel();
         text.setOutlineProvider(ResourceLoader.getFont(Colors.LIST_FONT));
         cell.setGravity(6);
      }

      return cell;
   }

   /**
    * Returns six column specs, one per column index used by createCommand and createCell; the
    * outer two are sized by iconCount. Each call builds a new array.
    */
   public int[] getCommandKeys() {
      return new int[]{this.iconCount, -16, -34, -28, -200, this.iconCount};
   }
}
