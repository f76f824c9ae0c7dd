/*
 * Holds an attribute ID array and the positions of its two entries, 0 and 1.
 */
package app.ui.attrs;

public final class AttrIds {
  public static final int FIRST_INDEX;

  public static final int SECOND_INDEX;

  public static final int[] ATTRS;
  static {
    FIRST_INDEX = 0;
    SECOND_INDEX = 1;
    ATTRS = new int[]{ 2130969099,  2130969100};
  }
}
