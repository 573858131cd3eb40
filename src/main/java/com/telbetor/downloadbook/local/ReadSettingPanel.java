package com.telbetor.downloadbook.local;

/**
 * The reading settings a settings panel reports.
 */
public class ReadSettingPanel {

    public interface SettingListener {
        /** Brightness 0 to 1, or the system's when isAuto. */
        void changeSystemBright(Boolean isAuto, float brightness);

        /**
         * An int here, while Config keeps the font size as a float.
         */
        void changeFontSize(int fontSize);

        void changeBookBg(int type);
    }
}
