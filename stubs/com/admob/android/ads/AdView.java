/*
 * Stand-in for the AdMob SDK's AdView: a plain View a banner high. The ad service is not rebuilt:
 * requestFreshAd() shows no ad and only notes (in the log) that one was asked for.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	private static final int BANNER_HEIGHT_DIP = 48;

	public AdView(final Context pContext, final AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	@Override
	protected void onMeasure(final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, pWidthMeasureSpec),
				Math.round(BANNER_HEIGHT_DIP * getResources().getDisplayMetrics().density));
	}

	public void requestFreshAd() {
		Log.i("AdView", "fresh ad requested");
	}
}
