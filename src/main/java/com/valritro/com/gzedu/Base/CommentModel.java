/*
 * Holds one course comment as read-only text fields. It is Serializable, so a whole comment can go
 * into a Bundle or Intent extra.
 */
package com.valritro.com.gzedu.Base;

import java.io.Serializable;

/**
 * A comment on a course: rating a number, timestamp a number as text.
 */
public class CommentModel implements Serializable {

    private String uuid;
    /**
     * The rating stays text, so callers must convert it, for example with FloatUtils.parse, which
     * turns empty or bad text into 0.
     */
    private String rating;
    private String nick;
    private String grade;
    private String timestamp;
    private String content;
    private String headerimg;

    public String getUuid() {
        return uuid;
    }

    public String getRating() {
        return rating;
    }

    public String getNick() {
        return nick;
    }

    public String getGrade() {
        return grade;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getContent() {
        return content;
    }

    public String getHeaderimg() {
        return headerimg;
    }
}
