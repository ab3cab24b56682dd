/*
 * Holds one client's schedule record as plain string fields plus a list of duty entries, each
 * stored in the nested bean. Both the outer class and the bean implement Serializable, so a whole
 * schedule, duty list included, can be serialized as one object graph. No field is parsed, checked
 * or derived: every setter stores its argument unchanged and every getter hands it back. Until a
 * setter runs, each field is null.
 */
package com.zentazo.fskzhb.model.schedule;

import java.io.Serializable;
import java.util.List;

/**
 * Every value, including times and identifiers, is kept as a String. Callers must parse them, and
 * must handle null where a field was never set.
 */
public class  Schedule implements Serializable
{
    private String clientCard;
    private String clientGrade;
    private String clientGradeName;
    private String clientId;
    private String clientName;
    private String clientNursingplanId;
    private String nursingTime;
    /**
     * The list may be null when the source left it out. It can also be empty when the client has
     * no duty entries.
     */
    private List<WorkorderInfoDutyListBean> workorderInfoDutyList;

    public String getClientCard() {
        return clientCard;
    }

    public String getClientGrade() {
        return clientGrade;
    }

    public String getClientGradeName() {
        return clientGradeName;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientName() {
        return clientName;
    }

    public String getClientNursingplanId() {
        return clientNursingplanId;
    }

    public String getNursingTime() {
        return nursingTime;
    }

    /**
     * Returns the stored list reference itself, so changes made through it also change this
     * schedule.
     */
    public List<WorkorderInfoDutyListBean> getWorkorderInfoDutyList() {
        return workorderInfoDutyList;
    }

    public void setClientCard(String clientCard) {
        this.clientCard = clientCard;
    }

    public void setClientGrade(String clientGrade) {
        this.clientGrade = clientGrade;
    }

    public void setClientGradeName(String clientGradeName) {
        this.clientGradeName = clientGradeName;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setClientNursingplanId(String clientNursingplanId) {
        this.clientNursingplanId = clientNursingplanId;
    }

    public void setNursingTime(String nursingTime) {
        this.nursingTime = nursingTime;
    }

    /**
     * Keeps the caller's list object rather than a copy. Later edits to that list show up here.
     */
    public void setWorkorderInfoDutyList(List<WorkorderInfoDutyListBean> workorderInfoDutyList) {
        this.workorderInfoDutyList = workorderInfoDutyList;
    }

    /**
     * Static, so entries can be created without an outer Schedule instance. It is Serializable so
     * that the elements of the outer duty list serialize along with it.
     */
    public static class WorkorderInfoDutyListBean implements Serializable{
        private String clientId;
        /**
         * Start and end are each held twice, as a time and as a minute value, and once more as a
         * range string. Nothing here keeps the three forms consistent with each other.
         */
        private String dutyEndMinute;
        private String dutyEndTime;
        private String dutyStartMinute;
        private String dutyStartTime;
        private String dutyTimeRange;
        private String staffId;
        /**
         * Kept as text like every other field here, so any day-of-week comparison has to parse it
         * first.
         */
        private String weekNum;
        private String workorderDutyId;

        public String getClientId() {
            return clientId;
        }

        public String getDutyEndMinute() {
            return dutyEndMinute;
        }

        public String getDutyEndTime() {
            return dutyEndTime;
        }

        public String getDutyStartMinute() {
            return dutyStartMinute;
        }

        public String getDutyStartTime() {
            return dutyStartTime;
        }

        public String getDutyTimeRange() {
            return dutyTimeRange;
        }

        public String getStaffId() {
            return staffId;
        }

        public String getWeekNum() {
            return weekNum;
        }

        public String getWorkorderDutyId() {
            return workorderDutyId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public void setDutyEndMinute(String dutyEndMinute) {
            this.dutyEndMinute = dutyEndMinute;
        }

        public void setDutyEndTime(String dutyEndTime) {
            this.dutyEndTime = dutyEndTime;
        }

        public void setDutyStartMinute(String dutyStartMinute) {
            this.dutyStartMinute = dutyStartMinute;
        }

        public void setDutyStartTime(String dutyStartTime) {
            this.dutyStartTime = dutyStartTime;
        }

        public void setDutyTimeRange(String dutyTimeRange) {
            this.dutyTimeRange = dutyTimeRange;
        }

        public void setStaffId(String staffId) {
            this.staffId = staffId;
        }

        public void setWeekNum(String weekNum) {
            this.weekNum = weekNum;
        }

        public void setWorkorderDutyId(String workorderDutyId) {
            this.workorderDutyId = workorderDutyId;
        }
    }
}
