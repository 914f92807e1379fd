package com.valritro.com.gzedu.Base;

/**
 * Tells whether a focus countdown is running.
 */
public class FocusEvent {

    private boolean start;

    public FocusEvent(boolean start) {
        this.start = start;
    }

    public boolean isStart() {
        return start;
    }
}
