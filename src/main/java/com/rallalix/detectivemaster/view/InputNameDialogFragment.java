/*
 * First-run dialog that asks for a player name. It shows the stored name and blocks the start
 * button while the text is empty or longer than the configured maximum. On start it saves the
 * name, uploads it, clears the first-open flag and moves on to MainActivity. Views are looked up
 * in onCreateView and wired in onActivityCreated, so the watcher and the click listener depend on
 * those fields being set first.
 */
package com.rallalix.detectivemaster.view;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallalix.detectivemaster.DetectiveMasterApplication;
import com.rallalix.detectivemaster.R;
import com.rallalix.detectivemaster.activity.MainActivity;
import com.rallalix.detectivemaster.modules.http.HttpHelper;
import com.rallalix.detectivemaster.modules.persistence.AppConfig;
import com.rallalix.detectivemaster.util.ApiUtil;

import org.json.JSONObject;

public class InputNameDialogFragment extends DialogFragment{

	private EditText editText;
	private ImageButton button;
	private String inputName;
	/**
	 * Read from R.integer.name_max_length; both the initial truncation and the watcher use it.
	 */
	private int maxLength;
	private TextView text1, text2;
	
	public InputNameDialogFragment() {
	
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialogStyle);
		// Back presses and outside touches cannot dismiss the dialog, so the start button is the
		// only way out.
		this.setCancelable(false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.view_input_name_dialog, container);
		button = (ImageButton) rootView.findViewById(R.id.view_input_name_dialog_start_button);
		editText = (EditText) rootView.findViewById(R.id.view_input_name_dialog_editText);
		text1 = (TextView) rootView.findViewById(R.id.view_input_name_dialog_text1);
		text2 = (TextView) rootView.findViewById(R.id.view_input_name_dialog_text2);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		Resources resources = getResources();
		maxLength = resources.getInteger(R.integer.name_max_length);
		inputName = AppConfig.getInstance().getUserName();
		// For example, with a limit of 8 and a stored name of 10 characters, only the first 8 are
		// shown.
		if (inputName.length() > maxLength) {
			inputName = inputName.substring(0, maxLength);
		}
		editText.setText(inputName);
		// Places the cursor after the last character.
		editText.setSelection(inputName.length());
		// The watcher is added after setText, so filling in the stored name does not run it. The
		// button keeps its inflated state until the first edit.
		editText.addTextChangedListener(new InputChangeListener());
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				inputName = editText.getText().toString();
				AppConfig.getInstance().setUserName(inputName);
				
				JSONObject data = ApiUtil.getUploadUserInfoJSON(inputName);
				String url = ApiUtil.getUploadUserInfoURL();
				// Both listeners are null, so the response and any network error are ignored and
				// the flow continues without waiting.
				JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, data, null, null);
				HttpHelper.getInstance().addRequest(request);

				AppConfig.getInstance().setFirstTimeOpen(false);
				startActivity(new Intent(DetectiveMasterApplication.getInstance(), MainActivity.class));
				// The host activity is finished after MainActivity starts, so pressing back does
				// not return to this dialog.
				getActivity().finish();
			}
		});
	}
	
	class InputChangeListener implements TextWatcher {

		/**
		 * Holds the sequence passed to beforeTextChanged; afterTextChanged measures its length.
		 */
		private CharSequence temp;
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			int length = temp.length();
			// Valid lengths run from 1 to maxLength inclusive. With a limit of 8, an empty field
			// or 9 characters disables the button and swaps text1 for text2.
			if (length <= 0 || length > maxLength) {
				button.setPressed(true);
				button.setEnabled(false);
				button.setClickable(false);
				text1.setVisibility(View.INVISIBLE);
				text2.setVisibility(View.VISIBLE);
			} else {
				button.setPressed(false);
				button.setEnabled(true);
				button.setClickable(true);
				text1.setVisibility(View.VISIBLE);
				text2.setVisibility(View.INVISIBLE);
			}
		}
		
	}
}
