/*
 * Decodes a tagged binary message into five public fields by tag number, skipping unknown tags;
 * absent fields keep their prior values.
 */
package app.ui;

public final class AlarmEvent {
  public Long sequence;
  public String source;
  public int level;
  public Boolean enabled;
  public Integer retries;

  public final void parseFrom(final byte[] body) throws ProtoException {
    final ProtoReader r = ProtoReader.wrap(body);

    int field = r.readTag();
    while (field != 0) {
      // The field number is the tag shifted right past its three low bits, so a tag of 26 gives
      // field 3.
      final int number = field >>> 3;
      if (number == 1) {
        this.sequence = new Long(r.readInt64());
      } else if (number == 2) {
        this.source = r.readString();
      } else if (number == 3) {
        this.level = r.readEnum();
      } else if (number == 4) {
        this.enabled = new Boolean(r.readBool());
      } else if (number == 5) {
        this.retries = new Integer(r.readUInt32());
      } else {
        r.skipField(field);
      }

      field = r.readTag();
    }
  }

}
