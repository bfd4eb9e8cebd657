/*
 * Placeholder shown for an empty list. It pairs a message with a progress bar, and the caller
 * shows or hides each one separately.
 */
package com.rallalix.detectivemaster.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallalix.detectivemaster.R;

public class ListEmptyView extends LinearLayout {

	private TextView contentText;
	private ProgressBar progressBar;
	
	public ListEmptyView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_case_list_empty, this);
		contentText = (TextView) findViewById(R.id.view_case_list_empty_text);
		progressBar = (ProgressBar) findViewById(R.id.view_case_list_empty_progressBar);
	}

	/**
	 * Returns this, so calls can be chained on the same instance.
	 */
	public ListEmptyView setContentText(String content) {
		contentText.setText(content);
		return this;
	}
	
	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE.
	 */
	public void setProgressBarVisibility(int visibility) {
		progressBar.setVisibility(visibility);
	}
	
	public void setContentTextVisibility(int visibility) {
		contentText.setVisibility(visibility);
	}
}
