/*
 * Plain bean for one element of the list that ScheduleService.findScheduleDate returns, both
 * values kept as Strings.
 */
package com.zentazo.fskzhb.model.designate;

public class week {

    /**
     * dutyStatus : 1
     * weekChinese : 二
     */

    private String dutyStatus;
    /**
     * Stored exactly as received, with no conversion or check.
     */
    private String weekChinese;

    public String getDutyStatus() {
        return dutyStatus;
    }

    public void setDutyStatus(String dutyStatus) {
        this.dutyStatus = dutyStatus;
    }

    public String getWeekChinese() {
        return weekChinese;
    }

    public void setWeekChinese(String weekChinese) {
        this.weekChinese = weekChinese;
    }
}
