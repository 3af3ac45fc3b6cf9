/*
 * A full-screen, non-cancellable dialog whose percent and tip texts, colours and text visibility
 * are all set from outside. Tips rotate through a Runnable that re-posts itself on a main-looper
 * Handler. showSplash and setTips both start the rotation, and dismissSplash cancels the pending
 * post before dismissing.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.qiqi.game.klcxg.mi.R;

/**
 * Full-screen loading splash, shown from onCreate until the game calls hideSplash. It shows the
 * loading percent and turns through the game's tips, the next every few seconds.
 */
public class SplashDialog extends Dialog {

	private static final long TIP_INTERVAL_MS = 3000;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final TextView mPercentView;
	private final TextView mTipView;
	private String[] mTips = new String[0];
	private int mTipIndex = 0;

	/**
	 * Shows the tip at mTipIndex, then moves the index on modulo the count: with {"a","b"} it
	 * shows a and sets 1, then shows b and sets 0. An empty array shows nothing and schedules
	 * nothing.
	 */
	private final Runnable mNextTip = new Runnable() {
		@Override
		public void run() {
			if (mTips.length == 0)
				return;
			mTipView.setText(mTips[mTipIndex]);
			mTipIndex = (mTipIndex + 1) % mTips.length;
			// Because it re-posts only while showing, the rotation stops once the dialog is gone,
			// even after a plain dismiss().
			if (isShowing())
				mHandler.postDelayed(this, TIP_INTERVAL_MS);
		}
	};

	public SplashDialog(Context context) {
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		setContentView(R.layout.splash_dialog);
		setCancelable(false);
		mPercentView = findViewById(R.id.splash_percent);
		mTipView = findViewById(R.id.splash_tip);
	}

	public void showSplash() {
		show();
		mNextTip.run();
	}

	public void dismissSplash() {
		mHandler.removeCallbacks(mNextTip);
		dismiss();
	}

	public void setTips(String[] tips) {
		mTips = tips;
		mTipIndex = 0;
		// Cancelling the pending post first keeps a single chain running; otherwise two chains
		// would each move the tip on.
		mHandler.removeCallbacks(mNextTip);
		mNextTip.run();
	}

	public void setPercent(int percent) {
		mPercentView.setText(percent + "%");
	}

	public void setFontColor(int color) {
		mPercentView.setTextColor(color);
		mTipView.setTextColor(color);
	}

	public void setBackgroundColor(int color) {
		findViewById(R.id.splash_root).setBackgroundColor(color);
	}

	public void showTextInfo(boolean show) {
		int visibility = show ? View.VISIBLE : View.INVISIBLE;
		mPercentView.setVisibility(visibility);
		mTipView.setVisibility(visibility);
	}
}
