/*
 * Keeps the user's profile values and a few app flags in a private SharedPreferences file named
 * "config", reached through a lazily created singleton. Each getter reads its key on first use and
 * caches the result in a field. Each setter updates the field and writes the key through one
 * shared editor with a synchronous commit. The user name and avatar index are generated at random
 * on first read and saved at once, so later launches see the same values.
 */
package com.rallalix.detectivemaster.modules.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.rallalix.detectivemaster.DetectiveMasterApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class AppConfig {
	private static AppConfig instance;
	private static final String configFileName="config";
	private static final String FIELD_USER_NAME="user_name";
	private static final String FIELD_USER_IMAGE_INDEX="user_image_index";
	private static final int IMAGES_NUMBER=20;
	
	private static final String FIELD_HISTORY_CASES_UPDATE="history_cases_last_update";

	private static final String FIELD_HOT_CASES_UPDATE="hot_cases_last_update";
	private static final String FIELD_FIRST_TIME_OPEN="first_time_open";
	private static final String FIELD_USER_IMAGE_URL="user_image_url";
	private static final String FIELD_USER_TOKEN="user_token";
	
	private String userName;
	private String historyCasesLastUpdate;
	private String hotCasesLastUpdate;
	private String userImageUrl;
	private String userToken;
	/**
	 * -1 until the index is loaded from the preferences
	 * or a random default image is picked.
	 * */
	private int userImageIndex=-1;
	/**
	 * Opened when the singleton is constructed, so the application object must exist before the
	 * first getInstance call; editor is the single editor that every setter writes through.
	 */
	private SharedPreferences sharedPreferences=DetectiveMasterApplication.getInstance().getSharedPreferences(configFileName, Context.MODE_PRIVATE);
	private SharedPreferences.Editor editor=sharedPreferences.edit();
	/**
	 * Pattern year/month/day hour:minute, shared by both last-update values.
	 */
	private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy/MM/dd HH:mm");
	/**
	 * Double-checked locking so concurrent first callers build only one instance.
	 */
	public static AppConfig getInstance(){
		if (instance==null) {
			synchronized(AppConfig.class) {
				if (instance==null) {
					instance=new AppConfig();
				}
			}
		}
		return instance;
	}
	public String getUserName() {
		if (userName==null) {
			userName=sharedPreferences.getString(FIELD_USER_NAME, null);
			// Nothing is stored yet, so a name is built from name_list.txt, where each line holds
			// a first and a second part separated by a space.
			if (userName==null) {
				List<String> firstNameList=new ArrayList<String>();
				List<String> secondNameList=new ArrayList<String>();
				if (firstNameList.size()==0||secondNameList.size()==0) {
					InputStream is;
					try {
						is = DetectiveMasterApplication.getInstance().getAssets().open("name_list.txt");
						BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(is));
						String str;
						while ((str=bufferedReader.readLine())!=null) {
							firstNameList.add(str.split(" ")[0]);
							secondNameList.add(str.split(" ")[1]);
						}
						is.close();
						Random random=new Random();
						// The two parts are drawn independently and joined with no separator, so
						// lines "A B" and "C D" can yield "AD".
						userName=firstNameList.get(random.nextInt(firstNameList.size()))+secondNameList.get(random.nextInt(secondNameList.size()));
					} catch (IOException e) {
						e.printStackTrace();
						// On a read failure a single space becomes the name and is still saved
						// below, so the file is not read again on later calls.
						userName=" ";
					}
					
				}
				setUserName(userName);
			}
		}
		
		return userName;
	}
	public int getUserImageIndex() {
		// A field value of -1 means not yet loaded; a stored default of -1 means never set.
		if (userImageIndex==-1) {
			userImageIndex=sharedPreferences.getInt(FIELD_USER_IMAGE_INDEX, -1);
			if (userImageIndex==-1) {
				Random random=new Random();
				// nextInt(20) gives 0 to 19, so the saved index runs from 1 to 20.
				setUserImageIndex(random.nextInt(IMAGES_NUMBER)+1);
			}
		}
		return userImageIndex;
	}
	public String getUserToken(){
		// "empty" is the default for a missing key, so the stored value is read again on every
		// call until a real token has been saved.
		if (userToken==null||userToken.equals("empty")) {
			userToken=sharedPreferences.getString(FIELD_USER_TOKEN, "empty");
		}
		return userToken;
	}
	public void setUserName(String userName) {
		this.userName=userName;
		editor.putString(FIELD_USER_NAME, userName);
		editor.commit();
	}
	public void setUserImageIndex(int userImageIndex) {
		this.userImageIndex=userImageIndex;
		editor.putInt(FIELD_USER_IMAGE_INDEX, userImageIndex);
		editor.commit();
	}
	public String getUserImageUrl(){
		if (userImageUrl==null) {
			userImageUrl=sharedPreferences.getString(FIELD_USER_IMAGE_URL, null);
		}
		return userImageUrl;
	}
	public void setUserImageUrl(String userImageUrl){
		this.userImageUrl=userImageUrl;
		editor.putString(FIELD_USER_IMAGE_URL, userImageUrl);
		editor.commit();
	}
	
	public String getHistoryCasesLastUpdate(){
		// The first call returns the stored time, or the current time if none is stored, without
		// writing it; every later call stamps the current time, saves it and returns it.
		if (historyCasesLastUpdate==null) {
			historyCasesLastUpdate=sharedPreferences.getString(FIELD_HISTORY_CASES_UPDATE, dateFormat.format(Calendar.getInstance().getTime()));
		}else {
			
			historyCasesLastUpdate=dateFormat.format(Calendar.getInstance().getTime());
			editor.putString(FIELD_HISTORY_CASES_UPDATE, historyCasesLastUpdate);
			editor.commit();
		}
		return historyCasesLastUpdate;
	}
	
	public String getHotCasesLastUpdate(){
		if (hotCasesLastUpdate==null) {
			hotCasesLastUpdate=sharedPreferences.getString(FIELD_HOT_CASES_UPDATE, dateFormat.format(Calendar.getInstance().getTime()));
		}else {
			hotCasesLastUpdate=dateFormat.format(Calendar.getInstance().getTime());
			editor.putString(FIELD_HOT_CASES_UPDATE, hotCasesLastUpdate);
			editor.commit();
		}
		return hotCasesLastUpdate;
	}
	
	public boolean isFirstTimeOpen(){
		// Not cached: read on every call, and true until setFirstTimeOpen stores false.
		return sharedPreferences.getBoolean(FIELD_FIRST_TIME_OPEN, true);
	}
	public void setFirstTimeOpen(boolean isFirst){
		editor.putBoolean(FIELD_FIRST_TIME_OPEN, isFirst);
		editor.commit();
	}
	public void setUserToken(String userToken){
		this.userToken=userToken;
		editor.putString(FIELD_USER_TOKEN, userToken);
		editor.commit();
	}
}
