/*
 * Pointer event with raw and translated coordinates plus move deltas. reset sets both coordinate
 * pairs to the same point, and translate shifts only the translated pair. The static last, pivot
 * and base positions are shared by every instance. storeBase and updateBase write them, and the
 * offset and live getters read them.
 */
package app.ui;

public class MouseAction extends InputAction {
  /**
   * Raw x-coordinate
   */
  int rawX; 
  
  /**
   * Raw y-coordinate
   */
  public int rawY;
  
  /**
   * Horizontal travel distance of a move
   */
  public int deltaX; 
  
  /**
   * Vertical travel distance of a move
   */
  public int deltaY; 
  
  /**
   * Last x-coordinate
   */
  static int lastX;
  
  /**
   * Last y-coordinate
   */
  static int lastY;
  
  /**
   * Pivotal x-coordinate
   */
  static int pivotX;
  
  /**
   * Pivotal y-coordinate
   */
  public static int pivotY;
  
  /**
   * Translated x-coordinate
   */
  public int translatedX;
  
  /**
   * Translated y-coordinate
   */
  public int translatedY;
  
  /**
   * Base x-coordinate
   */
  static int baseX;
  
  /**
   * Base y-coordinate
   */
  static int baseY;
  
  /** Creates a new instance of MouseAction */
  public MouseAction() {
  }
  
  public final void reset(int x, int y, int deltaX, int deltaY, int type, long timestamp) {
    this.translatedX = x;
    this.rawX = x;
    this.translatedY = y;
    this.rawY = y;
    this.deltaX = deltaX;
    this.deltaY = deltaY;
    this.type = type;
    this.timestamp = timestamp;
  }
  
  public static int getLastX(){
    return lastX;
  }
  
  public static int getLastY(){
    return lastY;
  }

  /**
   * Returns the translated x-coordinate shifted by the base x-coordinate
   */
  public final int getOffsetX() {
    // Example: raw 100, translated 70 after translate(30, ...), base 10 gives 70 - (100 - 10) =
    // -20, which is the base minus the total translation.
    return translatedX - (rawX-MouseAction.baseX);
  }

  public final int getOffsetY() {
    return translatedY - (rawY-MouseAction.baseY);
  }
 
  public final int getLiveX() {
    // Pivot minus the translation applied so far.
    return MouseAction.pivotX - (rawX - translatedX);
  }
  
  public final void translate(int offsetX, int offsetY) {
    this.translatedX -= offsetX;
    this.translatedY -= offsetY;
  }

  public final void storeBase() {
    // Type 5, named BREAK in toString, leaves the last position untouched.
    if (type != 5) {
      MouseAction.lastX = rawX;
      MouseAction.lastY = rawY;
    }
  }

  public final void updateBase() {
    // A move stores its end point, raw plus delta: rawX 40 and deltaX 5 set pivotX and lastX to
    // 45.
    if (type == 6) {
      MouseAction.pivotX = MouseAction.lastX = rawX + deltaX;
      MouseAction.pivotY = MouseAction.lastY = rawY + deltaY;
    }
    else
      if (type != 5) {
        MouseAction.pivotX = MouseAction.lastX = rawX;
        MouseAction.pivotY = MouseAction.lastY = rawY;
      }
  }
  
  public String toString() {
    String name = null;
    if(type==3) name = "PRESSED";
    else if(type==4) name = "RELEASED";
    else if(type==6) name = "MOVE";
    else if(type==5) name = "BREAK";
    // A type with no name appends the text null.
    return new StringBuffer().append("MouseAction ").append("(").append(name).append(")").append(" {")
        .append("x=").append(rawX)
        .append(", y=").append(rawY)
        .append(", dx=").append(deltaX)
        .append(", dy=").append(deltaY)
        .append(", translatedX=").append(translatedX)
        .append(", translatedY=").append(translatedY)
        .append(", timestamp=").append(timestamp)
        .append("}").toString();
  }
}
