/*
 * Keeps the list of received notices as a JSON array string in shared preferences. addInfolist
 * reads the stored array with items2list, puts the new items in front, appends older ones up to a
 * limit, and writes the result back through list2json. InfoListActivity reads the same preference
 * key to show the list.
 */
package com.solnovio.solnovio;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoJson {
    public static void addInfolist(ArrayList<InfoItem> pArray) {
        final int gMax = 10;
        // An absent preference comes back as an empty string, which items2list turns into an empty
        // list.
        String json = UtilCommon.GetPreferences(MyApp.getContext().getString(R.string.pref_info_json));
        ArrayList<InfoItem> info_items_old = InfoJson.items2list(json);
        ArrayList<InfoItem> info_items_new = new ArrayList<InfoItem>();

//        先に新規を移す
        for (InfoItem newitem : pArray) {
            // Only title, text and url are copied into fresh objects; todetail is not carried
            // over.
            InfoItem item = new InfoItem();
            item.title = newitem.title;
            item.text = newitem.text;
            item.url = newitem.url;
            info_items_new.add(item);
        }

        // cnt starts at 1 and is raised before each old item is added, so at most 9 old items are
        // kept: with 2 new items and 12 stored, the saved list has 2 + 9 = 11 entries.
        int cnt = 1;
        for (InfoItem olditem : info_items_old) {
            cnt ++;
            InfoItem item = new InfoItem();
            item.title = olditem.title;
            item.text = olditem.text;
            item.url = olditem.url;
            info_items_new.add(item);
            if (cnt >= gMax) break; // 最大件数で打ち切る
        }

//        最後にjson保存する
        String json_new = InfoJson.list2json(info_items_new);
        UtilDebug.debugLog(json_new);
        UtilCommon.SetPreferences(MyApp.getContext().getString(R.string.pref_info_json), json_new);
    }


    /**
     * 情報リストをJSONに変換する
     *
     * @param items
     * @return
     */
    public static String list2json(ArrayList<InfoItem> items) {

        // If a JSONException occurs, the empty string is returned, and items2list later reads that
        // as no items.
        String resultsStr = "";
        try {
            JSONArray array = new JSONArray();
            for (InfoItem item : items) {
                JSONObject obj = new JSONObject();
                obj.put("title", item.title);
                obj.put("text", item.text);
                obj.put("url", item.url);
                array.put(obj);
            }
            resultsStr = array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultsStr;
    }


    /**
     * JSONを情報配列にする
     * @param json
     * @return
     */
    public static ArrayList<InfoItem> items2list(String json) {
        ArrayList<InfoItem> items = new ArrayList<InfoItem>();
        try {
            // Parsing stops at the first malformed entry or missing key, and entries read before
            // it are still returned, so an empty or invalid string gives an empty list.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                InfoItem item = new InfoItem();
                item.title = obj.getString("title");
                item.text = obj.getString("text");
                item.url = obj.getString("url");
                items.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }
}
