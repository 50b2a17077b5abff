package com.calmedor.weightrecord.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.BodyGirth;
import com.calmedor.weightrecord.ui.main.AddBodyGirthActivity;
import com.yunmai.library.util.DataCallback;

/**
 * Options for one body-girth row (argument "data"): edit opens AddBodyGirthActivity on the record,
 * delete hands the record to the callback (which confirms and deletes it).
 */
public class EditBodyGirthlDialog extends BaseDialogFragment {

    private DataCallback<BodyGirth> callback;

    public void setCallback(DataCallback<BodyGirth> callback) {
        this.callback = callback;
    }

    public void setDataCallback(DataCallback<BodyGirth> callback) {
        setCallback(callback);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_edit_body_girth, container, false);
        final BodyGirth bodyGirth = getArguments() == null ? null
                : (BodyGirth) getArguments().getSerializable("data");
        view.findViewById(R.id.tv_edit).setOnClickListener(v -> {
            dismiss();
            if (bodyGirth != null) {
                AddBodyGirthActivity.to(requireActivity(), bodyGirth);
            }
        });
        view.findViewById(R.id.tv_delete).setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.done(bodyGirth);
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        return view;
    }
}
