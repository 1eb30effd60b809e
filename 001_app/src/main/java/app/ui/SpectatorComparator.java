/*
 * Orders ListItems by Integer tag, then by name ignoring case. With SpectatorList's tags 0 to 3,
 * each section header sorts above its members.
 */
package app.ui;

final class SpectatorComparator implements ValueComparator {
	@Override
	public final int compare(Object lhs, Object rhs) {
		int result = UiUtils.compare((Integer) ((ListItem) lhs).tag, (Integer) ((ListItem) rhs).tag);
		return (result == 0)
				? BattleshipUtils.caseInsensitiveComparator.compare(((ListItem) lhs).name, ((ListItem) rhs).name)
				: result;
	}
}
