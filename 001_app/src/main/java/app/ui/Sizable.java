package app.ui;

public interface Sizable {
    /**
     * Returns size of the collection
     *
     * @return Size of the collection
     */
    int getSize();

    /**
     * Gets size at i-th position
     *
     * @param i Position in the collection
     * @return Size of i-th item in the collection
     */
    int getSizeAt(int i);
}
