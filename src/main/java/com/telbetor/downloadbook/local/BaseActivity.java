package com.telbetor.downloadbook.local;

import android.os.Bundle;
import android.view.Window;

import com.tormevex.base.ETNoCloseActivity;

/**
 * Base of the reader screens: shows the screen's layout, then lets it set up its data and
 * listeners.
 */
public abstract class BaseActivity extends ETNoCloseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature has to be requested before setContentView, which is why it comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setStatusColor();
		setContentView(getLayoutRes());
		// Runs after the layout is set, so subclasses can find their views here.
		initData();
		initListener();
	}

	/** Colours the status bar; none by default. */
	public void setStatusColor() {
	}

	public abstract int getLayoutRes();

	protected abstract void initData();

	protected void initListener() {
	}

	/** Hides the reading progress shown over the page; none by default. */
	public void hideProgress() {
	}

	/** Fades the floating icons while a page turns (0) and back (1); none by default. */
	public void updateIconAlpha(float alpha) {
	}
}
