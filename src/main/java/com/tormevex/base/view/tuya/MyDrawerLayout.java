/*
 * A DrawerLayout that adds no behaviour of its own; its two constructors only pass through, for
 * building in code or inflating from layout XML.
 */
package com.tormevex.base.view.tuya;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * The readers' drawer layout.
 */
public class MyDrawerLayout extends DrawerLayout {

	public MyDrawerLayout(Context context) {
		super(context);
	}

	public MyDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
