// Ad stand-in: the game names no ad SDK. The banner is a plain bar at the bottom of the
// screen; the video is a plain dialog whose buttons say whether it was watched to the end.
package com.ad.standin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdStandIn {
	private static final String BANNER_TAG = "ad_banner";

	public interface VideoListener {
		void onVideoEnd(String adName, boolean watched);
	}

	public static void showBanner(Activity activity, boolean show) {
		View banner = activity.getWindow().getDecorView().findViewWithTag(BANNER_TAG);
		if (show && banner == null) {
			TextView bar = new TextView(activity);
			bar.setTag(BANNER_TAG);
			bar.setText("广告");
			bar.setGravity(Gravity.CENTER);
			bar.setTextColor(Color.WHITE);
			bar.setBackgroundColor(Color.rgb(21, 101, 192));
			int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
			activity.addContentView(bar, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
		} else if (!show && banner != null) {
			((ViewGroup) banner.getParent()).removeView(banner);
		}
	}

	public static void showVideo(Activity activity, final String adName, final VideoListener listener) {
		new AlertDialog.Builder(activity).setTitle("视频广告").setMessage(adName).setCancelable(false)
				.setPositiveButton("看完", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onVideoEnd(adName, true);
					}
				})
				.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onVideoEnd(adName, false);
					}
				})
				.show();
	}
}
