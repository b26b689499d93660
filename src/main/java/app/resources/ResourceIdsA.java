/*
 * Exposes one fixed int resource id as a compile-time constant other classes can read.
 */
package app.resources;

public final class ResourceIdsA
{
  public static final int resourceId = 2131231746;
}
