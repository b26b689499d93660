/*
 * Holds two int identifiers, each assigned once in the static initializer when the class loads.
 */
package com.gallafen.privacy;

public final class PrivacyResourceIds {
  public static final int firstId;
  public static final int secondId;

  static {
    firstId = 2130903049;
    secondId = 2130903050;
  }
}
