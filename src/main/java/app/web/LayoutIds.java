package app.web;

import com.example.xapp.R;

/**
 * The app's layouts, under the names its activities and adapter use.
 */
public final class LayoutIds {
    public static final int activityPersonal = R.layout.activity_personal;
    public static final int activityHistoryList = R.layout.activity_history_list;
    public static final int activityWeb = R.layout.activity_web;
    public static final int activityWebView = R.layout.activity_web_view;
    public static final int dialogFormula = R.layout.dialog_formula;
    public static final int itemLink = R.layout.item_link;

    private LayoutIds() {}
}
