package app.web;

import com.example.xapp.R;

/**
 * The view ids in the app's layouts, under the names its activities and adapter use.
 */
public final class ResourceIds {
    public static final int backButton = R.id.back_button;
    public static final int tgRow = R.id.tg_row;
    public static final int tgHandle = R.id.tg_handle;
    public static final int historyButton = R.id.history_button;
    public static final int favoritesButton = R.id.favorites_button;
    public static final int clearButton = R.id.clear_button;
    public static final int formulaButton = R.id.formula_button;
    public static final int formulaCurrent = R.id.formula_current;
    public static final int formulaInput = R.id.formula_input;
    public static final int itemIcon = R.id.item_icon;
    public static final int itemTitle = R.id.item_title;
    public static final int recyclerView = R.id.recycler_view;
    public static final int webView = R.id.web_view;
    public static final int webViewContent = R.id.web_view_content;

    private ResourceIds() {}
}
