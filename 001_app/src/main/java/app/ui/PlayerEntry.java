/*
 * Decodes one entry made of a signed 64-bit id, a name, an optional score and repeated 64-bit
 * values that become the history array. At least one of id and name must be present.
 */
package app.ui;

import java.util.Vector;

public final class PlayerEntry
{
  public long playerId;
  public String name;
  public Long score = null;
  public long[] history;

  public final void mergeFrom(byte[] data) throws ProtoException
  {
    ProtoReader reader = ProtoReader.wrap(data);
    int tag = reader.readTag();
    // Repeated field 4 values are buffered here in arrival order, because their count is known
    // only once the input ends.
    Vector values = new Vector();
    boolean hasPlayerId = false;
    boolean hasName = false;

    while(tag != 0)
    {
      int field = tag >>> 3;
      if(field == 1)
      {
        this.playerId = reader.readInt64();
        hasPlayerId = true;
      }
      else if(field == 2)
      {
        this.name = reader.readString();
        hasName = true;
      }
      else if(field == 3)
      {
        this.score = new Long(reader.readInt64());
      }
      else if(field == 4)
      {
        values.addElement(new Long(reader.readInt64()));
      }
      else
      {
        reader.skipField(tag);
      }

      tag = reader.readTag();
    }

    if(!hasPlayerId && !hasName)
    {
      throw ProtoException.missingRequiredField();
    }
    else
    {
      // history is rebuilt from this call's values alone, so any earlier history is replaced, and
      // it becomes an empty array when field 4 never appears. The exception path above leaves it
      // untouched.
      this.history = new long[values.size()];

      for(int index = 0; index < values.size(); ++index)
      {
        this.history[index] = ((Long)values.elementAt(index)).longValue();
      }

    }
  }
}
