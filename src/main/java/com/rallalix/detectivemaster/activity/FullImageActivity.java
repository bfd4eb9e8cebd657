/*
 * Shows one image full screen from the URL passed under PARAM_URL, with a back button and a
 * progress bar while it loads. Universal Image Loader fetches the image into the view, and its
 * listener drives the progress bar. Like the other screens, the lifecycle hooks report to
 * AppOnForeground.
 */
package com.rallalix.detectivemaster.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rallalix.detectivemaster.AppOnForeground;
import com.rallalix.detectivemaster.R;
import com.rallalix.detectivemaster.view.MatrixImageView;

public class FullImageActivity extends BaseActivity {

    public static final String PARAM_URL = "url";

    private ImageView imageView;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.view_full_image_dialog);
        // This activity sets no action bar title; it only shows the back button.
        this.actionbarLeftIcon.setVisibility(View.VISIBLE);
        this.actionbarLeftIcon.setButtonImageResource(R.drawable.ic_actionbar_back);
        this.actionbarLeftIcon.setButtonTitle(this.getString(R.string.label_actionbar_fan_hui));
        this.actionbarLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The cast requires the layout's view to be a MatrixImageView, or a ClassCastException is
        // thrown; it is kept as a plain ImageView because only the loader uses it.
        this.imageView = (MatrixImageView) this.findViewById(R.id.view_full_image_dialog_image);
        this.progressBar = (ProgressBar) this.findViewById(R.id.view_full_image_dialog_progressBar);
        // A missing PARAM_URL extra makes getStringExtra return null, which is handed to the
        // loader unchanged.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra(PARAM_URL),
                this.imageView, new ImageLoadingListener() {
            // onLoadingStarted shows the progress bar, and every other callback sets it to GONE,
            // so it is hidden whichever way loading ends.
            @Override
            public void onLoadingStarted(String s, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppOnForeground.onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also passes SplashActivity.class to AppOnForeground, as the other activities
        // do.
        AppOnForeground.onResume(this, SplashActivity.class);
    }
}
