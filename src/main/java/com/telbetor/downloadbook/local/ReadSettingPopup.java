/*
 * Builds the reading-screen menu from two popup windows over the page view: a top bar with return,
 * light and listen buttons, and a bottom panel with chapter, progress, directory, day/night and
 * settings controls. All controls send clicks to onClick, which passes most actions to the
 * ReadSettingListener. onClick switches day/night in SystemDataMan itself and asks
 * TxtBookController for the previous or next chapter. ProgressSeekListener handles the seek bar,
 * and TouchDismissListener closes both windows on a touch of the bottom panel. show, hide and
 * isShowing treat the two windows as one overlay.
 */
package com.telbetor.downloadbook.local;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telbetor.downloadbook.local.data.Config;
import com.telbetor.downloadbook.online.TxtBookController;
import com.telbetor.downloadbook.online.data.SystemDataMan;
import com.telbetor.downloader.R;

import java.text.DecimalFormat;

public class ReadSettingPopup implements View.OnClickListener, ReadOverlay {

    private PageWidget pageWidget;

    private Context context;

    private View settingsView;

    private View topView;

    private PopupWindow settingPopup;

    private PopupWindow topPopup;

    private Config config;

    ImageButton returnButton;
    ImageButton lightButton;
    ImageButton listenButton;

    TextView prevView;
    SeekBar progressBar;
    TextView nextView;
    TextView directoryView;
    TextView dayNightView;
    TextView settingView;
    TextView progressText;
    RelativeLayout progressLayout;



    private Boolean nightMode;

    public ReadSettingPopup(PageWidget pageWidget) {
        this.pageWidget = pageWidget;

        this.context = pageWidget.getContext();

        LayoutInflater inflater = (LayoutInflater) pageWidget.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //获取setting和top视图
        this.settingsView = inflater.inflate(R.layout.txt_dialog_read_setting, null);
        this.topView = inflater.inflate(R.layout.txt_dialog_read_setting_top, null);

        //找到top视图上的按钮
        this.returnButton = (ImageButton) topView.findViewById(R.id.btn_return);
        this.lightButton = (ImageButton) topView.findViewById(R.id.btn_light);
        this.listenButton = (ImageButton) topView.findViewById(R.id.btn_listener_book);

        //找到底部setting的按钮
        this.prevView = (TextView) this.settingsView.findViewById(R.id.tv_pre);
        this.progressBar = (SeekBar) this.settingsView.findViewById(R.id.sb_progress);
        this.nextView = (TextView) this.settingsView.findViewById(R.id.tv_next);
        this.directoryView = (TextView) this.settingsView.findViewById(R.id.tv_directory);
        this.dayNightView = (TextView) this.settingsView.findViewById(R.id.tv_dayornight);
        this.settingView = (TextView) this.settingsView.findViewById(R.id.tv_setting);
        this.progressText = (TextView) this.settingsView.findViewById(R.id.tv_progress);
        this.progressLayout = (RelativeLayout) this.settingsView.findViewById(R.id.rl_progress);

        //给按钮添加监听
        returnButton.setOnClickListener(this);
        lightButton.setOnClickListener(this);
        listenButton.setOnClickListener(this);

        prevView.setOnClickListener(this);
        progressBar.setOnClickListener(this);
        nextView.setOnClickListener(this);
        directoryView.setOnClickListener(this);
        dayNightView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        progressText.setOnClickListener(this);
        progressLayout.setOnClickListener(this);

        // Both windows span the width and fit their content height. show anchors them to the page
        // view's top and bottom.
        settingPopup = new PopupWindow(this.settingsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topPopup = new PopupWindow(this.topView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        settingPopup.setOutsideTouchable(true);
        // Each window gets an empty background and is made outside-touchable and focusable. The
        // top bar below is set up the same way.
        settingPopup.setBackgroundDrawable(new BitmapDrawable());
        settingPopup.setOutsideTouchable(true);
        settingPopup.setFocusable(true);
        settingPopup.update();

        topPopup.setOutsideTouchable(true);
        topPopup.setBackgroundDrawable(new BitmapDrawable());
        topPopup.setOutsideTouchable(true);
        topPopup.setFocusable(true);
        topPopup.update();

        // Only the bottom panel's root gets this listener, and a touch there hides both windows.
        this.settingsView.setOnTouchListener(new TouchDismissListener(this));

        this.config = Config.getInstance();
        this.progressBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));

        // Sets the day/night label from the stored mode as soon as the popup is built.
        updateDayNightText();

    }
    /**
     * Mode 0 shows the read_setting_night string; any other value shows the read_setting_day
     * string.
     */
    public void updateDayNightText() {
        if (SystemDataMan.getSystemDataMan().getDayNight()==0)
            this.dayNightView.setText(context.getResources().getString(R.string.read_setting_night));
        else
            this.dayNightView.setText(context.getResources().getString(R.string.read_setting_day));
    }

    public void toggleDayNight() {
        // The old mode is kept so the listener receives true when switching from 0 to 1 and false
        // otherwise. Any non-zero mode goes back to 0.
        int dayNightMode = SystemDataMan.getSystemDataMan().getDayNight();
        if(dayNightMode==0){
            SystemDataMan.getSystemDataMan().saveDayNight(1);
        }else{
            SystemDataMan.getSystemDataMan().saveDayNight(0);
        }
        this.updateDayNightText();
        if (listener != null)
            listener.onDayNightToggled(dayNightMode==0);
    }

    /**
     * The fraction is from 0 to 1; the progress layout is shown before its text is updated.
     */
    public void showProgress(float fraction) {
        if (progressLayout.getVisibility() != View.VISIBLE) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        this.updateProgressText(fraction);
    }

    public void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        // The progress row starts hidden on every show and appears only once the seek bar changes.
        hideProgress();
        topPopup.showAtLocation(pageWidget, Gravity.TOP, 0, 0);
        settingPopup.showAtLocation(pageWidget, Gravity.BOTTOM, 0, 0);
    }

    private void updateProgressText(float fraction) {
        // The pattern 00.00 pads to two integer digits and two decimals: 0.05 gives 05.00%, 0.2575
        // gives 25.75% and 1.0 gives 100.00%.
        DecimalFormat decimalformat = new DecimalFormat("00.00");
        String percent = decimalformat.format(fraction * 100.0);
        this.progressText.setText(percent + "%");
    }

    public void setProgress(float percent) {
        // Scales the 0–1 fraction to seek bar units, so 0.5 becomes 5000, and the cast truncates
        // any remainder. The change reaches ProgressSeekListener and so reveals the progress row.
        progressBar.setProgress((int)(percent * 10000));
    }

    @Override
    public void hide() {
        topPopup.dismiss();
        settingPopup.dismiss();
    }

    @Override
    public Boolean isShowing() {
        // True while either window is up; hide closes both.
        if (settingPopup.isShowing() || topPopup.isShowing())
            return true;
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Without a listener every control here does nothing, including the day/night and chapter
        // buttons that would not call it.
        if (listener == null) {
            return;
        }
        // The light button, seek bar and progress views are registered but have no branch, so
        // their clicks fall through.
        if (id == R.id.btn_return) {
            listener.onReturnRequested();
        } else if (id == R.id.btn_listener_book) {
            listener.onListenRequested();
        } else if (id == R.id.tv_directory) {
            listener.onDirectoryRequested();
        } else if (id == R.id.tv_setting) {
            listener.onSettingRequested();
        } else if (id == R.id.tv_dayornight) {
            toggleDayNight();
        } else if (id == R.id.tv_pre) {
            TxtBookController.getInstance().prevChapter();
        } else if (id == R.id.tv_next) {
            TxtBookController.getInstance().nextChapter();
        }
    }

    /**
     * ProgressSeekListener reads this directly when a drag ends. It may be null.
     */
    ReadSettingListener listener;

    public void setListener(ReadSettingListener listener) {
        this.listener = listener;
    }

    public interface ReadSettingListener {

        void onDirectoryRequested();

        void onSettingRequested();

        void onReturnRequested();

        void onListenRequested();

        void onSettingsShown();

        void onSettingsHidden();

        void onProgressChosen(float progress);

        void onDayNightToggled(Boolean nightMode);
    }

}
