package at.eldavan.logiclinklib.types;

/**
 * A plain holder; the constructor stores its arguments without checks.
 */
public class SerialNumber {
    public long series;
    public int subSeries;
    public int seriesYear;

    public SerialNumber(long series, int subSeries, int seriesYear) {
        this.series = series;
        this.subSeries = subSeries;
        this.seriesYear = seriesYear;
    }
}
