/*
 * Receives record and flag lists, both typed as raw Lists.
 */
package com.bravalin.insaitbasketball.modules.rank;

import java.util.List;

public interface ICalendarView {
    void onShowRecorderList(List entityList);
    void onShowFlags(List entityList);
}
