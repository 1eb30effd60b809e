/*
 * Decodes a message with a required integer mode (field 1) and two optional doubles, scale and
 * offset, which stay null until read.
 */
package app.ui;

public final class Statistics
{
  public int mode;
  public Double scale = null;
  public Double offset = null;

  public Statistics() {
  }

  public final void mergeFrom(byte[] data) throws ProtoException
  {
    ProtoReader reader = ProtoReader.wrap(data);
    int tag = reader.readTag();
    boolean hasMode = false;

    while(tag != 0)
    {
      int field = tag >>> 3;
      if(field == 1)
      {
        this.mode = reader.readRawVarint32();
        hasMode = true;
      }
      else if(field == 2)
      {
        this.scale = new Double(reader.readDouble());
      }
      else if(field == 3)
      {
        this.offset = new Double(reader.readDouble());
      }
      else
      {
        reader.skipField(tag);
      }

      tag = reader.readTag();
    }

    // mode is a primitive defaulting to 0, so this flag, not the value, shows whether field 1
    // arrived.
    if(!hasMode)
    {
      throw ProtoException.missingRequiredField();
    }
  }
}
