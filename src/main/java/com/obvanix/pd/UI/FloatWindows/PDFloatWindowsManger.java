/*
 * Keeps at most one floating button over an activity's content view, held in static fields that
 * all callers share. showFloatWindow first removes any button already shown. It then builds a
 * FrameLayout holding the button image and a red tips dot in the top-right corner, hidden at
 * first, and attaches it at the given top margin. A tap opens the user center through PDManager.
 * callTipsPoint and hideTipsPoint show or hide the dot, and do nothing when no button is shown.
 */
package com.obvanix.pd.UI.FloatWindows;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvanix.pd.PDManager;
import com.obvanix.utils.PDUtils.ResourcesUtil;

public class PDFloatWindowsManger {

    /**
     * Shared by all callers; null whenever no button is shown.
     */
    private static FrameLayout mFloatView;
    private static View mTipsPoint;

    // Adds the button over the activity's content at topMargin = offset, replacing a shown one.
    public static void showFloatWindow(final Activity activity, int offset) {
        hideFloatWindow(activity);
        mFloatView = new FrameLayout(activity);
        ImageView button = new ImageView(activity);
        button.setImageResource(ResourcesUtil.getDrawable("pd_sdk_float_button"));
        mFloatView.addView(button);
        mTipsPoint = new View(activity);
        mTipsPoint.setBackgroundColor(Color.RED);
        mTipsPoint.setVisibility(View.GONE);
        // 8 dp in pixels: at density 2.0 the dot is 16 px square, and at 1.33 it is 10.64,
        // truncated to 10.
        int size = (int) (8 * activity.getResources().getDisplayMetrics().density);
        mFloatView.addView(mTipsPoint, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PDManager.getInstance().usercenter(activity);
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the top margin is set, so the button sits at the left edge, offset pixels below the
        // top of the content view.
        params.topMargin = offset;
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(mFloatView, params);
    }

    public static void hideFloatWindow(Activity activity) {
        // The view is removed from its own parent, and both fields are cleared so that the dot
        // methods do nothing afterwards.
        if (mFloatView != null) {
            ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
            mFloatView = null;
            mTipsPoint = null;
        }
    }

    public static void callTipsPoint() {
        if (mTipsPoint != null) {
            mTipsPoint.setVisibility(View.VISIBLE);
        }
    }

    public static void hideTipsPoint() {
        if (mTipsPoint != null) {
            mTipsPoint.setVisibility(View.GONE);
        }
    }
}
