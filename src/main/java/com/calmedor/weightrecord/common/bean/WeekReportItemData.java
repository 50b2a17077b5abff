package com.calmedor.weightrecord.common.bean;

import java.io.Serializable;

/**
 * One row of the weekly report. The old danmu list (DanmuListActivity) only declares a list and a
 * list helper of this type and reads none of its members, so it carries none.
 */
public class WeekReportItemData implements Serializable {
}
