/*
 * Orders Location objects by key, ignoring case, through
 * BattleshipUtils.caseInsensitiveComparator.
 */
package app.ui;

final class PlayerNameComparator implements ValueComparator {
	@Override
	public final int compare(Object lhs, Object rhs) {
		return BattleshipUtils.caseInsensitiveComparator.compare(((Location) lhs).key,
				((Location) rhs).key);
	}
}
