/*
 * Orders Rect objects by descending area: compare returns the second area minus the first.
 */
package app.ui;

final class AreaComparator implements ValueComparator {

  public final int compare(Object o1, Object o2) {
    Rect r1 = (Rect) o1;
    Rect r2 = (Rect) o2;

    return r2.getArea() - r1.getArea();
  }
}
