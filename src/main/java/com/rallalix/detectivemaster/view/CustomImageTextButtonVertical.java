package com.rallalix.detectivemaster.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallalix.detectivemaster.R;
import com.rallalix.detectivemaster.util.DisplayUtil;

public class CustomImageTextButtonVertical extends LinearLayout{

	private ImageView icon;
	private TextView title;
	private Context mContext;
	
	public CustomImageTextButtonVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_image_text_button_vertical, this);
		title = (TextView) findViewById(R.id.view_image_text_button_title);
		icon = (ImageView) findViewById(R.id.view_image_text_button_image);

		// Same indices as the horizontal button, but the bold flag (6) and spacing (7) are not
		// read here.
		TypedArray xmlAttrs = context.obtainStyledAttributes(attrs, R.styleable.CustomImageTextButton);
		String tString = xmlAttrs.getString(0);
		int tColor = xmlAttrs.getColor(5, Color.BLACK);
		int imageResourceId = xmlAttrs.getResourceId(1, 0);
		int width = xmlAttrs.getDimensionPixelSize(2, LayoutParams.WRAP_CONTENT);
		int height = xmlAttrs.getDimensionPixelSize(3, LayoutParams.WRAP_CONTENT);
		// The fallback 14 is in pixels and is converted to sp, since setTextSize(float) expects
		// sp.
		float p = xmlAttrs.getDimension(4, 14);
		if (tString != null) {
			title.setText(tString);
		}
		
		title.setTextSize(DisplayUtil.px2sp(context, p));
		title.setTextColor(tColor);

		icon.setImageResource(imageResourceId);
		icon.setLayoutParams(new LayoutParams(width, height));
		// Made clickable in code, so clicks and pressed state reach it without an XML attribute.
		this.setClickable(true);

		xmlAttrs.recycle();
	}
	
	/**
	 * fontPath is relative to the assets folder. A new Typeface is created on every call.
	 */
	public void setButtonTitleTypeface(String fontPath) {
		Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), fontPath);
		title.setTypeface(typeface);
	}
	
	public void setButtonImageResource(int resid) {
		icon.setImageResource(resid);
	}
	
	public void setButtonTitleColor(int color) {
		title.setTextColor(color);
	}
	
	public void setButtonImageDrawable(Drawable drawable) {
		icon.setImageDrawable(drawable);
	}
	
	public void setButtonTitle(String s) {
		title.setText(s);
	}
	
	public void setButtonTitle(int resId) {
		title.setText(resId);
	}
	
	public String getButtonTitle() {
		return title.getText().toString();
	}
}
