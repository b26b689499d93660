/*
 * Holds a single int resource id as a public compile-time constant.
 */
package app.resources;

public final class ResourceIdsC
{
  public static final int resourceId = 2131493503;
}
