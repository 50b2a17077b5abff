package com.calmedor.weightrecord.ui.view.food;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.callback.OnSelectListener;

/**
 * The search bar of the food and exercise search pages: an icon, the input and a clear button.
 * Every change of the text (trimmed) and the keyboard's search key go to the text listener;
 * the page then turns search mode on (a query) or off (empty text). The clear button shows in
 * search mode and empties the input.
 */
public class TopSearchView extends LinearLayout {

    private final ImageView iconView;
    private final EditText input;
    private final ImageView clearView;
    private OnSelectListener textListener;
    private boolean searching;
    private boolean listening;

    public TopSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int icon = (int) (18 * density);
        iconView = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(icon, icon);
        iconParams.leftMargin = (int) (12 * density);
        addView(iconView, iconParams);
        input = new EditText(context);
        input.setBackground(null);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        clearView = new ImageView(context);
        clearView.setImageResource(R.drawable.views_ic_delete);
        LayoutParams clearParams = new LayoutParams(icon, icon);
        clearParams.rightMargin = (int) (12 * density);
        addView(clearView, clearParams);
    }

    /** Lays the bar out: a one-line input with the search key, the clear button hidden. */
    public void initSearchView() {
        input.setSingleLine(true);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        input.setTextColor(0xFF333333);
        input.setHintTextColor(0xFFAAAAAA);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        clearView.setVisibility(GONE);
    }

    public void initLayout() {
        initSearchView();
    }

    /** Starts passing the text to the listener and wires the clear button. */
    public void initInput() {
        if (listening) {
            return;
        }
        listening = true;
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dispatchText();
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    dispatchText();
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                input.setText("");
            }
        });
    }

    public void initListeners() {
        initInput();
    }

    private void dispatchText() {
        if (textListener != null) {
            textListener.onSelect(input.getText().toString().trim());
        }
    }

    public void setTextListener(OnSelectListener listener) {
        this.textListener = listener;
    }

    public void setSearchIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setHintText(String hint) {
        input.setHint(hint);
    }

    public boolean isSearching() {
        return searching;
    }

    public boolean isSearchMode() {
        return searching;
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
        clearView.setVisibility(searching ? VISIBLE : GONE);
    }

    public void setSearchMode(boolean searchMode) {
        setSearching(searchMode);
    }

    /** Hides the keyboard and takes the focus off the input. */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
        input.clearFocus();
    }

    public void collapse() {
        hideKeyboard();
    }
}
