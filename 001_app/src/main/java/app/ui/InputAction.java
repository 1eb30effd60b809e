/*
 * Base input event holding a type code and a timestamp.
 */
package app.ui;

public class InputAction {
  int type;
  long timestamp;
}
