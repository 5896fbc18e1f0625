package events;

/**
 * EventBus event: the date picker's date changed. month is zero-based, as in DatePicker.
 */
public final class DateChangedEvent {
    public final int year;
    public final int month;
    public final int day;

    public DateChangedEvent(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
