/*
 * Reads and clears the two link lists kept in one private SharedPreferences store. getList picks
 * the key and the icon from one flag and maps each stored JSON object to a LinkItem in array
 * order. clearAll drops both keys together.
 */
package app.web;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored history and favorites: SharedPreferences "app_prefs", keys "history_list" and
 * "favorite_list", each a JSON array of {"title": ..., "url": ...} objects.
 */
public class FavoritesHistory {
    private final SharedPreferences sp;

    public FavoritesHistory(Context context) {
        sp = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /** 历史记录 (isHistory) 或 网址收藏，按存储顺序 */
    public List<LinkItem> getList(boolean isHistory) {
        String key = isHistory ? "history_list" : "favorite_list";
        int icon = isHistory ? android.R.drawable.ic_menu_recent_history : android.R.drawable.btn_star_big_on;
        List<LinkItem> items = new ArrayList<>();
        try {
            // A missing key reads as "[]", which gives an empty list. A stored value that is not a
            // JSON array throws here and also gives an empty list. optString turns a missing title
            // or url into an empty string.
            JSONArray array = new JSONArray(sp.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                items.add(new LinkItem(icon, o.optString("title"), o.optString("url")));
            }
        } catch (JSONException e) {
            // 数据损坏时只保留损坏处之前读出的条目
        }
        return items;
    }

    public void clearAll() {
        sp.edit().remove("history_list").remove("favorite_list").apply();
    }
}
