package com.calmedor.weightrecord.component;

/**
 * Date patterns for SimpleDateFormat used by the date helpers.
 */
public enum EnumDateFormatter {
    /** Digits only, e.g. 20190923; DateUtils.toDateNum parses it as an int. */
    DATE_NUM("yyyyMMdd"),
    DATE_MONTH_NUM("MM月dd日"),
    DATE_STR("yyyy-MM-dd"),
    DATE_YEAR_MONTH_DAY("yyyy年MM月dd日"),
    DATE_YEAR_MONTH_DAY_NUM("yyyy/MM/dd"),
    DATE_YEAR_MONTH_DAY_DOT("yyyy.MM.dd"),
    DATE_TIME_HOUR_SHORT_STR("HH:mm");

    private final String formatter;

    EnumDateFormatter(String formatter) {
        this.formatter = formatter;
    }

    public String getFormatter() {
        return formatter;
    }
}
