/*
 * Behaves as a plain ImageView; only the constructor used by XML inflation is declared.
 */
package com.rallalix.detectivemaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The full-screen image view.
 */
public class MatrixImageView extends ImageView {

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
