/*
 * Builds a dialog for renaming a diet item. It shows the item's name in an edit field, with its
 * quantifier count and unit as text. Tapping the count opens a FoodUnitCountDialog for the same
 * item. On confirm, the typed name is written into that item, and the item is handed to the
 * listener. The Builder needs an activity, and setDietItem must be called before create() for the
 * confirm step to have an item to rename.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.alibaba.fastjson.JSON;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.SearchDietResponse;
import com.calmedor.weightrecord.common.bean.DietItemBean;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.db.DietUnitStore;
import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.util.StringUtils;

import java.util.List;

public class EditDietUnitDialog extends Dialog {

    public EditDietUnitDialog(Context context) {
        super(context);
    }

    public EditDietUnitDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * Keeps the activity, because the count dialog opened from here is constructed with it.
     */
    public static class Builder {
        private AppCompatActivity activity;

        public Builder(AppCompatActivity context) {
            this.activity = context;
        }

        private OnDietUnitEditListener listener;

        private String title;

        public Builder setCardType(int mCardType) {
            this.cardType = mCardType;
            return this;
        }

        private int cardType;


        public Builder setDietItem(DietItemBean dietItem) {
            this.dietItem = dietItem;
            return this;
        }

        private DietItemBean dietItem;

        public Builder setTitle(String title) {
            this.title = title;

            return this;
        }

        public Builder setListener(OnDietUnitEditListener listener) {
            this.listener = listener;
            return this;
        }

        public EditDietUnitDialog create() {

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final EditDietUnitDialog dialog = new EditDietUnitDialog(activity, R.style.dialog);
            View layout = inflater.inflate(R.layout.dialog_edit_diet_unit, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));


            AppCompatEditText nameEt = layout.findViewById(R.id.name_et);

            TextView cancelTv = layout.findViewById(R.id.cancel_tv);
            TextView completeTv = layout.findViewById(R.id.complete_tv);
            TextView countTv = layout.findViewById(R.id.count_tv);
            TextView unitTv = layout.findViewById(R.id.unit_tv);


            // Runs 200 ms later, after create() has returned and the caller can show the dialog;
            // it puts the cursor at the end of the name and focuses the field.
            ActivityStack.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(nameEt == null){
                        return;
                    }
                    nameEt.setSelection(nameEt.getText().length());
                    nameEt.setFocusable(true);
                    nameEt.setFocusableInTouchMode(true);
                    nameEt.requestFocus();
                }
            },200);
            if (dietItem != null) {
                nameEt.setText(dietItem.getName());
                // The count and unit are filled only when the item has a quantifier; otherwise the
                // layout's own text stays.
                if (dietItem.getQuantifier() != null) {
                    // The count is converted to a string and then formatted by
                    // DensityUtils.formatNumber before display.
                    countTv.setText( DensityUtils.formatNumber(dietItem.getQuantifier().getCount() + ""));
                    unitTv.setText(dietItem.getQuantifier().getUnit());
                }
            }
            countTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.bytedance.applog.tracker.Tracker.onClick(v);
                    FoodUnitCountDialog dialog =  new FoodUnitCountDialog(activity);
                    dialog.showWithItem(dietItem);
                }
            });
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    com.bytedance.applog.tracker.Tracker.onClick(view);
                    dialog.dismiss();
                }
            });

            completeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.bytedance.applog.tracker.Tracker.onClick(v);
                    // An empty name blocks confirmation and leaves the dialog open.
                    if (StringUtils.isEmpty(nameEt.getText().toString())) {
                        return;
                    }
                    // The item given to setDietItem is changed in place, and the listener receives
                    // that same object.
                    dietItem.setName(nameEt.getText().toString());
                    if (listener != null) {
                        listener.onDietItemEdited(dietItem);
                    }
                    dialog.dismiss();
                }
            });

            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);
            // Asks for the soft keyboard to be visible when the window shows, together with the
            // delayed focus request above.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            return dialog;
        }

        /**
         * Serializes the unit list to JSON and stores it under the given text key.
         */
        private void saveUnits(List<SearchDietResponse.Unit> units, String txt) {
            DietUnitStore.saveUnitList(JSON.toJSONString(units), txt);
        }
    }


    /**
     * Receives the diet item after its name has been updated from the edit field.
     */
    public interface OnDietUnitEditListener {
        void onDietItemEdited(DietItemBean dietItem);
    }


}
