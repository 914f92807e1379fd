/*
 * A read-only user profile with seven text fields and getters only; sex and grade are codes rather
 * than display text.
 */
package com.valritro.com.gzedu.Base;

/**
 * The logged-in user's profile: sex "man" = male, grade a grade code.
 */
public class UserDetailInfo {

    private String nick;
    private String headerimg;
    private String address;
    private String name;
    /**
     * Only the exact text "man" means male. Writing "man".equals(sex) keeps a null sex from
     * throwing.
     */
    private String sex;
    private String grade;
    private String area;

    public String getNick() {
        return nick;
    }

    public String getHeaderimg() {
        return headerimg;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getGrade() {
        return grade;
    }

    public String getArea() {
        return area;
    }
}
