/*
 * Holds one client record as a plain mutable bean. It has fifteen private fields, each with a
 * matching getter and setter that read or assign the field directly, with no validation,
 * conversion or cross-field rules. It implements Serializable but declares no serialVersionUID, so
 * the runtime derives one from the class shape, and adding, removing or retyping a field changes
 * it.
 */
package com.zentazo.fskzhb.model.me;

import java.io.Serializable;

public class Client implements Serializable {

    private String appointStatus;
    private String clientAddres;
    /**
     * clientAge, like dutyNum, gradeNum and useAbleNum, is kept as a String, so the bean does no
     * numeric parsing, and any text, or null, is stored as given.
     */
    private String clientAge;
    /**
     * clientGrade is the only int field and defaults to 0 when never set; gradeNum is a separate
     * String, and nothing here keeps the two in step.
     */
    private int clientGrade;
    private String clientId;
    private String clientName;
    private String clientPhone;
    private String clientSex;
    /**
     * clientSexName is independent of clientSex, so setting one never updates the other.
     */
    private String clientSexName;
    private String dutyNum;
    private String dutyStartTime;
    private String gradeNum;
    /**
     * hasClientNursingPlan is a String rather than a boolean, so callers compare its text, and it
     * is null until set.
     */
    private String hasClientNursingPlan;
    private String simpleCard;
    private String useAbleNum;

    public String getAppointStatus() {
        return appointStatus;
    }

    public String getClientAddres() {
        return clientAddres;
    }

    public String getClientAge() {
        return clientAge;
    }

    public int getClientGrade() {
        return clientGrade;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientName() {
        return clientName;
    }

    public String getClientPhone() {
        return clientPhone;
    }

    public String getClientSex() {
        return clientSex;
    }

    public String getClientSexName() {
        return clientSexName;
    }

    public String getDutyNum() {
        return dutyNum;
    }

    public String getDutyStartTime() {
        return dutyStartTime;
    }

    public String getGradeNum() {
        return gradeNum;
    }

    public String getHasClientNursingPlan() {
        return hasClientNursingPlan;
    }

    public String getSimpleCard() {
        return simpleCard;
    }

    public String getUseAbleNum() {
        return useAbleNum;
    }

    public void setAppointStatus(String appointStatus) {
        this.appointStatus = appointStatus;
    }

    public void setClientAddres(String clientAddres) {
        this.clientAddres = clientAddres;
    }

    public void setClientAge(String clientAge) {
        this.clientAge = clientAge;
    }

    public void setClientGrade(int clientGrade) {
        this.clientGrade = clientGrade;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setClientPhone(String clientPhone) {
        this.clientPhone = clientPhone;
    }

    public void setClientSex(String clientSex) {
        this.clientSex = clientSex;
    }

    public void setClientSexName(String clientSexName) {
        this.clientSexName = clientSexName;
    }

    public void setDutyNum(String dutyNum) {
        this.dutyNum = dutyNum;
    }

    public void setDutyStartTime(String dutyStartTime) {
        this.dutyStartTime = dutyStartTime;
    }

    public void setGradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
    }

    public void setHasClientNursingPlan(String hasClientNursingPlan) {
        this.hasClientNursingPlan = hasClientNursingPlan;
    }

    public void setSimpleCard(String simpleCard) {
        this.simpleCard = simpleCard;
    }

    public void setUseAbleNum(String useAbleNum) {
        this.useAbleNum = useAbleNum;
    }
}
