/*
 * Keeps a per-app cache folder on disk and reads and writes files in it: downloaded images under
 * hashed names, JSON text files by name, and one push-record JSON file. A single shared instance
 * is built lazily from StaticParams._context, and every path is resolved against the cacheDir
 * chosen in the constructor. Image writes and image reads each run on their own new thread and
 * report back asynchronously. Clearing the whole cache also re-downloads layout JSON through
 * pooled NetWorkJsonLoaderTask jobs and rebuilds views with JsonToView on the UI thread, passing
 * results through StaticParams fields.
 */
package com.lanveria.model.cache;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.model.util.MD5Util;
import com.lanveria.model.util.NetWorkUtil;
import com.lanveria.view.views.JsonToView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONStringer;

//文件缓存类
public class FileCache {
	private static final String TAG="FileCache";
	
	/**
	 * Chosen once in the constructor and never reassigned; every file method builds its paths
	 * under this folder.
	 */
	private File cacheDir;
	/**
	 * volatile so the double-checked locking in getInstance never hands another thread a partly
	 * built instance.
	 */
	private static volatile FileCache instance=null;
	
	/**
	 * StaticParams._context must be set before the first call, because the constructor calls
	 * getCacheDir on it; later calls return the same object whatever that context has become.
	 */
	public static FileCache getInstance() {
		if(instance==null){
			synchronized (FileCache.class) {
				if(instance==null){
					instance = new FileCache(StaticParams._context);
				}
			}
		}
		return instance;
	};

    /**
     * readFile calls exactly one of these methods, and it does so on its own worker thread, not
     * the UI thread.
     */
    public interface ImageCallback{
        void imageLoadedSuccess(Drawable imageDrawable);
        void imageLoadedFailed();
    }

    /**
     * 构造方法初始化
     * @param context
     */
    public FileCache(Context context) {
        // On API 23 and above the app-private cache dir is always used. Below that, the external
        // "solmelor" folder is used when storage is mounted.
        if(Build.VERSION.SDK_INT >= 23){
            // On this branch the folder-existence check and path log below are skipped.
            cacheDir = context.getCacheDir();
        }else {
            //设置缓存文件的存放路径
            //sdcard环境
            if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
                // Below API 23 with storage mounted, files go to a "solmelor" folder at the root
                // of external storage.
                cacheDir = new File(Environment.getExternalStorageDirectory(),"solmelor");
            }else{
                //内存环境
                cacheDir = context.getCacheDir();
            }
            // The result of mkdirs is ignored, so a folder that cannot be created only shows up
            // later as failed reads or writes.
            if(!cacheDir.exists()){
                cacheDir.mkdirs();
            }
            LogUtil.d(TAG, "缓存的路径:"+cacheDir.getAbsolutePath());
        }
    }

    /**
     * Runs only while no back button has been built yet and Button_Address is non-empty; the JSON
     * URL is that address with "page_button.json" appended. The context is cast to Activity, so
     * callers must pass an Activity.
     */
    private void prepareButtonView(final Context _context){
        if(StaticParams.back_button==null&&StaticParams.Button_Address!=null&&!"".equals(StaticParams.Button_Address)){
            String buttonUrl=StaticParams.Button_Address+"page_button.json";

            //启动button的加载任务
            NetWorkJsonLoaderTask  buttonTask= new NetWorkJsonLoaderTask(buttonUrl,new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {

                @Override
                public void loadedSuccess(final JSONObject jsonObj) {
                    LogUtil.d(TAG,"清缓存 - 获取buttonJson文件成功");
                    if(jsonObj!=null){
                        LogUtil.d(TAG,"清缓存 - 获取到buttonJson赋值");
                        ((Activity)_context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    HashMap<Integer,View> hashMap=new HashMap<Integer,View>();
                                    StaticParams.ID_VIEW_OPEN_FLAG=false;
                                    // Storing the view in StaticParams.back_button makes later
                                    // clear calls skip this fetch, since the guard above requires
                                    // it to be null.
                                    StaticParams.back_button =new JsonToView().createViewInternal(_context,jsonObj,hashMap,0,true);
                                } catch (Exception  e) {
                                    e.printStackTrace();
                                    LogUtil.d(TAG,"清缓存 - JsonToView().createViewInternal() buttonJson erroe");
                                }

                            }
                        });
                    }
                }

                @Override
                public void loadedFailed(String error) {
                    // Only logged; back_button stays null, so the next clear tries again.
                    LogUtil.d(TAG,"清缓存 - 获取buttonJson失败,可能没有Button,放在本地");
                }
            });
             ThreadPoolFactory.getThreadPool().execute(buttonTask);
        }
    }

    /**
     * Fetches a descriptor at huodong_layout_url + APIUrl, whose "index" field names the real
     * layout source: either an asset file or a URL.
     */
    private void prepareCenterData(final Context _context){
        String centerUrl=StaticParams.huodong_layout_url+StaticParams.APIUrl;
        //启动中心的加载任务
        NetWorkJsonLoaderTask task= new NetWorkJsonLoaderTask(centerUrl,new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {
            @Override
            public void loadedSuccess(JSONObject jsonObj) {
                // optString yields "" when the key is missing, so the empty check below skips the
                // build in that case.
                String getIndexAddress=jsonObj.optString("index");
                if(getIndexAddress!=null&&!"".equals(getIndexAddress)){
                    LogUtil.d(TAG,"清缓存 - 活动中心的布局 - 正式地址:"+getIndexAddress);
                    String centerUrl=getIndexAddress;
                    //不是线上地址,读取本地asset布局文件直接创建
                    if(!centerUrl.contains("http")){
                        final JSONObject data=IOUtil.getAssetJsonFile(_context,centerUrl);
                        if(data!=null){
                            ((Activity)_context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        HashMap<Integer,View> hashMap=new HashMap<Integer, View>();
                                        // The flag is true only for the length of this build, then
                                        // reset; the built view is not kept here.
                                        StaticParams.ID_VIEW_OPEN_FLAG=true;
                                        new JsonToView().createViewInternal(_context,data,hashMap,0,true);
                                        StaticParams.ID_VIEW_OPEN_FLAG=false;
                                    } catch (Exception e ) {
                                        e.printStackTrace();
                                        LogUtil.d(TAG,"清缓存 -  JsonToView().createViewInternal() erroe");
                                    }
                                }
                            });
                        }else{
                            LogUtil.d(TAG,"清缓存 - 预先读取本地布局文件失败");
                        }
                    }else{//线上地址就去外访问拿数据
                        // The layout is fetched synchronously here, inside the loader callback,
                        // before anything is posted to the UI thread.
                        final JSONObject data= new NetWorkUtil().getJSONObjectData(centerUrl);
                        if(data!=null&&!"".equals(data)){
                            LogUtil.d(TAG,"清缓存 - 活动中心的布局 - 数据:"+data.toString());
                            ((Activity)_context).runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        HashMap<Integer,View> hashMap=new HashMap<Integer, View>();
                                        StaticParams.ID_VIEW_OPEN_FLAG=true;
                                        new JsonToView().createViewInternal(_context,data,hashMap,0,true);
                                        StaticParams.ID_VIEW_OPEN_FLAG=false;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        LogUtil.d(TAG,"清缓存 -  JsonToView().createViewInternal() erroe");
                                    }
                                }
                            });
                        }

                    }

                }
            }

            // Failure is silently ignored for the center layout.
            @Override
            public void loadedFailed(String error) {

            }
        });
        ThreadPoolFactory.getThreadPool().execute(task);
    }

    /**
     * 清除本地缓存的所有数据
     */
    public boolean clear(Context _context) {
        // Always returns true. Only top-level entries are deleted, and File.delete leaves
        // non-empty subfolders in place. The two layout preloads start only when listing succeeds,
        // and both run asynchronously after this returns.
        boolean flag=true;
        File[] files=cacheDir.listFiles();
        if(files!=null){
            for(File file:files){
                file.delete();
            }
             prepareCenterData(_context);
             prepareButtonView(_context);

        }
        return flag;
    }

    /**
     * 只是清除本地cache文件夹中，文件名包含appid+"_"的强推缓存文件
     */
    public boolean clearRelatedCache() {
        boolean cleared=false;
        // Returns false only when both appid and act_push_id are null; otherwise it reports true
        // even if nothing matched.
        if(StaticParams.appid==null&&StaticParams.act_push_id==null){
            LogUtil.d(TAG,"appid or act_push_id is null");
        }else{
            File[] files=new File(cacheDir.getAbsolutePath().toString()).listFiles();
            if(files!=null)
            for(File file:files){
                // Matches appid+"_" anywhere in the name; with appid "42" this deletes "42_7.json"
                // as written by writeToPushFile. If appid is null, the pattern becomes "null_".
                if(file.getName().contains(StaticParams.appid+"_")){
                    LogUtil.d(TAG,"清除强推文件:"+file.getName());
                    file.delete();
                }
            }
            cleared=true;
        }
        return cleared;
    }

    /**
     * 从本地取图片
     * @param url
     * @return
     */
    public File getFile(String url){
        // The name is MD5Util.createUrl(url) plus ".png", the same scheme putFile uses, so a URL
        // saved there is found here. Returns null when the file is absent.
        String fileName= MD5Util.createUrl(url);
        File f= new File(cacheDir.getAbsolutePath().toString(),fileName+".png");
        if(f.exists()){
            LogUtil.d(TAG,"本地文件存在");
        }else{
            return null;
        }
        return f;
    }


    /**
     * 读取本地的json文件,如果不存在,返回null
     * @param name
     * @return
     */
    public String getStringFile(String name){
        // Returns null when the file is missing or zero-length, and also when reading throws,
        // since json is still null then.
        File file = new File(cacheDir.getAbsoluteFile().toString(),name+".json");
        //文件存在且不为空
        if(file.exists()&&file.length()>0) {
            InputStream input = null;
            String json=null;
            try {
                input=new FileInputStream(file);
                byte[] buff= IOUtil.convertIsToByteArray(input);
                // Decodes with the platform default charset.
                json=new String(buff);
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.d(TAG,"getStringFile error:"+e.toString());
            }finally{
                if(input!=null){
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        LogUtil.d(TAG,"getStringFile close input error:"+e.toString());
                    }
                }

            }
            return json;
        }
        return null;
    }

    /**
     * Null or empty data and already existing files are skipped. The write runs on a new thread
     * and this returns at once, so a getFile right after may not find the file yet.
     */
    public void putFile(String url, final byte[] imageBytes){
        if(imageBytes!=null&&imageBytes.length>0){
            String filename=MD5Util.createUrl(url);
            final File cacheFile= new File(cacheDir.getAbsolutePath().toString(),filename+".png");
            if(cacheFile.exists()){
                LogUtil.d(TAG,"已经有此文件");
            }else{
                LogUtil.d(TAG,"要存储的文件名字:"+cacheFile.getName());
                new Thread(){
                    @Override
                    public void run() {
                        FileOutputStream fos=null;
                        try {
                            LogUtil.d(TAG,"imageBytes大小为:"+imageBytes.length);
                            fos=new FileOutputStream(cacheFile);
                            fos.write(imageBytes);
                            fos.flush();
                            LogUtil.d(TAG,"存入完成");
                        } catch (Exception e) {
                            LogUtil.d(TAG,"写入本地缓存文件出错:"+e.toString());
                            //现看本地缓存文件是不是已经存在了,如果存在,则删除
                            if(cacheFile.exists()){//如果这个已经读写了一半的文件存在,就要删除掉
                                LogUtil.d(TAG,"写入缓存出错,清除错误缓存");
                                cacheFile.delete();
                            }
                        }finally{
                            if(fos!=null){
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    LogUtil.d(TAG,"写入本地缓存文件后关闭输出流出错:"+e.toString());
                                }
                            }
                        }
                    }
                }.start();
            }
        }else{
            LogUtil.d(TAG,"putFile写入本地数据为空");
        }
    }

    /**
     * 在子线程中读取本地图片文件,通过callback返回结果
     * @param file
     */
    public synchronized void  readFile(final File file,final ImageCallback callback){
        // The method lock covers only starting the thread; the decoding itself is not serialized
        // across calls.
        ByteArrayOutputStream baos=new ByteArrayOutputStream();

        LogUtil.d(TAG,"要读取的本地文件名字:"+file.getName());
        new Thread(){
            @Override
            public void run() {
                FileInputStream fis=null;
                try {
                    fis=new FileInputStream(file);
                    BitmapFactory.Options option=new BitmapFactory.Options();
                    // inSampleSize 2 halves each dimension, so an 800x600 file decodes to 400x300,
                    // a quarter of the pixels.
                    option.inSampleSize=2;//等比压缩一半
                    Bitmap bitmap=BitmapFactory.decodeStream(fis,null,option);
                    BitmapDrawable bmpDrawable=new BitmapDrawable(bitmap);
                    if(bitmap!=null){
                        LogUtil.d(TAG,"读取本地文件完成");
                        callback.imageLoadedSuccess(bmpDrawable);
                    }else{
                        // decodeStream returns null for data it cannot decode, which is reported
                        // as a failure rather than an exception.
                        callback.imageLoadedFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d(TAG,"读取本地文件出错:"+e.toString());
                    // A missing file lands here too, because FileInputStream throws, so the
                    // callback always receives one of its two results.
                    callback.imageLoadedFailed();
                }finally{
                    if(fis!=null){
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            LogUtil.d(TAG,"关闭访问本地文件流输入流出错:"+e.toString());
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 把推送记录写入本地的推送文件
     *
     * @return
     */
    public boolean writeToPushFile(String count, String year,
                                   String month, String day, String record) {
        // Returns true only after the data is written and flushed. The file
        // "<appid>_<act_push_id>.json" is replaced whole each time rather than appended to; with
        // appid "42" and act_push_id "7" it becomes "42_7.json". That is the name pattern
        // clearRelatedCache deletes.
        boolean written=false;

        //文件名为appid+"_"+act_push_id+".json"
        File file= new File(cacheDir.getAbsoluteFile().toString(), StaticParams.appid+"_"+StaticParams.act_push_id+".json");
        FileOutputStream fos=null;
        try {
            JSONStringer jstringer= new JSONStringer();
            jstringer.object().
                    key("count").value(count).
                    key("year").value(year).
                    key("month").value(month).
                    key("day").value(day)
                    .key("record").value(record)
                    .endObject();
            // Opened only after the JSON is complete, so a JSONException from the builder, caught
            // by the second catch, leaves any old file untouched.
            fos=new FileOutputStream(file);
            fos.write(jstringer.toString().getBytes());
            fos.flush();
            written=true;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.d(TAG,"appen push data error:"+e.toString());
        }  catch (Exception e2) {
            e2.printStackTrace();
            LogUtil.d(TAG,"write to push file error:"+e2.toString());
        }finally{
            if(fos!=null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.d(TAG,"close write to push file error:"+e.toString());
                }
            }
        }
        return written;
    }

}
