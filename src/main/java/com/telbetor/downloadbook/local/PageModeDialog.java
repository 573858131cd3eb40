/*
 * Shows a bottom-anchored, full-width dialog for choosing one of four page-turn modes, numbered 0
 * to 3 for the simulation, cover, slide and none buttons. onCreate wires each button to a small
 * click class that calls onPageModeClick, reads the current mode from the shared Config and
 * highlights it. A click restyles the buttons, stores the mode in Config and reports it to the
 * optional PageModeListener. config is set only in onCreate, so clicks and setPageMode need the
 * dialog to have been created first.
 */
package com.telbetor.downloadbook.local;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.telbetor.downloadbook.local.data.Config;
import com.tormevex.base.R;

public class PageModeDialog extends Dialog {

    private Config config;

    private PageModeListener listener;

    TextView simulationView;
    TextView coverView;
    TextView slideView;
    TextView noneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(com.telbetor.downloader.R.layout.txt_dialog_pagemode);

        simulationView = (TextView) findViewById(com.telbetor.downloader.R.id.tv_simulation);
        coverView = (TextView) findViewById(com.telbetor.downloader.R.id.tv_cover);
        slideView = (TextView) findViewById(com.telbetor.downloader.R.id.tv_slide);
        noneView = (TextView) findViewById(com.telbetor.downloader.R.id.tv_none);

        simulationView.setOnClickListener(new PageModeSimulationClick(this));
        coverView.setOnClickListener(new PageModeCoverClick(this));
        slideView.setOnClickListener(new PageModeSlideClick(this));
        noneView.setOnClickListener(new PageModeNoneClick(this));

        WindowManager.LayoutParams lp;
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        // Widening the window to the display width after the content is set makes the bottom sheet
        // span the screen.
        lp = getWindow().getAttributes();
        lp.width = display.getWidth();
        getWindow().setAttributes(lp);

        config = Config.getInstance();

        // Marks the stored mode as selected when the dialog opens.
        updateSelection(config.getPageMode());
    }

    /**
     * Maps the view id to its mode number. An id matching none of the four buttons changes
     * nothing.
     */
    public void onPageModeClick(View view) {
        if(view.getId() == com.telbetor.downloader.R.id.tv_simulation){
            updateSelection(0);
            setPageMode(0);
        }else if (view.getId() == com.telbetor.downloader.R.id.tv_cover){
            updateSelection(1);
            setPageMode(1);
        }else if (view.getId() == com.telbetor.downloader.R.id.tv_slide){
            updateSelection(2);
            setPageMode(2);
        }else if (view.getId() == com.telbetor.downloader.R.id.tv_none){
            updateSelection(3);
            setPageMode(3);
        }
    }

    /**
     * Config is written before the listener is told, so a listener that reads Config already sees
     * the new mode. Calling this directly leaves the button styles unchanged.
     */
    public void setPageMode(int pageMode) {
        config.setPageMode(pageMode);
        if(listener != null){
            listener.changePageMode(pageMode);
        }
    }

    /**
     * For modes 0 to 3, exactly one button is highlighted. Any other value leaves the current
     * styles as they are.
     */
    private void updateSelection(int pageMode) {// 改变选中后的背景色
        if(pageMode ==0 ){
            styleButton(simulationView, true);
            styleButton(coverView, false);
            styleButton(slideView, false);
            styleButton(noneView, false);
        } else if (pageMode ==1){
            styleButton(simulationView, false);
            styleButton(coverView, true);
            styleButton(slideView, false);
            styleButton(noneView, false);
        } else if (pageMode ==2){
            styleButton(simulationView, false);
            styleButton(coverView, false);
            styleButton(slideView, true);
            styleButton(noneView, false);
        } else if (pageMode ==3){
            styleButton(simulationView, false);
            styleButton(coverView, false);
            styleButton(slideView, false);
            styleButton(noneView, true);
        }
    }

    /**
     * The selected button gets the select background and color. The other buttons get the plain
     * background and the base library's white.
     */
    private void styleButton(TextView text, Boolean selected) {
        if (selected) {
            text.setBackgroundDrawable(getContext().getResources().getDrawable(com.telbetor.downloader.R.drawable.txt_button_select_bg));
            text.setTextColor(getContext().getResources().getColor(com.telbetor.downloader.R.color.read_dialog_button_select));
        } else {
            text.setBackgroundDrawable(getContext().getResources().getDrawable(com.telbetor.downloader.R.drawable.txt_button_bg));
            text.setTextColor(getContext().getResources().getColor(R.color.white));
        }
    }

    private PageModeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Uses the base library's default_dialog_show style as the theme.
     */
    public PageModeDialog(Context context) {
        this(context, R.style.default_dialog_show);
    }

    public PageModeDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * May stay null, in which case setPageMode only updates Config.
     */
    public void setListener(PageModeListener listener) {
        this.listener = listener;
    }

    public static interface PageModeListener {
        void changePageMode(int pageMode);
    }

}
