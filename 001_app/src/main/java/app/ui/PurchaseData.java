/*
 * Plain holder of a flag, a byte payload and an optional count; its public fields are not checked.
 */
package app.ui;

public final class PurchaseData {

    public boolean flag;
    public byte[] payload;
    public Integer count;
}
