/*
 * Decodes a count and an offset from a tagged message; both stay null when their tags are missing,
 * and other tags are skipped.
 */
package app.ui;

public final class TimestampPair {
  public Integer count;
  public Long offset;

  public final void parseFrom(final byte[] body) throws ProtoException {
      final ProtoReader r = ProtoReader.wrap(body);

      int field = r.readTag();
      while (field != 0) {
          final int number = field >>> 3;
          if (number == 1) {
              this.count = new Integer(r.readUInt32());
          } else if (number == 2) {
              this.offset = new Long(r.readInt64());
          } else {
              r.skipField(field);
          }

          field = r.readTag();
      }
  }
}
