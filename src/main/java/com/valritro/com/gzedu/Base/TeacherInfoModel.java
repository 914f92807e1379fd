/*
 * A read-only teacher profile in which all fourteen fields are text with getters only. Several
 * fields pack lists into one string that the reader must split. Unlike the Serializable records,
 * it does not implement Serializable, so it cannot be written out with Java serialization.
 */
package com.valritro.com.gzedu.Base;

/**
 * A teacher's public profile. price and subject are SPILE-joined, succase, experience and
 * school "#"-joined.
 */
public class TeacherInfoModel {

    private String headerimg;
    private String nick;
    private String teachage;
    /**
     * price and subject use the SPILE separator, so they must be split with that same separator
     * and not with "#".
     */
    private String price;
    private String subject;
    private String grade;
    private String city;
    private String rating;
    private String taglists;
    /**
     * These three "#"-joined fields split with String.split("#"): "a#b" gives two items, but an
     * empty string gives one empty item, not zero.
     */
    private String succase;
    private String experience;
    private String school;
    private String honor;
    private String feature;

    public String getHeaderimg() {
        return headerimg;
    }

    public String getNick() {
        return nick;
    }

    public String getTeachage() {
        return teachage;
    }

    public String getPrice() {
        return price;
    }

    public String getSubject() {
        return subject;
    }

    public String getGrade() {
        return grade;
    }

    public String getCity() {
        return city;
    }

    public String getRating() {
        return rating;
    }

    public String getTaglists() {
        return taglists;
    }

    public String getSuccase() {
        return succase;
    }

    public String getExperience() {
        return experience;
    }

    public String getSchool() {
        return school;
    }

    public String getHonor() {
        return honor;
    }

    public String getFeature() {
        return feature;
    }
}
