/*
 * A zone tile of the shop's zones strip: a LinearLayout as tall as it is wide.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CustomSquareLinearLayout extends LinearLayout {
    public CustomSquareLinearLayout(Context context) {
        super(context);
    }

    public CustomSquareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSquareLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
