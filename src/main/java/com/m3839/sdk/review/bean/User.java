/*
 * Holds one logged-in user. Id, name, auth flag and token are fixed when the object is built,
 * while birthday and age can be replaced later through their setters.
 */
package com.m3839.sdk.review.bean;

/**
 * Description: 登录用户信息
 */
public final class User {
    private final String userId;
    private final String userName;
    private final int isAuth;
    private final String token;
    /**
     * Not final, unlike the fields above, so setBirthday and setAge can change them on an existing
     * instance.
     */
    private String birthday;
    private int age;

    public User(String userId, String userName, int isAuth, String token, String birthday, int age) {
        this.userId = userId;
        this.userName = userName;
        this.isAuth = isAuth;
        this.token = token;
        this.birthday = birthday;
        this.age = age;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
