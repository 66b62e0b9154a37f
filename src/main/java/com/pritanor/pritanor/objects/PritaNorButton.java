package com.pritanor.pritanor.objects;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button, declared in layouts by its full class name. It behaves as the AppCompat
 * button the inflater gives plain Button tags.
 */
public class PritaNorButton extends AppCompatButton {

    public PritaNorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
