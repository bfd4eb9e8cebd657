/*
 * Shows the analysis text and image of one case, looked up by the id passed under CASE_ID.
 * onCreate resolves the case from CasesManager before building the action bar, and initViews then
 * fills the two views. Without the extra, finish is called but the rest of onCreate still runs, so
 * baseCase stays null.
 */
package com.rallalix.detectivemaster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallalix.detectivemaster.AppOnForeground;
import com.rallalix.detectivemaster.R;
import com.rallalix.detectivemaster.entity.BaseCase;
import com.rallalix.detectivemaster.modules.cases.CasesManager;

public class AnalysisActivity extends BaseActivity {

    public static final String CASE_ID = "case_id";

    private TextView contentText;
    private ImageView imageView;

    private BaseCase baseCase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_analysis);
        this.contentText = (TextView) this.findViewById(R.id.activity_analysis_content);
        this.imageView = (ImageView) this.findViewById(R.id.activity_analysis_image);
        Intent intentRev = getIntent();
        //必须传入的参数
        if (intentRev.hasExtra(CASE_ID)) {
            // The lookup result goes straight into baseCase; initViews decides what to show from
            // it.
            this.baseCase = CasesManager.getInstance().findCaseById(intentRev.getStringExtra(CASE_ID));
        } else {
            finish();
        }
        this.actionbarTitle.setText(this.getString(R.string.title_activity_analysis));
        this.actionbarLeftIcon.setVisibility(View.VISIBLE);
        this.actionbarLeftIcon.setButtonImageResource(R.drawable.ic_actionbar_back);
        this.actionbarLeftIcon.setButtonTitle(this.getString(R.string.label_actionbar_fan_hui));
        this.actionbarLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.initViews();
    }

    private void initViews() {
        // A null case leaves both the text and the image empty instead of failing on the getters.
        if (baseCase != null) {
            this.contentText.setText(baseCase.getAnalysis());
            // Universal Image Loader fetches the picture asynchronously from the case's URL into
            // imageView.
            ImageLoader.getInstance().displayImage(baseCase.getImgUrl(), imageView);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppOnForeground.onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppOnForeground.onResume(this, SplashActivity.class);
    }
}
