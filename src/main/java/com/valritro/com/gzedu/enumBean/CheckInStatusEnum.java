package com.valritro.com.gzedu.enumBean;

/**
 * Kind of check-in target, sent as "status": one person or several.
 */
public enum CheckInStatusEnum {
    Simple(1), Muti(2);

    private final int type;

    CheckInStatusEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
