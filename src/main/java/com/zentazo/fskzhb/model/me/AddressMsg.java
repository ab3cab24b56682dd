/*
 * Carries one flag, refresh, set at construction and publicly mutable.
 */
package com.zentazo.fskzhb.model.me;

public class AddressMsg {

    public boolean refresh;

    public AddressMsg(boolean refresh) {
        this.refresh = refresh;
    }
}
