/*
 * Decodes a flat message of sixteen optional fields into boxed members, each of which stays null
 * until its field is read. Numbers come from unsigned varints, flags from booleans and text from
 * strings. Unknown field numbers are skipped, and no field is required.
 */
package app.ui;

public final class GameRecord
{
  public Integer start = null;
  public Integer end = null;
  public Integer width = null;
  public Integer height = null;
  public Integer depth = null;
  public String label = null;
  public Integer weight = null;
  public String title = null;
  public String summary = null;
  public String caption = null;
  public Boolean flagOne = null;
  public Boolean flagTwo = null;
  public Boolean flagThree = null;
  public String note = null;
  public String remark = null;
  public String detail = null;

  public GameRecord() {
  }

  /**
   * Fields not present in data keep their current values, and a field number repeated in the input
   * is overwritten, so the last occurrence wins.
   */
  public final void mergeFrom(byte[] data) throws ProtoException {
    ProtoReader reader = ProtoReader.wrap(data);

    for(int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
      // A tag packs the field number above three wire-type bits: for example, tag 50 (6 shifted
      // left by three, plus wire type 2) shifts to field 6, the label.
      int field = tag >>> 3;
      if(field == 1) {
        this.start = new Integer(reader.readUInt32());
      } else if(field == 2) {
        this.end = new Integer(reader.readUInt32());
      } else if(field == 3) {
        this.width = new Integer(reader.readUInt32());
      } else if(field == 4) {
        this.height = new Integer(reader.readUInt32());
      } else if(field == 5) {
        this.depth = new Integer(reader.readUInt32());
      } else if(field == 6) {
        this.label = reader.readString();
      } else if(field == 7) {
        this.weight = new Integer(reader.readUInt32());
      } else if(field == 8) {
        this.title = reader.readString();
      } else if(field == 9) {
        this.summary = reader.readString();
      } else if(field == 10) {
        this.caption = reader.readString();
      } else if(field == 14) {
        this.flagOne = new Boolean(reader.readBool());
      } else if(field == 15) {
        this.flagTwo = new Boolean(reader.readBool());
      } else if(field == 16) {
        this.flagThree = new Boolean(reader.readBool());
      } else if(field == 11) {
        this.note = reader.readString();
      } else if(field == 12) {
        this.remark = reader.readString();
      } else if(field == 13) {
        this.detail = reader.readString();
      } else {
        // skipField gets the whole tag, because the wire type it carries tells the reader how far
        // to step over the value.
        reader.skipField(tag);
      }
    }
  }
}
