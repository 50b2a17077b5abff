// Stand-in for CircleDialog (com.mylhyl:circleDialog 5.x, not served) com.mylhyl.circledialog.CircleDialog: its
// Builder collects a title, a message, a custom body layout and positive/negative buttons with their style
// callbacks, and show(FragmentManager) puts them up in a BaseCircleDialog.
package com.mylhyl.circledialog;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.callback.ConfigTitle;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.TitleParams;
import com.mylhyl.circledialog.view.listener.OnCreateBodyViewListener;

public final class CircleDialog {

    private CircleDialog() {
    }

    /** What a dialog shows; filled by the Builder, read by BaseCircleDialog. */
    static final class Params {
        final DialogParams dialog = new DialogParams();
        TitleParams title;
        String text;
        int textColor = 0xFF333333;
        int bodyViewId;
        OnCreateBodyViewListener bodyViewListener;
        ButtonParams positive;
        View.OnClickListener positiveListener;
        ButtonParams negative;
        View.OnClickListener negativeListener;
    }

    public static class Builder {
        private final Params params = new Params();

        public Builder() {
        }

        public Builder setTitle(String text) {
            title().text = text;
            return this;
        }

        public Builder configTitle(ConfigTitle configTitle) {
            configTitle.onConfig(title());
            return this;
        }

        private TitleParams title() {
            if (params.title == null) params.title = new TitleParams();
            return params.title;
        }

        public Builder setText(String text) {
            params.text = text;
            return this;
        }

        public Builder setTextColor(int color) {
            params.textColor = color;
            return this;
        }

        public Builder setBodyView(int bodyViewId, OnCreateBodyViewListener listener) {
            params.bodyViewId = bodyViewId;
            params.bodyViewListener = listener;
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            positive().text = text;
            params.positiveListener = listener;
            return this;
        }

        public Builder configPositive(ConfigButton configButton) {
            configButton.onConfig(positive());
            return this;
        }

        private ButtonParams positive() {
            if (params.positive == null) params.positive = new ButtonParams();
            return params.positive;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            negative().text = text;
            params.negativeListener = listener;
            return this;
        }

        public Builder configNegative(ConfigButton configButton) {
            configButton.onConfig(negative());
            return this;
        }

        private ButtonParams negative() {
            if (params.negative == null) {
                params.negative = new ButtonParams();
                params.negative.textColor = 0xFF999999;
            }
            return params.negative;
        }

        public Builder configDialog(ConfigDialog configDialog) {
            configDialog.onConfig(params.dialog);
            return this;
        }

        public BaseCircleDialog show(FragmentManager manager) {
            BaseCircleDialog dialog = BaseCircleDialog.newInstance(params);
            dialog.show(manager, "circleDialog");
            return dialog;
        }
    }
}
