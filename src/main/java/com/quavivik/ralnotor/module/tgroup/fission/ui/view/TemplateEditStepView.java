/*
 * Builds the form for editing a template step: one tappable row per template item, an end-date
 * row, and two rows for platform recommendation and a person card. populateItems must run first.
 * It fills elementsParentView and the itemViewHolders map, which updateItemTexts and
 * scrollToNextItem later read by item id. Each tap hands the work to a caller-supplied listener
 * and passes back a callback that writes the result into the view, so the view holds only display
 * state. lastFilledPosition is updated by the item text callbacks and drives scrollToNextItem.
 */
package com.quavivik.ralnotor.module.tgroup.fission.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import o.DensityUtils;
import common.TemplateItemInfo;
import common.TemplateItemValue;

public class TemplateEditStepView extends RelativeLayout {

    /**
     * Keyed by TemplateItemInfo.getItemId(). populateItems does not clear it, so repopulating with
     * the same ids replaces their entries, while ids that are no longer present keep their old
     * holders.
     */
    private Map<Integer, ItemViewHolder> itemViewHolders = new HashMap<>();

    private ScrollView editScrollView;

    private LinearLayout elementsParentView;

    private View endDateParentView;
    private TextView endDateTextView;
    private TextView endDateTip1TextView;
    private TextView endDateTip2TextView;

    private View platformRecommendLayout;
    private View platformRecommendImageLayout;
    private ImageView platformRecommendImageView;
    private View setPersonCardLayout;
    private TextView setPersonCardTextView;

    private DatePickerListener datePickerListener;
    private ItemEditListener itemEditListener;
    private PlatformRecommendListener platformRecommendListener;
    private PersonCardClickListener personCardClickListener;

    /**
     * Row order as given to populateItems. scrollToNextItem indexes it by position, so the entries
     * line up with the position each row was added with.
     */
    private List<Integer> itemIds;

    public interface DateSelectCallback {
        void onDateSelected(String dateTxt);
    }

    public interface DatePickerListener {
        void showDatePicker(Context context, DateSelectCallback callback);
    }

    public interface TextInputCallback {
        void onTextInput(String content);
    }

    public interface ItemEditListener {
        void onItemEdit(TemplateItemInfo info, TextInputCallback callback);
    }


    /**
     * Index into itemIds of the last row whose text came through the edit callback. It is -1 until
     * the first edit, which keeps scrollToNextItem idle, and it is never set back to -1
     * afterwards.
     */
    private int lastFilledPosition = -1;

    public TemplateEditStepView(Context context) {
        super(context);
        initView(context);
    }

    public void setSelectDateListener(DatePickerListener listener) {
        datePickerListener = listener;
    }

    public void setItemEditTextListener(ItemEditListener listener) {
        itemEditListener = listener;
    }

    public void setPlatformRecommendListener(PlatformRecommendListener listener) {
        platformRecommendListener = listener;
    }

    public void setSetPersonCardClickListener(PersonCardClickListener listener) {
        personCardClickListener = listener;
    }

    /**
     * A row is marked required when its id is found in requiredItems; otherwise its info comes
     * from itemInfos. Null ids are skipped but still use up an index, so a row's position equals
     * its index in itemIds. Example: ids [5, null, 7] give rows at positions 0 and 2.
     */
    public void populateItems(Map<Integer, TemplateItemInfo> requiredItems, Map<Integer, TemplateItemInfo> itemInfos, List<Integer> itemIds) {
        this.itemIds = itemIds;
        elementsParentView.removeAllViews();
        if (itemIds != null) {
            for (int index = 0; index < itemIds.size(); index++) {
                Integer id = itemIds.get(index);
                if (id != null) {
                    boolean required = true;
                    TemplateItemInfo itemInfo = requiredItems.get(id);
                    if (itemInfo == null) {
                        itemInfo = itemInfos.get(id);
                        required = false;
                    }
                    addItemView(itemInfo, required, index);
                }
            }
        }
    }
    /**
     * Fills row texts from saved values by matching item ids, and ignores values whose id has no
     * row. lastFilledPosition is left unchanged, so scrollToNextItem does not react to these
     * prefilled texts.
     */
    public void updateItemTexts(List<TemplateItemValue> originItemValues) {
        if (originItemValues != null) {
            for (TemplateItemValue itemValue : originItemValues) {
                ItemViewHolder holder = itemViewHolders.get(itemValue.getItemId());
                if (holder != null) {
                    holder.descriptionView.setText(itemValue.getContent());
                }
            }
        }
    }

    public void setCurrentEndDate(String dateTxt) {
        if (endDateTextView != null) {
            endDateTextView.setText(dateTxt);
        }
    }

    /**
     * Passing true greys out the three end-date texts and disables the row, so its click no longer
     * opens the date picker. Passing false restores the dark text colour and enables the row
     * again.
     */
    public void setEndDateEnabled(boolean disabled) {
        if (disabled) {
            endDateTip1TextView.setTextColor(getResources().getColor(R.color.cc_grey_color4));
            endDateTip2TextView.setTextColor(getResources().getColor(R.color.cc_grey_color4));
            endDateTextView.setTextColor(getResources().getColor(R.color.cc_grey_color4));
            endDateParentView.setEnabled(false);
        } else {
            endDateTip1TextView.setTextColor(Color.parseColor("#2F3742"));
            endDateTip2TextView.setTextColor(Color.parseColor("#2F3742"));
            endDateTextView.setTextColor(Color.parseColor("#2F3742"));
            endDateParentView.setEnabled(true);
        }
    }

    public void setEndDateHidden(boolean hidden) {
        endDateParentView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void setPlatformRecommendHidden(boolean hidden) {
        platformRecommendLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void setSetPersonCardHidden(boolean hidden) {
        setPersonCardLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void setSetPersonCardViewStatus(boolean selected) {
        setPersonCardTextView.setSelected(selected);
        setPersonCardTextView.setText(selected ? R.string.fission_set_person_card_already : R.string.fission_set_person_card_not);
    }

    public void setPlatformRecommendViewStatus(boolean selected, boolean enabled) {
        platformRecommendImageView.setSelected(selected);
        platformRecommendImageView.setEnabled(enabled);
    }

    /**
     * Scrolls so that the row after lastFilledPosition sits one row-height below the top of the
     * scroll view. Nothing happens before the first edit, after the last row, or when the next id
     * is null. Example: a next row with top 430 px and height 129 px gives scrollTo(0, 301); if
     * top is not greater than height, the view stays where it is.
     */
    public void scrollToNextItem() {
        if (lastFilledPosition >= 0 && itemIds != null && lastFilledPosition < itemIds.size() - 1) {
            Integer nextItemId = itemIds.get(lastFilledPosition + 1);
            if (nextItemId == null) {
                return;
            }

            ItemViewHolder holder = itemViewHolders.get(nextItemId);

            final View itemView = holder.rootView;

            // Posting runs the scroll later on the UI thread's queue, so the row's top and height
            // are read then rather than during this call.
            editScrollView.post(new Runnable() {
                @Override
                public void run() {
                    if (itemView != null) {
                        int top = itemView.getTop();
                        int height = itemView.getMeasuredHeight();
                        if (top > height) {
                            editScrollView.scrollTo(0, top - height);
                        }
                    }
                }
            });
        }
    }

    private void initView(Context context) {
        // The layout is inflated without a parent, so its root layout params are dropped and the
        // MATCH_PARENT params passed to addView at the end apply instead.
        View rootView = LayoutInflater.from(context).inflate(R.layout.fission_step_edit, null);
        editScrollView = (ScrollView) rootView.findViewById(R.id.fissionEditScrollView);
        elementsParentView = (LinearLayout) rootView.findViewById(R.id.elementsParentView);

        // 活动结束时间
        endDateParentView = rootView.findViewById(R.id.endDateParentView);
        endDateTip1TextView = (TextView) rootView.findViewById(R.id.endDateTip1TextView);
        endDateTip2TextView = (TextView) rootView.findViewById(R.id.endDateTip2TextView);
        endDateTextView = (TextView) rootView.findViewById(R.id.endDateTextView);

        // The picker result goes straight into endDateTextView; this view keeps no other copy of
        // the chosen date.
        endDateParentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datePickerListener != null) {
                    datePickerListener.showDatePicker(context, new DateSelectCallback() {
                        @Override
                        public void onDateSelected(String dateTxt) {
                            endDateTextView.setText(dateTxt);
                        }
                    });
                }
            }
        });

        // 模板推荐和推荐人
        platformRecommendLayout = rootView.findViewById(R.id.platformRecommendLayout);
        platformRecommendImageLayout = rootView.findViewById(R.id.platformRecommendImageViewLayout);
        platformRecommendImageView = (ImageView) rootView.findViewById(R.id.platformRecommendImageView);
        setPersonCardLayout = rootView.findViewById(R.id.setPersonCardLayout);
        setPersonCardTextView = (TextView) rootView.findViewById(R.id.setPersonCardTextView);


        // 平台推荐
        platformRecommendImageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the current selected state instead of toggling it. The image changes
                // only when the caller answers with setPlatformRecommendViewStatus.
                if (platformRecommendListener != null) {
                    platformRecommendListener.onPlatformRecommendClick(platformRecommendImageView.isSelected());
                }
            }
        });

        // 设置推荐人
        setPersonCardLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label likewise changes only when the caller calls
                // setSetPersonCardViewStatus.
                if (personCardClickListener != null) {
                    personCardClickListener.onSetPersonCardClick();
                }
            }
        });


        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds one row, showing the required mark or making it INVISIBLE (which still keeps its
     * space), and registers the holder under the item's id. The edit callback writes the new text
     * and then moves lastFilledPosition. Blank text steps back to position - 1, any other text
     * sets it to position, and the result is clamped at 0. Example: clearing the row at position 3
     * leaves 2; clearing the row at position 0 leaves 0.
     */
    private void addItemView(final TemplateItemInfo info, boolean isRequired, final int position) {
        final ItemViewHolder holder = new ItemViewHolder(getContext());
        holder.requiredMarkView.setVisibility(isRequired ? View.VISIBLE : View.INVISIBLE);
        holder.descriptionView.setHint(info.getHint());

        holder.rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemEditListener != null) {
                    itemEditListener.onItemEdit(info, new TextInputCallback() {
                        @Override
                        public void onTextInput(String content) {
                            holder.descriptionView.setText(content);
                            // Line breaks are removed before the emptiness check, so text made
                            // only of newlines counts as cleared, but text made of spaces does
                            // not.
                            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.replace("\n", ""))) { // 如果文本被清空，回退到上一个字段执行
                                lastFilledPosition = position - 1;
                            } else {
                                lastFilledPosition = position;
                            }

                            if (lastFilledPosition < 0) {
                                lastFilledPosition = 0;
                            }
                        }
                    });
                }
            }
        });


        // Each row gets a fixed height of 43 passed through DensityUtils.dp2px rather than
        // wrapping its content.
        elementsParentView.addView(holder.rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 43.0F)));
        itemViewHolders.put(info.getItemId(), holder);
    }


    public interface PlatformRecommendListener {
        void onPlatformRecommendClick(boolean isCurrentlyChecked);
    }

    public interface PersonCardClickListener {
        void onSetPersonCardClick();
    }

    /**
     * Holds the views of one inflated row. Every part is made visible here, and addItemView then
     * hides the required mark when the item is not required.
     */
    static class ItemViewHolder {
        public View rootView;
        public View requiredMarkView;
        public TextView descriptionView;
        public View bottomLineView;

        public ItemViewHolder(Context context) {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_fission_edit_item_text, null);
            requiredMarkView = rootView.findViewById(R.id.isRequiredView);
            descriptionView = (TextView) rootView.findViewById(R.id.descriptionTextView);
            bottomLineView = rootView.findViewById(R.id.bottomLineView);

            requiredMarkView.setVisibility(View.VISIBLE);
            descriptionView.setVisibility(View.VISIBLE);
            bottomLineView.setVisibility(View.VISIBLE);
        }
    }

}
