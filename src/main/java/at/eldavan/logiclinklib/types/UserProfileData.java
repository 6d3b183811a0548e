package at.eldavan.logiclinklib.types;

/**
 * A plain holder; the constructor stores its arguments without checks.
 */
public class UserProfileData {
    public UserProfile profile;
    public ParameterSource source;

    public UserProfileData(UserProfile profile, ParameterSource source) {
        this.profile = profile;
        this.source = source;
    }
}
