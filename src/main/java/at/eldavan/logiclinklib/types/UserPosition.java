package at.eldavan.logiclinklib.types;

/**
 * Two bytes: the desk position, then the user's activity. A new UserPosition holds neither.
 */
@SuppressWarnings("ALL")
public class UserPosition {
    public TablePosition tablePosition;
    public UserActivity userActivity;

    public UserPosition() {}

    public UserPosition(DirectBuffer buffer) {
        this.tablePosition = TablePosition.get(buffer.getUInt8());
        this.userActivity = UserActivity.get(buffer.getUInt8());
    }

    public static int SizeOf() {
        return 2;
    }
}
