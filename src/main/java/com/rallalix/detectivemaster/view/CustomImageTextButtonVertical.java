/*
 * Compound button that stacks an icon over a title. It is set up from the same
 * CustomImageTextButton attributes as the horizontal variant and can be restyled later through the
 * setters. The constructor reads the attributes into the children and then recycles the array. The
 * Context is kept so setButtonTitleTypeface can reach the app assets.
 */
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

		// Same attributes as the horizontal button, but the bold flag and spacing are not read
		// here.
		TypedArray xmlAttrs = context.obtainStyledAttributes(attrs, R.styleable.CustomImageTextButton);
		String titleText = xmlAttrs.getString(R.styleable.CustomImageTextButton_buttonTitle);
		int titleColor = xmlAttrs.getColor(R.styleable.CustomImageTextButton_buttonTitleColor, Color.BLACK);
		int imageResourceId = xmlAttrs.getResourceId(R.styleable.CustomImageTextButton_buttonImage, 0);
		int width = xmlAttrs.getDimensionPixelSize(R.styleable.CustomImageTextButton_buttonImageWidth, LayoutParams.WRAP_CONTENT);
		int height = xmlAttrs.getDimensionPixelSize(R.styleable.CustomImageTextButton_buttonImageHeight, LayoutParams.WRAP_CONTENT);
		// The default 14 is treated as pixels, like a dimension read from XML, and is then
		// converted with DisplayUtil.px2sp because setTextSize expects sp.
		float titleSize = xmlAttrs.getDimension(R.styleable.CustomImageTextButton_buttonTitleSize, 14);
		if (titleText != null) {
			title.setText(titleText);
		}
		
		title.setTextSize(DisplayUtil.px2sp(context, titleSize));
		title.setTextColor(titleColor);

		// The id is 0 when buttonImage is absent, which leaves the icon empty.
		icon.setImageResource(imageResourceId);
		// The WRAP_CONTENT defaults keep the drawable's own size when no width or height is given.
		icon.setLayoutParams(new LayoutParams(width, height));
		// Lets the whole layout take presses and click listeners, not only its children.
		this.setClickable(true);

		xmlAttrs.recycle();
	}
	
	/**
	 * fontPath is resolved inside the assets folder, and each call loads the font again.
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
