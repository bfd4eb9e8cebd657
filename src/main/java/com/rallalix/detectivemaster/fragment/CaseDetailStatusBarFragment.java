/*
 * Drives the case detail status bar from bus events and button clicks. A meta-data load event
 * supplies a case id, and the case is fetched from CasesManager and kept in baseCase. The case's
 * state chooses between the honor-user view for finished cases and a progress ring for the rest,
 * while the four buttons show formatted counts. Clicks send like or participate requests, or open
 * sharing or the comment page. Later events report success, which switches the button icon, or
 * failure, which enables the button again. Share-success and comment-publish events in turn
 * request a count increase for the case.
 */
package com.rallalix.detectivemaster.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.rallalix.detectivemaster.DetectiveMasterApplication;
import com.rallalix.detectivemaster.R;
import com.rallalix.detectivemaster.activity.CommentActivity;
import com.rallalix.detectivemaster.entity.BaseCase;
import com.rallalix.detectivemaster.entity.event.CaseDetailEvent;
import com.rallalix.detectivemaster.entity.event.CommentsEvent;
import com.rallalix.detectivemaster.modules.cases.CasesManager;
import com.rallalix.detectivemaster.modules.persistence.PersistenceManager;
import com.rallalix.detectivemaster.modules.persistence.beans.LocalBaseCase;
import com.rallalix.detectivemaster.modules.share.SharePub;
import com.rallalix.detectivemaster.util.FormatUtil;
import com.rallalix.detectivemaster.view.CustomImageTextButtonVertical;
import com.rallalix.detectivemaster.view.RoundProgressBar;

/**
 * Status bar of the case detail page: progress or honor user, and the
 * participate, share, comment and like buttons.
 */
public class CaseDetailStatusBarFragment extends BaseFragment {

    /**
     * Button tags; the click listener switches on them to pick the action to run.
     */
    private final static String TAG_PARTICIPATE = "participate";
    private final static String TAG_SHARE = "share";
    private final static String TAG_COMMENT = "comment";
    private final static String TAG_LIKE = "like";

    private View view;
    /**
     * Null until a meta-data load event finds the case. The click actions and the share-success
     * branch read its id.
     */
    private BaseCase baseCase;

    private CustomImageTextButtonVertical participate;
    private CustomImageTextButtonVertical share;
    private CustomImageTextButtonVertical comment;
    private CustomImageTextButtonVertical like;
    private RoundProgressBar progressBar;
    private TextView progressString;
    private TextView honorUserLabel;
    private TextView honorUser;

    /**
     * Set once the stored like, participate, share and comment flags have been applied, so later
     * loads do not read the stored record again. It stays false while no stored record exists, so
     * each later load tries again.
     */
    private boolean statusSet = false;

    public CaseDetailStatusBarFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is kept in a field and returned; the buttons below are looked up inside it.
        view = inflater.inflate(R.layout.fragment_case_detail_statusbar, container, false);

        participate = (CustomImageTextButtonVertical) view.findViewById(R.id.fragment_case_detail_statusbar_participate);
        participate.setTag(TAG_PARTICIPATE);
        share = (CustomImageTextButtonVertical) view.findViewById(R.id.fragment_case_detail_statusbar_share);
        share.setTag(TAG_SHARE);
        comment = (CustomImageTextButtonVertical) view.findViewById(R.id.fragment_case_detail_statusbar_comment);
        comment.setTag(TAG_COMMENT);
        like = (CustomImageTextButtonVertical) view.findViewById(R.id.fragment_case_detail_statusbar_like);
        like.setTag(TAG_LIKE);

        progressBar = (RoundProgressBar) view.findViewById(R.id.fragment_case_detail_statusbar_progressBar);
        progressString = (TextView) view.findViewById(R.id.fragment_case_detail_progress);
        honorUser = (TextView) view.findViewById(R.id.fragment_case_detail_honor);
        honorUserLabel = (TextView) view.findViewById(R.id.fragment_case_detail_honor_label);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each button gets its own listener instance, but all instances behave the same and
        // dispatch on the tag.
        participate.setOnClickListener(new ButtonClickListener());
        share.setOnClickListener(new ButtonClickListener());
        comment.setOnClickListener(new ButtonClickListener());
        like.setOnClickListener(new ButtonClickListener());
    }

    /**
     * 设置显示风格为历史案件或进行中案件
     *
     * @param isHistory 是否为历史案件，若为true则显示荣誉勇士，否则显示进度
     */
    private void showHistoryCasesStyle(boolean isHistory) {
        // The progress ring stays visible in both modes; only its text display is switched, while
        // the honor labels and the progress label swap visibility.
        if (isHistory) {
            honorUser.setVisibility(View.VISIBLE);
            honorUserLabel.setVisibility(View.VISIBLE);
            progressBar.setTextIsDisplayable(false);
            progressString.setVisibility(View.GONE);
        } else {
            honorUser.setVisibility(View.GONE);
            honorUserLabel.setVisibility(View.GONE);
            progressBar.setTextIsDisplayable(true);
            progressString.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles case-detail events from the bus. The onEventMainThread name is EventBus's convention
     * for delivery on the main thread, where these view updates must run.
     */
    public void onEventMainThread(final CaseDetailEvent event) {
        switch (event.getType()) {
            case CaseDetailEvent.TYPE_CASE_META_DATA_LOAD:
                // The event carries only the id, so the case is looked up here. If it is not
                // found, the bar and its case are left unchanged.
                BaseCase found = CasesManager.getInstance().findCaseById(event.getCaseID());
                if (found != null) {
                    baseCase = found;
                    // state 1: history case, otherwise in progress
                    if (baseCase.getState() == BaseCase.STATE_FINISHED) {
                        showHistoryCasesStyle(true);
                        // A null honor name is shown as empty text.
                        honorUser.setText(baseCase.getHonorName() != null ? baseCase.getHonorName() : "");
                    } else {
                        showHistoryCasesStyle(false);
                        // For 3 of 10 points, the label reads "3/10", the ring's max becomes 10
                        // and its progress becomes 3.
                        progressString.setText(getFormatProgressString(baseCase.getProgressPoint(), baseCase.getProgressTotalPoint()));
                        progressBar.setMax(baseCase.getProgressTotalPoint());
                        progressBar.setProgress(baseCase.getProgressPoint());
                    }
                    // Counts are refreshed from the looked-up case on every load, including loads
                    // that report a finished operation.
                    participate.setButtonTitle(FormatUtil.numberToFormatStr(baseCase.getParticipateCount()));
                    share.setButtonTitle(FormatUtil.numberToFormatStr(baseCase.getShareCount()));
                    comment.setButtonTitle(FormatUtil.numberToFormatStr(baseCase.getCommentCount()));
                    like.setButtonTitle(FormatUtil.numberToFormatStr(baseCase.getLikeCount()));
                    // A non-null operation type marks this load as the result of a user action.
                    // The button switches to its active icon, and a toast reports the result,
                    // using the with_value text while the case is unfinished. Like and participate
                    // then stay disabled, while share and comment stay usable.
                    if (event.getOpertaionType() != null) {
                        switch (event.getOpertaionType()) {
                            case LIKE:
                                like.setButtonImageResource(R.drawable.like);
                                Toast.makeText(DetectiveMasterApplication.getInstance(), baseCase.getState() == BaseCase.STATE_UNFINISH ? getString(R.string.label_like_success_with_value) : getString(R.string.label_like_success), Toast.LENGTH_SHORT).show();
                                like.setEnabled(false);
                                break;
                            case PARTICIPATE:
                                participate.setButtonImageResource(R.drawable.participate);
                                Toast.makeText(DetectiveMasterApplication.getInstance(), baseCase.getState() == BaseCase.STATE_UNFINISH ? getString(R.string.label_participate_success_with_value) : getString(R.string.label_participate_success), Toast.LENGTH_SHORT).show();
                                participate.setEnabled(false);
                                break;
                            case SHARE:
                                share.setButtonImageResource(R.drawable.share);
                                Toast.makeText(DetectiveMasterApplication.getInstance(), baseCase.getState() == BaseCase.STATE_UNFINISH ? getString(R.string.label_share_success_with_value) : getString(R.string.label_share_success), Toast.LENGTH_SHORT).show();
                                break;
                            case COMMENT:
                                comment.setButtonImageResource(R.drawable.comment);
                                Toast.makeText(DetectiveMasterApplication.getInstance(), baseCase.getState() == BaseCase.STATE_UNFINISH ? getString(R.string.label_publish_success_with_value) : getString(R.string.label_publish_success), Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    }
                    // Restores active icons and disabled states from the actions stored locally
                    // for this case. This happens once per fragment, at the first load that finds
                    // a stored record.
                    if (!statusSet) {
                        LocalBaseCase localBaseCase = PersistenceManager.getInstance(getActivity()).getLocalBaseCase(baseCase.getId());
                        if (localBaseCase != null) {
                            if (localBaseCase.isLike()) {
                                like.setButtonImageResource(R.drawable.like);
                                like.setEnabled(false);
                            }
                            if (localBaseCase.isParticipate()) {
                                participate.setButtonImageResource(R.drawable.participate);
                                participate.setEnabled(false);
                            }
                            // Share and comment are stored as counts, so any value above zero
                            // marks them active; they are never disabled, which allows repeats.
                            if (localBaseCase.getShare() > 0) {
                                share.setButtonImageResource(R.drawable.share);
                            }
                            if (localBaseCase.getComment() > 0) {
                                comment.setButtonImageResource(R.drawable.comment);
                            }
                            statusSet = true;
                        }
                    }
                }
                break;
            case CaseDetailEvent.TYPE_CASE_SHARE_SUCCESS:
                // Counts one share for the current case after sharing has finished.
                CasesManager.getInstance().requestCaseOperation(baseCase.getId(), CasesManager.OPERTAION_TYPE.SHARE, 1);
                break;

            case CaseDetailEvent.TYPE_CASE_META_DATA_UPLOAD_FAILED:
                // Enables the button whose request failed again, so the user can retry, then shows
                // a network error toast.
                switch (event.getOpertaionType()) {
                    case LIKE:
                        like.setEnabled(true);
                        break;
                    case PARTICIPATE:
                        participate.setEnabled(true);
                        break;
                    case SHARE:
                        share.setEnabled(true);
                        break;
                    case COMMENT:
                        comment.setEnabled(true);
                        break;
                default:
                    break;
                }
                Toast.makeText(DetectiveMasterApplication.getInstance(), DetectiveMasterApplication.getInstance().getString(R.string.label_network_erro), Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }

    /**
     * Comments are published on another page. This handler marks the comment button active and
     * asks for the comment count of the published case to grow by one.
     */
    public void onEventMainThread(final CommentsEvent event) {
        switch (event.getType()) {
            case CommentsEvent.TYPE_COMMENT_PUBLISH_SUCCESS:
                // Without a case id there is nothing to update, so the event is ignored.
                if (event.getCaseId() != null) {
                    comment.setButtonImageResource(R.drawable.comment);
                    CasesManager.getInstance().requestCaseOperation(event.getCaseId(), CasesManager.OPERTAION_TYPE.COMMENT, 1);
                }
                break;
        }
    }

    class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            CustomImageTextButtonVertical buttonTemp = (CustomImageTextButtonVertical) v;
            // The click animation plays even when the click is then ignored.
            v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.like_button_click_anim));
            // Ignores clicks while no case has loaded and the button still shows its loading
            // title.
            if (baseCase == null && buttonTemp.getButtonTitle().equals(getString(R.string.default_stauts_bar_loading))) {
                return;
            }
            switch ((String) v.getTag()) {
                case TAG_PARTICIPATE:
                    // Disabling at once blocks a second request. A failure event enables the
                    // button again, while success keeps it disabled.
                    CasesManager.getInstance().requestCaseOperation(baseCase.getId(), CasesManager.OPERTAION_TYPE.PARTICIPATE, true);
                    participate.setEnabled(false);
                    break;
                case TAG_SHARE:
                    // Sharing is handed to SharePub; the share count is requested only when a
                    // share-success event arrives.
                    SharePub.getInstance().share(getActivity(), baseCase);
                    break;
                case TAG_COMMENT:
                    // The comment page receives the case id under the case_id extra.
                    startActivity(new Intent(getActivity(), CommentActivity.class).putExtra("case_id", baseCase.getId()));
                    break;
                case TAG_LIKE:
                    CasesManager.getInstance().requestCaseOperation(baseCase.getId(), CasesManager.OPERTAION_TYPE.LIKE, true);
                    like.setEnabled(false);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Builds progress text as points/total; for example, 7 and 20 give "7/20". Values are printed
     * as given, without bounds checks.
     */
    private String getFormatProgressString(int progressPoint, int totalPorgressPoint) {
        StringBuilder sb = new StringBuilder();
        sb.append(progressPoint).append("/").append(totalPorgressPoint);
        return sb.toString();
    }

}
