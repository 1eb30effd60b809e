/*
 * Holds one permission record with three optional flags, a priority, a label and an optional
 * limit, built by a constructor or decoded from a tagged message.
 */
package app.ui;

public final class PermissionEntry {
  public Boolean allowRead;
  public Boolean allowWrite;
  public Boolean allowDelete;
  public int priority;
  public String label;
  public Integer limit;

  /**
   * Null, or a priority of 0, means sendPermissions leaves that field out of the encoded entry.
   */
  public PermissionEntry() {
      allowRead = null;
      allowWrite = null;
      allowDelete = null;
      priority = 0;
      label = null;
      limit = null;
  }

  public PermissionEntry(Boolean allowRead, Boolean allowWrite, Boolean allowDelete, String label, Integer limit) {
      this.allowRead = allowRead;
      this.allowWrite = allowWrite;
      this.allowDelete = allowDelete;
      // Fixed at 1, so an entry built here always carries a nonzero priority and gets field 4 when
      // sent.
      this.priority = 1;
      this.label = label;
      this.limit = limit;
  }

    public final void parseFrom(final byte[] body) throws ProtoException {
        final ProtoReader r = ProtoReader.wrap(body);

        int field = r.readTag();
        while (field != 0) {
            final int number = field >>> 3;
            if (number == 1) {
                allowRead = new Boolean(r.readBool());
            } else if (number == 2) {
                allowWrite = new Boolean(r.readBool());
            } else if (number == 3) {
                allowDelete = new Boolean(r.readBool());
            } else if (number == 4) {
                priority = r.readEnum();
            } else if (number == 5) {
                label = r.readString();
            } else if (number == 6) {
                limit = new Integer(r.readUInt32());
            } else {
                r.skipField(field);
            }

            field = r.readTag();
        }
    }

}
