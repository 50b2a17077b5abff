package com.calmedor.weightrecord.ui.sign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.dialog.BaseDialogFragment;

/**
 * Shown by the main screen once today's record is complete (all food and exercise cards, a weight
 * and a girth): a congratulation that closes with its button.
 */
public class SignCardCompleteDialog extends BaseDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sign_card_complete, container, false);
        view.findViewById(R.id.tv_sign_complete_sure).setOnClickListener(v -> dismiss());
        return view;
    }
}
