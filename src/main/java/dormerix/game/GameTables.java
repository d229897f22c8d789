package dormerix.game;

public final class GameTables {
  public static int[] speedTable = { 200, 300, 400 };
  public static int[] countTable = { 10, 5, 3 };
  public static int[] scoreTable = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  public static int currentLevel;

  static {
    // Replaces the 11 zeros with 20 descending values, so scoreTable.length is 20.
    scoreTable = new int[] { 100, 80, 60, 40, 20, 15, 13, 12, 11, 10,
        9, 8, 7, 6, 5, 4, 3, 2, 1, 0 };
  }

}
