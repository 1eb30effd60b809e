/*
 * Orders Value2 contact records by name, ignoring case, through BattleshipUtils.
 */
package app.ui;

final class RecordComparator implements ValueComparator {
	@Override
	public final int compare(Object lhs, Object rhs) {
		return BattleshipUtils.caseInsensitiveComparator.compare(((Value2) lhs).name, ((Value2) rhs).name);
	}
}
