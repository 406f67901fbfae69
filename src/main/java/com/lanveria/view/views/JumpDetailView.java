/*
 * Loads a detail page's JSON from assets or the network, builds it with JsonToView and shows it in
 * a full-screen transparent LanveriaViewDialog. show picks the path, and both the asset branch and
 * the network callback post the JSON to handler as a NEW_VIEW message, so the view is built on the
 * handler's thread rather than the pool thread. StaticParams.ITEM_HAS_CLICKED is cleared on the
 * failure paths so items can respond again. On success the dialog and the detail's id map are
 * pushed onto BigViewManager and IdManager.
 */
package com.lanveria.view.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.lanveria.model.action.BaseAction;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.BigViewManager;
import com.lanveria.view.manager.IdManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用于显示详情
 */
public class JumpDetailView {

	private static final String TAG = "JumpWebView";
	private Context context;
	public BaseAction action;
	public View detailPager = null;
	/**
	 * Id map given to JsonToView; as an instance field it keeps its keys across repeated messages
	 * to the same object.
	 */
	Map<Integer, View> hashMap = new HashMap<Integer, View>();
	public LanveriaViewDialog dialog;
	private static final int NEW_VIEW = 0;

	public JumpDetailView(Context context, BaseAction action) {
		this.action = action;
		this.context = context;
	}

	/**
	 * isNew equal to 1 selects the JSON base address; any other value selects the image base
	 * address.
	 */
	public void show() {

		final String fileName = action.json;
		LogUtil.d(TAG, "fileName:" + fileName);
		String path = null;
		if (action.isNew == 1) {
			path = StaticParams.Center_Image_Address_forJson + fileName;
		} else {
			path = StaticParams.Center_Image_Address + fileName;
		}
		// Substring test: a path containing "http" anywhere is fetched on the thread pool, and any
		// other path is read synchronously from assets.
		if (!path.contains("http")) {
			JSONObject json = IOUtil.getAssetJsonFile(context, path);
			Message msg = handler.obtainMessage();
			msg.what = NEW_VIEW;
			msg.obj = json;
			handler.sendMessage(msg);
		} else {
			NetWorkJsonLoaderTask netWorkJsonLoaderTask = new NetWorkJsonLoaderTask(path,
					new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {

						@Override
						public void loadedSuccess(final JSONObject jsonData) {

							// Null or empty network results are dropped. A failed load shows
							// nothing and lets the items respond again.
							if (jsonData == null || jsonData.length() <= 0) {
								StaticParams.ITEM_HAS_CLICKED = false;
								return;
							} else {
								LogUtil.d(TAG, " detail jsonData为:" + jsonData.toString());
							}
							Message msg = handler.obtainMessage();
							msg.what = NEW_VIEW;
							msg.obj = jsonData;
							handler.sendMessage(msg);
						}

						@Override
						public void loadedFailed(final String path) {
							StaticParams.ITEM_HAS_CLICKED = false;
						}
					});
			ThreadPoolFactory.getThreadPool().execute(netWorkJsonLoaderTask);
		}
	}

	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case NEW_VIEW:

				// A null object, such as a missing asset file, clears the click flag instead of
				// building a view.
				if (msg.obj != null && !"".equals(msg.obj)) {
					// The detail gets an id list of its own; the page below keeps its list in
					// IdManager. The open flag is raised only while createViewInternal runs.
					StaticParams.id_view = new HashMap<Integer, View>();
					try {
						StaticParams.ID_VIEW_OPEN_FLAG = true;// open add
						detailPager = new JsonToView().createViewInternal(context, (JSONObject) msg.obj, hashMap, 0,
								false);
						StaticParams.ID_VIEW_OPEN_FLAG = false;// end add
					} catch (Exception e) {
						StaticParams.ID_VIEW_OPEN_FLAG = false;// end add
						detailPager = null;
						e.printStackTrace();
						LogUtil.d(TAG, "JumpDetailView JsonToView().createViewInternal() error");
					}
					if (detailPager != null) {
						showDetailPager(detailPager);
					} else {
						LogUtil.d(TAG, "详情页面为空");
						// On failure the shared id map is restored to the page below's map from
						// IdManager, undoing the fresh map.
						StaticParams.id_view = IdManager.getInstance().getIdMap();
						StaticParams.ITEM_HAS_CLICKED = false;
					}
				} else {
					LogUtil.d(TAG, "详情页的数据为空");
					StaticParams.ITEM_HAS_CLICKED = false;
				}
				break;

			}
		}

	};

	/**
	 * 显示详情页面
	 */
	private void showDetailPager(View detailPager2) {
		if (detailPager2 == null || "".equals(detailPager2)) {
			LogUtil.d(TAG, "详情页面对象为空");
			return;
		}
		dialog = new LanveriaViewDialog(context);
		// Window features must be requested before content is added, so this precedes
		// setDialogView and addContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置变透明
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setDialogView(detailPager2);
		dialog.setValue();

		// 全屏
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		dialog.getWindow().addFlags(LayoutParams.FLAG_FULLSCREEN);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		dialog.addContentView(detailPager2, params);

		LogUtil.d(TAG, "显示对话框界面");

		dialog.show();
		// The dialog is recorded in BigViewManager, then the view and this detail's id map in
		// IdManager, tagged with NEW_VIEW.
		BigViewManager.getInstance().push(dialog);
		IdManager.getInstance().push(detailPager2, StaticParams.id_view, NEW_VIEW);
		StaticParams.isShow_NativeDetailView = true;
	}

}
