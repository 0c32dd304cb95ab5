/*
 * Holds the logged-in user. code is the reply's code, "-1" when the reply could not be parsed, and
 * token is set only when the code is "0".
 */
package cn.privatix.jjzs.bean;

public class UserBean {
    /**
     * Not a column of the user table, which stores id, token, mobile and avatar.
     */
    private String code;
    private String token;
    private String mobile;
    private String avatar;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
