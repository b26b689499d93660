/*
 * Publishes one int resource id as a constant that other classes read directly.
 */
package app.resources;

public final class ResourceIdsE
{
  public static final int resourceId = 2131821892;
}
