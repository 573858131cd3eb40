/*
 * Renders native ad views: base rendering runs first, then the ad's main image URL is bound into
 * the view with id mainimage through ImageManager, only when the layout has that view, so layouts
 * without it still render.
 */
package com.telbetor.downloadbook.online;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telbetor.downloader.R;
import com.tormevex.base.util.ImageManager;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;

public class IndexAdRender extends TataNativeAdRenderer {

	public IndexAdRender(ViewBinder viewBinder) {
		super(viewBinder);
	}

	@Override
	public View createAdView(Context applicationContext, ViewGroup parent) {
		return super.createAdView(applicationContext, parent);

	}
	@Override
	public void renderAdView(View view, NativeResponse response) {
		super.renderAdView(view, response);
		ImageView mainimage = (ImageView)view.findViewById(R.id.mainimage);
		if(mainimage != null){
			ImageManager.bindImage(mainimage, response.getMainImageUrl());
		}

	}

}
