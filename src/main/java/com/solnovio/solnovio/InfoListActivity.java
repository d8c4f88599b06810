/*
 * Shows stored notices as a list under an action bar with an up arrow. onCreate reads the JSON
 * saved by InfoJson, builds one map per row for a SimpleAdapter, and keeps the parsed items so a
 * tap can find its notice by position. Tapping a notice that has a URL passes it to WebViewTawara
 * and closes this screen.
 */
package com.solnovio.solnovio;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class InfoListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {



    String title[];
    String information[];
    String url[];
    /**
     * Caps the rows shown even when the stored list is longer.
     */
    private static final int MAX_ROW = 10;
    private ArrayList<InfoItem> items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infolist);
        setTitle("さくら商店からのお知らせ");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // リストデータを用意するージェネリクスにHashMapを使う
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

        String json = UtilCommon.GetPreferences(MyApp.getContext().getString(R.string.pref_info_json));
        // Kept as a field because onItemClick indexes it with the tapped row position; the two
        // match because rows are built in order from index 0.
        items = InfoJson.items2list(json);


        // リストに表示させるデータの数だけループ
        for (int i = 0; (i < items.size() && i <MAX_ROW); i++) {
            // Each key put here is tied to the view id at the same index in the SimpleAdapter's to
            // array below.
            HashMap<String, String> temp = new HashMap<String, String>();
            InfoItem item = items.get(i);
            temp.put("key_title", item.title);
            temp.put("key_text", item.text);
            // The 詳細へ> label appears only on rows with a non-empty URL, which are the rows
            // onItemClick acts on.
            if (!UtilCommon.isNullOrZeroLength(item.url)) {
                temp.put("key_todetail", "詳細へ>");
            } else {
                temp.put("key_todetail", "");
            }
            temp.put("key_url", item.url);
            data.add(temp);
        }

        // SimpleAdapterを生成
        SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.infolistitem,
                new String[]{"key_title", "key_text", "key_todetail", "key_url"},
                new int[]{R.id.title, R.id.text, R.id.todetail,R.id.url});

        ListView varListView=(ListView)findViewById(R.id.listView);
        varListView.setAdapter(adapter);
        varListView.setOnItemClickListener(this);
    }

    /**
     * ヘッダのタップを検知する
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate arrives as android.R.id.home and closes this
            // screen.
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InfoItem item = items.get(position);
        // Rows without a URL ignore the tap, and the screen stays open.
        if (!UtilCommon.isNullOrZeroLength(item.url)) {
            WebViewTawara.webreload(item.url);
            finish();
        }
    }
}
