package app.ui;

import java.util.Vector;

public final class RequestHandler implements ByteConsumer {
	private ResultListener   listener;
	private MessageDispatcher transport;

	public RequestHandler(MessageDispatcher mc, ResultListener rl) {
		listener  = rl;
		transport = mc;
	}

	/**
	 * Throws if field 1 is missing, but only after the whole buffer has been read.
	 */
	private static void parseSetup(byte[] data) throws ProtoException {
		ProtoReader reader = ProtoReader.wrap(data);
		int tag = reader.readTag();
		boolean hasField1 = false;
		Vector vector = new Vector();
		while (tag != 0) {
			int fn = tag >>> 3;
			if (fn == 1) {
				ErrorInfo errorInfo = new ErrorInfo();
				errorInfo.parseFrom(reader.readByteString());
				hasField1 = true;
			} else if (fn == 2) {
				ItemInfo itemInfo = new ItemInfo();
				itemInfo.parseFrom(reader.readByteString());
				vector.addElement(itemInfo);
			} else {
				reader.skipField(tag);
			}
			tag = reader.readTag();
		}
		if (!hasField1) {
			throw ProtoException.missingRequiredField();
		}
		ItemInfo[] arr = new ItemInfo[vector.size()];
		for (int i = 0; i < vector.size(); i++) {
			arr[i] = (ItemInfo) vector.elementAt(i);
		}
	}

	/**
	 * Field 1 is required and read as a raw varint; fields 2 to 6 are read so the reader moves
	 * past them.
	 */
	private static void parseConfig(byte[] data) throws ProtoException {
		ProtoReader reader = ProtoReader.wrap(data);
		int tag = reader.readTag();
		boolean hasField1 = false;
		while (tag != 0) {
			int fn = tag >>> 3;
			if (fn == 1) {
				reader.readRawVarint32();
				hasField1 = true;
			} else if (fn == 2) {
				Integer i = new Integer(reader.readUInt32());
			} else if (fn == 3) {
				Integer i2 = new Integer(reader.readUInt32());
			} else if (fn == 4) {
				Integer i3 = new Integer(reader.readUInt32());
			} else if (fn == 5) {
				String s = reader.readString();
			} else if (fn == 6) {
				String s2 = reader.readString();
			} else {
				reader.skipField(tag);
			}
			tag = reader.readTag();
		}
		if (!hasField1) {
			throw ProtoException.missingRequiredField();
		}
	}


	/**
	 * Each known field carries a nested message parsed with its own reader, and unknown fields are
	 * skipped. A throw stops processing, so later fields in the same buffer are never seen.
	 */
	@Override
	public final void consume(byte[] data) throws ProtoException {
		ProtoReader reader = ProtoReader.wrap(data);
		int tag = reader.readTag();
		while (tag != 0) {
			int fn = tag >>> 3;
			// The listener is told only after the nested loop ends and field 1 was found; a
			// missing field 1 throws and no callback runs.
			if (fn == 2) {
				ProtoReader reader2 = ProtoReader.wrap(reader.readBytes());
				boolean hasField = false;
				int tag2 = reader2.readTag();
				while (tag2 != 0) {
					int fn2 = tag2 >>> 3;
					if (fn2 == 1) {
						ErrorInfo errorInfo = new ErrorInfo();
						errorInfo.parseFrom(reader2.readBytes());
						hasField = true;
					} else if (fn2 == 2) {
						new ItemInfo().parseFrom(reader2.readBytes());
					} else {
						reader2.skipField(tag2);
					}
					tag2 = reader2.readTag();
				}
				if (!hasField) {
					throw ProtoException.missingRequiredField();
				}
				listener.onAccepted();
			} else if (fn == 4) {
				// Same checks as field 2, ending in onClosed instead.
				ProtoReader reader2 = ProtoReader.wrap(reader.readBytes());
				boolean hasField = false;
				int tag2 = reader2.readTag();
				while (tag2 != 0) {
					int fn2 = tag2 >>> 3;
					if (fn2 == 1) {
						ErrorInfo errorInfo = new ErrorInfo();
						errorInfo.parseFrom(reader2.readBytes());
						hasField = true;
					} else if (fn2 == 2) {
						new ItemInfo().parseFrom(reader2.readBytes());
					} else {
						reader2.skipField(tag2);
					}
					tag2 = reader2.readTag();
				}
				if (!hasField) {
					throw ProtoException.missingRequiredField();
				}
				listener.onClosed();
			} else if (fn == 6) {
				// Only validated; no callback follows.
				ProtoReader reader2 = ProtoReader.wrap(reader.readBytes());
				boolean hasField = false;
				int tag2 = reader2.readTag();
				while (tag2 != 0) {
					int fn2 = tag2 >>> 3;
					if (fn2 == 1) {
						ErrorInfo errorInfo = new ErrorInfo();
						errorInfo.parseFrom(reader2.readBytes());
						hasField = true;
					} else {
						reader2.skipField(tag2);
					}
					tag2 = reader2.readTag();
				}
				if (!hasField) {
					throw ProtoException.missingRequiredField();
				}
			} else if (fn == 8) {
				// Items in field 2 are parsed too, so a malformed one throws even when field 1 is
				// fine.
				ProtoReader reader2 = ProtoReader.wrap(reader.readBytes());
				boolean hasField = false;
				Vector vector = new Vector();
				int tag2 = reader2.readTag();
				while (tag2 != 0) {
					int fn2 = tag2 >>> 3;
					if (fn2 == 1) {
						ErrorInfo errorInfo = new ErrorInfo();
						errorInfo.parseFrom(reader2.readByteString());
						hasField = true;
					} else if (fn2 == 2) {
						ItemInfo itemInfo = new ItemInfo();
						itemInfo.parseFrom(reader2.readByteString());
						vector.addElement(itemInfo);
					} else {
						reader2.skipField(tag2);
					}
					tag2 = reader2.readTag();
				}
				if (!hasField) {
					throw ProtoException.missingRequiredField();
				}
				ItemInfo[] arr = new ItemInfo[vector.size()];
				for (int i = 0; i < vector.size(); i++) {
					arr[i] = (ItemInfo) vector.elementAt(i);
				}
			} else if (fn == 10) {
				parseSetup(reader.readByteString());
			} else if (fn == 11) {
				parseConfig(reader.readByteString());
			} else {
				reader.skipField(tag);
			}
			tag = reader.readTag();
		}
	}
}
