/*
 * Splits an incoming envelope into sub-messages by field number, decodes each one into model
 * objects and hands the result to a ResponseListener callback, one call per sub-message in input
 * order. Outgoing bytes go the other way: send wraps them under a field number and passes them,
 * along with this parser, to the dispatcher. Each handled sub-message is read through its own
 * nested ProtoReader. A failure inside a sub-message throws ProtoException out of consume, so
 * later sub-messages are not delivered, while earlier callbacks have already run.
 */
package app.ui;

import java.util.Vector;

public final class ResponseParser implements ByteConsumer
{
  /**
   * Receives every decoded result; consume calls it directly while parsing.
   */
  private ResponseListener listener;
  private MessageDispatcher klient;

  public ResponseParser(MessageDispatcher klient, ResponseListener listener)
  {
    this.listener = listener;
    this.klient = klient;
  }

  /**
   * Encodes payload as a single length-delimited field with the given number, so the receiver sees
   * one tag followed by the bytes.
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
    // The loop variable tag is also reused by the nested loops and array copies below. This works
    // because the update clause reads a fresh outer tag before the condition is tested again.
    for(int tag = reader.readTag(); tag != 0; tag = reader.readTag())
    {
      int field = tag >>> 3;
      if(field == 2)
      {
        Ref ref = null;
        Vector players = new Vector();
        // Field 2 carries a reference in nested field 1 (the last one wins) and any number of
        // player records in nested field 2, which are decoded one by one and kept in order.
        ProtoReader nested = ProtoReader.wrap(reader.readBytes());

        for(tag = nested.readTag(); tag != 0; tag = nested.readTag())
        {
          field = tag >>> 3;
          if(field == 1)
          {
            ref = new Ref();
            ref.mergeFrom(nested.readByteString());
          }
          else if(field == 2)
          {
            PlayerInfo player = new PlayerInfo();
            player.mergeFrom(nested.readByteString());
            players.addElement(player);
          }
          else
          {
            nested.skipField(tag);
          }
        }

        // The reference is required: without it the whole consume call fails before the listener
        // hears about this sub-message, even if players were decoded.
        if(ref == null)
        {
          throw ProtoException.missingRequiredField();
        }

        // Here tag serves as the copy index. With no players the array is empty rather than null.
        PlayerInfo[] playerArray = new PlayerInfo[players.size()];

        for(tag = 0; tag < players.size(); ++tag)
        {
          playerArray[tag] = (PlayerInfo)players.elementAt(tag);
        }

        this.listener.onRecords(ref, playerArray);
      }
      else if(field == 4)
      {
        // Field 4 has the same shape as field 2, but with game records and an optional text in
        // nested field 3, which is passed as null when absent.
        ProtoReader nested = ProtoReader.wrap(reader.readByteString());
        tag = nested.readTag();
        Ref ref = null;
        String text = null;
        Vector records = new Vector();

        for(; tag != 0; tag = nested.readTag())
        {
          field = tag >>> 3;
          if(field == 1)
          {
            ref = new Ref();
            ref.mergeFrom(nested.readByteString());
          }
          else if(field == 2)
          {
            GameRecord record = new GameRecord();
            record.mergeFrom(nested.readByteString());
            records.addElement(record);
          }
          else if(field == 3)
          {
            text = nested.readString();
          }
          else
          {
            nested.skipField(tag);
          }
        }

        if(ref == null)
        {
          throw ProtoException.missingRequiredField();
        }

        GameRecord[] recordArray = new GameRecord[records.size()];

        for(tag = 0; tag < records.size(); ++tag)
        {
          recordArray[tag] = (GameRecord)records.elementAt(tag);
        }

        this.listener.onBatch(ref, recordArray, text);
      }
      else if(field == 6)
      {
        ProtoReader nested = ProtoReader.wrap(reader.readByteString());
        tag = nested.readTag();
        Ref ref = null;
        // Presence is tracked with a flag rather than a null check on ref; both give the same
        // result, since ref is set together with the flag.
        boolean hasRef = false;

        while(tag != 0)
        {
          field = tag >>> 3;
          if(field == 1)
          {
            ref = new Ref();
            ref.mergeFrom(nested.readBytes());
            hasRef = true;
          }
          else if(field == 2)
          {
            new Long(nested.readInt64());
          }
          else if(field == 3)
          {
            nested.readEnum();
          }
          else
          {
            nested.skipField(tag);
          }

          tag = nested.readTag();
        }

        if(!hasRef)
        {
          throw ProtoException.missingRequiredField();
        }

        this.listener.onDelete(ref);
      }
      else if(field == 9)
      {
        ProtoReader nested = ProtoReader.wrap(reader.readByteString());
        tag = nested.readTag();
        Ref ref = null;
        String text = null;
        boolean hasRef = false;
        // value defaults to 0 when nested field 2 is missing, so the listener cannot tell an
        // absent value from a zero.
        int value = 0;

        for(; tag != 0; tag = nested.readTag())
        {
          field = tag >>> 3;
          if(field == 1)
          {
            ref = new Ref();
            ref.mergeFrom(nested.readBytes());
            hasRef = true;
          }
          else if(field == 2)
          {
            value = nested.readRawVarint32();
          }
          else if(field == 3)
          {
            text = nested.readString();
          }
          else if(field == 4)
          {
            new Integer(nested.readUInt32());
          }
          else
          {
            nested.skipField(tag);
          }
        }

        if(!hasRef)
        {
          throw ProtoException.missingRequiredField();
        }

        this.listener.onRecord(ref, value, text);
      }
      else if(field == 7)
      {
        ProtoReader nested = ProtoReader.wrap(reader.readByteString());
        tag = nested.readTag();
        boolean hasState = false;
        // Field 7 gathers session values into locals. sessionId and state default to 0, title,
        // count, label and extra stay null when absent, and credentials are collected in order.
        long sessionId = 0L;
        int state = 0;
        String title = null;
        Integer count = null;
        Vector credentials = new Vector();
        String label = null;
        Integer extra = null;
        boolean hasSessionId = false;

        while(tag != 0)
        {
          field = tag >>> 3;
          if(field == 1)
          {
            sessionId = nested.readInt64();
            hasSessionId = true;
          }
          else if(field == 2)
          {
            state = nested.readEnum();
            hasState = true;
          }
          else if(field == 3)
          {
            title = nested.readString();
          }
          else if(field == 4)
          {
            count = new Integer(nested.readUInt32());
          }
          else if(field == 5)
          {
            Credentials2 credential = new Credentials2();
            credential.mergeFrom(nested.readByteString());
            credentials.addElement(credential);
          }
          else if(field == 6)
          {
            label = nested.readString();
          }
          else if(field == 7)
          {
            extra = new Integer(nested.readUInt32());
          }
          else
          {
            nested.skipField(tag);
          }

          tag = nested.readTag();
        }

        // Either sessionId or state is enough; the sub-message is rejected only when both are
        // missing.
        if(!hasState && !hasSessionId)
        {
          throw ProtoException.missingRequiredField();
        }

        Credentials2[] credentialArray = new Credentials2[credentials.size()];

        for(tag = 0; tag < credentials.size(); ++tag)
        {
          credentialArray[tag] = (Credentials2)credentials.elementAt(tag);
        }

        this.listener.onSession(sessionId, state, title, count, credentialArray, label, extra);
      }
      else if(field == 11)
      {
        // Field 11 is a plain list of accounts with no required member, so an empty sub-message
        // yields an empty array.
        ProtoReader nested = ProtoReader.wrap(reader.readByteString());
        tag = nested.readTag();
        Vector accounts = new Vector();

        while(tag != 0)
        {
          field = tag >>> 3;
          if(field == 1)
          {
            Account account = new Account();
            account.mergeFrom(nested.readByteString());
            accounts.addElement(account);
          }
          else
          {
            nested.skipField(tag);
          }

          tag = nested.readTag();
        }

        Account[] accountArray = new Account[accounts.size()];

        for(tag = 0; tag < accounts.size(); ++tag)
        {
          accountArray[tag] = (Account)accounts.elementAt(tag);
        }

        this.listener.onAccounts(accountArray);
      }
      else
      {
        // Unknown top-level fields are skipped, so the other sub-messages in the same envelope
        // still reach the listener.
        reader.skipField(tag);
      }
    }

  }
}
