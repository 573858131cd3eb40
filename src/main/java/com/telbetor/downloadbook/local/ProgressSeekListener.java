/*
 * Turns seek bar positions into a 0–1 fraction that the popup shows live. When the drag ends, it
 * reports the last fraction to the popup's listener.
 */
package com.telbetor.downloadbook.local;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    float progress;
    final ReadSettingPopup settings;

    ProgressSeekListener(ReadSettingPopup popup) {
        settings = popup;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
        // Divides by 10000, the scale setProgress multiplies by, so 2575 becomes 0.2575. This also
        // runs for programmatic changes, so setProgress reveals the progress row.
        progress = (float) (value / 10000D);
        settings.showProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (settings.listener != null) {
            settings.listener.onProgressChosen(progress);
        }
    }
}
