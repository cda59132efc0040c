/*
 * Holds one usage record for an email and a date string, with per-mode intensity totals in a
 * nested map and a change timestamp.
 */
package com.selvonix.compex.model;

import java.util.Date;
import java.util.HashMap;

public class UsageRecordModel {
    private String userId;
    private String eMail;
    private String currentDate;
    /**
     * Both the outer and inner keys are integers with long values, the same shape
     * ModeIntensityConvert turns into JSON. The map stays null unless it is set.
     */
    private HashMap<Integer, HashMap<Integer, Long>> modeIntensities;
    private Date changeDate;

    public UsageRecordModel(String eMail, String currentDate) {
        this.eMail = eMail;
        this.currentDate = currentDate;
        // The short constructor stamps changeDate with the current time and leaves userId and the
        // map null.
        changeDate = new Date();
    }

    public UsageRecordModel(String userId, String eMail, String currentDate, HashMap<Integer, HashMap<Integer, Long>> modeIntensities, Date changeDate) {
        this.userId = userId;
        this.eMail = eMail;
        this.currentDate = currentDate;
        this.modeIntensities = modeIntensities;
        this.changeDate = changeDate;
    }

    /**
     * Leaves every field null.
     */
    public UsageRecordModel() {

    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEMail() {
        return eMail;
    }

    public void setEMail(String eMail) {
        this.eMail = eMail;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public HashMap<Integer, HashMap<Integer, Long>> getModeIntensities() {
        return modeIntensities;
    }

    public void setModeIntensities(HashMap<Integer, HashMap<Integer, Long>> modeIntensities) {
        this.modeIntensities = modeIntensities;
    }

    public Date getChangeDate() {
        return changeDate;
    }

    public void setChangeDate(Date changeDate) {
        this.changeDate = changeDate;
    }
}
