/*
 * Plain getter and setter holder with no logic beyond storing values, so callers themselves
 * advance a program by writing fields. toString lists every field for logging.
 */
package com.selvonix.compex.model;

/**
 * Mutable state of the current program. Times are in seconds, because handleActivityStarted subtracts elapsed
 * seconds from them. The instance is shared through AppApplication.
 */
public class ControlModel {

    /**
     * cvpBackStep starts at a fixed nonzero value, while cvpFrontStep starts at 0 until it is set,
     * so front progress computed from it stays 0 until then.
     */
    private float cvpBackStep = 1.2040133f, cvpFrontStep;
    private boolean isRunning;
    /**
     * A currIntensity of 0 makes handleActivityStarted skip advancing the remaining time after a
     * background period.
     */
    private int currIntensity, currMode;
    /**
     * currRemainingTime counts down from currModeTotalTime. handleActivityStarted lowers it by elapsed
     * background seconds.
     */
    private long currRemainingTime, currModeTotalTime;
    /**
     * frontProgress is recomputed as (currModeTotalTime - currRemainingTime) × cvpFrontStep when
     * the app returns from the background; backProgress is only stored here.
     */
    private float backProgress, frontProgress;

    public float getCvpBackStep() {
        return cvpBackStep;
    }

    public void setCvpBackStep(float cvpBackStep) {
        this.cvpBackStep = cvpBackStep;
    }

    public float getCvpFrontStep() {
        return cvpFrontStep;
    }

    public void setCvpFrontStep(float cvpFrontStep) {
        this.cvpFrontStep = cvpFrontStep;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    public int getCurrIntensity() {
        return currIntensity;
    }

    public void setCurrIntensity(int currIntensity) {
        this.currIntensity = currIntensity;
    }

    public long getCurrRemainingTime() {
        return currRemainingTime;
    }

    /**
     * There is no range check, so a caller can store a value below zero or above
     * currModeTotalTime.
     */
    public void setCurrRemainingTime(long currRemainingTime) {
        this.currRemainingTime = currRemainingTime;
    }

    public long getCurrModeTotalTime() {
        return currModeTotalTime;
    }

    public void setCurrModeTotalTime(long currModeTotalTime) {
        this.currModeTotalTime = currModeTotalTime;
    }

    public int getCurrMode() {
        return currMode;
    }

    public void setCurrMode(int currMode) {
        this.currMode = currMode;
    }

    public float getBackProgress() {
        return backProgress;
    }

    public void setBackProgress(float backProgress) {
        this.backProgress = backProgress;
    }

    public float getFrontProgress() {
        return frontProgress;
    }

    public void setFrontProgress(float frontProgress) {
        this.frontProgress = frontProgress;
    }

    @Override
    public String toString() {
        return "ControlModel{" +
                "cvpBackStep=" + cvpBackStep +
                ", cvpFrontStep=" + cvpFrontStep +
                ", isRunning=" + isRunning +
                ", currIntensity=" + currIntensity +
                ", currRemainingTime=" + currRemainingTime +
                ", currModeTotalTime=" + currModeTotalTime +
                ", currMode=" + currMode +
                ", backProgress=" + backProgress +
                ", frontProgress=" + frontProgress +
                '}';
    }
}
