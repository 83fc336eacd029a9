package bean;

/**
 * What a login or link sends to the server: the uid (device id for visitors, platform user id
 * otherwise), the login type (1 visitor, 2 email, 3 google, 4 facebook, 6 huawei) and, for a
 * platform sign-in, its token and name.
 */
public class LoginRequest {
    private String uid;
    private int loginType;
    private String token;
    private String name;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setName(String name) {
        this.name = name;
    }
}
