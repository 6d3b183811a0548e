package at.eldavan.logiclinklib.types;

/**
 * A plain holder; the constructor stores its arguments without checks.
 */
public class Height {
    public int height;
    public long time;

    public Height(int height, long time) {
        this.height = height;
        this.time = time;
    }
}
