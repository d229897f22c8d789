/*
 * Public static scoring tables that other code reads: two three-entry arrays, a points table that
 * the static initializer fills with 20 values, and startPoints, which starts at zero.
 */
package dormerix.game;

public final class GameTables {
  public static int[] trophyPoints = { 200, 300, 400 };
  public static int[] minimumPositionToContinue = { 10, 5, 3 };
  public static int[] pointsForPosition = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  public static int startPoints;

  static {
    // Replaces the 11 zeros with 20 descending values, so pointsForPosition.length is 20.
    pointsForPosition = new int[] { 100, 80, 60, 40, 20, 15, 13, 12, 11, 10,
        9, 8, 7, 6, 5, 4, 3, 2, 1, 0 };
  }

}
