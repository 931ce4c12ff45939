/*
 * Callbacks through which the calendar screen receives date flags and the selected day's training
 * records.
 */
package com.bravalin.insaitjoyball.modules.history;

import java.util.List;

public interface ICalendarView {
    void onShowFlags(List flags);
    void onShowRecorderList(List historyEntities);
}
