/*
 * Fills a detail card for one case. initDetailView looks the case up through CasesManager, writes
 * its title, body and optional image, and wires a tap on the image and a tap on the analysis
 * button. What the analysis button does depends on the case state: cases that are not unfinished
 * open AnalysisActivity with the case id, and unfinished ones show a tip dialog through the
 * supplied FragmentManager. The view registers with the default EventBus on attach and unregisters
 * on detach, so onEvent receives CaseDetailEvent posts while the view is attached.
 */
package com.rallalix.detectivemaster.view;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallalix.detectivemaster.R;
import com.rallalix.detectivemaster.activity.AnalysisActivity;
import com.rallalix.detectivemaster.activity.FullImageActivity;
import com.rallalix.detectivemaster.entity.BaseCase;
import com.rallalix.detectivemaster.entity.event.CaseDetailEvent;
import com.rallalix.detectivemaster.modules.cases.CasesManager;

import de.greenrobot.event.EventBus;

public class CaseDetailView extends LinearLayout{
	
	/**
	 * Kept so the click listeners can start activities and so dialog strings can be read.
	 */
	private Context mContext;
	private TextView mTitle;
	private TextView mContent;
	private ImageView mImage;
	private ImageButton mAnalysisButton;
	
	/**
	 * Both constructors look up the child views. This one also registers with the default EventBus.
	 * A view is unregistered when it is detached from its window, and registered when attached.
	 */
	public CaseDetailView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_case_detail, this);
		mAnalysisButton = (ImageButton) findViewById(R.id.view_case_detail_show_analysis_button);
		mImage = (ImageView) findViewById(R.id.view_case_detail_image);
		mContent = (TextView) findViewById(R.id.view_case_detail_content);
		mTitle = (TextView) findViewById(R.id.view_case_detail_title);
		EventBus.getDefault().register(this);
	}
	
	public CaseDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_case_detail, this);
		mAnalysisButton = (ImageButton) findViewById(R.id.view_case_detail_show_analysis_button);
		mImage = (ImageView) findViewById(R.id.view_case_detail_image);
		mContent = (TextView) findViewById(R.id.view_case_detail_content);
		mTitle = (TextView) findViewById(R.id.view_case_detail_title);
	}
	
	/**
	 * Returns without touching any child view when the id is null or no case matches, so the
	 * layout keeps its inflated content. Calling it again replaces both click listeners.
	 */
	public void initDetailView(String caseID, final FragmentManager fragmentManager) {
		final BaseCase c = CasesManager.getInstance().findCaseById(caseID);
		if (caseID == null || c == null) {
			return;
		}
		// A missing title or content shows a fixed placeholder instead of an empty field.
		mTitle.setText(c.getTitle() != null ? c.getTitle() : "error title!");
		mContent.setText(c.getContent() != null ? c.getContent() : "error content!");
		// The image is made visible only when a URL exists; otherwise its visibility stays as the
		// layout set it.
		if (c.getImgUrl() != null) {
			mImage.setVisibility(View.VISIBLE);
			ImageLoader imageloader = ImageLoader.getInstance();
			imageloader.displayImage(c.getImgUrl(), mImage);
		}
		// state 0: the case is still being solved, so the analysis is not available yet
		if (c.getState() == BaseCase.STATE_UNFINISH) {
			mAnalysisButton.setImageResource(R.drawable.img_button_show_analysis_press);
			// The dialog is built once per initDetailView call and reused on every tap.
			final AlertDialogFragment dialogFragment = AlertDialogFragment.newInstace(mContext.getString(R.string.label_zheng_zai_po_jie), mContext.getString(R.string.tip_dialog_zheng_zai_po_jie));
			mAnalysisButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialogFragment.show(fragmentManager, "tips");
				}
			});
		} else {
			mAnalysisButton.setImageResource(R.drawable.button_show_analysis);
			mAnalysisButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The listener captures c, so the id is read at tap time.
					mContext.startActivity(new Intent(mContext, AnalysisActivity.class).putExtra("case_id", c.getId()));
				}
			});
		}
		mImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The image listener is attached whether or not a URL exists, so this check
				// ignores taps when there is none.
				if (c.getImgUrl() == null) {
					return;
				}
				mContext.startActivity(new Intent(mContext, FullImageActivity.class).putExtra("url", c.getImgUrl()));
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The check avoids a second registration, because the one-argument constructor has already
		// registered before the view is first attached.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Detaching stops event delivery; a later reattach registers again through
		// onAttachedToWindow.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		EventBus.getDefault().unregister(this);
	}
	
	public void onEvent(CaseDetailEvent event) {
		String type = event.getType();		
		switch (type) {
		default:
			break;
		}
	}

	
}
