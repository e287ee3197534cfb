/*
 * Immutable pairing of a LocalDate with a row and a column index, all fixed in the constructor.
 */
package app.ui;

import java.time.LocalDate;

public final class DateSlot {
    public final LocalDate date;
    public final int row;
    public final int column;

    public DateSlot(LocalDate date, int row, int column) {
        this.date = date;
        this.row = row;
        this.column = column;
    }
}
