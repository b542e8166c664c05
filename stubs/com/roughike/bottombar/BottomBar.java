/*
 * Stand-in for the BottomBar library (not served by any registry): a horizontal bar whose tabs are
 * the child views declared inside it in the layout. A tap selects a tab and reports its id; setting
 * the listener reports the selected tab (the first one) at once.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBar extends LinearLayout {
    private OnTabSelectListener listener;
    private int selected;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
        }
        selectTab(0);
    }

    private void selectTab(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        if (listener != null) {
            listener.onTabSelected(getChildAt(position).getId());
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
        selectTab(selected);
    }

    public int getTabCount() {
        return getChildCount();
    }

    public TextView getTabAtPosition(int position) {
        return (TextView) getChildAt(position);
    }
}
