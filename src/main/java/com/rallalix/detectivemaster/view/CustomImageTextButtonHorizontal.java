/*
 * Compound button that lays an image beside a title. It is configured from the
 * CustomImageTextButton XML attributes when inflated and can be changed later through the setters.
 * The constructor reads every attribute once, applies it to the two inflated children and recycles
 * the TypedArray, so afterwards only the children hold the settings.
 */
package com.rallalix.detectivemaster.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallalix.detectivemaster.R;
import com.rallalix.detectivemaster.util.DisplayUtil;

public class CustomImageTextButtonHorizontal extends LinearLayout{
	private ImageView image;
	private TextView title;
	
	/**
	 * Only the XML constructor exists, so every styling value comes from attrs.
	 */
	public CustomImageTextButtonHorizontal(Context context, AttributeSet attrs) {
		super(context, attrs);
		View rootView  = LayoutInflater.from(context).inflate(R.layout.view_image_text_button_horizontal, this);
		image = (ImageView) rootView.findViewById(R.id.view_image_text_button2_image);
		title = (TextView) rootView.findViewById(R.id.view_image_text_button2_title);
		TypedArray xmlAttrs = this.getContext().obtainStyledAttributes(attrs,R.styleable.CustomImageTextButton);
		String titleText = xmlAttrs.getString(R.styleable.CustomImageTextButton_buttonTitle);
		int titleColor = xmlAttrs.getColor(R.styleable.CustomImageTextButton_buttonTitleColor, Color.BLACK);
		int imageResourceId = xmlAttrs.getResourceId(R.styleable.CustomImageTextButton_buttonImage, 0);
		// getDimension returns pixels, and the default 12 is taken as pixels too.
		// DisplayUtil.px2sp converts the value to the sp unit that setTextSize expects.
		float titleSize = xmlAttrs.getDimension(R.styleable.CustomImageTextButton_buttonTitleSize, 12);
		final boolean isBold = xmlAttrs.getBoolean(R.styleable.CustomImageTextButton_buttonTitleBold, false);
		// Width and height fall back to WRAP_CONTENT when absent, so an unsized image keeps the
		// size of its drawable.
		int width = xmlAttrs.getDimensionPixelSize(R.styleable.CustomImageTextButton_buttonImageWidth, LayoutParams.WRAP_CONTENT);
		int height = xmlAttrs.getDimensionPixelSize(R.styleable.CustomImageTextButton_buttonImageHeight, LayoutParams.WRAP_CONTENT);
		// The spacing becomes the title's left padding, which forms the gap between image and
		// text.
		int distance = xmlAttrs.getDimensionPixelSize(R.styleable.CustomImageTextButton_buttonSpacing, 0);
		if (titleText != null) {
			title.setText(titleText);
		}
		
		// Fake bold is drawn by the paint, so it works with any font even without a bold face.
		title.getPaint().setFakeBoldText(isBold);
		title.setTextSize(DisplayUtil.px2sp(context, titleSize));
		title.setTextColor(titleColor);
		title.setPadding(distance, 0, 0, 0);
		// Without buttonImage the id is 0, which leaves the image empty.
		image.setImageResource(imageResourceId);
		image.setLayoutParams(new LayoutParams(width, height));

		// Recycled only after every value has been read; the array must not be used after this.
		xmlAttrs.recycle();
	}
	
	public void setButtonImageResource(int resid) {
		image.setImageResource(resid);
	}
	
	public void setButtonImageDrawable(Drawable drawable) {
		image.setImageDrawable(drawable);
	}
	
	public void setButtonTitle(String s) {
		title.setText(s);
	}
	
	public void setButtonTitleColor(int color) {
		title.setTextColor(color);
	}
	
	public void setButtonTitle(int resId) {
		title.setText(resId);
	}
	
	public String getButtonTitle() {
		return title.getText().toString();
	}
}
