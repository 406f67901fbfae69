/*
 * Shows a TV loading dialog whose content is built in code rather than from JSON: a background
 * layer holding a centered column with a progress image and a loading label. show() and dismiss()
 * act only while the weakly held Activity is alive and not finishing. show() scales the window
 * from the screen size against StaticParameter's standard dimensions. The back key closes the
 * activity popup window picked by the StaticParameter flags, dismisses the dialog and notifies the
 * registered onCancelListener.
 */
package com.solmelor.window;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmelor.base.JSONParseLayout;
import com.lanveria.model.anim.PagerAnim;
import com.solmelor.common.LogUtil;
import com.solmelor.data.StaticParameter;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LanveriaProgressDialogTV extends AlertDialog implements View.OnClickListener{
	private final String TAG = "LanveriaProgressDialogTV";
	private View view;
	private CharSequence mTitle;
	private AnimationDrawable animation;
	HashMap<String, HashMap<String, Integer>> _huodong_hashmap;
	private onCancelListener listener = null;
	private Context _context;
	private WeakReference<Activity> weaker;
	
	public LanveriaProgressDialogTV(Activity context) {
		super(context);
		this._context = context;
		this.weaker=new WeakReference<Activity>(context);
	}
	
	public LanveriaProgressDialogTV(Activity context,CharSequence title) {
		super(context);
		this._context = context;
		this.mTitle = title;
		this.weaker=new WeakReference<Activity>(context);
	}

	/**
	 * Only this constructor makes the dialog untitled and non-cancelable. The
	 * title feature is requested here, before any content exists.
	 */
	public LanveriaProgressDialogTV(Activity context, HashMap<String, HashMap<String, Integer>> hashmap) {
		super(context);
		this._context = context;
		this._huodong_hashmap=hashmap;
		this.weaker=new WeakReference<Activity>(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * This uses the same selection as LanveriaProgressDialog: the first flag set wins, the
	 * fallback closes the SubHuodongPopuWindow, and a null window is skipped.
	 */
	private void cancelRequest() {
		if(StaticParameter.isHuodongWindow) {
			HuodongPopuWindow window = (HuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(11);
			if(window!=null){
				window.close(StaticParameter.huodong_anim_out);
			}
		} else if(StaticParameter.isLeftHuodongWindow) {
			LeftHuodongPopuWindow window = (LeftHuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(14);
			if(window!=null){
				window.close(StaticParameter.huodong_anim_out);
			}
		} else if(StaticParameter.isLeftRelatedHuodongWindow) {
			LeftRelatedHuodongPopuWindow window = (LeftRelatedHuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(13);
			if(window!=null){
				window.close(StaticParameter.huodong_anim_out);
			}
		} else {
			SubHuodongPopuWindow window = (SubHuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(12);
			if(window!=null){
				window.close(StaticParameter.huodong_anim_out);
			}
		}
	}
	
	@Override
	public void dismiss() {
		// This does nothing once the Activity is collected or finishing.
		if(weaker!=null && weaker.get()!=null && !weaker.get().isFinishing()) {
			super.dismiss();
		}
	}
	
	@Override
	public void onClick(View view) {
		cancelRequest();
		this.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JSONParseLayout parse_layout = new JSONParseLayout(_context);
		//loading框背景层
		RelativeLayout relative_layout = new RelativeLayout(_context);
		// The asset background is always set first; a nonzero loading_dialog_bg then replaces it,
		// while 0 keeps the asset image.
		Bitmap loading_bg_bp = JSONParseLayout.getImageFromAssetsFile(_context, "image/01/loading_bg.png");
		relative_layout.setBackgroundDrawable(new BitmapDrawable(loading_bg_bp));
		if(StaticParameter.loading_dialog_bg!=0) {
			relative_layout.setBackgroundResource(StaticParameter.loading_dialog_bg);
		}
		//居中的内容布局
		LinearLayout lin_layout = new LinearLayout(_context);
		RelativeLayout.LayoutParams lin_layout_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The column is centered in the background layer, which fills the window because
		// setContentView below passes MATCH_PARENT for both sizes.
		lin_layout_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		lin_layout.setLayoutParams(lin_layout_lp);
		lin_layout.setOrientation(LinearLayout.VERTICAL);
		relative_layout.addView(lin_layout);
		
		//图片放置
		ImageView progress_img = new ImageView(_context);
		Bitmap progress_loding_bp = JSONParseLayout.getImageFromAssetsFile(_context, "image/01/loading.png");
		progress_img.setImageBitmap(progress_loding_bp);
		// The same getRealSize result is used for width and height, so the progress image is
		// square.
		LinearLayout.LayoutParams progress_img_lp = new LinearLayout.LayoutParams(parse_layout.getRealSize("100|auto", 0), parse_layout.getRealSize("100|auto", 0));
		progress_img.setLayoutParams(progress_img_lp);
		// A nonzero resource replaces the asset bitmap set above.
		if(StaticParameter.loading_dialog_show!=0) {
			progress_img.setImageResource(StaticParameter.loading_dialog_show);
		}
		lin_layout.addView(progress_img);
		
		//文字
		TextView loading_txt = new TextView(_context);
		// The label text comes from StaticParameter.loading and is added under the image because
		// the column is vertical.
		loading_txt.setText(StaticParameter.loading);
		loading_txt.setTextSize(20);
		loading_txt.setTextColor(Color.parseColor("#f3cd47"));
		LinearLayout.LayoutParams txt_layout_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lin_layout.addView(loading_txt);
		
		// A value of -1 means no animation; otherwise it runs on progress_img before the content
		// view is installed.
		if(StaticParameter.loading_dialog_show_anim!=-1) {
			PagerAnim.execute(_context, StaticParameter.loading_dialog_show_anim, progress_img, new PagerAnim.AnimSimpleListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
		}
		
	    this.setContentView(relative_layout,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 makes a held back key act once. Returning true keeps the Dialog's
		// own back handling from running. The listener fires even if dismiss() had no effect.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			cancelRequest();
			this.dismiss();
			if (listener != null) {
				listener.onCancel();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (animation != null) {
			animation.stop();
		}
	}

	public void setOnCancelListener(onCancelListener cancelListener) {
		listener = cancelListener;
	}

	@Override
	public void show() {
		if(weaker!=null && weaker.get()!=null && !weaker.get().isFinishing()) {
			super.show();
			// Only two width buckets exist here, (860,1280] and (1280,1920]; any other width,
			// including 2K screens, keeps 98 and 142.
			int height_percent = 98;
			int width_percent = 142;
			
			// 根据屏幕宽度，计算加载框尺寸
			if(StaticParameter.screen_width <= 1280 && StaticParameter.screen_width > 860) {
				height_percent = 162;
				width_percent = 238;
			} else if(StaticParameter.screen_width <= 1920 && StaticParameter.screen_width > 1280) {
				height_percent = 294;
				width_percent = 426;
			}
			//按屏幕比例设置Dialog窗口的宽高
			Window mWindow = getWindow();
			WindowManager.LayoutParams p = mWindow.getAttributes();
			// Example: at 1920x1080 with standard sizes 1280x720, width = 1920*426/1280 = 639 and
			// height = 1080*294/720 = 441.
			p.height = StaticParameter.screen_height * height_percent / StaticParameter.standard_height;
			p.width = StaticParameter.screen_width * width_percent / StaticParameter.standard_width; 
			LogUtil.d(TAG, "TV加载框计算结果为:宽:"+p.width+"--高:"+p.height);
			mWindow.setAttributes(p);
		}
	}

	/**
	 * Implemented by callers that need to know when the user backed out of loading.
	 */
	public interface onCancelListener {
		public void onCancel();
	}
}
