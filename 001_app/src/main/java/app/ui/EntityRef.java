/*
 * Decodes a protobuf-style message into a required integer key (field 1) and an optional name
 * (field 2), skipping other fields and rejecting input that has no key.
 */
package app.ui;

public final class EntityRef
{
  public int key;
  public String name;

  public final void mergeFrom(byte[] data) throws ProtoException
  {
    ProtoReader reader = ProtoReader.wrap(data);
    int tag = reader.readTag();
    boolean hasKey = false;

    while(tag != 0)
    {
      int field = tag >>> 3;
      if(field == 1)
      {
        this.key = reader.readRawVarint32();
        hasKey = true;
      }
      else if(field == 2)
      {
        this.name = reader.readString();
      }
      else
      {
        reader.skipField(tag);
      }

      tag = reader.readTag();
    }

    // The check runs after the loop, so a key anywhere in the input is enough.
    if(!hasKey)
    {
      throw ProtoException.missingRequiredField();
    }
  }
}
