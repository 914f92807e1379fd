package com.valritro.com.gzedu.enumBean;

/**
 * Labels a focus session can be tagged with.
 */
public enum FocusLabelEnum {
    STUDY("学习"), READ("阅读"), HOMEWORK("作业"), SPORT("运动"), OTHER("其他");

    private final String label;

    FocusLabelEnum(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
