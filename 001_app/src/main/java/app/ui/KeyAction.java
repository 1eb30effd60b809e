/*
 * Key event carrying a key code; toString names types 0 to 2, and any other type throws
 * ArrayIndexOutOfBoundsException.
 */
package app.ui;

public class KeyAction extends InputAction {
  int keyCode;
  
  /** Creates a new instance of KeyAction */
  public KeyAction() {
  }
  
  public String toString() {
    final String[] name = {"Pressed","Released","Repeated"};
    return new StringBuffer().append("KeyAction").append("(").append(keyCode).append(", ").append(name[type]).append(")").toString();
  }
}
