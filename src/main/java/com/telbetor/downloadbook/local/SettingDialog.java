/*
 * Builds its views in code: a label, a seek bar from 0 to 100 and a follow-system check box. show
 * loads both controls from Config first, so the dialog opens at the stored values. A user move of
 * the bar unchecks the box and reports, and every change of the box reports too. Each report goes
 * through report, which sends the box state and the bar value divided by 100 to the listener, if
 * one is set.
 */
package com.telbetor.downloadbook.local;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telbetor.downloadbook.local.data.Config;
import com.tormevex.base.R;

/**
 * The reader's brightness dialog: a brightness bar (0 to 1) and a follow-the-system switch.
 */
public class SettingDialog extends Dialog {

	/** What the reader's setting dialogs report: brightness (0 to 1) and page mode. */
	public interface SettingListener extends PageModeDialog.PageModeListener {
		void changeSystemBright(Boolean isSystem, float brightness);
	}

	private SettingListener listener;

	private final SeekBar brightness;

	private final CheckBox system;

	public SettingDialog(Activity activity) {
		super(activity, R.style.default_dialog_show);
		getWindow().setGravity(Gravity.BOTTOM);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(activity.getResources().getColor(R.color.read_dialog_bg));
		root.setPadding(32, 32, 32, 32);
		TextView label = new TextView(activity);
		label.setText("亮度");
		label.setTextColor(0xFFFFFFFF);
		brightness = new SeekBar(activity);
		brightness.setMax(100);
		system = new CheckBox(activity);
		system.setText("跟随系统");
		system.setTextColor(0xFFFFFFFF);
		root.addView(label);
		root.addView(brightness);
		root.addView(system);
		setContentView(root);
		brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// setProgress in show also fires this callback, but with fromUser false, so only
				// the user's drags get past this check.
				if (fromUser) {
					// If the box was checked, unchecking it fires the check listener, which
					// reports as well before the report below runs.
					system.setChecked(false);
					report();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		system.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				report();
			}
		});
	}

	@Override
	public void show() {
		Config config = Config.getInstance();
		// The stored brightness of 0 to 1 is scaled to the bar's range of 0 to 100; for example,
		// 0.5 becomes 50 and is cut to an int.
		brightness.setProgress((int) (config.getLight() * 100));
		system.setChecked(config.isSystemLight());
		super.show();
	}

	void report() {
		if (listener != null) {
			// The bar value goes back to 0 to 1; for example, 37 becomes 0.37.
			listener.changeSystemBright(system.isChecked(), brightness.getProgress() / 100f);
		}
	}

	public void setListener(SettingListener listener) {
		this.listener = listener;
	}
}
