/*
 * A read-only course record: every field has a getter and none has a setter, so an instance only
 * carries the values it was filled with. Being Serializable, it can be written out as one object.
 */
package com.valritro.com.gzedu.Base;

import java.io.Serializable;

/**
 * A course: price "0" = free, counts = times viewed, inducepath = Markdown description URL.
 */
public class TbVideoDetail implements Serializable {

    private String id;
    private String course;
    /**
     * price and oldprice are text, so any sum or comparison must parse them first, and a test for
     * a free course is a string comparison.
     */
    private String price;
    private String oldprice;
    private String indexurl;
    private String teacher;
    private String target;
    private String description;
    private String inducepath;
    private String teacherid2;
    /**
     * This is a boxed Integer, so it is null when the record lacks a count, and unboxing it into
     * an int then throws NullPointerException.
     */
    private Integer counts;

    public String getId() {
        return id;
    }

    public String getCourse() {
        return course;
    }

    public String getPrice() {
        return price;
    }

    public String getOldprice() {
        return oldprice;
    }

    public String getIndexurl() {
        return indexurl;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getTarget() {
        return target;
    }

    public String getDescription() {
        return description;
    }

    public String getInducepath() {
        return inducepath;
    }

    public String getTeacherid2() {
        return teacherid2;
    }

    public Integer getCounts() {
        return counts;
    }
}
