/*
 * Abstracts a connection that can be checked, closed, and read or written as byte streams.
 */
package app.ui;

import java.io.InputStream;
import java.io.OutputStream;

public abstract interface ByteStreamConnection
{

    public abstract boolean isOpen();

    public abstract InputStream openInputStream();

    public abstract OutputStream openOutputStream();

    public abstract void close();
}
