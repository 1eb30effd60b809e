package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

/** Tournament list rows: fee currency and prize pool text built from the tournament document. */
public class TournamentFormatTest {

    private static Value intValue(int v) {
        Value value = new Value();
        // The field holds a boxed Integer.
        value.intValue = new Integer(v);
        return value;
    }

    private static TournamentData tournament(String feeCash, Long pool, int guaranteed) {
        Document doc = new Document();
        doc.revision = 42;
        // The current pool comes from doc.sequence and the guaranteed amount from the prizepool
        // attribute: 500 and 1000 give "_prizepool 500 JM (1000 JM _guaranteed)".
        doc.sequence = pool;
        doc.nodes = new Attribute[] {
            new Attribute("feecashname", new Value(feeCash), 3),
            new Attribute("prizepool", intValue(guaranteed), 2)
        };
        return new TournamentData().parseFrom(doc);
    }

    @Test
    public void prizePoolShowsCurrentAndGuaranteedAmountsInTheFeeCurrency() {
        assertEquals("_prizepool 500 JM (1000 JM _guaranteed)",
                TournamentItemFormatter.formatPrizePool(tournament("jm", new Long(500), 1000)));
        // A guaranteed amount of 0 leaves out the bracket; "chips" shows as the key "_chips", "jm"
        // as "JM".
        assertEquals("_prizepool 70 _chips",
                TournamentItemFormatter.formatPrizePool(tournament("chips", new Long(70), 0)));
    }

    @Test
    public void unknownFeeCurrencyCountsAsOrdinary() {
        assertEquals("jm", TournamentHelper.getFeeCategory(tournament("jm", null, 0)));
        // A fee currency outside the known ones falls back to "ordinary", and its fee text is
        // empty.
        assertEquals("ordinary", TournamentHelper.getFeeCategory(tournament("gold", null, 0)));
        assertEquals("", TournamentHelper.getFeeText(tournament("gold", null, 0).info));
    }

    @Test
    public void startTimeIsHoursAndTwoDigitMinutes() {
        // Today's date in the default time zone; only hour and minute matter: hours are not
        // padded, minutes are (9:05).
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 9);
        c.set(java.util.Calendar.MINUTE, 5);
        assertEquals("9:05", TournamentHelper.formatTime(c.getTime().getTime()));
    }
}
