/*
 * Opens the next page as a full-screen dialog described by a JSON layout. show stores the context
 * and callback data in fields, then loads the layout from the network on the shared thread pool or
 * from assets on the calling thread. Both paths post the parsed object to handler, whose
 * handleMessage passes it with the stored fields to showDialog. showDialog builds the view tree,
 * wraps it in a transparent title-less dialog and pushes it onto SmallViewManager and IdManager
 * before showing it. The fields hold only the latest show call's values.
 */
package com.lanveria.model.callback;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.IdManager;
import com.lanveria.view.manager.SmallViewManager;
import com.lanveria.view.views.LanveriaViewDialog;
import com.lanveria.view.views.JsonToView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示另外一个View的回调
 * 
 * 
 */
public class ShowAnotherView
{
	private Context context;
	private final static String TAG = "ShowAnotherView";
	private HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
	public LanveriaViewDialog dialog = null;
	public final int DIALOG_DATA = 0;
	JSONObject backData = null;
	JSONObject callBack = null;
	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the thread that
	 * constructs this object, and showDialog runs on that thread.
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
				showDialog(object, callBack, backData);
				break;
			}

		}
	};

	/**
	 * 加载assets文件夹下面的json文件
	 * 
	 * @param file
	 *            JSON文件的名称
	 */
	public void getAssetFile(String file)
	{
		AssetManager am = context.getResources().getAssets();
		InputStream is = null;
		try
		{
			is = am.open(file);
			// The asset bytes are decoded with the platform default charset before parsing; a
			// parse error lands in the catch below and no dialog is shown.
			byte[] b = IOUtil.convertIsToByteArray(is);
			String jsonString = new String(b);
			JSONObject jsonObject = new JSONObject(jsonString);
			if ((jsonObject != null) && (!"".equals(jsonObject)))
			{
				Message msg = new Message();
				msg.what = DIALOG_DATA;
				msg.obj = jsonObject;
				// Even though the asset is read on this thread, the dialog is built later, when
				// the handler processes this message.
				handler.sendMessage(msg);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogUtil.d(TAG, "parse the callback json file error:" + e.toString());
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
					LogUtil.d(TAG, "getAssetJsonFile callback error:" + e.toString());
				}
			}
		}
	}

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
				// An empty object such as {} is dropped here, so no dialog appears.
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
			// Any path containing the text http goes to the network loader; everything else is
			// treated as an asset name.
			if (json.contains("http"))
			{
				getCallBackDialogFile(json);
			}
			else
			{
				getAssetFile(json);
			}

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
			ViewGroup dialogView;
			try
			{
				dialogView = (ViewGroup) new JsonToView().createViewInternal(context, json, hashMap, 0, false);
			}
			finally
			{
				// The flag is reset in finally so it is cleared even when view creation throws.
				StaticParams.CALLBACK_OPEN_FLAG = false;
			}
			// 需要执行的组件的序号
			int excutorId = Integer.parseInt(callBack.getString("excutorId"));
			// 需要更新的组件的序号
			int updateId = Integer.parseInt(callBack.getString("updateId"));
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
				dialog.getWindow().setLayout(-1, -1);
				dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -1);
				dialog.setContentView(dialogView,lp);
				Log.d(TAG, "显示对话框界面");
				// The dialog and its view are pushed onto the managers before show, so both are
				// tracked by the time the dialog appears.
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
