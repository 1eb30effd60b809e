/*
 * Decodes a profile message of eight optional fields: two strings, two signed 64-bit values, a
 * flag and three unsigned integers. Nothing is required and unknown numbers are skipped. Each
 * field read overwrites its member, so the last occurrence in the input wins.
 */
package app.ui;

public final class ProfileInfo
{
  /**
   * username and displayName have no initializer, but as reference fields they still start as
   * null.
   */
  public String username;
  public String displayName;
  public Long created = null;
  public Boolean verified = null;
  public Integer level = null;
  public Integer rank = null;
  public Integer group = null;
  public Long updated = null;

  public final void mergeFrom(byte[] data) throws ProtoException
  {
    ProtoReader reader = ProtoReader.wrap(data);

    for(int tag = reader.readTag(); tag != 0; tag = reader.readTag())
    {
      int field = tag >>> 3;
      if(field == 1)
      {
        this.username = reader.readString();
      }
      else if(field == 2)
      {
        this.displayName = reader.readString();
      }
      else if(field == 3)
      {
        this.created = new Long(reader.readInt64());
      }
      else if(field == 4)
      {
        this.verified = new Boolean(reader.readBool());
      }
      else if(field == 5)
      {
        this.level = new Integer(reader.readUInt32());
      }
      else if(field == 6)
      {
        this.rank = new Integer(reader.readUInt32());
      }
      else if(field == 7)
      {
        this.group = new Integer(reader.readUInt32());
      }
      else if(field == 8)
      {
        this.updated = new Long(reader.readInt64());
      }
      else
      {
        reader.skipField(tag);
      }
    }
  }
}
