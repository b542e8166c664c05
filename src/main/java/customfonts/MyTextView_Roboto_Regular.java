/*
 * TextView that swaps its typeface for Roboto Regular from the app's assets, whichever of the
 * three standard constructors creates it.
 */
package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView_Roboto_Regular extends TextView {

    public MyTextView_Roboto_Regular(Context context) {
        super(context);
        applyRobotoFont();
    }

    public MyTextView_Roboto_Regular(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRobotoFont();
    }

    public MyTextView_Roboto_Regular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyRobotoFont();
    }

    /**
     * Skipped in the layout editor, where isInEditMode is true. At runtime each instance loads its
     * own Typeface from fonts/Roboto-Regular.ttf.
     */
    private void applyRobotoFont(){
        if (!this.isInEditMode()) {
            this.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), "fonts/Roboto-Regular.ttf"));
        }
    }
}
