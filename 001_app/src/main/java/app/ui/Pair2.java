/*
 * Mutable pair of ints; of builds one with both fields set in a single call.
 */
package app.ui;

public final class Pair2 {

    public int first;

    public int second;

    public static Pair2 of(int first, int second) {
        Pair2 tuple = new Pair2();
        tuple.first = first;
        tuple.second = second;
        return tuple;
    }
}
