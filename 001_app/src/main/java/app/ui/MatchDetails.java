/*
 * Decodes a message with two plain int fields, turn and round (numbers 1 and 2), plus twenty-six
 * optional boxed fields: twenty-four unsigned counters, one signed 64-bit value (13) and one
 * string (14). The boxed members stay null until their field is read, while turn and round keep
 * their previous value, which is 0 on a new object. Decoding succeeds if at least one of the two
 * leading fields is present, and unknown numbers are skipped.
 */
package app.ui;

public final class MatchDetails
{
  public int turn;
  public int round;
  public Integer pointsA = null;
  public Integer pointsB = null;
  public Integer bonus = null;
  public Integer penalty = null;
  public Integer streak = null;
  public Integer combo = null;
  public Integer speed = null;
  public Integer health = null;
  public Integer armor = null;
  public Integer shield = null;
  public Long ratio = null;
  public String tag = null;
  public Integer rank = null;
  public Integer rating = null;
  public Integer wins = null;
  public Integer losses = null;
  public Integer draws = null;
  public Integer kills = null;
  public Integer deaths = null;
  public Integer assists = null;
  public Integer captures = null;
  public Integer drops = null;
  public Integer saves = null;
  public Integer shots = null;
  public Integer hitsTotal = null;
  public Integer missTotal = null;

  public MatchDetails() {
  }

  /**
   * Only the fields met in data are overwritten, so calling this twice layers the second message
   * over the first. The presence flags, however, are local and judge only the current call's
   * input.
   */
  public final void mergeFrom(byte[] data) throws ProtoException
  {
    ProtoReader reader = ProtoReader.wrap(data);
    int wireTag = reader.readTag();
    boolean hasTurn = false;
    boolean hasRound = false;

    while(wireTag != 0)
    {
      // For example, a wire tag of 8 is field 1 (turn), read as a varint, and tag 224 (28 shifted
      // left by three, wire type 0) is field 28, missTotal.
      int field = wireTag >>> 3;
      if(field == 1)
      {
        // turn and round are read with readRawVarint32 and stored unboxed, so they have no null
        // state; hasTurn and hasRound record presence instead.
        this.turn = reader.readRawVarint32();
        hasTurn = true;
      }
      else if(field == 2)
      {
        this.round = reader.readRawVarint32();
        hasRound = true;
      }
      else if(field == 3)
      {
        this.pointsA = new Integer(reader.readUInt32());
      }
      else if(field == 4)
      {
        this.pointsB = new Integer(reader.readUInt32());
      }
      else if(field == 5)
      {
        this.bonus = new Integer(reader.readUInt32());
      }
      else if(field == 6)
      {
        this.penalty = new Integer(reader.readUInt32());
      }
      else if(field == 7)
      {
        this.streak = new Integer(reader.readUInt32());
      }
      else if(field == 8)
      {
        this.combo = new Integer(reader.readUInt32());
      }
      else if(field == 9)
      {
        this.speed = new Integer(reader.readUInt32());
      }
      else if(field == 10)
      {
        this.health = new Integer(reader.readUInt32());
      }
      else if(field == 11)
      {
        this.armor = new Integer(reader.readUInt32());
      }
      else if(field == 12)
      {
        this.shield = new Integer(reader.readUInt32());
      }
      else if(field == 13)
      {
        // ratio is the only 64-bit member and is signed; it is held as a Long so that null can
        // still mean it was never read.
        this.ratio = new Long(reader.readInt64());
      }
      else if(field == 14)
      {
        // The member named tag holds string field 14 and is unrelated to the wireTag loop
        // variable.
        this.tag = reader.readString();
      }
      else if(field == 15)
      {
        this.rank = new Integer(reader.readUInt32());
      }
      else if(field == 16)
      {
        this.rating = new Integer(reader.readUInt32());
      }
      else if(field == 17)
      {
        this.wins = new Integer(reader.readUInt32());
      }
      else if(field == 18)
      {
        this.losses = new Integer(reader.readUInt32());
      }
      else if(field == 19)
      {
        this.draws = new Integer(reader.readUInt32());
      }
      else if(field == 20)
      {
        this.kills = new Integer(reader.readUInt32());
      }
      else if(field == 21)
      {
        this.deaths = new Integer(reader.readUInt32());
      }
      else if(field == 22)
      {
        this.assists = new Integer(reader.readUInt32());
      }
      else if(field == 23)
      {
        this.captures = new Integer(reader.readUInt32());
      }
      else if(field == 24)
      {
        this.drops = new Integer(reader.readUInt32());
      }
      else if(field == 25)
      {
        this.saves = new Integer(reader.readUInt32());
      }
      else if(field == 26)
      {
        this.shots = new Integer(reader.readUInt32());
      }
      else if(field == 27)
      {
        this.hitsTotal = new Integer(reader.readUInt32());
      }
      else if(field == 28)
      {
        this.missTotal = new Integer(reader.readUInt32());
      }
      else
      {
        reader.skipField(wireTag);
      }

      wireTag = reader.readTag();
    }

    // This throws only when both flags are false, so a message with just a turn or just a round is
    // accepted. Fields assigned before the throw remain set on this object.
    if(!hasTurn && !hasRound)
    {
      throw ProtoException.missingRequiredField();
    }
  }
}
