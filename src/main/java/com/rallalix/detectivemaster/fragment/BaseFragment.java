package com.rallalix.detectivemaster.fragment;

import android.app.Fragment;
import android.os.Bundle;

import com.rallalix.detectivemaster.entity.event.BaseEvent;

import de.greenrobot.event.EventBus;

/**
 * Registers the fragment with EventBus for its lifetime, so its onEvent handlers are delivered.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus registration needs the subscriber to declare an onEvent method.
     */
    public void onEvent(BaseEvent event) {

    }
}
