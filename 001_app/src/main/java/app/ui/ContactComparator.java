/*
 * Orders contact items so that those with a status come before those without, and within each half
 * by case-insensitive display name. For example, a status-bearing "zed" sorts above a status-less
 * "amy", while two status-less items "Bob" and "amy" come out as "amy" then "Bob".
 */
package app.ui;

final class ContactComparator implements ValueComparator
{
    @Override
    public final int compare(Object obj1, Object obj2)
    {
        ContactItem contact1 = (ContactItem) obj1;
        ContactItem contact2 = (ContactItem) obj2;

        if (contact1.hasStatus)
        {
            return contact2.hasStatus
                    ? BattleshipUtils.caseInsensitiveComparator.compare(
                            contact1.nameText.text, contact2.nameText.text)
                    : -1;
        }

        if (contact2.hasStatus)
        {
            return 1;
        }

        return BattleshipUtils.caseInsensitiveComparator.compare(
                contact1.nameText.text, contact2.nameText.text);
    }
}
