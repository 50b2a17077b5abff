/*
 * Binds search results of two row kinds: food rows and unit rows. A food row shows calories, a
 * health-light dot and its name, with the keyword or chosen unit text coloured. A unit row shows a
 * single-line strip of quantifier chips, which UnitLayoutTask builds after the bind. Tapping a
 * food row either reports the preset selectedQuantifier at once, or expands the row to reveal its
 * unit row, collapsing any row recorded in expandedPosition first. Unit choices made from a chip,
 * the hook or the DietUnitDialog behind the more button reach OnUnitClickListener and then
 * collapse the food row.
 */
package com.calmedor.weightrecord.ui.adapter;

import com.calmedor.weightrecord.MainApplication;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;

import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.material.internal.FlowLayout;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.SearchDietResponse;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.db.FoodRecordHelper;
import com.calmedor.weightrecord.ui.dialog.DietUnitDialog;
import com.calmedor.weightrecord.ui.dialog.DietUnitDialog.OnUnitSelectedListener;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.util.CardTypeHelper;
import com.calmedor.weightrecord.util.StringUtils;

import java.util.List;

/**
 * 搜索食物适配器
 */
public class SearchFoodAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
  /**
   * View-type ids registered in the constructor: 1001 rows are cast to Item in convert, and 1002
   * rows are cast to UnitItem.
   */
  private final static int ITEM_TYPE_DATA = 1001;
  private final static int ITEM_TYPE_DATA_UNIT = 1002;
  private int skinColor;
  /**
   * Search text coloured in food names and read on every bind. It must be non-null before food
   * rows bind without a selected quantifier, since that branch calls keyword.length().
   */
  private String keyword;
  /**
   * Adapter position of the expanded food row, or -1 when none is recorded. A row tap or a dialog
   * choice resets it to -1.
   */
  private int expandedPosition = -1;
  /**
   * Passed to the unit dialog, and used to choose which FoodRecordHelper method remembers the
   * selected quantifier.
   */
  private int cardType;
  private OnExpandListener expandListener;
  /**
   * When set, tapping a food row applies this quantifier directly instead of expanding. Its unit
   * text is also prefixed to, and coloured in, the displayed name.
   */
  private SearchDietResponse.Quantifier selectedQuantifier;
  /**
   * Package-visible so that HookClickListener and UnitClickListener can reach it through
   * UnitLayoutTask.adapter.
   */
  OnUnitClickListener unitClickListener;

  public SearchFoodAdapter(Context context, List<MultiItemEntity> data, int cardType) {
    super(data);
    addItemType(ITEM_TYPE_DATA, R.layout.item_search_food);
    addItemType(ITEM_TYPE_DATA_UNIT, R.layout.item_search_food_unit);

    skinColor = SkinManager.getInstance(MainApplication.mContext).getCurrentSkin().getSkinColor();
    this.cardType = cardType;
  }

  // 供同包的单位布局任务及点击监听使用
  Context getAdapterContext() {
    return mContext;
  }

  /**
   * Opens the unit dialog for a unit row's item. When the user picks a count and unit, it builds a
   * Quantifier from them, hands it to the listener with the food-row position it was given, and
   * collapses that row.
   */
  private void showUnitDialog(SearchDietResponse.UnitItem unitItem, String title, int position) {
    // Without a context no dialog can be built, so the call is ignored.
    if (mContext == null) {
      return;
    }

    DietUnitDialog.Builder builder = new DietUnitDialog.Builder(mContext);
    builder.setListener(new OnUnitSelectedListener() {
      @Override
      public void onUnitSelected(Float count, SearchDietResponse.Unit unit) {
        if(unitClickListener!=null){
          SearchDietResponse.Quantifier quantifier = new SearchDietResponse.Quantifier();
          quantifier.setCount(count);
          quantifier.setUnit(unit.getName());
          quantifier.setMultiple(unit.getQuantifier());
          // The count is turned into text with count+"" (2.0 becomes "2.0") and formatted by
          // DensityUtils.formatNumber before the unit name is appended.
          quantifier.setUnit_text(DensityUtils.formatNumber(count+"")+unit.getName());
          unitClickListener.onUnitClick(position, title,quantifier,unitItem);
        }
        // Collapsing happens whether or not a listener is set. Clearing the position lets the next
        // food-row tap expand without collapsing first.
        collapse(position);
        expandedPosition = -1;
      }
    });
    builder.setUnitItem(unitItem).setCardType(cardType).setTitle(title).create().show();
  }

  /**
   * FlowLayout lives in the Material library's internal package, so using it is marked as
   * restricted API.
   */
  @SuppressLint("RestrictedApi")
  private void setupUnitFlow(BaseViewHolder helper, SearchDietResponse.UnitItem unitItem) {
    if (unitItem == null) {
      return;
    }
    final FlowLayout unitHsv = helper.getView(R.id.unit_flowlayout);
    HorizontalScrollView horizontalScrollView = helper.getView(R.id.unit_hsv);
    horizontalScrollView.scrollTo(0, 0);
    unitHsv.setSingleLine(true);
    unitHsv.post(new UnitLayoutTask(this,unitHsv,helper,unitItem));
  }

  /**
   * Quantifier reported by the hook chip: a count of -1 paired with the text 无单位 ("no unit").
   */
  final SearchDietResponse.Quantifier createNoUnitQuantifier(){
    SearchDietResponse.Quantifier quantifier = new SearchDietResponse.Quantifier();
    quantifier.setUnit_text("无单位");
    quantifier.setCount(-1f);
    return quantifier;
  }


  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  @Override
  protected void convert(@NonNull final BaseViewHolder helper, final MultiItemEntity item) {
    switch (helper.getItemViewType()) {
      case ITEM_TYPE_DATA_UNIT:
        final SearchDietResponse.UnitItem unitItem = (SearchDietResponse.UnitItem) item;
        if (unitItem == null) return;

        setupUnitFlow(helper, unitItem);

        helper.getView(R.id.more_iv).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Tracker.onClick(v);
            // The more button reports against the food row above this unit row (position − 1), and
            // uses the unit item's name as the dialog title.
            showUnitDialog(unitItem, unitItem.getName(), helper.getAdapterPosition() - 1);
          }
        });
        break;
      case ITEM_TYPE_DATA:

        final SearchDietResponse.Item dietItem = (SearchDietResponse.Item) item;
        // Items without a name are left unbound, keeping whatever a recycled holder last showed.
        if (StringUtils.isEmpty(dietItem.getName())) {
          return;
        }
        helper.setText(R.id.tv_calory, dietItem.getCalory());

        // Health light 1 is green, 2 is yellow and 3 is red; any other value falls back to green.
        int healthLight = dietItem.getHealthLight();
        if (healthLight == 1) {
          helper.setImageResource(R.id.iv_dot, R.drawable.food_left_green);
        } else if (healthLight == 2) {
          helper.setImageResource(R.id.iv_dot, R.drawable.food_left_yellow);
        } else if (healthLight == 3) {
          helper.setImageResource(R.id.iv_dot, R.drawable.food_left_red);
        } else {
          helper.setImageResource(R.id.iv_dot, R.drawable.food_left_green);
        }

        // ll_calory is visible only while the item is expanded and has calorie text; otherwise it
        // is GONE.
        if (dietItem.isExpanded()) {
          helper.setGone(R.id.ll_calory, !TextUtils.isEmpty(dietItem.getCalory()));
        } else {
          helper.setGone(R.id.ll_calory, false);
        }

        // An empty handler makes the calorie block consume its taps, so they don't reach the row's
        // expand handler.
        helper.getView(R.id.ll_calory).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Tracker.onClick(v);
          }
        });
        SpannableString spannableString;
        // With a chosen quantifier the name reads as unit text, a space, then the name, and every
        // occurrence of the unit text and the keyword is coloured. Example: unit text "100g" and
        // name "rice" give "100g rice", with the unit span 0–4 and, for keyword "rice", the span
        // 5–9.
        if (selectedQuantifier != null && selectedQuantifier.getUnit_text() != null) {

          String result = selectedQuantifier.getUnit_text() + " " + dietItem.getName();
          spannableString = new SpannableString(result);
          int resultLength = result.length();
          int length = selectedQuantifier.getUnit_text().length();
          int index = 0;
          // Each search restarts at the end of the previous match, so matches never overlap. The
          // end is clamped to the string length.
          while (result.indexOf(selectedQuantifier.getUnit_text(), index) >= 0) {
            int position = result.indexOf(selectedQuantifier.getUnit_text(), index);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#22202A"));
            int end = position + length;
            if(end>resultLength){
              end = resultLength;
            }
            spannableString.setSpan(foregroundColorSpan, position, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = end;
          }

          if(keyword!=null){
            int keyLength = keyword.length();
            int keyIndex = 0;
            // The keyLength > 0 check stops an empty keyword from matching at the same index
            // forever.
            while (keyLength > 0 && result.indexOf(keyword, keyIndex) >= 0) {
              int position = result.indexOf(keyword, keyIndex);
              ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#22202A"));
              int end = position + keyLength;
              if(end>resultLength){
                end = resultLength;
              }
              spannableString.setSpan(foregroundColorSpan, position, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
              keyIndex = end;
            }
          }

        } else {
          // Without a quantifier only the keyword is coloured, and only within the bare name.
          spannableString = new SpannableString(dietItem.getName());
          int foodNameLength = dietItem.getName().length();
          int headerSize = keyword.length();
          int index = 0;

          while (headerSize > 0 && dietItem.getName().indexOf(keyword, index) >= 0) {
            int position = dietItem.getName().indexOf(keyword, index);

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor
                ("#22202A"));

            int end = position + headerSize;
            if (end > foodNameLength) {
              end = foodNameLength;
            }

            spannableString.setSpan(foregroundColorSpan, position, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            index = end;
          }
        }


        // The divider is hidden only on the first row. setVisible uses INVISIBLE, so the divider's
        // space stays.
        if(helper.getAdapterPosition()==0){
          helper.setVisible(R.id.line_view,false);
        }else{
          helper.setVisible(R.id.line_view,true);
        }

        helper.itemView.setTag(item);
        helper.setText(R.id.name_tv, spannableString);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Tracker.onClick(v);

            // The position is read at tap time, so it reflects rows inserted or removed by expand
            // and collapse since binding.
            final int position = helper.getAdapterPosition();

            // A preset quantifier skips expansion. It is reported at once with the item's first
            // sub-item as the unit row, and its unit text is saved for a diet card or another card
            // depending on cardType.
            if(selectedQuantifier!=null){
              unitClickListener.onUnitClick(position,dietItem.getName(),selectedQuantifier,dietItem.getSubItem(0));
              if(CardTypeHelper.CardTypeChecker.isDietCard(cardType)) {
                FoodRecordHelper.saveQuantifierForDietCard(dietItem, selectedQuantifier.getUnit_text());
              }else{
                FoodRecordHelper.saveQuantifierForOtherCard(dietItem, selectedQuantifier.getUnit_text());
              }
              return;
            }

            if (dietItem.isExpanded()) {  // 已展开
              collapse(position);
              expandedPosition = -1;
            } else { // 展开
              if (expandedPosition >= 0) { // 有已展开
                // Both flags are true: the collapse is animated and the change is notified.
                collapse(expandedPosition, true, true); // 收起已展开

                if (position > expandedPosition && expandedPosition >= 0) {
                  // 如现在展开的 position 大于 原展开的 position，
                  // 原先展开的收起后，position 需要修正
                  expand(position - 1);
                  // Example: row 2 was expanded with its unit row at 3, and row 5 is tapped.
                  // Collapsing removes row 3, so the tapped row moves to 4 and is expanded there.
                  expandedPosition = position - 1;
                } else {
                  expand(position);
                  expandedPosition = position;
                }
                DensityUtils.onItemExpanded(helper.itemView);
              } else { // 没有已展开 无需修正 position
                // 如果点击已展开条目，不响应
                if (expandedPosition == position) {
                  return;
                }
                // expandListener is notified only on this path, not when switching from another
                // expanded row.
                expand(position);
                DensityUtils.onItemExpanded(helper.itemView);
                expandedPosition = position;
                if (expandListener != null) {
                  expandListener.onExpand(position);
                }
              }
            }

          }
        });

        break;
      default:
    }
  }

  /**
   * Returns -1 when no expanded row is recorded.
   */
  public int getExpandedPosition() {
    return expandedPosition;
  }

  /**
   * Receives the adapter position of a food row expanded while no other row was recorded as
   * expanded.
   */
  public interface OnExpandListener {
    void onExpand(int position);
  }

  public void setOnExpandListener(OnExpandListener expandListener) {
    this.expandListener = expandListener;
  }

  public void setOnUnitClickListener(OnUnitClickListener unitClickListener) {
    this.unitClickListener = unitClickListener;
  }


  /**
   * position is the food row's adapter position. unit is the chosen quantifier: count -1 with 无单位
   * for the hook. unitItem is the unit row's entity.
   */
  public interface OnUnitClickListener {
    void onUnitClick(int position, String name, SearchDietResponse.Quantifier unit, SearchDietResponse.UnitItem unitItem);
  }

  /**
   * Affects rows bound after the call; null brings back expand-on-tap.
   */
  public void setSelectedQuantifier(SearchDietResponse.Quantifier selectedQuantifier){
    this.selectedQuantifier = selectedQuantifier;
  }

}
