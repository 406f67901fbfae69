/*
 * Builds a list of activity entries whose row layout is described in JSON. parseProperties stores
 * the "item" object and composes the data URL from StaticParams, and setListView records the list
 * and a row template, then starts getItemData, which loads the JSON on the shared thread pool. The
 * loader callback sends the "actList" array through handler, which installs MyAdapter when the
 * array has entries and otherwise calls StaticParams.showNoItemText. MyAdapter builds each new row
 * from the template once, keeps its parts in a ViewHolder, and binds title, time range, details,
 * an asynchronously loaded icon and a button that runs the entry's action. parseProperties must
 * run before setListView, because getItemData reads url.
 */
package com.lanveria.model.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.hallgame.R;
import com.lanveria.model.action.BaseAction;
import com.lanveria.model.action.BaseActionHelper;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.DisplayUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.AsyncImageLoader;
import com.lanveria.view.views.JsonToView;
import com.lanveria.view.views.myview.FlexibleListView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListViewEntity extends BaseViewEntity {
    private final String TAG = "ListViewEntity";
	public String url;
    public FlexibleListView listView;
    /**
     * Message code for a loaded item array; handler ignores every other code.
     */
    public final int ITEM_DATA = 0x00;// 每个item中的数据
    public String data;
    private JSONArray itemArray = null;
    /**
     * Row template given to setListView; MyAdapter.getView builds each new row view from it.
     */
    private JSONObject jsonData = null;
    public ListViewEntity(Context context) {
        super(context);
    }

    public JSONObject item;// 条目对象

    /**
     * Created without a looper argument, so it runs messages on the thread that constructed this
     * entity; the loader callback only posts here, and the adapter is then set on that thread.
     */
    public Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
            case ITEM_DATA:
                itemArray = (JSONArray)msg.obj;
                // A null or empty array shows the no-item text instead of an empty list, e.g.
                // "actList": [] takes the else branch.
                if (itemArray != null && itemArray.length() > 0)
                {
                    LogUtil.d(TAG,"itemArray长度"+itemArray.length());
                    setListViewAdapter(listView, itemArray);
                }
                else
                {
                    StaticParams.showNoItemText();
                    LogUtil.d(TAG, "活动中心数据为空");
                }
                break;

            default:
                break;
            }
            super.handleMessage(msg);
        }

    };


    // 从服务器获取每个item中的数据
    public void getItemData()
    {
        try
        {
            NetWorkJsonLoaderTask itemTask = new NetWorkJsonLoaderTask(url, new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack()
            {
                @Override
                public void loadedSuccess(JSONObject data)
                {
                    // data is a JSONObject, so the comparison with "" is never true and only a
                    // null response reaches the else branch.
                    if (data != null && !"".equals(data))
                    {
                        LogUtil.d(TAG, "listview item jsonData: "+data.toString());
                        // Stores the response's "cdn" value globally as a side effect; a missing
                        // key stores an empty string.
                        StaticParams.CDN = data.optString("cdn");
                        // A missing or non-array "actList" gives null, which the handler treats as
                        // no data.
                        JSONArray items = data.optJSONArray("actList");// 获取条目数据数组
                        Message msg = handler.obtainMessage();
                        msg.what = ITEM_DATA;
                        msg.obj = items;
                        handler.sendMessage(msg);
                    }
                    else
                    {
                        StaticParams.showNoItemText();
                        LogUtil.d(TAG, "活获取活动中心item数据产生异常");
                    }
                }

                @Override
                public void loadedFailed(String errorMsg)
                {
                    StaticParams.showNoItemText();
                    LogUtil.d(TAG, "获取活动中心item数据产生异常或失败");
                }
            });

            // The request runs on the pool, so getItemData returns at once and results arrive only
            // through the two callbacks; errors raised later on the pool thread cannot reach the
            // catch below.
            ThreadPoolFactory.getThreadPool().execute(itemTask);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            StaticParams.showNoItemText();
            LogUtil.d(TAG, "活获取活动中心item数据产生异常");
        }
    }

    /**
     * viewMap is filled by createViewInternal while the template is built; getView then reads the
     * row's parts from it at keys 1 to 6.
     */
    public View getItemView(JSONObject Data, HashMap<Integer, View> viewMap)
    {
        // 根据data中的属性和property属性的值生成相应
        // viewEntity，然后获取每个对应的view给找到，返回这个view层次结构
        View view = new JsonToView().createViewInternal(context,Data, viewMap, StaticParams.LISTVIEW_ITEM, true);
        return view;
    }

    public void parseProperties(JSONObject properties, boolean isSubView)
    {
        super.parseProperties(properties, isSubView);
        LogUtil.d(TAG, "listview数据:"+properties.toString());
        item = properties.optJSONObject("item");
        // The URL is built from three StaticParams strings, not from the properties, so it
        // reflects their values at parse time.
        url = StaticParams.huodong_data_url+StaticParams.APIUrl+StaticParams.serializeUrl;
        LogUtil.d(TAG, "访问列表数据的地址:"+url);
    }

    public void setListView(View view, JSONObject jsonData)
    {
        this.jsonData = jsonData;
        listView = (FlexibleListView) view;
        // Loading starts as soon as the list is attached, and needs url already set by
        // parseProperties.
        getItemData();
    }

    public void setListViewAdapter(View view, JSONArray itemArray)
    {
        // A null or empty array returns without touching the list, so any adapter already set
        // stays in place.
        if (itemArray != null && itemArray.length() > 0)
        {
            LogUtil.d(TAG, "条目数据个数:"+itemArray.length());
            ListView listView = (ListView) view;
            // Each successful load installs a fresh adapter, which has its own AsyncImageLoader.
            listView.setAdapter(new MyAdapter(itemArray));
        }
    }

    class MyAdapter extends BaseAdapter
    {
        private AsyncImageLoader asyncImageLoader;
        JSONArray itemData;
        /**
         * Reassigned each time a new row is built; it serves only the lookups made during that
         * build.
         */
        HashMap<Integer, View> viewMap;

        public MyAdapter(JSONArray itemData)
        {
            this.itemData = itemData;
            asyncImageLoader = new AsyncImageLoader();
        }

        @Override
        public int getCount()
        {
            // A JSONArray length is never negative, so this is the array length.
            return itemData.length() > 0 ? itemData.length() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            return itemData.optJSONObject(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent)
        {
            ViewHolder viewHolder = null;
            // A null view means there is no recycled row: the template is built and its six parts
            // are cached in a ViewHolder stored as the view's tag, while recycled rows just take
            // the holder back from the tag.
            if (view == null)
            {
                viewMap = new HashMap<Integer, View>();
                viewHolder = new ViewHolder();
                LogUtil.d(TAG, "获取item页面");
                view = getItemView(jsonData, viewMap);
                // The template must register ImageViews at keys 1 and 2, TextViews at 3 to 5 and a
                // Button at 6; the casts and the bindings below rely on these types and keys.
                viewHolder.backView = (ImageView) viewMap.get(1);
                viewHolder.foreView = (ImageView) viewMap.get(2);
                viewHolder.upTv = (TextView) viewMap.get(3);
                viewHolder.middleTv = (TextView) viewMap.get(4);
                viewHolder.downTv = (TextView) viewMap.get(5);
                viewHolder.btn = (Button) viewMap.get(6);
                view.setTag(viewHolder);
            }
            else
            {
                LogUtil.d(TAG, "重新拿到viewHolder对象");
                viewHolder = (ViewHolder) view.getTag();
            }
            // Each array element must be a JSON object, because itemObject is used below without a
            // null check.
            final JSONObject itemObject = itemData.optJSONObject(position);
            String iconURL = null;
            // Without a base address iconURL stays null; with base B and icon "a.png" it becomes B
            // followed by "a.png".
            if (StaticParams.Center_Image_Address != null)
            {
                iconURL = StaticParams.Center_Image_Address + itemObject.optString("icon");
                
            }
            LogUtil.d(TAG, "iconURL:"+iconURL);
            final ImageView foreView = viewHolder.foreView;
            final ImageView backView = viewHolder.backView;
            viewHolder.backView.setBackgroundColor(Color.TRANSPARENT);
            // The URL is used as a tag so the callback can check that the row still shows it.
            // If a recycled row now holds another URL, the late image is dropped.
            viewHolder.foreView.setTag(iconURL);
            // Reads a corner radius that the template builder stored as a tag under R.dimen.layx1;
            // unboxing requires that tag to be an Integer.
            final int viewCornerRadius = (Integer)viewHolder.foreView.getTag(R.dimen.layx1);
            asyncImageLoader.loadDrawable(iconURL, true, new AsyncImageLoader.LoadImageCallback()
            {

                @Override
                public void imageLoadedSuccess(Drawable drawable, String imageURL)
                {
                	ImageView go;
                    // Applies the image only while the fore view still carries this URL; a null
                    // URL never matches.
                    go = imageURL != null && imageURL.equals(foreView.getTag()) ? foreView : null;
                    if (go != null)
                    {
                    	// Zero or a negative radius uses the drawable as loaded; a positive radius
                    	// redraws its bitmap with rounded corners, which assumes a BitmapDrawable.
                    	if( viewCornerRadius == 0 || viewCornerRadius <= 0)
                    	{
                    		go.setBackgroundDrawable(drawable);
                    	}
                    	else
                    	{
                    		LogUtil.d(TAG, "viewCornerRadius:"+viewCornerRadius);
                    		go.setBackgroundDrawable(new BitmapDrawable(DisplayUtil.getRoundRectBitmap(((BitmapDrawable)drawable).getBitmap(), viewCornerRadius)));
                    	}
                        
                    }
                    System.gc();
                }

                @SuppressLint("NewApi")
                @Override
                public void imageLoadedFailed()
                {
                	// On failure the back view's background is cleared and the fore view shows the
                	// base64 error image; unlike the success path, this one does not compare URLs.
                	backView.setBackground(null);
                    DisplayUtil.parseBase64(foreView, 8, StaticParams.Base64_ErrorImage);
                }
            });
            viewHolder.upTv.setText(itemObject.optString("title"));
            // Shows the range as stime and etime joined by a hyphen, e.g. "9:00" and "18:00" give
            // "9:00-18:00"; missing values appear as empty strings.
            viewHolder.middleTv.setText(itemObject.optString("stime") + "-"
                    + itemObject.optString("etime"));
            viewHolder.downTv.setText(itemObject.optString("details"));
            // A new listener is set on every bind, so a recycled button acts on the entry now at
            // its position.
            viewHolder.btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                	// ITEM_HAS_CLICKED is a global flag: after the first click every row's button
                	// ignores clicks for as long as it stays true.
                	if(!StaticParams.ITEM_HAS_CLICKED)
        			{
                        LogUtil.d(TAG, "条目被点击了" + position);
                        StaticParams.ITEM_HAS_CLICKED = true;
                        BaseAction baseAction = new BaseAction(
                                itemObject.optJSONObject("action"));
                        BaseActionHelper.applyAction(baseAction);
        			}

                }
            });
            return view;
        }

    }

    /**
     * Parts of one row, kept as the row view's tag so a recycled row skips the map lookups.
     */
    static class ViewHolder
    {
        ImageView backView;
        ImageView foreView;
        TextView upTv;
        TextView middleTv;
        TextView downTv;
        Button btn;
    }

    /**
     * Applied after the base class properties, so the transparent background and disabled
     * scrollbar and fading edge replace what the base set.
     */
    public void setProperties(View view)
    {
        super.setProperties(view);
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setVerticalScrollBarEnabled(false);
        view.setVerticalFadingEdgeEnabled(false);
        LogUtil.d(TAG, "设置listview");
    }

}
