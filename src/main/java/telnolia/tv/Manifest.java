/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package telnolia.tv;

public final class Manifest {
   public static final class permission {
      public static final String C2D_MESSAGE = "telnolia.tv.permission.C2D_MESSAGE";
   }
}
