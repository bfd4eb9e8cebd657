package com.rallalix.detectivemaster.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallalix.detectivemaster.R;
import com.rallalix.detectivemaster.entity.event.BaseEvent;
import com.rallalix.detectivemaster.view.CustomImageTextButtonHorizontal;

import de.greenrobot.event.EventBus;

/**
 * Base of every screen: the custom action bar above the screen's content, and the EventBus
 * registration that delivers the screen's onEvent handlers.
 */
public class BaseActivity extends Activity {

    protected TextView actionbarTitle;
    protected CustomImageTextButtonHorizontal actionbarLeftIcon;
    protected CustomImageTextButtonHorizontal actionbarRightIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Puts the layout below the action bar, so the action bar fields are ready when this returns.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_base);
        actionbarTitle = (TextView) findViewById(R.id.actionbar_title);
        actionbarLeftIcon = (CustomImageTextButtonHorizontal) findViewById(R.id.actionbar_left_icon);
        actionbarRightIcon = (CustomImageTextButtonHorizontal) findViewById(R.id.actionbar_right_icon);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.activity_base_content));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus registration needs the subscriber to declare an onEvent method.
     */
    public void onEvent(BaseEvent event) {

    }
}
