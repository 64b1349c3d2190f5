/*
 * Holds one saved login exactly as the constructor receives it; there are no setters, so a changed
 * login needs a new User, and the class does no encoding itself.
 */
package me.kingnew.dian;

/**
 * The logged-in user as stored on the device; password and token are kept encoded.
 */
public class User {
    private Long userid;
    private String username;
    /**
     * Taken as given; StartupTest passes it through NumberFormatUtils.encode before building the
     * User.
     */
    private String password;
    private String token;

    public User(Long userid, String username, String password, String token) {
        this.userid = userid;
        this.username = username;
        this.password = password;
        this.token = token;
    }

    public Long getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }
}
