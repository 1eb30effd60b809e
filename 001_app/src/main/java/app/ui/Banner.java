/*
 * Declares what a banner provides: an image to draw and a link to open.
 */
package app.ui;

import javax.microedition.lcdui.Image;

public abstract interface Banner
{
  public abstract Image getImage();

  public abstract String getLink();
}
