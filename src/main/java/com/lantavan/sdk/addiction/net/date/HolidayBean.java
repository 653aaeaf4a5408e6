package com.lantavan.sdk.addiction.net.date;

/**
 * One day of the holiday calendar: dateType "1" is a day off, "2" a make-up working day.
 */
public class HolidayBean {
    private String date;
    private String dateType;

    public HolidayBean(String date, String dateType) {
        this.date = date;
        this.dateType = dateType;
    }

    public String getDate() {
        return date;
    }

    public String getDateType() {
        return dateType;
    }
}
