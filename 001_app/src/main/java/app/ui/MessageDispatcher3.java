/*
 * Encodes outgoing requests and decodes incoming responses for a tagged binary protocol. Each send
 * method builds a body with a ProtoWriter, and sendRaw wraps that body as a length-delimited field
 * whose number names the command, then hands it to the transport along with this object. Incoming
 * envelopes arrive through consume, which reads each outer tag and routes its payload by field
 * number to a decoder. Most decoders collect their fields into locals and end by calling one
 * handler callback. The transport and handler are set once in the constructor and shared by all
 * methods.
 */
package app.ui;

import java.util.Vector;

public final class MessageDispatcher3 implements ByteConsumer {

  /**
   * Receives every encoded envelope together with this instance, which is a ByteConsumer.
   */
  private MessageDispatcher transport;
  /**
   * Target of decoded responses; which callback runs depends on the envelope field number.
   */
  private ServiceCallbacks handler;

  public MessageDispatcher3(MessageDispatcher transport, ServiceCallbacks handler) {
    this.handler = handler;
    this.transport = transport;
  }

  /**
   * Wraps data as field cmd of a new envelope, so sendAuthority's body goes out as field 8 and
   * sendTopology's as field 7.
   */
  public final void sendRaw(final int cmd, final byte[] data) {
    final ProtoWriter b = ProtoWriter.newInstance();
    b.writeByteString(cmd, data);
    transport.dispatch(this, b.toByteArray());
  }

  /**
   * Every entry of the data array is sent; a null array throws before anything is sent.
   */
  public final void sendAuthority(final int action, final Bookmark[] data) {
    final ProtoWriter b1 = ProtoWriter.newInstance();
    // Action goes first as field 1; each bookmark follows as its own field 2, so three bookmarks
    // give three field-2 entries.
    b1.writeUInt32(1, action);
    for (int i = 0; i < data.length; i++) {
      b1.writeByteString(2, data[i].toBytes());
    }
    sendRaw(8, b1.toByteArray());
  }

  /**
   * Decodes field 8 of an envelope. Field 1 is required; field 2 repeats, one bookmark per
   * occurrence; field 3 holds an optional status that stays null if absent, and if it repeats the
   * last one wins.
   */
  private void parseAuthority(final byte[] body) throws ProtoException {
    final ProtoReader r = ProtoReader.wrap(body);

    int field = r.readTag();
    int action = 0;
    boolean has_action = false;
    Status status = null;
    Vector v1 = new Vector();
    while (field != 0) {
      final int number = field >>> 3;
      if (number == 1) {
        action = r.readEnum();
        has_action = true;
      } else if (number == 2) {
        Bookmark v2 = new Bookmark();
        v2.parseFrom(r.readByteString());
        v1.addElement(v2);
      } else if (number == 3) {
        status = new Status();
        status.parseFrom(r.readByteString());
      } else {
        r.skipField(field);
      }
      field = r.readTag();
    }

    if (!has_action) {
      throw ProtoException.missingRequiredField();
    }
    // Copies the collected bookmarks into an array in arrival order; with no field 2 the array is
    // empty, not null.
    Bookmark[] data = new Bookmark[v1.size()];
    for (int i = 0; i < v1.size(); i++) {
      data[i] = (Bookmark) v1.elementAt(i);
    }
    handler.onCredentials(action, data, status);
  }

  /**
   * Unlike sendAuthority, a null data array sends only the action.
   */
  public final void sendTopology(final int action, final EndpointInfo[] data) {
    final ProtoWriter b1 = ProtoWriter.newInstance();
    b1.writeUInt32(1, action);

    if (data != null) {
      for (int j = 0; j < data.length; j++) {
        EndpointInfo v2 = data[j];
        // Each endpoint is encoded into its own writer and then embedded as one field 2 entry,
        // using the field numbers EndpointInfo.parseFrom reads.
        final ProtoWriter b2 = ProtoWriter.newInstance();

        // Host is written for every endpoint, and EndpointInfo.parseFrom rejects a message without
        // field 1; the remaining fields are left out when null or 0.
        b2.writeString(1, v2.host);

        if (v2.owner != null) {
          b2.writeString(2, v2.owner);
        }

        if (v2.aliases != null) {
          for (int i = 0; i < v2.aliases.length; i++) {
            b2.writeString(3, v2.aliases[i]);
          }
        }

        // A weight of 0 is omitted; EndpointInfo starts weight at 0, so a decoder sees the same
        // value.
        if (v2.weight != 0) {
          b2.writeUInt32(4, v2.weight);
        }

        if (v2.timeout != 0) {
          b2.writeUInt32(5, v2.timeout);
        }

        b1.writeByteString(2, b2.toByteArray());
      }
    }

    sendRaw(7, b1.toByteArray());
  }

  /**
   * Decodes field 7: a required action in field 1, any number of endpoints in field 2, each
   * decoded by EndpointInfo.parseFrom, and an optional status in field 3, then reports them to
   * onItems.
   */
  private void parseTopology(final byte[] body) throws ProtoException {
    final ProtoReader r = ProtoReader.wrap(body);

    int field = r.readTag();
    int action = 0;
    boolean has_action = false;
    Status status = null;
    Vector v1 = new Vector();
    while (field != 0) {
      final int number = field >>> 3;
      if (number == 1) {
        action = r.readEnum();
        has_action = true;
      } else if (number == 2) {
        EndpointInfo v2 = new EndpointInfo();
        // An endpoint missing its host throws here, which aborts the whole envelope rather than
        // skipping that entry.
        v2.parseFrom(r.readByteString());
        v1.addElement(v2);
      } else if (number == 3) {
        status = new Status();
        status.parseFrom(r.readByteString());
      } else {
        r.skipField(field);
      }
      field = r.readTag();
    }

    // Checked after the loop, so the action may appear anywhere in the body.
    if (!has_action) {
      throw ProtoException.missingRequiredField();
    }
    EndpointInfo[] data = new EndpointInfo[v1.size()];
    for (int i = 0; i < v1.size(); i++) {
      data[i] = (EndpointInfo) v1.elementAt(i);
    }
    handler.onItems(action, data, status);

  }

  /**
   * Writes one field 1 per entry and sends the body as command 19; parsePermissions, reached
   * through envelope field 18, reads the same entry layout. A null array throws before anything is
   * sent.
   */
  public final void sendPermissions(final PermissionEntry[] data) {
      final ProtoWriter b1 = ProtoWriter.newInstance();
      for (int j = 0; j < data.length; j++) {
          PermissionEntry v2 = data[j];
          final ProtoWriter b2 = ProtoWriter.newInstance();
          // Null flags are left out, so a decoder keeps them null and can tell unset from false.
          if (v2.allowRead != null) {
              b2.writeBool(1, v2.allowRead.booleanValue());
          }
          if (v2.allowWrite != null) {
              b2.writeBool(2, v2.allowWrite.booleanValue());
          }
          if (v2.allowDelete != null) {
              b2.writeBool(3, v2.allowDelete.booleanValue());
          }
          // Priority 0 is treated as unset and omitted, matching the 0 a decoded entry starts
          // with.
          if (v2.priority != 0) {
              b2.writeUInt32(4, v2.priority);
          }
          if (v2.label != null) {
              b2.writeString(5, v2.label);
          }
          if (v2.limit != null) {
              b2.writeInt32(6, v2.limit.intValue());
          }
          b1.writeByteString(1, b2.toByteArray());
      }
      sendRaw(19, b1.toByteArray());
  }

    /**
     * Decodes field 18: every field 1 becomes a PermissionEntry in arrival order, and field 2 an
     * optional status. No field is required, so an empty body reports an empty array and a null
     * status to onBatch.
     */
    private void parsePermissions(final byte[] body) throws ProtoException {
        final ProtoReader r = ProtoReader.wrap(body);

        int field = r.readTag();
        Vector v1 = new Vector();
        Status status = null;
        while (field != 0) {
            final int number = field >>> 3;
            if (number == 1) {
                PermissionEntry v2 = new PermissionEntry();
                v2.parseFrom(r.readByteString());
                v1.addElement(v2);
            } else if (number == 2) {
                status = new Status();
                status.parseFrom(r.readByteString());
            } else {
                r.skipField(field);
            }
            field = r.readTag();
        }

        final PermissionEntry[] data = new PermissionEntry[v1.size()];
        for (int i = 0; i < v1.size(); i++) {
            data[i] = (PermissionEntry) v1.elementAt(i);
        }

        handler.onBatch(data, status);
  }

  /**
   * Sends command 6 with op as field 2 and code as field 5; a null op and a zero code are omitted,
   * so sendLifecycle(null, 0) sends an empty body.
   */
  public final void sendLifecycle(final String op, final int code) {
    final ProtoWriter b = ProtoWriter.newInstance();
    if (op != null) b.writeString(2, op);
    if (code != 0) b.writeUInt32(5, code);
    sendRaw(6, b.toByteArray());
  }

  /**
   * Same omission rule as sendLifecycle, for command 5: each null string and a zero code are left
   * out.
   */
  public final void sendSettings(final String id, final String data, final String label, final int code) {
    final ProtoWriter b = ProtoWriter.newInstance();
    if (id != null) b.writeString(2, id);
    if (data != null) b.writeString(3, data);
    if (label != null) b.writeString(5, label);
    if (code != 0) b.writeUInt32(6, code);
    sendRaw(5, b.toByteArray());
  }

  /**
   * Decodes field 14. Only fields 2, 3 and 5 reach onName; field 1 is read as a varint and
   * dropped, and unknown tags are skipped.
   */
  private void parseSettings(final byte[] body) throws ProtoException {
    final ProtoReader r = ProtoReader.wrap(body);

    int field = r.readTag();
    String value = null;
    String instance = null;
    Status status = null;
    while (field != 0) {
      final int number = field >>> 3;
      if (number == 1) {
        // Reading the value is still needed to move past it to the next tag.
        r.readRawVarint32();
      } else if (number == 2) {
        instance = r.readString();
      } else if (number == 3) {
        value = r.readString();
      } else if (number == 4) {
        // parsed but not passed on
        final SettingsEntry entry = new SettingsEntry();
        // The nested entry uses its own reader over the length-delimited bytes, so its tag numbers
        // 1 to 11 are independent of the outer ones.
        final ProtoReader r2 = ProtoReader.wrap(r.readBytes());
        int field2 = r2.readTag();
        while (field2 != 0) {
          final int number2 = field2 >>> 3;
          if (number2 == 1) {
            entry.name = r2.readString();
          } else if (number2 == 2) {
            entry.title = r2.readString();
          } else if (number2 == 3) {
            entry.value = r2.readString();
          } else if (number2 == 4) {
            entry.enabled = new Boolean(r2.readBool());
          } else if (number2 == 5) {
            entry.visible = new Boolean(r2.readBool());
          } else if (number2 == 6) {
            entry.editable = new Boolean(r2.readBool());
          } else if (number2 == 7) {
            entry.required = new Boolean(r2.readBool());
          } else if (number2 == 8) {
            entry.hidden = new Boolean(r2.readBool());
          } else if (number2 == 9) {
            entry.locked = new Boolean(r2.readBool());
          } else if (number2 == 10) {
            entry.shared = new Boolean(r2.readBool());
          } else if (number2 == 11) {
            entry.order = new Integer(r2.readUInt32());
          } else {
            r2.skipField(field2);
          }
          field2 = r2.readTag();
        }
      } else if (number == 5) {
        status = new Status();
        status.parseFrom(r.readByteString());
      } else {
        r.skipField(field);
      }
      field = r.readTag();
    }

    handler.onName(instance, value, status);
  }

  /**
   * Decodes field 15 into seven optional values and a status for onFlags; nothing is required, so
   * missing strings and enabled arrive null and code arrives 0.
   */
  private void parseFieldSet(final byte[] body) throws ProtoException {
    final ProtoReader r = ProtoReader.wrap(body);

    int field = r.readTag();
    int code = 0;
    Boolean enabled = null;
    String timezone = null;
    String id = null;
    String data = null;
    String summary = null;
    String host = null;
    Status status = null;
    while (field != 0) {
      final int number = field >>> 3;
      if (number == 1) {
        id = r.readString();
      } else if (number == 2) {
        host = r.readString();
      } else if (number == 3) {
        timezone = r.readString();
      } else if (number == 4) {
        summary = r.readString();
      } else if (number == 5) {
        data = r.readString();
      } else if (number == 6) {
        enabled = new Boolean(r.readBool());
      } else if (number == 7) {
        code = r.readEnum();
      } else if (number == 8) {
        status = new Status();
        status.parseFrom(r.readByteString());
      } else {
        r.skipField(field);
      }
      field = r.readTag();
    }

    handler.onFlags(id, host, timezone, summary, data, enabled, code, status);
  }

  /**
   * Decodes field 12. Field 1 is required; field 2 is read and dropped; the wrapped types let
   * onSettings tell absent values, passed as null, from false or 0.
   */
  private void parseProfile(final byte[] body) throws ProtoException {
    final ProtoReader r = ProtoReader.wrap(body);

    int field = r.readTag();
    String id = null;
    boolean has_id = false;
    String name = null;
    String label = null;
    Integer count = null;
    Boolean enabled = null;
    Boolean visible = null;
    Boolean editable = null;
    Boolean shared = null;
    Boolean locked = null;
    Status status = null;
    while (field != 0) {
      final int number = field >>> 3;
      if (number == 1) {
        id = r.readString();
        has_id = true;
      } else if (number == 2) {
        r.readString();
      } else if (number == 3) {
        name = r.readString();
      } else if (number == 4) {
        label = r.readString();
      } else if (number == 5) {
        count = new Integer(r.readUInt32());
      } else if (number == 6) {
        enabled = new Boolean(r.readBool());
      } else if (number == 7) {
        visible = new Boolean(r.readBool());
      } else if (number == 8) {
        editable = new Boolean(r.readBool());
      } else if (number == 9) {
        shared = new Boolean(r.readBool());
      } else if (number == 10) {
        locked = new Boolean(r.readBool());
      } else if (number == 11) {
        status = new Status();
        status.parseFrom(r.readByteString());
      } else {
        r.skipField(field);
      }
      field = r.readTag();
    }

    // Thrown before onSettings runs, so a body without an id reports nothing.
    if (!has_id) {
      throw ProtoException.missingRequiredField();
    }
    handler.onSettings(id, name, label, count, enabled, visible, editable, shared, locked, status);
  }

  /**
   * Decodes field 10: repeated field 2 strings become names and repeated field 3 strings become
   * aliases, each in arrival order, passed to onSync with the optional status from field 1.
   */
  private void parseTokens(final byte[] body) throws ProtoException {
    final ProtoReader r = ProtoReader.wrap(body);

    int field = r.readTag();
    Status status = null;
    Vector v1 = new Vector();
    Vector v2 = new Vector();
    while (field != 0) {
      final int number = field >>> 3;
      if (number == 1) {
        status = new Status();
        status.parseFrom(r.readByteString());
      } else if (number == 2) {
        v1.addElement(r.readString());
      } else if (number == 3) {
        v2.addElement(r.readString());
      } else {
        r.skipField(field);
      }
      field = r.readTag();
    }

    final String[] aliases = new String[v2.size()];
    for (int i = 0; i < v2.size(); i++) {
      aliases[i] = (String) v2.elementAt(i);
    }

    final String[] names = new String[v1.size()];
    for (int j = 0; j < v1.size(); j++) {
      names[j] = (String) v1.elementAt(j);
    }

    handler.onSync(status, names, aliases);
  }

  private static void parseUnknownMessage(final byte[] body) throws ProtoException {
    final ProtoReader r = ProtoReader.wrap(body);

    int field = r.readTag();
    while (field != 0) {
      final int number = field >>> 3;
      if (number == 1) {
        Status status = new Status();
        status.parseFrom(r.readBytes());
      } else {
        r.skipField(field);
      }
      field = r.readTag();
    }
  }

  /**
   * Entry point for incoming envelopes. Each outer tag selects a decoder by field number; fields
   * 2, 4 and 5 are decoded inline and the others by the parse methods. An envelope may carry
   * several fields, handled in order, and a ProtoException from any decoder stops the rest.
   */
  @Override
  public final void consume(final byte[] body) throws ProtoException {
    final ProtoReader r = ProtoReader.wrap(body);
    int tag = r.readTag();
    while (tag != 0) {
      // The low three bits hold the wire type, so shifting them off leaves the field number; a tag
      // of 42 selects case 5.
      switch (tag >>> 3) {

        case 2: {
          String cmd = null;
          // Field 2 carries a command string in its field 1 and a status in its field 2, both null
          // when absent, and both are passed to onToken.
          final ProtoReader r1 = ProtoReader.wrap(r.readBytes());
          int field = r1.readTag();
          Status value = null;
          while (field != 0) {
            final int number = field >>> 3;
            if (number == 1) {
              cmd = r1.readString();
            } else if (number == 2) {
              value = new Status();
              value.parseFrom(r1.readBytes());
            } else {
              r1.skipField(field);
            }
            field = r1.readTag();
          }

          handler.onToken(cmd, value);
          break;
        }

        // 0x22 - '"'
        case 4: {
          // Only field 1 of the payload matters; onStatus is called even when it is absent, with
          // null.
          final ProtoReader r1 = ProtoReader.wrap(r.readBytes());
          int field = r1.readTag();
          Status status = null;
          while (field != 0) {
            final int number = field >>> 3;
            if (number == 1) {
              status = new Status();
              status.parseFrom(r1.readBytes());
            } else {
              r1.skipField(field);
            }
            field = r1.readTag();
          }

          handler.onStatus(status);
          break;
        }

        case 5: {
          // Field 5 carries ten reported values; field 9 repeats into the nodes array, each
          // decoded by NodeInfo.parseFrom, and field 11 is read and dropped.
          final ProtoReader r1 = ProtoReader.wrap(r.readBytes());
          int field = r1.readTag();
          String instance = null;
          String host = null;
          String id = null;
          String info = null;
          String data = null;
          int weight = 0;
          Status status = null;
          NamedValue metric = null;
          Vector v1 = new Vector();
          String epoch = null;
          while (field != 0) {
            final int number = field >>> 3;
            if (number == 1) {
              host = r1.readString();
            } else if (number == 2) {
              instance = r1.readString();
            } else if (number == 3) {
              id = r1.readString();
            } else if (number == 4) {
              info = r1.readString();
            } else if (number == 5) {
              data = r1.readString();
            } else if (number == 6) {
              weight = r1.readEnum();
            } else if (number == 7) {
              status = new Status();
              status.parseFrom(r1.readByteString());
            } else if (number == 8) {
              metric = new NamedValue();
              metric.parseFrom(r1.readByteString());
            } else if (number == 9) {
              // A node lacking both index and key throws, abandoning this envelope before
              // onDetails is called.
              NodeInfo v2 = new NodeInfo();
              v2.parseFrom(r1.readByteString());
              v1.addElement(v2);
            } else if (number == 10) {
              epoch = r1.readString();
            } else if (number == 11) {
              r1.readString();
            } else {
              r1.skipField(field);
            }

            field = r1.readTag();
          }

          // Nodes keep their arrival order; with no field 9 the array is empty.
          NodeInfo[] nodes = new NodeInfo[v1.size()];
          for (int i = 0; i < v1.size(); i++) {
            nodes[i] = (NodeInfo) v1.elementAt(i);
          }

          handler.onDetails(host, instance, id, info, data, weight, status, metric, nodes, epoch);

          break;
        }

        case 6: {
          parseServiceInfo(r.readByteString());
          break;
        }

        case 7: {
          parseTopology(r.readByteString());
          break;
        }

        case 8: {
          parseAuthority(r.readByteString());
          break;
        }

        case 10: {
          parseTokens(r.readByteString());
          break;
        }

        case 12: {
          parseProfile(r.readByteString());
          break;
        }

        case 14: {
          parseSettings(r.readByteString());
          break;
        }

        case 15: {
          parseFieldSet(r.readByteString());
          break;
        }

        case 16: {
          parseIdentity(r.readByteString());
          break;
        }

        case 18: {
          parsePermissions(r.readByteString());
          break;
        }

        case 20: {
          parseUnknownMessage(r.readByteString());
          break;
        }

        // Field 21's payload is read only to move past it; no callback runs.
        case 21: {
          r.readByteString();
          break;
        }

        // Unknown outer fields are passed to skipField with their full tag, and the loop goes on
        // to the next field.
        default: {
          r.skipField(tag);
          break;
        }
      }

      tag = r.readTag();
    }
  }

  /**
   * Decodes field 6 for onPlacement. Field 7 is a nested descriptor decoded inline into a
   * ServiceDescriptor whose unlisted fields stay at their defaults; all values are optional, so
   * absent ints arrive as 0 and absent objects as null.
   */
  private void parseServiceInfo(final byte[] body) throws ProtoException {
    final ProtoReader r = ProtoReader.wrap(body);

    int field = r.readTag();
    String record = null;
    String identity = null;
    String provider = null;
    int version = 0;
    int revision = 0;
    Status status = null;
    String data = null;
    ServiceDescriptor descriptor = null;
    while (field != 0) {
      final int number = field >>> 3;
      if (number == 1) {
        record = r.readString();
      } else if (number == 2) {
        identity = r.readString();
      } else if (number == 3) {
        provider = r.readString();
      } else if (number == 4) {
        version = r.readRawVarint32();
      } else if (number == 5) {
        revision = r.readRawVarint32();
      } else if (number == 6) {
        status = new Status();
        status.parseFrom(r.readBytes());
      } else if (number == 8) {
        data = r.readString();
      } else if (number == 7) {
        descriptor = new ServiceDescriptor();
        // The descriptor gets its own reader, so inner numbers such as 11 do not clash with the
        // outer field numbers.
        final ProtoReader r2 = ProtoReader.wrap(r.readBytes());
        int field2 = r2.readTag();
        while (field2 != 0) {
          final int number2 = field2 >>> 3;
          if (number2 == 1) {
            descriptor.major = r2.readRawVarint32();
          } else if (number2 == 2) {
            descriptor.minor = r2.readRawVarint32();
          } else if (number2 == 3) {
            descriptor.name = r2.readString();
          } else if (number2 == 4) {
            descriptor.description = r2.readString();
          } else if (number2 == 5) {
            descriptor.address = r2.readString();
          } else if (number2 == 6) {
            descriptor.region = r2.readString();
          } else if (number2 == 11) {
            descriptor.flags = r2.readRawVarint32();
          } else {
            r2.skipField(field2);
          }
          field2 = r2.readTag();
        }
      } else {
        r.skipField(field);
      }
      field = r.readTag();
    }

    handler.onPlacement(record, identity, provider, version, revision, status, data, descriptor);
  }

  /**
   * Decodes field 16 for onNotice: code, identity and host from fields 1 to 3 and status from
   * field 8; fields 4 to 7 are read and dropped to keep the reader in step.
   */
  private void parseIdentity(final byte[] body) throws ProtoException {
    final ProtoReader r = ProtoReader.wrap(body);

    int field = r.readTag();
    Status status = null;
    int code = 0;
    String identity = null;
    String host = null;
    while (field != 0) {
      final int number = field >>> 3;
      if (number == 1) {
        code = r.readRawVarint32();
      } else if (number == 2) {
        identity = r.readString();
      } else if (number == 3) {
        host = r.readString();
      } else if (number == 4) {
        r.readString();
      } else if (number == 5) {
        r.readString();
      } else if (number == 6) {
        r.readString();
      } else if (number == 7) {
        r.readString();
      } else if (number == 8) {
        status = new Status();
        status.parseFrom(r.readBytes());
      } else {
        r.skipField(field);
      }
      field = r.readTag();
    }

    handler.onNotice(code, identity, host, status);
  }
}
