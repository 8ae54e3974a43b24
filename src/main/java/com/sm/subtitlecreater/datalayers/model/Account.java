/*
 * Plain holder for nine text values, each with one getter and one setter and no other logic;
 * Consent and ConsentResponse each carry one of these as their data field.
 */
package com.sm.subtitlecreater.datalayers.model;

/**
 * Every field starts as null and stays null until its setter runs, so code reading any getter must
 * allow for null; nothing checks or trims a value when it is set.
 */
public class Account {
    /**
     * No field depends on another, so the setters may be called in any order, and calling one
     * again simply overwrites the earlier value.
     */
    private String askContinueData;
    private String button1;
    private String button2;
    private String button3;
    private String careData;
    private String description;
    private String learnMore;
    private String title;
    private String urlPp;

    public String getAskContinueData() {
        return this.askContinueData;
    }

    public String getButton1() {
        return this.button1;
    }

    public String getButton2() {
        return this.button2;
    }

    public String getButton3() {
        return this.button3;
    }

    public String getCareData() {
        return this.careData;
    }

    public String getDescription() {
        return this.description;
    }

    public String getLearnMore() {
        return this.learnMore;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrlPp() {
        return this.urlPp;
    }

    public void setAskContinueData(String askContinueData) {
        this.askContinueData = askContinueData;
    }

    public void setButton1(String button1) {
        this.button1 = button1;
    }

    public void setButton2(String button2) {
        this.button2 = button2;
    }

    public void setButton3(String button3) {
        this.button3 = button3;
    }

    public void setCareData(String careData) {
        this.careData = careData;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLearnMore(String learnMore) {
        this.learnMore = learnMore;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrlPp(String urlPp) {
        this.urlPp = urlPp;
    }
}
