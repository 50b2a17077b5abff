/*
 * Fills in the header of a sign card. bindItem finds the views and styles the card and title
 * spacing by whether the item is the first one. It then sets a label and icon from the item's
 * type. Views are looked up again on every bind instead of being cached once.
 */
package com.calmedor.weightrecord.ui.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.fastdevelop.utils.DensityUtil;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.me.SettingBean;
import com.calmedor.weightrecord.ui.sign.SignCardItem;
import com.calmedor.weightrecord.ui.view.MainShadowLayout;

public class SignRectTopHolder extends HomeBaseViewHolder {

    TextView nameTv;
    ImageView signIconIv;
    MainShadowLayout shadowLayout;
    LinearLayout titleLayout;


    private SignCardItem signItem;

    public SignRectTopHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindItem(SignCardItem item, SettingBean settingBean) {
        this.signItem = item;
        bindViews(getConvertView());

        // The cast assumes the title layout's parent supplies MarginLayoutParams. The first card
        // gets shadow type 1 and an 18dp top gap, and every other card gets type 2 and 10dp. Both
        // values are recomputed on each bind, so a recycled view never keeps the other case's
        // style.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
        if(item.isFirst()){
            shadowLayout.setCardViewType(1);
            marginLayoutParams.topMargin = DensityUtil.dip2px(itemView.getContext(),18);
        }else{
            marginLayoutParams.topMargin = DensityUtil.dip2px(itemView.getContext(),10);
            shadowLayout.setCardViewType(2);
        }
        // The params are edited in place and then set back, because changing the margin alone does
        // not make the view lay itself out again.
        titleLayout.setLayoutParams(marginLayoutParams);

        int type  = item.getType();
        // Types 1000, 2001-2005 and 3002 show weight, exercise and body girth. Any other type
        // falls back to diet.
        switch (type){
            case 1000:
                nameTv.setText("体重");
                signIconIv.setImageResource(R.drawable.ic_sign_card_marker_weight);
                break;
            case 2001: case 2002: case 2003: case 2004: case 2005:
                nameTv.setText("运动");
                signIconIv.setImageResource(R.drawable.ic_sign_card_marker_exercise);
                break;
            case 3002:
                nameTv.setText("体围");
                signIconIv.setImageResource(R.drawable.ic_sign_card_marker_body_girth);
                break;
            default:
                signIconIv.setImageResource(R.drawable.ic_sign_card_marker_diet);
                nameTv.setText("饮食");
                break;
        }


    }

    /**
     * Must run before the styling in bindItem, which uses all four of these fields.
     */
    public void bindViews(View view){
        nameTv = view.findViewById(R.id.name_tv);
        signIconIv = view.findViewById(R.id.sign_icon_iv);
        shadowLayout = view.findViewById(R.id.shadow_layout);
        titleLayout = view.findViewById(R.id.title_ll);


    }


}
