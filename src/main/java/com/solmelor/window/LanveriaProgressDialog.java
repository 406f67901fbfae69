/*
 * Shows a loading dialog whose layout is read from a JSON file chosen by app id and screen-width
 * bucket. show() then resizes its window using the same app id and width rules. show() and
 * dismiss() act only while the weakly held owning Activity is alive and not finishing. The back
 * key and the optional cancel button both close the activity popup window that the StaticParameter
 * flags select, then dismiss the dialog; only the back key also notifies the registered
 * onCancelListener. onCreate must run before setVisible or onStop, because it assigns view and
 * mImageView.
 */
package com.solmelor.window;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmelor.base.JSONParseLayout;
import com.lanveria.model.anim.PagerAnim;
import com.solmelor.common.LogUtil;
import com.solmelor.data.StaticParameter;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LanveriaProgressDialog extends AlertDialog implements View.OnClickListener{
	private final static String TAG = "LanveriaProgressDialog";
	private View view;
	private CharSequence mTitle;
	private TextView mTipsView;
	private ImageView mImageView;
	private AnimationDrawable animation;
	HashMap<String, HashMap<String, Integer>> _huodong_hashmap;
	private Button loadingCancel;
	//宽高
	private int width;
	private int height;
	/**
	 * This is the class's own callback type, separate from Dialog's
	 * DialogInterface.OnCancelListener, so the setOnCancelListener below is an overload and leaves
	 * the platform listener untouched; it is fired only from the back-key path.
	 */
	private onCancelListener listener = null;
	private Context _context;
	/**
	 * Held weakly so the dialog does not keep the Activity reachable; show() and dismiss() check
	 * it to skip window operations once the Activity is collected or finishing.
	 */
	private WeakReference<Activity> weaker;
	
	public LanveriaProgressDialog(Activity context) {
		super(context);
		this._context = context;
		this.weaker=new WeakReference<Activity>(context);
	}
	
	public LanveriaProgressDialog(Activity context,CharSequence title,HashMap<String, HashMap<String, Integer>> hashmap) {
		super(context);
		this.mTitle = title;
		this._context = context;
		this._huodong_hashmap=hashmap;
		this.weaker=new WeakReference<Activity>(context);
	}

	/**
	 * Every constructor sets _context, which onCreate passes to JSONParseLayout and
	 * PagerAnim.
	 */
	public LanveriaProgressDialog(Activity context, HashMap<String, HashMap<String, Integer>> hashmap) {
		super(context);
		this._context = context;
		this._huodong_hashmap=hashmap;
		this.weaker=new WeakReference<Activity>(context);
	}
	
	/**
	 * The flags are tested in order and the first true one decides which popup window, fetched by
	 * id from PopupwindowManager, is closed with the huodong_anim_out animation. With no flag set
	 * it falls through to the SubHuodongPopuWindow. A null window is skipped, so calling this with
	 * nothing open does nothing.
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
	
	/**
	 * The title feature is requested before dialog.show(), because show() triggers onCreate and
	 * its setContentView, after which window features can no longer be requested. dialog.show()
	 * runs the overridden show(), so if the Activity is finishing, the dialog is returned unshown.
	 */
	public static LanveriaProgressDialog show(Activity context, CharSequence title) {
		final LanveriaProgressDialog dialog = new LanveriaProgressDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		dialog.mTitle = title;
		dialog.show();
		return dialog;
	}
	
	@Override
	public void dismiss() {
		// If the Activity was collected or is finishing, this call does nothing and the dialog
		// stays as it is.
		if(weaker!=null && weaker.get()!=null && !weaker.get().isFinishing()) {
			super.dismiss();
		}
	}
	
	@Override
	public void onClick(View view) {
		// Reached only from the cancel button bound in onCreate's generic branch; unlike the back
		// key, this path does not call listener.
		cancelRequest();
		this.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String json_path = null;
		// Width buckets are half-open: (860,1280], (1280,1920] and (1920,2560]. Any other width,
		// including 860 or below and above 2560, keeps the _lower or default file. For example,
		// screen_width 1920 with appid 1001 loads res/03/1001_loading.json.
		if(StaticParameter.appid.equals("1001")) {
			json_path="res/02/1001_loading_lower.json";
			// 根据屏幕宽度，调用对应json文件
			if(StaticParameter.screen_width <= 1280 && StaticParameter.screen_width > 860) {
				json_path="res/01/1001_loading.json";
			} else if(StaticParameter.screen_width <= 1920 && StaticParameter.screen_width > 1280) {
				json_path="res/03/1001_loading.json";
			} else if(StaticParameter.screen_width <= 2560 && StaticParameter.screen_width > 1920) {
				json_path="res/02/1001_loading_2k.json";
			}
			if(json_path!=null) {
				view = new JSONParseLayout(_context).decodeJSONLayout(json_path);
				RelativeLayout layout = (RelativeLayout) view;
				// These layouts are read by position: child 1 of the root RelativeLayout must be
				// the ImageView. No cancel button is bound, so loadingCancel stays null for these
				// app ids.
				mImageView = (ImageView) layout.getChildAt(1);
			}
		} else if(StaticParameter.appid.equals("9302")) {
			json_path="res/02/9302_loading_lower.json";
			// 根据屏幕宽度，调用对应json文件
			if(StaticParameter.screen_width <= 1280 && StaticParameter.screen_width > 860) {
				json_path="res/01/9302_loading.json";
			} else if(StaticParameter.screen_width <= 1920 && StaticParameter.screen_width > 1280) {
				json_path="res/03/9302_loading.json";
			} else if(StaticParameter.screen_width <= 2560 && StaticParameter.screen_width > 1920) {
				json_path="res/02/9302_loading_2k.json";
			}
			if(json_path!=null) {
				view = new JSONParseLayout(_context).decodeJSONLayout(json_path);
				RelativeLayout layout = (RelativeLayout) view;
				mImageView = (ImageView) layout.getChildAt(1);
			}
		} else {
			json_path="res/02/loading.json";
			// 根据屏幕宽度，调用对应json文件
			if(StaticParameter.screen_width <= 1280 && StaticParameter.screen_width > 860) {
				json_path="res/01/loading.json";
			} else if(StaticParameter.screen_width <= 1920 && StaticParameter.screen_width > 1280) {
				json_path="res/03/loading.json";
			} else if(StaticParameter.screen_width <= 2560 && StaticParameter.screen_width > 1920) {
				json_path="res/02/loading_2k.json";
			}
			LogUtil.d(TAG, "使用的json_path为:"+ json_path);
			if(json_path!=null) {
				view = new JSONParseLayout(_context).decodeJSONLayout(json_path);
			}
			
			// The generic layout relies on child order: 0 is the background ImageView, 1 the
			// progress ImageView and 2 the cancel Button. A child of another type at these indexes
			// makes the casts throw ClassCastException.
			ImageView image_bg = (ImageView) ((RelativeLayout)view).getChildAt(0);
			// A resource id of 0 means no override, which leaves the image from the JSON layout in
			// place.
			if(StaticParameter.loading_dialog_bg!=0) {
				image_bg.setBackgroundResource(StaticParameter.loading_dialog_bg);
			}
			
			mImageView = (ImageView) ((RelativeLayout)view).getChildAt(1);
			if(StaticParameter.loading_dialog_show!=0) {
				mImageView.setImageResource(StaticParameter.loading_dialog_show);
			}
			
			loadingCancel = (Button)((RelativeLayout)view).getChildAt(2);
			if(StaticParameter.loading_button_bg!=0) {
				loadingCancel.setBackgroundResource(StaticParameter.loading_button_bg);
			}
			// The click listener is attached even when the button is GONE; it simply cannot be
			// clicked then.
			loadingCancel.setVisibility(StaticParameter.is_show_loading_cancel?View.VISIBLE:View.GONE);
			loadingCancel.setOnClickListener(this);
		}

		// A value of -1 means no show animation; otherwise it is started on mImageView before the
		// content view is set.
		if(StaticParameter.loading_dialog_show_anim!=-1) {
			PagerAnim.execute(_context, StaticParameter.loading_dialog_show_anim, mImageView, new PagerAnim.AnimSimpleListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
		}
	    this.setContentView(view);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means a held back key acts once. Returning true consumes the event,
		// so the Dialog's own back handling does not run. The listener is called even when
		// dismiss() had no effect.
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
		// Detaches any view Animation from mImageView when the dialog stops.
		mImageView.clearAnimation();
		mImageView.setAnimation(null);
	}

	public void setOnCancelListener(onCancelListener cancelListener) {
		listener = cancelListener;
	}

	
	/**
	 * Precondition: onCreate has run, since view and mImageView are used without null checks;
	 * mTipsView and loadingCancel are checked because they can be null.
	 */
	public void setVisible(boolean bool){
		view.setVisibility(bool?View.VISIBLE:View.GONE);
		mImageView.setVisibility(bool?View.VISIBLE:View.GONE);
		if(mTipsView!=null) {
			mTipsView.setVisibility(bool?View.VISIBLE:View.GONE);
		}
		if(loadingCancel!=null) {
			loadingCancel.setVisibility(bool?Button.VISIBLE:Button.GONE);
		}
	}
	
	@Override
	public void show() {
		if(weaker!=null && weaker.get()!=null && !weaker.get().isFinishing()) {
			super.show();
			
			// Sizes are set only after super.show(), inside the same Activity check; if the
			// Activity is gone or finishing, neither showing nor resizing happens.
			int lp_height = 0;
			int lp_width = 0;
			
			if(StaticParameter.appid.equals("1001")) {
				int height_percent = 66;
				// 根据屏幕宽度，计算加载框尺寸
				if(StaticParameter.screen_width <= 1280 && StaticParameter.screen_width > 860) {
					height_percent = 93;
				} else if(StaticParameter.screen_width <= 1920 && StaticParameter.screen_width > 1280) {
					height_percent = 139;
				} else if(StaticParameter.screen_width <= 2560 && StaticParameter.screen_width > 1920) {
					height_percent = 200;
				}
				
				// Multiplying before dividing keeps precision in integer math. Example: width 1920
				// picks 139; with screen_height 1080 and standard_height 720, 1080*139/720 = 208
				// after truncation.
				lp_height = StaticParameter.screen_height * height_percent / StaticParameter.standard_height;
				lp_width = StaticParameter.screen_width;
			} else if(StaticParameter.appid.equals("9302")) {
				// 9302 uses a fixed pixel square per bucket, for example 425x425 for widths in
				// (1280,1920].
				lp_height = 148;
				lp_width = 148;
				// 根据屏幕宽度，计算加载框尺寸
				if(StaticParameter.screen_width <= 1280 && StaticParameter.screen_width > 860) {
					lp_height = 274;
					lp_width = 274;
				} else if(StaticParameter.screen_width <= 1920 && StaticParameter.screen_width > 1280) {
					lp_height = 425;
					lp_width = 425;
				} else if(StaticParameter.screen_width <= 2560 && StaticParameter.screen_width > 1920) {
					lp_height = 974;
					lp_width = 974;
				}
			} else {
				// The default app ids use fixed pixel sizes that are not scaled by screen height,
				// for example 455x309 for widths in (1280,1920].
				lp_height = 98;
				lp_width = 142;
				// 根据屏幕宽度，计算加载框尺寸
				if(StaticParameter.screen_width <= 1280 && StaticParameter.screen_width > 860) {
					lp_height = 172;
					lp_width = 256;
				} else if(StaticParameter.screen_width <= 1920 && StaticParameter.screen_width > 1280) {
					lp_height = 309;
					lp_width = 455;
				} else if(StaticParameter.screen_width <= 2560 && StaticParameter.screen_width > 1920) {
					lp_height = 516;
					lp_width = 714;
				}
			}
			
			//设置Dialog窗口的宽高
			Window mWindow = getWindow();
			WindowManager.LayoutParams p = mWindow.getAttributes();
			p.height = lp_height;
			p.width = lp_width;
			LogUtil.d(TAG, "最终加载框计算结果:width:"+p.width+"--height:"+p.height);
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
