/*
 * Scales a whole view tree laid out for a 480 by 320 base to the current display. The constructor
 * first computes the static zoom factors, then scales the given root and, through res, every
 * descendant, setting the given font on text views. Because w, h, zoom and zoomfont are static,
 * each new Resizer overwrites them, and a tree must be passed only once or its sizes are scaled
 * again.
 */
package com.evvator.BunnyMania2.menu;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/*
 * Screen element resizer !
 */
public class Resizer {

	public static int w, h;
	public static float zoom, zoomfont;
	private Typeface font;

	void SetZoomFactor(Activity act) {
		Display display = act.getWindowManager().getDefaultDisplay(); 
		DisplayMetrics metrics = act.getResources().getDisplayMetrics();
		float dpimod = 1f / metrics.density;
		// size modifier
		float zoom_w = 1.0f;
		float zoom_h = 1.0f;
		int bw, bh, fw, fh;
		fw = display.getWidth();
		fh = display.getHeight();
		w = fw; h = fh;
		bw = 480;
		bh = 320;
		// If the display reports a zero width or height, zoom and zoomfont keep their previous
		// values.
		if ((bw != 0) && (bh != 0) && (fh != 0) && (fw != 0)) {
			zoom_w = ((float) fw / bw) * dpimod;
			zoom_h = ((float) fh / bh) * dpimod;
			// The smaller ratio wins so the layout fits both ways: 800x480 at density 1.5 gives
			// zoom_w 1.11 and zoom_h 1.0, so zoom is 1.0 and zoomfont about 0.67.
			if (zoom_h < zoom_w) zoom = zoom_h; else zoom = zoom_w;
			zoomfont = zoom / metrics.density;
		}
	}

	int Scale(int in) {
		// Truncates toward zero, so 15 at zoom 1.11 becomes 16.
		return (int) (in*zoom);
	}
	
	int ScaleFont(int in) {
		return (int) (in*zoom);
	}

	public Resizer(Activity act, ViewGroup base, Typeface ifont) {
		font = ifont;
		SetZoomFactor(act);
		ScaleView(base);
		res(base);
	}
	
	void ScaleView(View v) {
		ViewGroup.LayoutParams lop = v.getLayoutParams();
		if (lop instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) lop;
			// Only positive sizes are scaled, leaving zero margins and the negative MATCH_PARENT
			// and WRAP_CONTENT codes untouched.
			if (lp.bottomMargin > 0) lp.bottomMargin = Scale(lp.bottomMargin);
			if (lp.height > 0) lp.height = Scale(lp.height);
			if (lp.leftMargin > 0) lp.leftMargin = Scale(lp.leftMargin);
			if (lp.rightMargin > 0) lp.rightMargin = Scale(lp.rightMargin);
			if (lp.topMargin > 0) lp.topMargin = Scale(lp.topMargin);
			if (lp.width > 0) lp.width = Scale(lp.width);
			v.setLayoutParams(lp);
		}
		if (lop instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lop;
			if (lp.bottomMargin > 0) lp.bottomMargin = Scale(lp.bottomMargin);
			if (lp.height > 0) lp.height = Scale(lp.height);
			if (lp.leftMargin > 0) lp.leftMargin = Scale(lp.leftMargin);
			if (lp.rightMargin > 0) lp.rightMargin = Scale(lp.rightMargin);
			if (lp.topMargin > 0) lp.topMargin = Scale(lp.topMargin);
			if (lp.width > 0) lp.width = Scale(lp.width);
			v.setLayoutParams(lp);
		}
		if (lop instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lop;
			if (lp.bottomMargin > 0) lp.bottomMargin = Scale(lp.bottomMargin);
			if (lp.height > 0) lp.height = Scale(lp.height);
			if (lp.leftMargin > 0) lp.leftMargin = Scale(lp.leftMargin);
			if (lp.rightMargin > 0) lp.rightMargin = Scale(lp.rightMargin);
			if (lp.topMargin > 0) lp.topMargin = Scale(lp.topMargin);
			if (lp.width > 0) lp.width = Scale(lp.width);
			v.setLayoutParams(lp);
		}
		// The casts fail on purpose for non-text views, and the empty catch skips them. An
		// EditText is also a TextView, so it returns before the TextView cast scales it again.
		try {
			EditText et = (EditText) v;
			if (font != null) et.setTypeface(font);
			// getTextSize gives pixels while setTextSize takes scaled pixels, which is why
			// zoomfont carries the extra division by density.
			et.setTextSize(et.getTextSize() * zoomfont);
			return;
		} catch (Exception e) { }
		try {
			TextView t = (TextView) v;
			if (font != null) t.setTypeface(font);
			t.setTextSize(t.getTextSize() * zoomfont);
		} catch (Exception e) { }
	}

	void res(ViewGroup base) {
		int cc = base.getChildCount();
		for (int i=0;i<cc;i++) {
			View v = base.getChildAt(i);

			ScaleView(v);

			// Each child is scaled before its own children are visited.
			if (v instanceof ViewGroup) {
				res((ViewGroup) v);
			}
		}
	}

}
