/*
 * Holds player details, either decoded from a ten-field message or built through the nine-argument
 * constructor, which covers every field except lastSeen. Text, boxed numbers and flags stay null
 * until set. score is a plain int read as an enum value, so it defaults to 0 and has no absent
 * state. mergeFrom requires no field and skips unknown ones.
 */
package app.ui;

public final class PlayerInfo
{
  public String name = null;
  public String description = null;
  public String code = null;
  public Integer level = null;
  public Integer rank = null;
  public int score;
  public String token = null;
  public Boolean active = null;
  public Boolean enabled = null;
  public Long lastSeen = null;

  public PlayerInfo() {
  }

  public PlayerInfo(String name, String description, String code, Integer level, Integer rank, int score, String token, Boolean active, Boolean enabled) {
    this.name = name;
    this.description = description;
    this.code = code;
    this.level = level;
    this.rank = rank;
    this.score = score;
    this.token = token;
    this.active = active;
    this.enabled = enabled;
    // lastSeen has no constructor parameter, so only mergeFrom reading field 10 can fill it.
    this.lastSeen = null;
  }

  public final void mergeFrom(byte[] data) throws ProtoException {
    ProtoReader reader = ProtoReader.wrap(data);

    for(int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
      int field = tag >>> 3;
      if(field == 1) {
        this.name = reader.readString();
      } else if(field == 2) {
        this.description = reader.readString();
      } else if(field == 3) {
        this.code = reader.readString();
      } else if(field == 4) {
        this.level = new Integer(reader.readUInt32());
      } else if(field == 5) {
        this.rank = new Integer(reader.readUInt32());
      } else if(field == 6) {
        // The enum is kept as its raw int value; this assignment does no range check.
        this.score = reader.readEnum();
      } else if(field == 7) {
        this.token = reader.readString();
      } else if(field == 8) {
        this.active = new Boolean(reader.readBool());
      } else if(field == 9) {
        this.enabled = new Boolean(reader.readBool());
      } else if(field == 10) {
        this.lastSeen = new Long(reader.readInt64());
      } else {
        reader.skipField(tag);
      }
    }

  }
}
