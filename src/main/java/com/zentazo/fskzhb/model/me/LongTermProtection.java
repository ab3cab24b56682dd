/*
 * Holds one record that links a nursing plan name, a staff name and a work order with start and
 * end times and an evaluation id, all read and written through plain accessors.
 */
package com.zentazo.fskzhb.model.me;

import java.io.Serializable;

public class LongTermProtection implements Serializable {

    /**
     * endTime and startTime are raw longs that default to 0; the setters accept any value, so an
     * end before the start is not rejected here.
     */
    private long endTime;
    private String nursingPlanName;
    private String staffName;
    private long startTime;
    /**
     * workOrderId is a String while workorderEvaluationId is a long, so the two ids are not
     * interchangeable types.
     */
    private String workOrderId;
    private long workorderEvaluationId;

    public long getEndTime() {
        return endTime;
    }

    public String getNursingPlanName() {
        return nursingPlanName;
    }

    public String getStaffName() {
        return staffName;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getWorkOrderId() {
        return workOrderId;
    }

    public long getWorkorderEvaluationId() {
        return workorderEvaluationId;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setNursingPlanName(String nursingPlanName) {
        this.nursingPlanName = nursingPlanName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setWorkOrderId(String workOrderId) {
        this.workOrderId = workOrderId;
    }

    public void setWorkorderEvaluationId(long workorderEvaluationId) {
        this.workorderEvaluationId = workorderEvaluationId;
    }
}
