/*
 * Action sheet for one body-girth record taken from the "data" argument. Edit starts the add
 * activity with the record, delete passes the record to the callback, and cancel only closes. All
 * three close the sheet. The sheet's placement depends on "isHorizontal", which is read in
 * onStart.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.BodyGirth;
import com.calmedor.weightrecord.ui.main.AddBodyGirthActivity;
import com.yunmai.library.util.DataCallback;

/**
 * Sheet for one row of the girth table (argument "data", a BodyGirth): edit opens
 * AddBodyGirthActivity on the record, delete hands the record to the callback (which asks for
 * confirmation), cancel closes. "isHorizontal" (the landscape table) centres the sheet.
 */
public class EditBodyGirthlDialog extends BaseDialogFragment {

    private DataCallback<BodyGirth> callback;

    public void setCallback(DataCallback<BodyGirth> callback) {
        this.callback = callback;
    }

    /**
     * Alias of setCallback.
     */
    public void setDataCallback(DataCallback<BodyGirth> callback) {
        setCallback(callback);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_edit_body_girth, container, false);
        // Null when the arguments or the key are missing. Edit then only closes the sheet, while
        // delete still calls the callback with null.
        final BodyGirth data = getArguments() == null ? null : (BodyGirth) getArguments().getSerializable("data");
        view.findViewById(R.id.tv_girth_edit).setOnClickListener(v -> {
            if (data != null) {
                AddBodyGirthActivity.to(requireActivity(), data);
            }
            dismiss();
        });
        view.findViewById(R.id.tv_girth_delete).setOnClickListener(v -> {
            // The close is requested before the callback runs, so anything the callback shows
            // comes up as this sheet goes away.
            dismiss();
            if (callback != null) {
                callback.done(data);
            }
        });
        view.findViewById(R.id.tv_girth_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        boolean horizontal = getArguments() != null && getArguments().getBoolean("isHorizontal", false);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.white);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Landscape centres the sheet at content width; otherwise it sits on the bottom edge at
        // full width.
        wlp.gravity = horizontal ? Gravity.CENTER : Gravity.BOTTOM;
        wlp.width = horizontal ? WindowManager.LayoutParams.WRAP_CONTENT : WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
    }
}
