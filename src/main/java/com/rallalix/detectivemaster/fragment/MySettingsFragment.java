/*
 * Builds the user settings screen. It shows the stored user name and avatar, then posts the name
 * to the server and shows and stores the avatar URL from a successful reply. Four banners share
 * one click listener that tells them apart by the integer tag set in onCreateView: they open the
 * participate screen, open the rename screen, show a feedback tip, or clear the image disk cache.
 * A UserEvent of type "alter_user_name" runs the load-and-upload step again.
 */
package com.rallalix.detectivemaster.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallalix.detectivemaster.DetectiveMasterApplication;
import com.rallalix.detectivemaster.R;
import com.rallalix.detectivemaster.activity.AlterNameActivity;
import com.rallalix.detectivemaster.activity.ShowParticipateActivity;
import com.rallalix.detectivemaster.entity.event.UserEvent;
import com.rallalix.detectivemaster.modules.decoder.DecoderFactory;
import com.rallalix.detectivemaster.modules.decoder.ResponseDecoder;
import com.rallalix.detectivemaster.modules.http.HttpHelper;
import com.rallalix.detectivemaster.modules.persistence.AppConfig;
import com.rallalix.detectivemaster.util.ApiUtil;
import com.rallalix.detectivemaster.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的界面Fragment
 */
public class MySettingsFragment extends BaseFragment {

	public static final String TAG = "MySettingsFragment";
	
	/**
	 * Key read from the data object of the upload reply to get the avatar URL.
	 */
	private static final String FIELD_USER_IMAGE_URL = "user_image_url";
	
	private View view;	// 根视图
	private View bannerParticipate;	// 我想参与条banner
	private View bannerMain;	// 修改昵称背景条
	private View bannerFeedBack;	// 意见反馈
	private View clearCacheBanner;	// 清除界面缓存

	private TextView userNameTextView;	// 显示用户昵称信息
	private ImageView headImageView;	// 显示用户头像
	
	/**
	 * Tags set on the four banners in onCreateView; BannerClickListener switches on them, so a
	 * clickable banner with no tag would fail when onClick unboxes it.
	 */
	private static final int TAG_PARTICIPATE = 0;
	private static final int TAG_MAIN = 1;
	private static final int TAG_FEED_BACK = 2;
	private static final int TAG_CLEAR_CACHE = 3;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_my_settings, container, false);
		
		bannerParticipate = view.findViewById(R.id.fragment_my_settings_banner_participate);
		bannerParticipate.setTag(TAG_PARTICIPATE);	// 设置对应tag值
		bannerMain = view.findViewById(R.id.fragment_my_settings_banner_main);
		bannerMain.setTag(TAG_MAIN);
		bannerFeedBack = view.findViewById(R.id.fragment_my_settings_banner_feedback);
		bannerFeedBack.setTag(TAG_FEED_BACK);
		headImageView = (ImageView) view.findViewById(R.id.fragment_my_settings_head_image);
		userNameTextView = (TextView) view.findViewById(R.id.fragment_my_settings_username);
		clearCacheBanner = view.findViewById(R.id.fragment_my_settings_banner_clear_cache);
		clearCacheBanner.setTag(TAG_CLEAR_CACHE);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// One listener instance serves all four banners and tells them apart by tag.
		BannerClickListener bannerClickListener = new BannerClickListener();
		bannerParticipate.setOnClickListener(bannerClickListener);
		bannerMain.setOnClickListener(bannerClickListener);
		bannerFeedBack.setOnClickListener(bannerClickListener);
		clearCacheBanner.setOnClickListener(bannerClickListener);
		// Runs after the listeners are attached, and again whenever a rename event arrives.
		loadUserInfo();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * 加载用户信息
	 */
	private void loadUserInfo(){
		// The cached name and avatar are shown first so the screen is filled before the reply
		// arrives; a null cached URL leaves the image view untouched.
		userNameTextView.setText(AppConfig.getInstance().getUserName());
		String url = AppConfig.getInstance().getUserImageUrl();
		if(url != null){
			ImageLoader.getInstance().displayImage(url, headImageView);	// 设置头像
		}
		// 发送请求获取头像信息
		String requrl = ApiUtil.getUploadUserInfoURL();	// 上传用户信息到服务器的url
		// The request body carries the current user name; on success the reply's data holds the
		// avatar URL.
		JSONObject jsonObject = ApiUtil.getUploadUserInfoJSON(AppConfig.getInstance().getUserName());
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, requrl, jsonObject, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					com.rallalix.detectivemaster.entity.Response responseTemp = ((ResponseDecoder) DecoderFactory.getInstance().getDecoder(DecoderFactory.DecoderType.RESPONSE)).toResponseObject(response);
					// Any result other than "ok" keeps the cached image and only shows a toast. The
					// reply may come after the fragment has left its activity, so the toasts take their
					// text from the application.
					if(responseTemp.getResult().equals("ok")){
						// A missing key yields null, which is then passed to displayImage and
						// stored in AppConfig as the cached URL.
						String imgUrl = JSONUtil.getString(responseTemp.getData(), FIELD_USER_IMAGE_URL, null);
						ImageLoader.getInstance().displayImage(imgUrl, headImageView);
						AppConfig.getInstance().setUserImageUrl(imgUrl);
					}else{
						Toast.makeText(DetectiveMasterApplication.getInstance(), DetectiveMasterApplication.getInstance().getString(R.string.label_get_head_image_failed), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(DetectiveMasterApplication.getInstance(), DetectiveMasterApplication.getInstance().getString(R.string.label_server_erro), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Fragment.getString throws IllegalStateException once the fragment is detached,
				// so the empty catch drops the toast for a failure that arrives too late.
				try{
					Toast.makeText(DetectiveMasterApplication.getInstance(), getString(R.string.label_network_erro), Toast.LENGTH_SHORT).show();
				}catch(Exception e){}
			}
		});
		
		// The request runs asynchronously; both listeners fire later, possibly after the fragment
		// has been detached.
		HttpHelper.getInstance().addRequest(request);	// 添加到请求队列
	}
	
	/**
	 * 事件响应
	 * @param userEvent
	 */
	public void onEventMainThread(UserEvent userEvent){
		// Other user event types are ignored; a rename re-reads the name from AppConfig and sends
		// it to the server again.
		switch (userEvent.getType()) {
		case "alter_user_name":
			loadUserInfo();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 监听器
	 */
	class BannerClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The tag is unboxed from Integer here, so it must be one of the TAG_ constants set in
			// onCreateView.
			switch ((Integer)v.getTag()) {
			case TAG_PARTICIPATE:
				startActivity(new Intent(getActivity(), ShowParticipateActivity.class));
				break;
				
			case TAG_MAIN:
				startActivity(new Intent(getActivity(), AlterNameActivity.class));
				break;
				
			case TAG_FEED_BACK:
				// Feedback only shows a tip message and opens no screen.
				Toast.makeText(DetectiveMasterApplication.getInstance(), getString(R.string.tip_feedback), Toast.LENGTH_SHORT).show();
				break;
				
			case TAG_CLEAR_CACHE:
				// Only the disk cache is cleared; images already held in memory stay until they
				// are evicted.
				ImageLoader.getInstance().clearDiskCache();
				Toast.makeText(DetectiveMasterApplication.getInstance(), getString(R.string.label_cache_clear_finish), Toast.LENGTH_SHORT).show();
				break;
				
			default:
				break;
			}
		}
	}
	
}
