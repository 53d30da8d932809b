/*
 * Plain data holder for a single detailed-earnings row. Every field is a String with a getter and
 * setter. Nothing is parsed, checked or derived, and each field stays null until its setter runs.
 */
package com.dranono.pay1distributor.UI.Dashboard.Reports;

/**
 * One transaction row of the detailed earning report: its id, earning, amount, date, time
 * ("yyyy-MM-dd HH:mm:ss"), note, and the retailer and salesman it belongs to.
 */
public class EarningDetails {

    /**
     * The id and the money values are kept as text, so any sum, comparison or sort over earnings
     * or amount needs the caller to parse them first. A blank or non-numeric value is stored as it
     * is.
     */
    private String txtID;
    private String earnings;
    private String amount;
    private String date;
    /**
     * Date and time are separate strings, and nothing here keeps them consistent with each other.
     */
    private String time;
    private String description;
    /**
     * Retailer and salesman details are separate name and mobile pairs, each set independently, so
     * a row may carry one without the other.
     */
    private String retailerName;
    private String retailerMobile;
    private String salesmanName;
    private String salesmanMobile;

    public String getTxtID() {
        return txtID;
    }

    public void setTxtID(String txtID) {
        this.txtID = txtID;
    }

    public String getEarnings() {
        return earnings;
    }

    public void setEarnings(String earnings) {
        this.earnings = earnings;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRetailerName() {
        return retailerName;
    }

    public void setRetailerName(String retailerName) {
        this.retailerName = retailerName;
    }

    public String getRetailerMobile() {
        return retailerMobile;
    }

    public void setRetailerMobile(String retailerMobile) {
        this.retailerMobile = retailerMobile;
    }

    public String getSalesmanName() {
        return salesmanName;
    }

    public void setSalesmanName(String salesmanName) {
        this.salesmanName = salesmanName;
    }

    public String getSalesmanMobile() {
        return salesmanMobile;
    }

    public void setSalesmanMobile(String salesmanMobile) {
        this.salesmanMobile = salesmanMobile;
    }
}
