package data;

/**
 * Email and password of the last registration, link or email login, used to fill the email
 * login form.
 */
public class CredentialEvent {
    private final String email;
    private final String password;

    public CredentialEvent(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}
