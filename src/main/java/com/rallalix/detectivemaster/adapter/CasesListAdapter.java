/*
 * Feeds a list of BaseCase items into list rows, inflating one row layout and adapting it to one
 * of three styles: hot cases get a progress section, history cases get an honor line, and local
 * cases hide the like and participate buttons. setCasesList must be called before the list asks
 * for a count, because the list starts unset. Each row's view references are cached in a Holder
 * stored as the view's tag, so recycled rows skip the lookups. The style is applied only when a
 * row is first inflated. Like and participate icons come from the stored PersistenceManager entry
 * for the case id, while counts, text and progress come from the BaseCase itself.
 */
package com.rallalix.detectivemaster.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallalix.detectivemaster.DetectiveMasterApplication;
import com.rallalix.detectivemaster.R;
import com.rallalix.detectivemaster.entity.BaseCase;
import com.rallalix.detectivemaster.modules.persistence.PersistenceManager;
import com.rallalix.detectivemaster.modules.persistence.beans.LocalBaseCase;
import com.rallalix.detectivemaster.util.FormatUtil;
import com.rallalix.detectivemaster.view.CustomImageTextButtonHorizontal;

import java.util.List;

public class CasesListAdapter extends BaseAdapter {
    public static final String TAG = "CasesListAdapter";

    /**
     * Row styles passed to setCasesList; each one decides which optional views getView looks up
     * for the Holder.
     */
    public static final int ITEM_STYLE_HOT = 0;
    public static final int ITEM_STYLE_HISTORY = 1;
    public static final int ITEM_STYLE_LOCAL = 2;

    private Context context;
    private List<BaseCase> casesList;
    /**
     * Defaults to the hot style until setCasesList supplies another.
     */
    private int itemStyle = ITEM_STYLE_HOT;

    public CasesListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the data and the style together. Rows already inflated keep the style they were
     * built with, because itemStyle is only read when a row is inflated.
     */
    public void setCasesList(List<BaseCase> cases, int style) {
        casesList = cases;
        itemStyle = style;
    }

    @Override
    public int getCount() {
        // Needs setCasesList to have run first, since casesList has no initial value.
        return casesList.size();
    }

    @Override
    public BaseCase getItem(int position) {
        return casesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift when the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BaseCase cases = getItem(position);

        Holder holder = null;
        // A null convertView means a new row: inflate it, cache its views in a Holder, and tag the
        // view so later reuse only reads the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_cases, null);

            holder.participate = (CustomImageTextButtonHorizontal) convertView.findViewById(R.id.list_item_cases_participate);
            holder.like = (CustomImageTextButtonHorizontal) convertView.findViewById(R.id.list_item_cases_like);
            holder.id = (TextView) convertView.findViewById(R.id.list_item_cases_id);
            holder.title = (TextView) convertView.findViewById(R.id.list_item_cases_title);
            holder.content = (TextView) convertView.findViewById(R.id.list_item_cases_content);
            holder.img = (ImageView) convertView.findViewById(R.id.list_item_cases_image);

            // Only the views for the current style are looked up. The Holder's other optional
            // fields stay null, and those nulls later decide which parts of the row get filled.
            switch (itemStyle) {
            case ITEM_STYLE_HOT:
                holder.alternativeView = convertView.findViewById(R.id.list_item_cases_hotcases_layout);
                holder.progressPoint = (TextView) convertView.findViewById(R.id.list_item_cases_progress_string);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.list_item_cases_progressBar);
                break;
            case ITEM_STYLE_HISTORY:
                holder.alternativeView = convertView.findViewById(R.id.list_item_cases_historycases_layout);
                holder.honor = (TextView) convertView.findViewById(R.id.list_item_cases_honro);
                break;
            case ITEM_STYLE_LOCAL:
                // Local cases show neither button, and the divider keeps its space in the layout
                // while being hidden.
                holder.like.setVisibility(View.GONE);
                holder.participate.setVisibility(View.GONE);
                holder.innerDivider = convertView.findViewById(R.id.list_item_case_inner_divider);
                holder.innerDivider.setVisibility(View.INVISIBLE);
                break;
            }
            
            // Hot and history styles each reveal their own section; the local style sets none, so
            // alternativeView stays null there.
            if(holder.alternativeView != null) {
                holder.alternativeView.setVisibility(View.VISIBLE);
            }
            
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        // The like and participate icons follow the stored local state. When no stored entry
        // exists, both show as not yet done.
        PersistenceManager pManager = PersistenceManager.getInstance(DetectiveMasterApplication.getInstance());
        LocalBaseCase localCase = pManager.getLocalBaseCase(cases.getId());
        if (localCase != null) {
            if(localCase.isLike()) {
                holder.like.setButtonImageResource(R.drawable.like);
            }
            else {
                holder.like.setButtonImageResource(R.drawable.like_u);
            }
            
            if(localCase.isParticipate()) {
                holder.participate.setButtonImageResource(R.drawable.participate);
            }
            else {
                holder.participate.setButtonImageResource(R.drawable.participate_u);
            }
        } else {
            holder.like.setButtonImageResource(R.drawable.like_u);
            holder.participate.setButtonImageResource(R.drawable.participate_u);
        }
        
        holder.id.setText(cases.getId());
        holder.like.setButtonTitle(FormatUtil.numberToFormatStr(cases.getLikeCount()));
        holder.participate.setButtonTitle(FormatUtil.numberToFormatStr(cases.getParticipateCount()));
        holder.title.setText(cases.getTitle());
        holder.content.setText(cases.getContent());
        // Shows the percent as a whole number. Progress 30 of a total of 120 gives 0.25 * 100 =
        // 25, and 1 of 3 gives 33.33, truncated to 33. Dividing in double keeps the fraction that
        // int division would drop. With a total of 0 the result is NaN or infinity, which the cast
        // turns into 0 or Integer.MAX_VALUE.
        if (holder.progressPoint != null) {
            holder.progressPoint.setText(String
                    .valueOf((int) (((double) cases.getProgressPoint() / cases.getProgressTotalPoint()) * 100)));
        }
        if (holder.progressBar != null) {
            // The max is set before the progress, so the bar measures the point against this
            // case's total.
            holder.progressBar.setMax(cases.getProgressTotalPoint());
            holder.progressBar.setProgress(cases.getProgressPoint());
        }
        if (holder.honor != null) {
            holder.honor.setText(cases.getHonorName());
        }

        // A case with no image URL hides the image view. Otherwise the URL is stored as the view's
        // tag, and the image loader fills the view.
        String imgUrl = cases.getImgUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            holder.img.setTag(imgUrl);
            if (holder.img.getTag().equals(imgUrl)) {
                holder.img.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(imgUrl, holder.img);
            }

        } else {
            holder.img.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches one row's views. progressPoint, progressBar, honor, alternativeView and innerDivider
     * are set only for the styles that use them.
     */
    class Holder {
        public CustomImageTextButtonHorizontal participate;
        public CustomImageTextButtonHorizontal like;
        public TextView id;
        public TextView title;
        public TextView content;

        public TextView progressPoint;
        public ProgressBar progressBar;

        public TextView honor;
        public ImageView img;
        
        public View alternativeView;
        public View innerDivider;
    }
}
