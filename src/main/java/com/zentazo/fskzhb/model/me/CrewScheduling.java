/*
 * Groups Client records into seven lists, one per weekday field, each exposed through a getter and
 * setter that pass the list reference straight through without copying.
 */
package com.zentazo.fskzhb.model.me;

import java.io.Serializable;
import java.util.List;

/**
 * Instances serialize only if the List implementations and every element in them are serializable;
 * Client implements Serializable, but the lists are whatever the setters were given.
 */
public class CrewScheduling implements Serializable {


    /**
     * Every day list is null until its setter runs, so callers need to check for null as well as
     * for empty before iterating.
     */
    private List<Client> friday;
    private List<Client> monday;
    private List<Client> saturday;
    private List<Client> sunday;
    private List<Client> thursday;
    private List<Client> tuesday;
    private List<Client> wednesday;

    public List<Client> getFriday() {
        return friday;
    }

    public List<Client> getMonday() {
        return monday;
    }

    public List<Client> getSaturday() {
        return saturday;
    }

    public List<Client> getSunday() {
        return sunday;
    }

    public List<Client> getThursday() {
        return thursday;
    }

    public List<Client> getTuesday() {
        return tuesday;
    }

    public List<Client> getWednesday() {
        return wednesday;
    }

    public void setFriday(List<Client> friday) {
        this.friday = friday;
    }

    public void setMonday(List<Client> monday) {
        this.monday = monday;
    }

    public void setSaturday(List<Client> saturday) {
        this.saturday = saturday;
    }

    public void setSunday(List<Client> sunday) {
        this.sunday = sunday;
    }

    public void setThursday(List<Client> thursday) {
        this.thursday = thursday;
    }

    public void setTuesday(List<Client> tuesday) {
        this.tuesday = tuesday;
    }

    public void setWednesday(List<Client> wednesday) {
        this.wednesday = wednesday;
    }
}
