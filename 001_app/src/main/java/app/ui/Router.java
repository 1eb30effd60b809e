package app.ui;

public final class Router implements ByteConsumer {
	private DataListener     listener;
	private MessageDispatcher transport; 

	public Router(MessageDispatcher mc, DataListener dl) {
		listener  = dl;
		transport = mc;
	}

	/**
	 * An ok of 0 is not written, so the receiver sees it as absent; a null msgId is omitted too.
	 * Sent as field 5.
	 */
	public final void sendStatus(int ok, Integer msgId) {
		ProtoWriter writer = ProtoWriter.newInstance();
		if (ok != 0) {
			writer.writeUInt32(1, ok);
		}
		if (msgId != null) {
			writer.writeInt32(2, msgId.intValue());
		}
		sendPayload(5, writer.toByteArray());
	}

	/**
	 * Wraps the body as one length-delimited field and hands it to the transport with this router
	 * as the source.
	 */
	public final void sendPayload(int fn, byte[] data) {
		ProtoWriter writer = ProtoWriter.newInstance();
		writer.writeByteString(fn, data);
		transport.dispatch(this, writer.toByteArray());
	}

	/**
	 * ts is always written, even when 0; offset only when non-null. Sent as field 1.
	 */
	public final void sendTimed(Integer offset, long ts) {
		ProtoWriter writer = ProtoWriter.newInstance();
		if (offset != null) {
			writer.writeInt32(1, offset.intValue());
		}
		writer.writeInt64(2, ts);
		sendPayload(1, writer.toByteArray());
	}

	/**
	 * Sends use fields 1 and 5; this reads fields 2, 4, 6, 8 and 10 and skips the rest.
	 */
	@Override
	public final void consume(byte[] data) throws ProtoException {
		ProtoReader reader = ProtoReader.wrap(data);
		int tag = reader.readTag();
		while (tag != 0) {
			int fn = tag >>> 3;
			// No required field here: data2 stays null and size 0 if absent, and onData still
			// runs.
			if (fn == 2) {
				ProtoReader reader2 = ProtoReader.wrap(reader.readBytes());
				byte[] data2 = null;
				int size = 0;
				int tag2 = reader2.readTag();
				while (tag2 != 0) {
					int fn2 = tag2 >>> 3;
					if (fn2 == 1) {
						data2 = reader2.readBytes();
					} else if (fn2 == 2) {
						size = reader2.readRawVarint32();
					} else {
						reader2.skipField(tag2);
					}
					tag2 = reader2.readTag();
				}
				listener.onData(data2, size);
			} else if (fn == 4) {
				// Field 1 is required; without it this throws before onError.
				ProtoReader reader2 = ProtoReader.wrap(reader.readBytes());
				ErrorDetail errorDetail = null;
				boolean hasField = false;
				int tag2 = reader2.readTag();
				while (tag2 != 0) {
					int fn2 = tag2 >>> 3;
					if (fn2 == 1) {
						errorDetail = new ErrorDetail();
						errorDetail.parseFrom(reader2.readBytes());
						hasField = true;
					} else {
						reader2.skipField(tag2);
					}
					tag2 = reader2.readTag();
				}
				if (!hasField) {
					throw ProtoException.missingRequiredField();
				}
				listener.onError(errorDetail);
			} else if (fn == 8) {
				// The error detail is required; the payload is optional and may reach the listener
				// as null.
				ProtoReader reader2 = ProtoReader.wrap(reader.readBytes());
				ErrorDetail errorDetail = null;
				byte[] data2 = null;
				boolean hasField = false;
				int tag2 = reader2.readTag();
				while (tag2 != 0) {
					int fn2 = tag2 >>> 3;
					if (fn2 == 1) {
						errorDetail = new ErrorDetail();
						errorDetail.parseFrom(reader2.readBytes());
						hasField = true;
					} else if (fn2 == 2) {
						data2 = reader2.readBytes();
					} else {
						reader2.skipField(tag2);
					}
					tag2 = reader2.readTag();
				}
				if (!hasField) {
					throw ProtoException.missingRequiredField();
				}
				listener.onErrorData(errorDetail, data2);
			} else if (fn == 6) {
				ProtoReader reader2 = ProtoReader.wrap(reader.readBytes());
				byte[] data2 = null;
				int size = 0;
				int tag2 = reader2.readTag();
				while (tag2 != 0) {
					int fn2 = tag2 >>> 3;
					if (fn2 == 1) {
						data2 = reader2.readBytes();
					} else if (fn2 == 2) {
						size = reader2.readRawVarint32();
					} else {
						reader2.skipField(tag2);
					}
					tag2 = reader2.readTag();
				}
				listener.onChunk(data2, size);
			} else if (fn == 10) {
				// Read and discarded; no callback follows.
				ProtoReader reader2 = ProtoReader.wrap(reader.readBytes());
				int tag2 = reader2.readTag();
				while (tag2 != 0) {
					int fn2 = tag2 >>> 3;
					if (fn2 == 1) {
						byte[] data3 = reader2.readBytes();
					} else {
						reader2.skipField(tag2);
					}
					tag2 = reader2.readTag();
				}
			} else {
				reader.skipField(tag);
			}
			tag = reader.readTag();
		}
	}
}
