/*
 * Holds a view's requested width and height; toString prints -1 as fill-parent, -2 as wrap-content
 * and any other value as its number.
 */
package app.ui;

public class LayoutParams {
  public int width;
  public int height;

  public LayoutParams(int width, int height) {
    this.width = width;
    this.height = height;
  }

  private static String sizeToString(int size) {
    return size == -2 ? "wrap-content" : size == -1 ? "fill-parent" : String.valueOf(size);
  }

  public String toString() {
    return new StringBuffer("width=").append(sizeToString(width)).append(" height=").append(sizeToString(height)).toString();
  }
}
