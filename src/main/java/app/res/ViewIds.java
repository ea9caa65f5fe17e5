/*
 * Holds three public int constants whose values increase but are not consecutive.
 */
package app.res;

public final class ViewIds {
     public static final int viewFirst = 2131361794;
  
     public static final int viewSecond = 2131361824;
  
     public static final int viewThird = 2131361836;
  
}
