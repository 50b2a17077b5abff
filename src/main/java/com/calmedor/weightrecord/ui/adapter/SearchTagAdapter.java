/*
 * Binds WeightTag search results to item_search_tag rows. Each row gets an icon chosen by tag type
 * and the tag name. For a tag flagged as new, the name is bolded, followed by a type label, and
 * the new badge is shown.
 */
package com.calmedor.weightrecord.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.WeightTag;
import com.calmedor.weightrecord.ui.skin.SkinManager;

import java.util.List;

/**
 * 搜索标签返回适配器
 */
public class SearchTagAdapter extends BaseQuickAdapter<WeightTag, BaseViewHolder> {

    private String keyword;
    private int skinColor;
    private int selectedPosition = -1;
    private int color;

    public SearchTagAdapter(Context context,List<WeightTag> data) {
        super(R.layout.item_search_tag, data);
        skinColor = SkinManager.getInstance(context).getCurrentSkin().getSkinColor();
        color = color;
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, WeightTag item) {
        TextView tv = helper.getView(R.id.name_tv);
        TextView v = helper.getView(R.id.new_tv);

        // Types 2 and 4 share the custom icon, 1 uses the tag icon and 3 the plan icon. Any other
        // type leaves the icon as it was.
        if(item.getType() == 2){
            helper.setImageResource(R.id.ic_view,R.drawable.ic_add_label_custom);
        }else if(item.getType() == 1){

            helper.setImageResource(R.id.ic_view,R.drawable.ic_add_label_tag);
        }else if(item.getType() == 3){
            helper.setImageResource(R.id.ic_view,R.drawable.ic_add_label_plan);
        }else if(item.getType() == 4){
            helper.setImageResource(R.id.ic_view,R.drawable.ic_add_label_custom);
        }

        // A new tag of type 1 gets the label 称重场景 (weighing scene), and type 2 gets 自定义标签 (custom
        // tag). Other types get only the trailing space.
        if(item.isNewTag()){
            v.setVisibility(View.VISIBLE);
            StringBuilder result = new StringBuilder(item.getTagName());
            result.append(" ");
            if(item.getType() == 2){
                result.append("自定义标签");
            }else if(item.getType() == 1){
                result.append("称重场景");
            }
            SpannableString spannableString = new SpannableString(result);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            // Only the name is bold. Example: "Morning" becomes "Morning 自定义标签", with bold over
            // 0–7.
            spannableString.setSpan(styleSpan, 0, item.getTagName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv.setText(spannableString);
        }else{
            // Hiding new_tv clears a badge that a recycled holder may still show.
            v.setVisibility(View.GONE);
            tv.setText(item.getTagName());
        }

    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
