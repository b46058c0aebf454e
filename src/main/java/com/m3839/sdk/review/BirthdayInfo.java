/*
 * Carries the age and birthday from a real-name response to the logged-in user's record.
 */
package com.m3839.sdk.review;

/**
 * Description: 生日信息实体
 */
public final class BirthdayInfo {
    public String birthday;
    public int age;

    public BirthdayInfo(int age, String birthday) {
        this.birthday = birthday;
        this.age = age;
    }
}
