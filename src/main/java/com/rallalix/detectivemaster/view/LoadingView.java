/*
 * Shows a bare ProgressBar as the dialog content. onCreate sets STYLE_NO_TITLE before the dialog
 * is built, so no title row appears above the spinner.
 */
package com.rallalix.detectivemaster.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * A dialog showing a spinner while a request is under way.
 */
public class LoadingView extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new ProgressBar(getActivity());
    }
}
