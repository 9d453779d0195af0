/*
 * Holds a fixed row and column pair, set only by the constructor.
 */
package app.ui;

/**
 * One board cell of a path, by row and column, each 0 to 14.
 */
public class Cell {
  public final byte row;
  public final byte column;

  public Cell(byte row, byte column) {
    this.row = row;
    this.column = column;
  }
}
