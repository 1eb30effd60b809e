/*
 * Plain holder filled by the dispatcher when it decodes service information.
 */
package app.ui;

public final class ServiceDescriptor {
  public int major;
  public int minor;
  public String name;
  public String description;
  public String address;
  public String region;
  public int flags;
}
