/*
 * Parses incoming envelopes like ResponseParser but reports to a ResultListener2: field 2 goes to
 * onDetails, 9 to onStats, 11 to onCount and 4 to onEntries, each decoded through a nested reader.
 * Several other field numbers are consumed without any callback, and some of their readers throw
 * ProtoException, which aborts consume. Unlike ResponseParser, the handlers that reach the
 * listener require no reference, so they may pass null references or details.
 */
package app.ui;

import java.util.Vector;

public final class ResultMessageParser implements ByteConsumer
{
  private ResultListener2 listener;
  private MessageDispatcher klient;

  public ResultMessageParser(MessageDispatcher klient, ResultListener2 listener)
  {
    this.listener = listener;
    this.klient = klient;
  }

  /**
   * Decodes an optional reference (field 1) and optional Statistics (field 3). Either may reach
   * onStats as null, because nothing here requires them.
   */
  private void handleStats(byte[] data) throws ProtoException {
    ProtoReader reader = ProtoReader.wrap(data);
    int tag = reader.readTag();
    EntityRef ref = null;
    Statistics stats = null;

    while(tag != 0) {
      int field = tag >>> 3;
      if(field == 1) {
        ref = new EntityRef();
        ref.mergeFrom(reader.readBytes());
      } else if(field == 2) {
        new Long(reader.readInt64());
      } else if(field == 3) {
        stats = new Statistics();
        stats.mergeFrom(reader.readByteString());
      } else {
        reader.skipField(tag);
      }

      tag = reader.readTag();
    }

    this.listener.onStats(ref, stats);
  }

  /**
   * Only field 4 is kept, as the count. The field 1 reference is still fully decoded, so a
   * reference without a key makes this throw before onCount is called.
   */
  private void handleCount(byte[] data) throws ProtoException {
    ProtoReader reader = ProtoReader.wrap(data);
    int tag = reader.readTag();
    Integer count = null;

    while(tag != 0) {
      int field = tag >>> 3;
      if(field == 1) {
        new EntityRef().mergeFrom(reader.readBytes());
      } else if(field == 2) {
        new Long(reader.readInt64());
      } else if(field == 3) {
        new Integer(reader.readUInt32());
      } else if(field == 4) {
        count = new Integer(reader.readUInt32());
      } else {
        reader.skipField(tag);
      }

      tag = reader.readTag();
    }

    // count is null when field 4 is absent, so the listener can tell absence from zero.
    this.listener.onCount(count);
  }

  /**
   * Has the same shape as ResponseParser's field 2 handling, but ref may be null. An entry lacking
   * both id and name aborts the whole batch through PlayerEntry's check.
   */
  private void handleEntries(byte[] data) throws ProtoException
  {
    ProtoReader reader = ProtoReader.wrap(data);
    int tag = reader.readTag();
    EntityRef ref = null;
    Vector entries = new Vector();

    while(tag != 0)
    {
      int field = tag >>> 3;
      if(field == 1)
      {
        ref = new EntityRef();
        ref.mergeFrom(reader.readByteString());
      }
      else if(field == 2)
      {
        PlayerEntry entry = new PlayerEntry();
        entry.mergeFrom(reader.readByteString());
        entries.addElement(entry);
      }
      else
      {
        reader.skipField(tag);
      }

      tag = reader.readTag();
    }

    // The Vector is copied into a typed array, which is empty rather than null when no entries
    // arrived.
    PlayerEntry[] entryArray = new PlayerEntry[entries.size()];

    for(tag = 0; tag < entries.size(); ++tag)
    {
      entryArray[tag] = (PlayerEntry)entries.elementAt(tag);
    }

    this.listener.onEntries(ref, entryArray);
  }

  // The static readers below only validate and consume their messages; the results are not passed on.
  private static void skipFlagged(byte[] data) throws ProtoException
  {
    // Throws unless field 1 occurs at least once, the same rule EntityRef applies to its key, but
    // the value is not kept.
    ProtoReader reader = ProtoReader.wrap(data);
    int tag = reader.readTag();
    boolean hasKey = false;

    while(tag != 0)
    {
      int field = tag >>> 3;
      if(field == 1)
      {
        reader.readRawVarint32();
        hasKey = true;
      }
      else
      {
        reader.skipField(tag);
      }

      tag = reader.readTag();
    }

    if(!hasKey)
    {
      throw ProtoException.missingRequiredField();
    }
  }

  /**
   * Each field 1 reference is decoded only for its checks, so one without a key throws through
   * EntityRef.mergeFrom.
   */
  private static void readIds(byte[] data) throws ProtoException
  {
    ProtoReader reader = ProtoReader.wrap(data);
    int tag = reader.readTag();
    Vector ids = new Vector();

    while(tag != 0)
    {
      int field = tag >>> 3;
      if(field == 1)
      {
        new EntityRef().mergeFrom(reader.readByteString());
      }
      else if(field == 2)
      {
        ids.addElement(new Long(reader.readInt64()));
      }
      else
      {
        reader.skipField(tag);
      }

      tag = reader.readTag();
    }

    long[] idArray = new long[ids.size()];

    for(int index = 0; index < ids.size(); ++index)
    {
      idArray[index] = ((Long)ids.elementAt(index)).longValue();
    }

  }

  /**
   * Has no required field of its own; apart from reader errors, only the nested EntityRef key
   * check can make it throw.
   */
  private static void readPairs(byte[] buffer) throws ProtoException {
    ProtoReader reader = ProtoReader.wrap(buffer);
    int tag = reader.readTag();

    while(tag != 0) {
      int field = tag >>> 3;
      if(field == 1) {
        new EntityRef().mergeFrom(reader.readBytes());
      } else if(field == 2) {
        new Integer(reader.readUInt32());
      } else if(field == 3) {
        new Long(reader.readInt64());
      } else if(field == 4) {
        new Long(reader.readInt64());
      } else {
        reader.skipField(tag);
      }

      tag = reader.readTag();
    }

  }

  /**
   * Throws only when neither field 1 nor field 2 is present; fields 3 to 5 are optional.
   */
  private static void readFlags(byte[] buffer) throws ProtoException {
    ProtoReader reader = ProtoReader.wrap(buffer);
    int tag = reader.readTag();
    boolean hasSecond = false;
    boolean hasFirst = false;

    while(tag != 0) {
      int field = tag >>> 3;
      if(field == 1) {
        reader.readRawVarint32();
        hasFirst = true;
      } else if(field == 2) {
        reader.readRawVarint32();
        hasSecond = true;
      } else if(field == 3) {
        new Integer(reader.readUInt32());
      } else if(field == 4) {
        new Integer(reader.readUInt32());
      } else if(field == 5) {
        new Long(reader.readInt64());
      } else {
        reader.skipField(tag);
      }

      tag = reader.readTag();
    }

    if(!hasFirst && !hasSecond) {
      throw ProtoException.missingRequiredField();
    }
  }

  /**
   * Field 2 entries are decoded with Stats, not with the Statistics class that handleStats uses.
   */
  private static void readRecords(byte[] buffer) throws ProtoException {
    ProtoReader reader = ProtoReader.wrap(buffer);
    int tag = reader.readTag();
    Vector records = new Vector();

    while(tag != 0) {
      int field = tag >>> 3;
      if(field == 1) {
        new EntityRef().mergeFrom(reader.readByteString());
      } else if(field == 2) {
        Stats stats = new Stats();
        stats.mergeFrom(reader.readByteString());
        records.addElement(stats);
      } else {
        reader.skipField(tag);
      }

      tag = reader.readTag();
    }

    Stats[] recordArray = new Stats[records.size()];

    for(int index = 0; index < records.size(); ++index) {
      recordArray[index] = (Stats)records.elementAt(index);
    }

  }

  /**
   * ProfileInfo has no required field, so only a field 1 reference without a key, or a reader
   * error, can make this throw.
   */
  private static void readSamples(byte[] buffer) throws ProtoException {
    ProtoReader reader = ProtoReader.wrap(buffer);
    int tag = reader.readTag();
    Vector profiles = new Vector();

    while(tag != 0) {
      int field = tag >>> 3;
      if(field == 1) {
        new EntityRef().mergeFrom(reader.readByteString());
      } else if(field == 2) {
        ProfileInfo profile = new ProfileInfo();
        profile.mergeFrom(reader.readByteString());
        profiles.addElement(profile);
      } else {
        reader.skipField(tag);
      }

      tag = reader.readTag();
    }

    ProfileInfo[] profileArray = new ProfileInfo[profiles.size()];

    for(int index = 0; index < profiles.size(); ++index) {
      profileArray[index] = (ProfileInfo)profiles.elementAt(index);
    }

  }

  /**
   * Either a field 1 varint or a field 2 profile satisfies the check; a message with neither
   * throws.
   */
  private static void readOptions(byte[] buffer) throws ProtoException {
    ProtoReader reader = ProtoReader.wrap(buffer);
    int tag = reader.readTag();
    boolean hasProfile = false;
    boolean hasKey = false;

    while(tag != 0) {
      int field = tag >>> 3;
      if(field == 1) {
        reader.readRawVarint32();
        hasKey = true;
      } else if(field == 2) {
        new ProfileInfo().mergeFrom(reader.readBytes());
        hasProfile = true;
      } else {
        reader.skipField(tag);
      }

      tag = reader.readTag();
    }

    if(!hasKey && !hasProfile) {
      throw ProtoException.missingRequiredField();
    }
  }

  /**
   * Works the same as ResponseParser.send: one length-delimited field, handed to the dispatcher
   * together with this parser.
   */
  public final void send(int field, byte[] payload)
  {
    ProtoWriter writer = ProtoWriter.newInstance();
    writer.writeByteString(field, payload);
    this.klient.dispatch(this, writer.toByteArray());
  }

  @Override
  public final void consume(byte[] data) throws ProtoException
  {
    ProtoReader reader = ProtoReader.wrap(data);

    // As in ResponseParser, tag and field are reused inside the field 2 branch, and the update
    // clause reads the next outer tag afterwards.
    for(int tag = reader.readTag(); tag != 0; tag = reader.readTag())
    {
      int field = tag >>> 3;
      // Field 2 is decoded inline rather than in a helper. ref and details stay null when their
      // nested fields are missing and are passed on that way.
      if(field == 2)
      {
        EntityRef ref = null;
        MatchDetails details = null;
        ProtoReader nested = ProtoReader.wrap(reader.readBytes());

        for(tag = nested.readTag(); tag != 0; tag = nested.readTag())
        {
          field = tag >>> 3;
          if(field == 1)
          {
            ref = new EntityRef();
            ref.mergeFrom(nested.readBytes());
          }
          else if(field == 2)
          {
            new Long(nested.readInt64());
          }
          else if(field == 3)
          {
            details = new MatchDetails();
            // MatchDetails throws unless turn or round is present, which aborts consume before
            // onDetails runs.
            details.mergeFrom(nested.readByteString());
          }
          else
          {
            nested.skipField(tag);
          }
        }

        this.listener.onDetails(ref, details);
      }
      else if(field == 9)
      {
        // The helpers receive the raw sub-message bytes and build their own reader and tag
        // variable, so they never disturb the outer loop.
        handleStats(reader.readByteString());
      }
      else if(field == 11)
      {
        handleCount(reader.readByteString());
      }
      else if(field == 4)
      {
        handleEntries(reader.readByteString());
      }
      else if(field == 6)
      {
        reader.readByteString();
      }
      else if(field == 7)
      {
        reader.readByteString();
      }
      else if(field == 5)
      {
        skipFlagged(reader.readByteString());
      }
      else if(field == 13)
      {
        readIds(reader.readByteString());
      }
      else if(field == 15)
      {
        readPairs(reader.readByteString());
      }
      else if(field == 16)
      {
        readFlags(reader.readByteString());
      }
      else if(field == 18)
      {
        readRecords(reader.readByteString());
      }
      else if(field == 20)
      {
        readSamples(reader.readByteString());
      }
      else if(field == 21)
      {
        readOptions(reader.readByteString());
      }
      else
      {
        reader.skipField(tag);
      }
    }
  }
}
