/*
 * Hosts one full-screen view, either a WebView or a native view, as a dialog, turns back, D-pad
 * and enter keys into navigation, and tears down shared state when a layer closes. close() and
 * loadurl() post messages to a Handler that dismisses the view or runs JavaScript in the WebView.
 * Back presses go, in order, to a running entry animation, the topmost small view, and then the
 * big views, each tracked in its own manager stack. release() pops one layer from those stacks;
 * when the last big view goes, it clears every shared StaticParams field, cache and the thread
 * pool. show() plays an entry animation when AnimManager has one queued, then reveals
 * StaticParams.dataView.
 */
package com.lanveria.view.views;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanveria.data.MainView;
import com.lanveria.model.anim.PagerAnim;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ImagePoolFactory;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.util.LogUtil;
import com.lanveria.model.util.TimeUtil;
import com.lanveria.view.manager.AnimManager;
import com.lanveria.view.manager.BigViewManager;
import com.lanveria.view.manager.IdManager;
import com.lanveria.view.manager.SmallViewManager;

public class LanveriaViewDialog extends Dialog {

	private final String TAG = "Dialog";// log标识
	/**
	 * The what codes that handleMessage switches on; close and JavaScript requests go through the
	 * handler so they run on its looper thread.
	 */
	private final int HUODONG_CLOSE = 0;
	private final int HUODONG_CALL_JS = 2;

	/**
	 * Set to this instance in the constructor, so release() always passes its check and reaches
	 * dismiss().
	 */
	private Dialog thisDialog; // 引用自己,用来执行dismiss();

	private Context context; // 上下文
	private View dialogView; // 显示的dlg中的view
	/**
	 * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
	 * closes the last big view.
	 */
	private long keyTime = 0; // 点击的时间对比

	/**
	 * 接收runnable发送的消息,更新对应的界面或属性
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A ClassCastException when dialogView is not a WebView, or a NullPointerException
			// after release has nulled it, is caught here and printed, and the message is dropped.
			try {
				switch (msg.what) {
				// close() stores the animation type in arg1, but this branch reads only what and
				// goes straight to dismissView.
				case HUODONG_CLOSE:
					LogUtil.d(TAG, "调用dismiss方法");
					dismissView();
					break;

				case HUODONG_CALL_JS:
					((WebView) dialogView).loadUrl(msg.obj.toString()); // js回调
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) { // 避免程序exception
				e.printStackTrace();
			}
		}
	};

	public LanveriaViewDialog(Context context) {
		// android.R.style.Theme is not a floating dialog theme, so the window fills the screen.
		super(context, android.R.style.Theme);
		this.context = context;
		thisDialog = LanveriaViewDialog.this;
	}

	/**
	 * 更改活动界面状态为关闭状态
	 * 
	 * @param type
	 *            动效效果
	 */
	public boolean close(int type) {
		// Posting the message instead of calling dismissView directly lets close() be called from
		// any thread; it returns true before the view is removed.
		Message msg = new Message();
		msg.what = HUODONG_CLOSE;
		msg.arg1 = type;
		handler.sendMessage(msg);
		return true;
	}

	/**
	 * 消除对应view
	 */
	public void dismissView() {
		// dialogView is null once release has run or when setDialogView was never called, so
		// repeated close requests do nothing.
		if (dialogView != null) {
			LogUtil.d(TAG, "消除界面");
			release();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is blocked while animRunning is set, so the rest of a gesture that
		// began before the animation still gets through.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (StaticParams.animRunning) { // 是否动效结束
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 调用web页面中的js方法
	 * 
	 * @param type
	 *            js方法名
	 * @param style
	 *            传入的参数
	 */
	public void loadurl(String type, String style) {
		Message msg = new Message();
		msg.what = HUODONG_CALL_JS;
		// Example: loadurl("left", "") builds javascript:left(''); style is placed between the
		// single quotes unchanged.
		msg.obj = "javascript:" + type + "('" + style + "')";
		handler.sendMessage(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LogUtil.d(TAG, "dialog被销毁了");
	}

	/**
	 * 监听点击事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.d(TAG, "Dialog监听到点击");

		// Any key event that TimeUtil.isFastClick(100) flags is consumed and ignored before any
		// other check.
		boolean flag = TimeUtil.isFastClick(100);
		if (flag) {
			return true;
		}

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键
				LogUtil.d(TAG, "返回键被触发");

				// Every back press first closes a pending loading dialog.
				if (StaticParams.loadingDialog != null) {
					StaticParams.loadingDialog.dismiss();
					StaticParams.loadingDialog = null;
				}

				// A back press during the entry animation pops the animation entry, clears the
				// animation and dismisses the top big view at once; animRunning is reset here
				// because this path ends the animation.
				if (StaticParams.animRunning) { // 如果动画仍旧运行，直接消除浮层
					AnimManager.getInstance().pop();
					dialogView.clearAnimation();
					BigViewManager.getInstance().getTop().dismissView();
					if (dialogView instanceof WebView) {
						((WebView) dialogView).stopLoading();
						((WebView) dialogView).destroy();
					}
					StaticParams.animRunning = false;
					return true;
				} else if (SmallViewManager.getInstance().length() != 0) { // 只关闭最上层的小界面
					SmallViewManager.getInstance().getTop().dismissView();
					return true;
				} else {
					if (BigViewManager.getInstance().length() == 1) {
						if (StaticParams.is_showing_center) { // 列表页面还在显示
							if (StaticParams.is_close_by_onClick) {
								BigViewManager.getInstance().getTop()
										.dismissView();
							} else {
								// Example: a press at t=10000 shows the toast and stores keyTime;
								// a press at 11500 closes; a press at 13000 instead would show the
								// toast again.
								if (System.currentTimeMillis() - keyTime > 2000) {
									keyTime = System.currentTimeMillis();
									Toast.makeText(context,
											StaticParams.close_webview_toast,
											Toast.LENGTH_SHORT).show();
								} else {
									BigViewManager.getInstance().getTop()
											.dismissView();
								}
							}
							return true;
						} else { // 列表页面已经消失
							// There is no return here, so the method ends up returning false and
							// the Dialog's own back handling also sees the key.
							BigViewManager.getInstance().getTop().dismissView();
						}
					} else { // 不止一个大界面
						LogUtil.d(TAG, "关闭非第一个大页面");

						// Native views close with the anim_out type, while WebViews first step
						// back through their own page history.
						if (!(dialogView instanceof WebView)) {
							close(StaticParams.anim_out);
							return true;
						}

						WebView temp_view = (WebView) dialogView;
						if (temp_view != null) {
							if (temp_view.canGoBack()) {
								temp_view.goBack();
								return true;
							} else {
								if (!temp_view.canGoBack()) {
									// A page that is still loading has loading stopped and WebView
									// timers paused before the close request is posted.
									if (!StaticParams.webview_load_finished) {
										temp_view.stopLoading();
										temp_view.pauseTimers();
									}
									close(StaticParams.anim_out);
									return true;
								}
							}
						}
					}
				}
			} else {
				LogUtil.d(TAG, "非点击返回键");
			}
		}

		// While the web detail window shows, and only for these two appid values, D-pad and enter
		// keys become JavaScript calls named left, right, up, down and ascertain.
		if (StaticParams.isShow_WebDetailWindow) {
			if (StaticParams.appid.equalsIgnoreCase("9802")
					|| StaticParams.appid.equalsIgnoreCase("9804")) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					LogUtil.d(TAG, "key left");
					loadurl("left", "");
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					LogUtil.d(TAG, "key right");
					loadurl("right", "");
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					LogUtil.d(TAG, "key up");
					loadurl("up", "");
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					LogUtil.d(TAG, "key down");
					loadurl("down", "");
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
						|| keyCode == KeyEvent.KEYCODE_ENTER) {
					LogUtil.d(TAG, "key ascertain");
					loadurl("ascertain", "");
					return true;
				}
			}
		}

		// While the list page shows, for the same appids, enter, left and right drive dataEntity,
		// and up and down are only logged; every ACTION_DOWN key here is consumed, even keys not
		// listed.
		if (StaticParams.is_showing_center) { // 列表页面还在显示
			if (StaticParams.appid.equals("9804")
					|| StaticParams.appid.equals("9802")) {
				LogUtil.d(TAG, "keyCode为:" + keyCode);
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
							|| keyCode == KeyEvent.KEYCODE_ENTER) {
						LogUtil.d(TAG, "dialog - key enter");
						StaticParams.dataEntity.enter();
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						LogUtil.d(TAG, "dialog - key left");
						StaticParams.dataEntity.turnLeft();
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						LogUtil.d(TAG, "dialog - key right");
						StaticParams.dataEntity.turnRight();
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						LogUtil.d(TAG, "dialog - key up");
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						LogUtil.d(TAG, "dialog - key down");
					}
					return true;
				}
			}
		}

		// Keys not handled above return false, so default Dialog handling applies.
		return false;
	}

	/**
	 * 清除对应对象
	 */
	public void release() {
		// Closes exactly one layer: the topmost small view when any exist, otherwise the top big
		// view. It runs only when dialogView is non-null.
		LogUtil.d(TAG, "release");
		if (dialogView != null) {
			if (dialogView instanceof WebView) { // 如果显示的内容为web，则清除
				LogUtil.d(TAG, "清除WebView");
				((WebView) dialogView).clearAnimation();
				((WebView) dialogView).clearView();
				((WebView) dialogView).removeAllViews();
				((ViewGroup) ((WebView) dialogView).getParent())
						.removeAllViews();
				((WebView) dialogView).destroy();
			} else { // 不是webview

				// --------------------- 清除动画开始 -----------------------------------
				LogUtil.d(TAG, "清除各种动画");
				dialogView.clearAnimation();
				// Animators and animations registered in the shared StaticParams lists are
				// cancelled and the lists emptied, so none keep running on views being removed.
				for (Animator animator : StaticParams.listAnimator) {
					animator.cancel();
				}
				for (View view : StaticParams.listAnimation) {
					view.clearAnimation();
				}
				StaticParams.listAnimator.clear();
				StaticParams.listAnimation.clear();
				// --------------------- 清除动画结束 -----------------------------------
			}

			if (SmallViewManager.getInstance().length() == 0) { // 小界面管理栈为空
				LogUtil.d(TAG, "小页面管理栈为空");

				// Closing the last big view resets everything: the id, small and big stacks, the
				// close callbacks, the caches, the shared context references and the thread pool,
				// so the next opening starts from empty state.
				if (BigViewManager.getInstance().length() == 1) { // 如果仅剩一个大界面
					LogUtil.d(TAG, "只有一个大页面,退出页面");

					StaticParams.has_click_center = false;
					BigViewManager.getInstance().pop().dismiss(); // 消除大界面
					IdManager.getInstance().popBig();
					LogUtil.d(TAG, "输出:" + BigViewManager.getInstance().toString());
					IdManager.getInstance().clear();
					SmallViewManager.getInstance().clear(); // 清除管理栈
					BigViewManager.getInstance().clear();
					if (StaticParams.allCloseCallBack != null) {
						StaticParams.allCloseCallBack.close();
					}
					if (StaticParams.isShow_WebRelatedWindow) {
						if (StaticParams.relatedCloseCallBack != null)
							StaticParams.relatedCloseCallBack.close();
					}
					LogUtil.d(TAG, "小页面长度:" + SmallViewManager.getInstance().length());
					LogUtil.d(TAG, "大页面长度:" + BigViewManager.getInstance().length());
					LogUtil.d(TAG, "ID管理栈长度:" + IdManager.getInstance().length());

					StaticParams.jsonMapCache.clear();
					StaticParams.bitmap_hash.clear();
					StaticParams.showing_WebRelatedView.clear();
					StaticParams.showing_WebDetailView.clear();

					StaticParams.activityContext = null;
					StaticParams._context = null;
					MainView.mActivity = null;
					StaticParams.dataView = null;
					StaticParams.id_view.clear();
					if (StaticParams.dataEntity != null) {
						StaticParams.dataEntity = null;
					}
					StaticParams.back_button = null;
					StaticParams.isShow_WebDetailWindow = false;
					StaticParams.is_showing_center = false;
					ImagePoolFactory.getInstance().clear();
					// The pool is shut down before its reference is cleared through clearObject.
					ThreadPoolFactory.getThreadPool().shutdownNow();
					ThreadPoolFactory.clearObject();

					LogUtil.d(TAG, "activityContext _context mActivity清除为空");
				} else { // 大页面不止一个
					LogUtil.d(TAG, "大页面不止一个");

					// While a native detail view shows, one more big id entry is popped and the
					// flag reset before id_view is taken from IdManager.
					if (StaticParams.isShow_NativeDetailView) {
						IdManager.getInstance().popBig();
						StaticParams.isShow_NativeDetailView = false;
					}
					StaticParams.id_view = IdManager.getInstance().getIdMap(); // 下层页面的id表
					if (BigViewManager.getInstance().getTop() != null) {
						BigViewManager.getInstance().pop().dismiss(); // 消除大界面
					}
					if (StaticParams.isShow_WebRelatedWindow) {
						if (StaticParams.relatedCloseCallBack != null)
							StaticParams.relatedCloseCallBack.close();
					}
					LogUtil.d(TAG, "输出:" + BigViewManager.getInstance().toString());
				}
			} else { // 小界面管理栈不为空
				LogUtil.d(TAG, "小页面管理栈不为空");

				// The small id entry is popped together with the small view, so the id stack and
				// the view stack shrink together.
				IdManager.getInstance().popSmall();
				if (SmallViewManager.getInstance().getTop() != null) {
					SmallViewManager.getInstance().pop().dismiss(); // 消除小界面
				}
			}

			// This runs after every branch above, so the detail and related window state is
			// cleared for whichever layer closed.
			if (StaticParams.isShow_WebDetailWindow) {
				StaticParams.showing_WebDetailView.clear();
				StaticParams.isShow_WebDetailWindow = false;
			}

			if (StaticParams.isShow_WebRelatedWindow) {
				StaticParams.showing_WebRelatedView.clear();
				StaticParams.isShow_WebRelatedWindow = false;
			}

			StaticParams.detail_WebView_Button = null;
			StaticParams.detailContext = null;

			AnimManager.getInstance().pop();
			StaticParams.callback_id_view.clear();
			StaticParams.bitmap_hash.clear();
			StaticParams.item_has_clicked_flag = false;
			// Dropping the context leaves this dialog holding no reference to it after closing.
			context = null; // 消除上下文
			StaticParams.ITEM_HAS_CLICKED = false;
			if (thisDialog != null) {
				// dialogView is nulled before dismiss(), so a later dismissView or release call
				// returns early.
				if (dialogView != null) {
					dialogView = null;
				}
				dismiss();
			}
			System.gc();
		}
	}

	/**
	 * Set this before show(); with no view set, show() does nothing beyond super.show().
	 */
	public void setDialogView(View dialogView) {
		this.dialogView = dialogView;
	}

	@Override
	public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
		super.setOnKeyListener(onKeyListener);
	}

	public void setValue() {

	}

	@Override
	public void show() {

		// The window is shown first, so it already exists when the entry animation starts on
		// dialogView.
		super.show();
		if (dialogView != null) {
			LogUtil.d(TAG, "显示界面");
			// The animation runs only when AnimManager has an entry on top, and its end listener
			// pops that entry; animRunning stays true from start to end, which blocks touches and
			// changes what back does.
			if (AnimManager.getInstance().getTop() != null) {
				PagerAnim.executeIn(dialogView,
						new PagerAnim.AnimSimpleListener() {

							@Override
							public void onAnimationEnd(Animation animation) {
								AnimManager.getInstance().pop();
								if (AnimManager.getInstance().getTop() == null) {
									LogUtil.d(TAG, "没有动画存储在管理中");
								} else {
									LogUtil.d(TAG, "动画管理size:" + AnimManager.getInstance().length());
								}
								StaticParams.animRunning = false;
								// dataView is revealed only once the animation ends; startLoadData
								// is skipped for the two appids whose list is driven by keys, and
								// dataView is nulled so the reveal runs once.
								if (StaticParams.dataView != null) {
									LogUtil.d(TAG, "进场动画完成,显示列表");
									if (StaticParams.dataEntity != null) {
										if (!StaticParams.appid.equals("9802")
												&& !StaticParams.appid
														.equals("9804")) {
											LogUtil.d(
													TAG,
													"当前dataEntity不为空,appid为:"
															+ StaticParams.appid
															+ "不是9802或9804则执行startLoadData");
											StaticParams.dataEntity
													.startLoadData();
										}
									}
									StaticParams.dataView
											.setVisibility(View.VISIBLE);
									if (StaticParams.item_is_null) {
										LogUtil.d(TAG, "没有活动,显示提示语");
										StaticParams.showNoItemText(); // 显示无条目提示语
									}
									StaticParams.dataView = null;
								}

							}

							@Override
							public void onAnimationStart(Animation animation) {
								StaticParams.animRunning = true;
							}

						});
			} else {
				// With no queued animation, the same reveal happens immediately and animRunning is
				// left unchanged.
				LogUtil.d(TAG, "进场无动画,直接显示");
				if (StaticParams.dataView != null) {
					LogUtil.d(TAG, "进场动画完成,显示列表");
					if (StaticParams.dataEntity != null) {
						if (!StaticParams.appid.equals("9802")
								&& !StaticParams.appid.equals("9804")) {
							LogUtil.d(TAG,
									"当前dataEntity不为空,appid为:"
											+ StaticParams.appid
											+ "不是9802或9804则执行startLoadData");
							StaticParams.dataEntity.startLoadData();
						}
					}
					StaticParams.dataView.setVisibility(View.VISIBLE);
					if (StaticParams.item_is_null) {
						LogUtil.d(TAG, "没有活动,显示提示语");
						StaticParams.showNoItemText(); // 显示无条目提示语
					}
					StaticParams.dataView = null;
				}
			}
		}
	}

}
