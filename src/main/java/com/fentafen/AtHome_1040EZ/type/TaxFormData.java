/*
 * A bean describing one form entry to display: code, label, description, amount, detail, tip and
 * note texts, plus required and checked flags that both start false.
 */
package com.fentafen.AtHome_1040EZ.type;

/**
 * Info used to show a form.
 */
public class TaxFormData {

    private String code;
    private String description;
    /**
     * The amount is held as a double, so cent values are subject to binary floating-point
     * rounding.
     */
    private double amount;

    private String label;

    private String detail;
    private String tip;
    private String note;

    private boolean required = false;
    private boolean checked = false;

    /**
     * The constructor leaves every text null and the amount 0, to be filled in through the
     * setters.
     */
    public TaxFormData() {

    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    public String getDescription() {
        return description;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getAmount() {
        return this.amount;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return this.detail;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
