/*
 * Builds a GridView from JSON. parseProperties reads the column count and spacings and starts a
 * background download of the cell data, and setProperties applies that layout to the view and
 * keeps the view. The download reads a JSON array from item.properties.url and then, on the
 * Handler's thread, wraps it in GridViewAdapter. Each cell is inflated from the "item" template
 * through JsonToView, and its icon is loaded asynchronously from the entry's "icon2" field.
 * mGridView is shared between the download callback and setProperties, so setProperties has to run
 * before the download result is posted.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.DisplayUtil;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.AsyncImageLoader;
import com.lanveria.view.views.JsonToView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GridViewEntity extends BaseViewEntity {
    // ** 普通控件库之GridView **
    //解析Json后对应的数据JSON
    public JSONObject item;
    //结构性属性——子视图信息
    public JSONObject mGridViewDatas;
    //结构性属性——gridView中子项信息
    public JSONObject mGridViewItemDatas = null;
    //一行显示的个数
    public int mNumColumns;
    //上下间距
    public int mVerticalSpacing;
    //左右间距
    public int mHorizontalSpacing;
    /**
     * Set by setProperties or setGridView, and used by the download callback to attach the
     * adapter.
     */
    private GridView mGridView;
    //宿主上下文
    public Context mContext;
    //Handler对象
    public Handler mHandler = new Handler();
    //解析后的jsonArray
    public JSONArray mGridViewDetailDatas;
    private static final String TAG = "GridViewEntity";

    public GridViewEntity(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Fetches the cell data with a GET on a new thread, using 5-second connect and read timeouts.
     * Only a 200 response is used: any other code leaves the grid without new data, and exceptions
     * are printed and dropped.
     */
    public void getItemData(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject jsonObject1 = jsonObject.optJSONObject("properties");
            final String url = jsonObject1.optString("url");
            new Thread() {
                public void run() {
                    try {
                        URL url1 = new URL(url);
                        HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
                        connection.setRequestMethod("GET");
                        //连接超时ms
                        connection.setConnectTimeout(5 * 1000);
                        //读取流超时ms
                        connection.setReadTimeout(5 * 1000);
                        int responseCode = connection.getResponseCode();
                        if (200 == responseCode) {
                            //获取到服务器返回值的输入流
                            InputStream inputStream = connection.getInputStream();
                            IOUtil ioUtil = new IOUtil();
                            String jsonString = ioUtil.convertIsToString(inputStream);
                            // Parsing and setAdapter run through mHandler, which was created on
                            // the thread that built this entity, so the entity must be built on
                            // the UI thread for the adapter to be set there. A body that is not a
                            // JSON array is printed and ignored.
                            mHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        mGridViewDetailDatas = new JSONArray(jsonString);
                                        //通过适配器绑定数据
                                        mGridView.setAdapter(new GridViewAdapter(mContext, mGridViewDetailDatas));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        System.out.print("请求失败了=");
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Inflates one cell from the item template with JsonToView. The created child views are stored
     * in viewMap so the adapter can pick from them.
     */
    public View getItemView(Context context, JSONObject jsonObject, HashMap<Integer, View> viewMap) {
        JsonToView jsonToView = new JsonToView();
        //动态创建控件
        View view = jsonToView.createViewInternal(context, jsonObject, viewMap, StaticParams.GRIDVIEW_ITEM, true);
        return view;
    }

    /**
     * The whole object serves as both item and mGridViewDatas. Missing numeric keys give 0.
     */
    public void parseProperties(JSONObject jsonObject, boolean isSaveLocal) {
        super.parseProperties(jsonObject, isSaveLocal);
        this.item = jsonObject;
        LogUtil.d(TAG, "jsonObject为:" + jsonObject.toString());
        if (jsonObject != null) {
            //获取items对象并传递给mGirdViewDatas
            mGridViewDatas = jsonObject;
            LogUtil.d(TAG, "mGridViewDatas:" + mGridViewDatas.toString());
            //获取gridView中item项对应的数据
            mGridViewItemDatas = mGridViewDatas.optJSONObject("item");
            //解析一行显示个数
            mNumColumns = mGridViewDatas.optInt("numColumns");
            //上下间距
            mVerticalSpacing = mGridViewDatas.optInt("verticalSpacing");
            //左右间距
            mHorizontalSpacing = mGridViewDatas.optInt("horizontalSpacing");

            //网络获取添加到item中的控件数据
            getItemData(mGridViewItemDatas);
        }

    }

    /**
     * Rebinds to the given view and data object. The adapter uses whatever array has been
     * downloaded so far, and a null array yields an empty grid because getCount returns 0.
     */
    public void setGridView(Context context, View view, JSONObject gridViewDatas) {
        mGridView = (GridView) view;
        this.mGridViewDatas = gridViewDatas;
        this.mGridViewItemDatas = gridViewDatas.optJSONObject("item");
        //设置适配器
        mGridView.setAdapter(new GridViewAdapter(mContext, mGridViewDetailDatas));
    }

    //设置各种属性
    public void setProperties(View view) {
        super.setProperties(view);
        // Keeps the view for the download callback, then applies the columns and spacing read by
        // parseProperties. Columns stretch to fill the width that is left after spacing.
        mGridView = (GridView) view;

        //一行显示的个数
        mGridView.setNumColumns(mNumColumns);

        //上下间距
        mGridView.setVerticalSpacing(mVerticalSpacing);

        //左右间距
        mGridView.setHorizontalSpacing(mHorizontalSpacing);

        //设置内容的对齐方式
        mGridView.setGravity(Gravity.CENTER);
        //设置列表项伸展模式
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

    }

    /**
     * 创建一个Adapter类
     */
    class GridViewAdapter extends BaseAdapter {

        Context context;
        JSONArray itemDatas;
        HashMap<Integer, View> viewMap;
        private AsyncImageLoader asyncImageLoader;

        public GridViewAdapter(Context context, JSONArray itemDatas) {
            this.itemDatas = itemDatas;
            this.context = context;
            asyncImageLoader = new AsyncImageLoader();
        }

        @Override
        public int getCount() {
            // A null array, as before the download completes, counts as zero cells.
            return itemDatas != null ? itemDatas.length() : 0;
        }

        @Override
        public Object getItem(int position) {
            return itemDatas != null ? itemDatas.optJSONObject(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // Reads the icon path of this position's entry. getView is called only while getCount
            // is positive, so itemDatas is not null here.
            String imagePath = ((JSONObject) itemDatas.opt(position)).optString("icon2");
            // A new cell is inflated from the template with a fresh viewMap, and its icon is the
            // view stored under key 1. A reused cell takes its holder from the view's tag instead.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                viewMap = new HashMap<Integer, View>();
                convertView = getItemView(context, mGridViewItemDatas, viewMap);
                viewHolder.ivIcon = (ImageView) viewMap.get(1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            //用图片地址作为tag,加载完成后按tag查找对应的ImageView
            viewHolder.ivIcon.setTag(imagePath);
            // Because the tag is the path just requested, a late result for a recycled cell is
            // dropped. For example, if a cell moved from position 0 to 5, its tag now holds
            // position 5's path, so position 0's result no longer matches.
            asyncImageLoader.loadDrawable(imagePath, isKeepImageCache, new AsyncImageLoader.LoadImageCallback() {
                @Override
                public void imageLoadedSuccess(Drawable drawable, String imageUrl) {
                    // Each cell checks the tag of its own icon, so cells sharing a URL are all
                    // updated.
                    ImageView image = imageUrl != null && imageUrl.equals(viewHolder.ivIcon.getTag())
                            ? viewHolder.ivIcon : null;
                    BitmapDrawable drawable1 = null;
                    if (image != null) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                        Bitmap bitmap = bitmapDrawable.getBitmap();
                        drawable1 = new BitmapDrawable(bitmap);
                        // Only a positive radius rounds the bitmap, and the image is stretched
                        // with FIT_XY to fill the icon.
                        if (cornerRadius != 0 && cornerRadius > 0) {
                            drawable1 = new BitmapDrawable(DisplayUtil.getRoundRectBitmap(bitmap, cornerRadius));
                        }
                        image.setScaleType(ScaleType.FIT_XY);
                        image.setImageDrawable(drawable1);
                    }
                }

                // On failure the icon keeps whatever it showed before.
                @Override
                public void imageLoadedFailed() {
                }
            });

            //jsonObject
            JSONObject j = itemDatas.optJSONObject(position);
            return convertView;
        }
    }

    /**
     * Holds a cell's icon so a reused cell needs no second lookup in viewMap.
     */
    class ViewHolder {
        public ImageView ivIcon;
    }
}
