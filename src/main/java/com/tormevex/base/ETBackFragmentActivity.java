package com.tormevex.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of fragment screens with a back button; layouts bind the button with onClick="loginBack".
 */
public class ETBackFragmentActivity extends FragmentActivity {

	/**
	 * Public with a View parameter, as android:onClick requires. Renaming it breaks the layouts.
	 */
	public void loginBack(View view) {
		finish();
	}
}
