/*
 * Static board data. boardPath is a fixed set of cells used for safe-cell membership tests.
 * buildPath fills the shared currentPath list with the 57-cell route of one of four sides.
 * isSafeCell tests a given row and column directly, while landsOnSafeCell first looks up the cell
 * a piece would reach on its side's route and then tests that cell.
 */
package app.ui;

import java.util.ArrayList;

public class PathTable {
  public static ArrayList<Cell> boardPath;
  public static ArrayList<Cell> currentPath;
  public static int rolledValue;

  static {
    currentPath = new ArrayList<>();
    boardPath = new ArrayList<>();

    // boardPath holds 8 single cells followed by four runs of 5, 28 cells in all. isSafeCell and
    // landsOnSafeCell test membership against it.
    boardPath.add(new Cell((byte) 2, (byte) 6));
    boardPath.add(new Cell((byte) 8, (byte) 2));
    boardPath.add(new Cell((byte) 12, (byte) 8));
    boardPath.add(new Cell((byte) 6, (byte) 12));
    boardPath.add(new Cell((byte) 1, (byte) 8));
    boardPath.add(new Cell((byte) 8, (byte) 13));
    boardPath.add(new Cell((byte) 13, (byte) 6));
    boardPath.add(new Cell((byte) 6, (byte) 1));
    for (byte i = 0; i < 5; i++) {
      boardPath.add(new Cell((byte) (i + 9), (byte) 7));
    }
    for (byte i = 0; i < 5; i++) {
      boardPath.add(new Cell((byte) (i + 1), (byte) 7));
    }
    for (byte i = 0; i < 5; i++) {
      boardPath.add(new Cell((byte) 7, (byte) (i + 1)));
    }
    for (byte i = 0; i < 5; i++) {
      boardPath.add(new Cell((byte) 7, (byte) (i + 9)));
    }
  }


  // Builds the ordered list of cells the tokens of the given side travel along
  public static ArrayList<Cell> buildPath(byte type) {
    // The same static list is cleared and refilled on every call, so a returned list is valid only
    // until the next call and callers that keep it must copy it, as ParentToken does. A type
    // outside 0 to 3 gets it back empty.
    currentPath.clear();
    // Every type is laid out as runs of 5, 6, 1, 6, 6, 1, 6, 6, 1, 6, 6 and 7 cells, 57 in all, so
    // path indexes run from 0 to 56. The four types differ in the side where the first run starts
    // and in their final 7-cell run.
    if (type == 0) {
      for (byte j = 0; j < 5; j++) {
        currentPath.add(new Cell((byte) (13 - j), (byte) 6));
      }
      for (byte k = 0; k < 6; k++) {
        currentPath.add(new Cell((byte) 8, (byte) (5 - k)));
      }
      currentPath.add(new Cell((byte) 7, (byte) 0));
      for (byte l = 0; l < 6; l++) {
        currentPath.add(new Cell((byte) 6, (byte) l));
      }
      for (byte m = 0; m < 6; m++) {
        currentPath.add(new Cell((byte) (5 - m), (byte) 6));
      }
      currentPath.add(new Cell((byte) 0, (byte) 7));
      for (byte n = 0; n < 6; n++) {
        currentPath.add(new Cell((byte) (n), (byte) 8));
      }
      for (byte o = 0; o < 6; o++) {
        currentPath.add(new Cell((byte) 6, (byte) (o + 9)));
      }
      currentPath.add(new Cell((byte) 7, (byte) 14));
      for (byte p = 0; p < 6; p++) {
        currentPath.add(new Cell((byte) 8, (byte) (14 - p)));
      }
      for (byte q = 0; q < 6; q++) {
        currentPath.add(new Cell((byte) (q + 9), (byte) 8));
      }
      for (byte r = 0; r < 7; r++) {
        currentPath.add(new Cell((byte) (14 - r), (byte) 7));
      }
    } else if (type == 1) {
      for (byte a = 0; a < 5; a++) {
        currentPath.add(new Cell((byte) 6, (byte) (a + 1)));
      }
      for (byte b = 0; b < 6; b++) {
        currentPath.add(new Cell((byte) (5 - b), (byte) 6));
      }
      currentPath.add(new Cell((byte) 0, (byte) 7));
      for (byte c = 0; c < 6; c++) {
        currentPath.add(new Cell((byte) (c), (byte) 8));
      }
      for (byte d = 0; d < 6; d++) {
        currentPath.add(new Cell((byte) 6, (byte) (d + 9)));
      }
      currentPath.add(new Cell((byte) 7, (byte) 14));
      for (byte e = 0; e < 6; e++) {
        currentPath.add(new Cell((byte) 8, (byte) (14 - e)));
      }
      for (byte f = 0; f < 6; f++) {
        currentPath.add(new Cell((byte) (f + 9), (byte) 8));
      }
      currentPath.add(new Cell((byte) 14, (byte) 7));
      for (byte g = 0; g < 6; g++) {
        currentPath.add(new Cell((byte) (14 - g), (byte) 6));
      }
      for (byte i = 0; i < 6; i++) {
        currentPath.add(new Cell((byte) 8, (byte) (5 - i)));
      }
      for (byte j = 0; j < 7; j++) {
        currentPath.add(new Cell((byte) 7, (byte) (j)));
      }
    } else if (type == 2) {
      for (byte c = 0; c < 5; c++) {
        currentPath.add(new Cell((byte) (c + 1), (byte) 8));
      }
      for (byte d = 0; d < 6; d++) {
        currentPath.add(new Cell((byte) 6, (byte) (d + 9)));
      }
      currentPath.add(new Cell((byte) 7, (byte) 14));
      for (byte e = 0; e < 6; e++) {
        currentPath.add(new Cell((byte) 8, (byte) (14 - e)));
      }
      for (byte f = 0; f < 6; f++) {
        currentPath.add(new Cell((byte) (f + 9), (byte) 8));
      }
      currentPath.add(new Cell((byte) 14, (byte) 7));
      for (byte g = 0; g < 6; g++) {
        currentPath.add(new Cell((byte) (14 - g), (byte) 6));
      }
      for (byte i = 0; i < 6; i++) {
        currentPath.add(new Cell((byte) 8, (byte) (5 - i)));
      }

      currentPath.add(new Cell((byte) 7, (byte) 0));
      for (byte j = 0; j < 6; j++) {
        currentPath.add(new Cell((byte) (6), (byte) j));
      }
      for (byte k = 0; k < 6; k++) {
        currentPath.add(new Cell((byte) (5 - k), (byte) 6));
      }
      for (byte l = 0; l < 7; l++) {
        currentPath.add(new Cell((byte) l, (byte) 7));
      }

    } else if (type == 3) {
      for (byte g = 0; g < 5; g++) {
        currentPath.add(new Cell((byte) 8, (byte) (13 - g)));
      }
      for (byte i = 0; i < 6; i++) {
        currentPath.add(new Cell((byte) (i + 9), (byte) 8));
      }
      currentPath.add(new Cell((byte) 14, (byte) 7));
      for (byte j = 0; j < 6; j++) {
        currentPath.add(new Cell((byte) (14 - j), (byte) 6));
      }
      for (byte k = 0; k < 6; k++) {
        currentPath.add(new Cell((byte) 8, (byte) (5 - k)));
      }
      currentPath.add(new Cell((byte) 7, (byte) 0));
      for (byte l = 0; l < 6; l++) {
        currentPath.add(new Cell((byte) 6, (byte) l));
      }
      for (byte m = 0; m < 6; m++) {
        currentPath.add(new Cell((byte) (5 - m), (byte) 6));
      }
      currentPath.add(new Cell((byte) 0, (byte) 7));
      for (byte n = 0; n < 6; n++) {
        currentPath.add(new Cell((byte) (n), (byte) 8));
      }
      for (byte o = 0; o < 6; o++) {
        currentPath.add(new Cell((byte) 6, (byte) (o + 9)));
      }
      for (byte p = 0; p < 7; p++) {
        currentPath.add(new Cell((byte) 7, (byte) (14 - p)));
      }
    }
    return currentPath;
  }

  /**
   * Scans the 28 boardPath cells in order and returns true at the first one whose row and column
   * both equal the arguments; coordinates off the board return false.
   */
  public static boolean isSafeCell(int row, int column) {
    int i = 0;
    while (i < boardPath.size()) {
      if (boardPath.get(i).row == row && boardPath.get(i).column == column) {
        return true;
      }
      i++;
    }
    return false;
  }

  /**
   * Looks diceVal cells ahead on the piece's own route, so pathIndex 10 with a roll of 4 tests
   * path cell 14, and pathIndex -1 with a roll of 1 tests cell 0. The caller must keep pathIndex +
   * diceVal within 0 to 56, since get throws outside the list.
   */
  public static boolean landsOnSafeCell(ChildToken t, int diceVal) {
    Cell cell = t.parent.path.get(t.pathIndex + diceVal);
    // A byte counter is enough because boardPath holds 28 cells.
    for (byte i = 0; i < boardPath.size(); i++) {
      Cell boardCell = boardPath.get(i);
      if (boardCell.row == cell.row && boardCell.column == cell.column) {
        return true;
      }
    }
    return false;
  }
}
