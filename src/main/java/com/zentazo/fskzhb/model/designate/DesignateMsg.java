/*
 * Mutable message holding a refresh flag and an int type; the one-argument constructor leaves type
 * at 0.
 */
package com.zentazo.fskzhb.model.designate;

public class DesignateMsg {

    public boolean refresh;

    public int type;

    public DesignateMsg(boolean refresh) {
        this.refresh = refresh;
    }

    public DesignateMsg(boolean refresh, int type) {
        this.refresh = refresh;
        this.type = type;
    }

}
