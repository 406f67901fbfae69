/*
 * Shows a full-screen dialog once its layout JSON has been fetched from the network. show stores
 * the context and callback data, then starts the load on the shared thread pool; the loader posts
 * the result to handler, which logs it and calls showDialog. showDialog builds the view tree,
 * applies "excutorValue" through ActionData to the views listed in "extraId" when both are given,
 * then wraps the tree in a transparent dialog and pushes it onto SmallViewManager and IdManager
 * before showing it.
 */
package com.lanveria.model.callback;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.model.action.ActionData;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.IdManager;
import com.lanveria.view.manager.SmallViewManager;
import com.lanveria.view.views.LanveriaViewDialog;
import com.lanveria.view.views.JsonToView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示CallBackUserInfoView
 * 
 * 
 */
public class ShowUserInfoView
{
	private Context context;
	private final static String TAG = "ShowUserInfoView";
	/**
	 * Static, so every instance passes the same map to createViewInternal.
	 */
	private static HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
	public LanveriaViewDialog dialog = null;
	public final int DIALOG_DATA = 0;
	JSONObject backData = null;
	JSONObject callBack = null;
	/**
	 * Binds to the Looper of the constructing thread, so showDialog runs there.
	 */
	public Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case DIALOG_DATA:
				JSONObject object = (JSONObject) msg.obj;
				LogUtil.d(TAG, "获取到数据为:"+object.toString());
				showDialog(object, callBack, backData);
				break;
			}

		}
	};

	/**
	 * 获取callback里面的JSON文件内容
	 * 
	 * @param filePath
	 *            需要加载的文件路径
	 */
	public void getCallBackDialogFile(final String filePath)
	{
		NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(filePath, new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack()
		{

			@Override
			public void loadedSuccess(JSONObject result)
			{
				LogUtil.d(TAG, "请求地址为:" + filePath);
				// Null or empty results such as {} are dropped without any dialog.
				if ((result != null) && (result.length() > 0) && (!"".equals(result)))
				{
					Message msg = new Message();
					msg.what = DIALOG_DATA;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void loadedFailed(String error)
			{

			}

		});
		ThreadPoolFactory.getThreadPool().execute(task);
	}

	/**
	 * 显示下一个页面
	 * 
	 * @param context
	 * @param backData
	 * @param callBack
	 */
	public void show(Context context, JSONObject backData, JSONObject callBack)
	{
		this.context = context;
		this.backData = backData;
		this.callBack = callBack;
		try
		{
			// 另外一个页面的文件路径
			String json = callBack.getString("json");
			// Unlike ShowAnotherView, the path always goes to the network loader, whatever its
			// text.
			getCallBackDialogFile(json);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			LogUtil.d(TAG, "ShowAnotherView.show error:" + e.toString());
		}
	}

	/**
	 * 显示对话框
	 * 
	 * @param json
	 */
	public void showDialog(JSONObject json, JSONObject callBack, JSONObject backData)
	{
		try
		{
			StaticParams.CALLBACK_OPEN_FLAG = true;
			ViewGroup dialogView = (ViewGroup) new JsonToView().createViewInternal(context, json, hashMap, 0, false);
			StaticParams.CALLBACK_OPEN_FLAG = false;
			JSONArray extraId = callBack.optJSONArray("extraId");
			JSONObject excutorValue = callBack.optJSONObject("excutorValue");
			// Both "extraId" and "excutorValue" must be present and non-empty; otherwise the view
			// changes are skipped and only the dialog is shown.
			if (null != extraId && extraId.length()>0 && null!= excutorValue && excutorValue.length()>0)
			{
				// 对需要修改的view 进行数据修改
				ArrayList<Integer> idList = new ArrayList<Integer>();
				for (int i = 0; i < extraId.length(); i++)
				{
					// Each ID must be an Integer; a string element throws, is caught below, and
					// the dialog is not shown.
					int id = (Integer) extraId.opt(i);
					idList.add(id);
				}
				ActionData actionData = new ActionData();
				if(null != excutorValue && excutorValue.length()>0 && !"".equals(excutorValue))
				{
					// This runs before the new dialog view is pushed onto IdManager further down.
					actionData.classfyData(idList, excutorValue,StaticParams.callback_id_view);
				}
			}

			if (dialogView != null)
			{
				dialogView.setFocusable(true);
				dialogView.setFocusableInTouchMode(true);
				dialogView.requestFocus();
				dialog = new LanveriaViewDialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));// 设置透明显示
				dialog.setDialogView(dialogView);
				dialog.setValue();
				// -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
				dialog.getWindow().setLayout(-1, -1);
				dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -1);
				dialog.setContentView(dialogView,lp);
				LogUtil.d(TAG, "显示对话框界面");
				SmallViewManager.getInstance().push(dialog);
				IdManager.getInstance().push(dialogView, StaticParams.callback_id_view, 1);
				dialog.show();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogUtil.d(TAG, "showDialog error:" + e.toString());
		}
	}
}
