/*
 * Shows three bottom navigation buttons and highlights the selected one. onCreate reads the start
 * page from the arguments, and onCreateView stores each button's page index in its tag. Once the
 * activity exists, onActivityCreated highlights the start page, reports it to the listener and
 * installs one shared click handler. That handler reads the tag, highlights again and notifies the
 * listener. The listener must be registered before onActivityCreated to receive the start page,
 * and onDestroy drops it.
 */
package com.rallalix.detectivemaster.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallalix.detectivemaster.R;
import com.rallalix.detectivemaster.util.ZLog;
import com.rallalix.detectivemaster.view.CustomImageTextButtonVertical;

/**
 * Bottom navigation bar with the hot cases, history cases and my settings buttons.
 * Use the {@link ButtomNavigationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ButtomNavigationFragment extends BaseFragment {

    public static final String TAG = "ButtomNavigationFragment";

    /**
     * Resets all three buttons to their plain icon and unclicked color, then highlights only the
     * one matching index. An index outside 1 to 3 leaves all three plain. It must run after
     * onCreateView, because it uses the button views.
     */
    protected void setButtonStateChange(int index) {
        hotCases.setButtonImageResource(R.drawable.hot);
        historyCases.setButtonImageResource(R.drawable.history);
        mySetting.setButtonImageResource(R.drawable.me);

        hotCases.setButtonTitleColor(getResources().getColor(R.color.text_like_unclick));
        historyCases.setButtonTitleColor(getResources().getColor(R.color.text_like_unclick));
        mySetting.setButtonTitleColor(getResources().getColor(R.color.text_like_unclick));


        switch (index) {
            case PAGE_HOT_CASES:
                hotCases.setButtonImageResource(R.drawable.hot_a);
                hotCases.setButtonTitleColor(getResources().getColor(R.color.case_title));
                break;
            case PAGE_HISTORY_CASES:
                historyCases.setButtonImageResource(R.drawable.history_a);
                historyCases.setButtonTitleColor(getResources().getColor(R.color.case_title));
                break;
            case PAGE_MY_SETTING:
                mySetting.setButtonImageResource(R.drawable.me_a);
                mySetting.setButtonTitleColor(getResources().getColor(R.color.case_title));
                break;
            default:
                break;
        }
    }

    /**
     * Page indexes start at 1, which is the base plus an offset; for example, history is 0 + 2 =
     * 2. The same numbers serve as view tags and as the listener's argument.
     */
    private static final int PAGE_INDEX_BASE = 0;

    public static final int PAGE_HOT_CASES = PAGE_INDEX_BASE + 1;
    public static final int PAGE_HISTORY_CASES = PAGE_INDEX_BASE + 2;
    public static final int PAGE_MY_SETTING = PAGE_INDEX_BASE + 3;


    private OnStatusChangeListener mListener;

    /**
     * Hot cases is the default when no arguments were given.
     */
    private int startPage = PAGE_HOT_CASES;
    private CustomImageTextButtonVertical hotCases;
    private CustomImageTextButtonVertical historyCases;
    private CustomImageTextButtonVertical mySetting;

    private static final String ARG_START_PAGE = "start_page";

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param startPage the button index which fragment will startPage when fragment created
     * @return A new instance of fragment ButtomNavigationFragment.
     */
    public static ButtomNavigationFragment newInstance(int startPage) {
        ButtomNavigationFragment fragment = new ButtomNavigationFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_START_PAGE, startPage);
        fragment.setArguments(args);
        return fragment;
    }

    public ButtomNavigationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A bundle without this key makes getInt return 0, which matches no page, so no button
            // is highlighted.
            startPage = getArguments().getInt(ARG_START_PAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_buttom_navigation, container, false);
        hotCases = (CustomImageTextButtonVertical) view.findViewById(R.id.buttom_navigation_hot_cases);
        // The tag holds an Integer page index, which the click handler unboxes.
        hotCases.setTag(PAGE_HOT_CASES);
        historyCases = (CustomImageTextButtonVertical) view.findViewById(R.id.buttom_navigation_history_cases);
        historyCases.setTag(PAGE_HISTORY_CASES);
        mySetting = (CustomImageTextButtonVertical) view.findViewById(R.id.buttom_navigation_my_settings);
        mySetting.setTag(PAGE_MY_SETTING);
        // A clickable, focusable root takes touches that land on the bar's background instead of
        // passing them to views behind it.
        view.setFocusable(true);
        view.setClickable(true);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Highlights the start page and reports it once, as if it had been clicked; a listener set
        // after this point misses that first call.
        setButtonStateChange(startPage);
        if (mListener != null) {
            mListener.onButtonClicked(startPage);
        }
        // One handler instance serves all three buttons and tells them apart by their tags.
        OnInnerButtonClickListener listener = new OnInnerButtonClickListener();
        hotCases.setOnClickListener(listener);
        historyCases.setOnClickListener(listener);
        mySetting.setOnClickListener(listener);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Replaces any earlier listener, because only one is held.
     */
    public void setOnStatusChangeListener(OnStatusChangeListener mListener) {
        this.mListener = mListener;
    }

    public void removeOnStatusChangeListener() {
        mListener = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the listener reference once the fragment is destroyed, so no more callbacks go
        // out.
        removeOnStatusChangeListener();
    }

    /**
     * The view must exist: getView() returns null before onCreateView and after the view is
     * destroyed.
     */
    public void setVisibility(int visibility) {
        getView().setVisibility(visibility);
    }

    /**
     * Notified with the page index when a navigation button is selected;
     * register it via {@link #setOnStatusChangeListener}.
     */
    public interface OnStatusChangeListener {
        public void onButtonClicked(int pageIndex);
    }

    /**
     * An inner class, so it can reach the fragment's buttons and listener.
     */
    class OnInnerButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // For a tap on hot cases the tag gives 1; the button is highlighted again and 1 goes
            // to the listener, even when that page was already selected.
            int index = (int) v.getTag();
            ZLog.v(TAG, "change to tag " + index);
            setButtonStateChange(index);
            if (mListener != null) {
                mListener.onButtonClicked(index);
            }

        }
    }
}
