/*
 * Shows one fixed list of localized strings, chosen by a list type number, and returns the tapped
 * row to the caller. A caller starts it with either a preselected index or a preselected name.
 * onCreate builds the items, resolves the preselection and checks that row; the first tap sets
 * RESULT_OK with the row's text and position and finishes. The caller's context must be an
 * Activity, because it is cast to one to start for a result.
 */
package com.telvebex.skzl.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvebex.skzl.R;
import com.telvebex.skzl.ui.custom.CusTitleBarLayout;

import java.util.Arrays;

/**
 * Single-choice list. Returns RESULT_OK with the chosen item's "name" and 0-based "position".
 * List types: 10 device, 11 print mode, 12 pay channel, 13 no/yes.
 */
public class SettingListChooseActivity extends BaseActivity {
    /**
     * Filled once in onCreate and read by the click listener to turn a position back into its
     * text.
     */
    private String[] items;

    public static void actionStartForResult(Context context, int requestCode, String navTitle, String hintText, int listType, int selectedIndex) {
        // Passing a null name keeps the index as the preselection.
        actionStartForResult(context, requestCode, navTitle, hintText, listType, selectedIndex, null);
    }

    public static void actionStartForResult(Context context, int requestCode, String navTitle, String hintText, int listType, String selectedName) {
        // An index of -1 leaves the preselection to the name, which onCreate looks up in the built
        // list.
        actionStartForResult(context, requestCode, navTitle, hintText, listType, -1, selectedName);
    }

    private static void actionStartForResult(Context context, int requestCode, String navTitle, String hintText, int listType, int selectedIndex, String selectedName) {
        Intent intent = new Intent(context, SettingListChooseActivity.class);
        intent.putExtra("navTitle", navTitle);
        intent.putExtra("hintText", hintText);
        intent.putExtra("listType", listType);
        intent.putExtra("selectedIndex", selectedIndex);
        intent.putExtra("selectedName", selectedName);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private String[] getItems(int listType) {
        int[] ids;
        if (listType == 10) {
            ids = new int[]{R.string.device_type_mobile, R.string.device_type_lakala, R.string.device_type_woyoujihe,
                    R.string.device_type_ipos, R.string.device_type_xindalu, R.string.device_type_shangrui};
        } else if (listType == 11) {
            // The first print mode text depends on the device flags in config: on lakala or
            // shangMi devices it is the lakala printer string, otherwise the bluetooth one. Its
            // position stays 0 either way.
            ids = new int[]{config.lakalaDevice() || config.shangMiDevice() ? R.string.setting_use_lakala_printer : R.string.setting_use_bluetooth_printer,
                    R.string.setting_use_net_printer, R.string.setting_not_use_printer};
        } else if (listType == 12) {
            // Order matters: position + 1 is the stored pay type (1 lakala, 2 official, 3 dlb, 4 lcsb).
            ids = new int[]{R.string.pay_type_lakala, R.string.pay_type_official, R.string.pay_type_dlb, R.string.pay_type_lcsb,
                    R.string.pay_type_csrc_bank, R.string.pay_type_leshua, R.string.pay_type_suixingfu, R.string.pay_type_yse, R.string.pay_type_yufeng};
        } else {
            // Any listType other than 10, 11 and 12 gets the two-item no/yes list, including 13
            // and unknown values.
            ids = new int[]{R.string.no, R.string.yes};
        }
        // Resource ids become text here, so the names are in the current locale and are what
        // selectedName is matched against.
        String[] names = new String[ids.length];
        for (int i = 0; i < ids.length; i++)
            names[i] = getString(ids[i]);
        return names;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_list_choose);

        Intent intent = getIntent();
        // 13 is the default when the extra is absent, which gives the no/yes list.
        items = getItems(intent.getIntExtra("listType", 13));
        int selected = intent.getIntExtra("selectedIndex", -1);
        // A non-null name overrides the index. indexOf gives -1 when the name is not in the list,
        // so no row is checked. Example: list 13 with selectedName equal to the yes string gives
        // 1.
        if (intent.getStringExtra("selectedName") != null)
            selected = Arrays.asList(items).indexOf(intent.getStringExtra("selectedName"));

        ((CusTitleBarLayout) findViewById(R.id.titleBar)).setTitle(intent.getStringExtra("navTitle"));
        ((TextView) findViewById(R.id.tvHint)).setText(intent.getStringExtra("hintText"));
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, items));
        // The bounds check skips -1 or out-of-range preselections instead of checking a row.
        if (selected >= 0 && selected < items.length)
            listView.setItemChecked(selected, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Text and position come from the same items array, so the position is 0-based
                // into it. For example, tapping the third pay type returns position 2.
                data.putExtra("name", items[position]);
                data.putExtra("position", position);
                setResult(RESULT_OK, data);
                // Finishing at once makes the first tap the answer. Backing out without a tap
                // leaves the default cancelled result, so no name or position is returned.
                finish();
            }
        });
    }
}
