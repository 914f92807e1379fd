package com.valritro.com.gzedu.BeanInfo;

/**
 * The profile fields stored after a teacher logs in.
 */
public class TeacherBaseInfo {
    private String nick;
    private String headerimg;

    public String getNick() {
        return nick;
    }

    public String getHeaderimg() {
        return headerimg;
    }
}
