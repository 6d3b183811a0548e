package at.eldavan.logiclinklib.types;

/**
 * The profile the desk logs a user in with: the user's UID.
 */
@SuppressWarnings("ALL")
public class UserProfile {
    public UID uid;

    public UserProfile() {
        this.uid = new UID();
    }

    public UserProfile(DirectBuffer buffer) {
        this.uid = new UID(buffer);
    }

    public DirectBuffer GetBuffer() {
        DirectBuffer db = new DirectBuffer(SizeOf());
        db.put(this.uid.GetBuffer());

        return db;
    }

    public static int SizeOf() {
        return UID.SizeOf();
    }
}
