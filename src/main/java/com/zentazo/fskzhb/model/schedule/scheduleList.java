/*
 * Declares an empty class that has no fields and no methods.
 */
package com.zentazo.fskzhb.model.schedule;

public class scheduleList {

}
