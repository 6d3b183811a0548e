package at.eldavan.logiclinklib.types;

/**
 * The logged-in user's UID followed by the user's position. A new UserState has a zero UID and
 * no position.
 */
@SuppressWarnings("ALL")
public class UserState {
    public UID uid;
    public UserPosition userPosition;

    public UserState() {
        this.uid = new UID();
        this.userPosition = new UserPosition();
    }

    public UserState(DirectBuffer buffer) {
        this.uid = new UID(buffer);
        this.userPosition = new UserPosition(buffer);
    }

    public static int SizeOf() {
        return UID.SizeOf() + UserPosition.SizeOf();
    }
}
