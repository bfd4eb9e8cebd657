/*
 * Composes and posts a comment on a case, or a reply when a comment id is passed as well. onCreate
 * reads the ids, titles the screen as comment or reply and starts with the publish button
 * disabled. InputChangeListener shows the character count and enables publishing only for
 * 1..comment_max_length characters. PublishButtonClickListener tidies the text, posts it with
 * caseId and commentId, and on an "ok" result broadcasts a comment_publish_success CommentsEvent
 * and closes; the case detail list answers that event by loading comments again.
 */
package com.rallalix.detectivemaster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallalix.detectivemaster.AppOnForeground;
import com.rallalix.detectivemaster.DetectiveMasterApplication;
import com.rallalix.detectivemaster.R;
import com.rallalix.detectivemaster.entity.event.CommentsEvent;
import com.rallalix.detectivemaster.modules.http.HttpHelper;
import com.rallalix.detectivemaster.util.ApiUtil;
import com.rallalix.detectivemaster.util.JSONUtil;
import com.rallalix.detectivemaster.util.ZLog;
import com.rallalix.detectivemaster.view.LoadingView;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity {

    public final static String TAG = "CommentActivity";

    public final static String PARAM_TITLE = "title";

    public final static String PARAM_CASE_ID = "case_id";

    public static final String PARAM_COMMENT_ID = "comment_id";

    private EditText editText;

    private TextView textCountView;

    private String caseId;

    private String commentId;

    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_comment);
        Intent intentRev = getIntent();
        //必须传入的参数
        if (intentRev.hasExtra(PARAM_CASE_ID)) {
            this.caseId = intentRev.getStringExtra(PARAM_CASE_ID);
            this.actionbarTitle.setText(getString(R.string.label_comment));
        } else {
            finish();
        }
        //如果传入了PARAM_COMMENT_ID这个参数，则本次评论为一个回复
        if (intentRev.hasExtra(PARAM_COMMENT_ID)) {
            // For a top-level comment commentId stays null and is passed as is to
            // getPublishCommentJSON and to the published event.
            this.commentId = intentRev.getStringExtra(PARAM_COMMENT_ID);
            //指定标题标识为回复
            this.actionbarTitle.setText(getString(R.string.label_reply));
        }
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
        this.actionbarRightIcon.setButtonTitle(getString(R.string.label_comment_publish));
        this.actionbarRightIcon.setButtonTitleColor(getResources().getColor(R.color.publish_text_disable));
        // Publishing stays off until the watcher sees between 1 and comment_max_length characters.
        this.actionbarRightIcon.setEnabled(false);
        this.actionbarRightIcon.setOnClickListener(new PublishButtonClickListener());
        this.editText = (EditText) this.findViewById(R.id.activity_comment_editText);
        //允许输入框获取焦点
        this.editText.setFocusable(true);
        this.editText.addTextChangedListener(new InputChangeListener());
        this.textCountView = (TextView) this.findViewById(R.id.activity_comment_text_count);
        // Each publish click replaces this with a new LoadingView, so show is never called twice
        // on one instance.
        this.loadingView = new LoadingView();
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

    class InputChangeListener implements TextWatcher {
        private CharSequence temp;

        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            temp = charSequence;
        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        public void afterTextChanged(Editable editable) {
            // The length of the sequence from beforeTextChanged drives both the counter and the
            // button, and the limit is read from resources on each change. Example: with a limit
            // of 140, 140 characters show "140" and enable publishing, while 141 show "141" and
            // disable it.
            int length = temp.length();
            int maxLength = getResources().getInteger(R.integer.comment_max_length);
            textCountView.setText(String.valueOf(length));
            if (length > 0 && length <= maxLength) {
                actionbarRightIcon.setButtonTitleColor(getResources().getColor(R.color.publish_text_enable));
                actionbarRightIcon.setEnabled(true);
            } else {
                actionbarRightIcon.setButtonTitleColor(getResources().getColor(R.color.publish_text_disable));
                actionbarRightIcon.setEnabled(false);
            }
        }
    }


    class PublishButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            loadingView = new LoadingView();
            loadingView.show(CommentActivity.this.getFragmentManager(), "loading");
            // Trims the ends, then collapses blank-line runs: a CRLF followed by more CR or LF
            // characters becomes one CRLF, and two or more LFs become one. Example: "a\n\n\nb" is
            // sent as "a\nb".
            String text = editText.getText().toString().trim().replaceAll("\r\n[\r\n]+", "\r\n").
                    replaceAll("\n[\n]+", "\n");
            String requestUrl = ApiUtil.getPublishCommentURL();
            JSONObject jsonObject = ApiUtil.getPublishCommentJSON(caseId, commentId, text);
            ZLog.v(TAG, "send comment:" + jsonObject.toString());
            HttpHelper.getInstance().addRequest(new JsonObjectRequest(Request.Method.POST,
                    requestUrl, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        // The loading view is dismissed before the result is parsed, so it closes
                        // even when parsing throws.
                        loadingView.dismiss();
                        String result = JSONUtil.getString(jsonObject, "result", "failed");
                        if (result.equals("ok")) {
                            //将发布成功的评论发送给当前案件的评论列表进行刷新
                            EventBus.getDefault().post(new CommentsEvent(
                                    "comment_publish_success")
                                    .setCaseId(caseId).setCommentId(commentId));
                            CommentActivity.this.finish();
                        } else {
                            Toast.makeText(DetectiveMasterApplication.getInstance(),
                                    getString(R.string.label_publish_failed),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A JSON parse error shows the server-error text; transport failures go to
                        // the error listener below with the network-error text.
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
            }));
        }

    }


}
