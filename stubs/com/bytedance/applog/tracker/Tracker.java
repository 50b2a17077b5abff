// Stand-in for ByteDance AppLog's auto-track hooks (com.bytedance.applog.tracker.Tracker), which
// the SDK's build plugin injected into listeners: each interaction becomes an AppLog click event.
package com.bytedance.applog.tracker;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class Tracker {
    private static final String CLICK_EVENT = "bav2b_click";

    private Tracker() {
    }

    public static void onClick(View view) {
        click(view, -1);
    }

    public static void onClick(DialogInterface dialog, int which) {
        click(null, which);
    }

    public static void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        click(view, position);
    }

    public static void onCheckedChanged(CompoundButton button, boolean isChecked) {
        click(button, isChecked ? 1 : 0);
    }

    private static void click(View view, int index) {
        JSONObject params = new JSONObject();
        try {
            params.put("element_id", view == null ? View.NO_ID : view.getId());
            params.put("element_index", index);
        } catch (JSONException ignored) {
            // Only a non-finite number can fail here; ints cannot.
        }
        AppLog.onEventV3(CLICK_EVENT, params);
    }
}
