/*
 * Orders PageInfo entries by name, ignoring case, for sorting friend lists.
 */
package app.ui;

final class FriendComparator implements ValueComparator {

	@Override
	public int compare(Object a, Object b) {
		return BattleshipUtils.caseInsensitiveComparator.compare(((PageInfo) a).name, ((PageInfo) b).name);
	}

}
