package com.telbetor.downloadbook.online;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text shown in its first lines; a tap shows it whole, another folds it again.
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {

	static final int FOLDED_LINES = 4;

	private boolean expanded;

	public ExpandableTextView(Context context) {
		this(context, null);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMaxLines(FOLDED_LINES);
		// The view handles its own taps; another click listener would end folding.
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each tap flips; MAX_VALUE shows every line.
		expanded = !expanded;
		setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
	}
}
