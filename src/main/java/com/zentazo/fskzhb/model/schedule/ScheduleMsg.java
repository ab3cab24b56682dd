/*
 * Carries one boolean, refresh, which is fixed when the message is built.
 */
package com.zentazo.fskzhb.model.schedule;

public class ScheduleMsg {

    public ScheduleMsg(boolean refresh) {
        this.refresh = refresh;
    }

    /**
     * Public and non-final, so any holder can read or change it.
     */
    public boolean refresh;

}
