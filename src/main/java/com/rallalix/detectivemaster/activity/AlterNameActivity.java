/*
 * Lets the user edit their nickname and save it to the server. onCreate wires the action bar so
 * back closes the screen and the right button saves, then initViews fills the field from the
 * stored user name. InputChangeListener enables or greys out the save button as the text length
 * moves into or out of 1..maxLength. OnSaveButtonClickListener posts the name and, only on an "ok"
 * result, stores it in AppConfig, broadcasts a UserEvent and closes. inputName is shared:
 * initViews seeds it and the save click overwrites it with the field text before the request uses
 * it.
 */
package com.rallalix.detectivemaster.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallalix.detectivemaster.AppOnForeground;
import com.rallalix.detectivemaster.DetectiveMasterApplication;
import com.rallalix.detectivemaster.R;
import com.rallalix.detectivemaster.entity.event.UserEvent;
import com.rallalix.detectivemaster.modules.http.HttpHelper;
import com.rallalix.detectivemaster.modules.persistence.AppConfig;
import com.rallalix.detectivemaster.util.ApiUtil;
import com.rallalix.detectivemaster.util.JSONUtil;
import com.rallalix.detectivemaster.view.LoadingView;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterNameActivity extends BaseActivity {

    private final static String TAG = "AlterNameActivity";

    private EditText editText;
    //昵称的最大长度
    private int maxLength;
    //当前输入的昵称
    private String inputName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_alter_name);
        this.actionbarTitle.setText(getString(R.string.title_activity_alter_name));
        this.actionbarLeftIcon.setVisibility(View.VISIBLE);
        this.actionbarLeftIcon.setButtonImageResource(R.drawable.ic_actionbar_back);
        this.actionbarLeftIcon.setButtonTitle(R.string.label_actionbar_fan_hui);
        this.actionbarLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.actionbarRightIcon.setVisibility(View.VISIBLE);
        this.actionbarRightIcon.setButtonTitle(getString(R.string.label_save));
        this.actionbarRightIcon.setButtonTitleColor(getResources().getColor(R.color.publish_text_enable));
        this.actionbarRightIcon.setOnClickListener(new OnSaveButtonClickListener());
        // The save button starts enabled; only the watcher added at the end of initViews changes
        // this, and only after the first edit.
        this.actionbarRightIcon.setEnabled(true);
        this.editText = (EditText) this.findViewById(R.id.activity_alter_name_editText);
        // initViews writes into editText, so the field must be looked up before this call.
        this.initViews();
    }

    private void initViews() {
        // Example: with a limit of 10, a stored name of 12 characters is cut to its first 10, so
        // the field never opens over the limit.
        maxLength = getResources().getInteger(R.integer.name_max_length);
        this.inputName = AppConfig.getInstance().getUserName();
        if (inputName.length() > this.maxLength) {
            this.inputName = inputName.substring(0, maxLength);
        }
        // The text is set before the watcher is attached below, so this first fill does not run
        // afterTextChanged and leaves the save button as onCreate set it.
        this.editText.setText(this.inputName);
        // Puts the cursor after the last character.
        this.editText.setSelection(this.inputName.length());
        this.editText.addTextChangedListener(new InputChangeListener());
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppOnForeground.onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both lifecycle hooks report to AppOnForeground; onResume also hands it
        // SplashActivity.class.
        AppOnForeground.onResume(this, SplashActivity.class);
    }

    /**
     * 保存按钮点击事件,点击后向服务器推送设置，设置成功后将新昵称保存到本地持久化类中
     */
    class OnSaveButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //显示loading动画
            final LoadingView loadingView = new LoadingView();
            loadingView.show(AlterNameActivity.this.getFragmentManager(), "loading");
            // The field is read again at click time, so the name sent, and later stored, is what
            // is in the box now rather than the value initViews loaded.
            inputName = editText.getText().toString();
            String requestUrl = ApiUtil.getUploadUserInfoURL();
            JSONObject jsonObject = ApiUtil.getUploadUserInfoJSON(inputName);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    requestUrl, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    loadingView.dismiss();
                    try {
                        // "failed" is the fallback passed in, so any result other than "ok" counts
                        // as failure. The name reaches AppConfig only after the server reports ok,
                        // so a failed save leaves the stored name unchanged.
                        String result = JSONUtil.getString(jsonObject, "result", "failed");
                        if (result.equals("ok")) {
                            AppConfig.getInstance().setUserName(inputName);
                            Toast.makeText(DetectiveMasterApplication.getInstance(),
                                    getString(R.string.label_alter_name_success),
                                    Toast.LENGTH_SHORT).show();
                            // Other screens learn that the name changed through this event, which
                            // is posted before this screen closes.
                            EventBus.getDefault().post(new UserEvent("alter_user_name"));
                            AlterNameActivity.this.finish();
                        } else {
                            Toast.makeText(DetectiveMasterApplication.getInstance(),
                                    getString(R.string.label_alter_name_failed),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A JSON parse error shows the server-error text, while a transport
                        // failure reaches the error listener below with the network-error text;
                        // the loading view is dismissed in both paths.
                        Toast.makeText(DetectiveMasterApplication.getInstance(),
                                getString(R.string.label_server_erro),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    loadingView.dismiss();
                    Toast.makeText(DetectiveMasterApplication.getInstance(),
                            getString(R.string.label_network_erro),
                            Toast.LENGTH_SHORT).show();
                }
            });
            // The request is only queued here; Volley later invokes one of the two listeners
            // above.
            HttpHelper.getInstance().addRequest(request);
        }


    }

    class InputChangeListener implements TextWatcher {
        /**
         * Holds the sequence passed to beforeTextChanged, whose length afterTextChanged reads.
         */
        private CharSequence temp;

        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            temp = charSequence;
        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        public void afterTextChanged(Editable editable) {
            int length = temp.length();
            // Zero characters or more than maxLength disable and grey the save button;
            // 1..maxLength enable it. Example: with a limit of 10, ten characters enable it and
            // eleven disable it.
            if (length > 0 && length <= maxLength) {
                AlterNameActivity.this.actionbarRightIcon.
                        setButtonTitleColor(getResources().getColor(R.color.publish_text_enable));
                AlterNameActivity.this.actionbarRightIcon.setEnabled(true);
            } else {
                AlterNameActivity.this.actionbarRightIcon.
                        setButtonTitleColor(getResources().getColor(R.color.publish_text_disable));
                AlterNameActivity.this.actionbarRightIcon.setEnabled(false);
            }
        }
    }
}
