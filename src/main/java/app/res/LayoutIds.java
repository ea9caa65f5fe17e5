/*
 * Holds a single public int constant, which javac copies into each caller.
 */
package app.res;

public final class LayoutIds {
     public static final int layoutMain = 2131689472;
  
}
