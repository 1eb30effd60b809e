/*
 * Carries the index sent as the ad request's sex parameter; its Enumeration methods report no
 * elements.
 */
package app.ui;

import java.util.Enumeration;

public final class SexEnumerator implements Enumeration {

    int index;

    @Override
    public boolean hasMoreElements() {
        return false;
    }

    @Override
    public Object nextElement() {
        return this;
    }

}
