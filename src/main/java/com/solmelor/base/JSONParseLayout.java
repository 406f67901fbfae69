/*
 * Builds Android views and drawables from bundled assets. Fixed images are read from the assets
 * folder, wrapped as drawables and stored in StaticParameter.bitmap_hash; whole layouts are built
 * from a GBK-encoded JSON description, or in code for a nine-cell grid panel and a single-image
 * panel. All members share the static _context, which only the constructor sets, so an instance
 * must be created before any static getter or layout method runs. Sizes written as "N|auto" are
 * design-space numbers scaled to the current screen by getRealSize and getMarginSize, using
 * StaticParameter's screen and standard dimensions. The three layout builders wrap their work in a
 * catch of Exception that prints the error and returns the view as built so far.
 */
package com.solmelor.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmelor.common.LogUtil;
import com.solmelor.data.StaticParameter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONParseLayout {

	/**
	 * Shared by every static getter and instance method, and each constructor call replaces it, so
	 * all instances use the most recently passed Context. Until the first construction it is null,
	 * and any asset load then fails with a NullPointerException inside getImageFromAssetsFile.
	 */
	static Context _context;
	private static final String TAG="JSONParseLayout";
	
	/**
	 * Only stores the context in the static field. The drawable getters are static but still
	 * depend on this having run.
	 */
	public JSONParseLayout(Context context) {
		_context = context;
	}
	
	/**
	 * 获取关闭按钮的图片
	 */
	public static Drawable getCancelButton(){
		// Loads the close-button image, wraps it and caches it under "cancelbutton", replacing any
		// earlier entry with that key. getImageFromAssetsFile returns null for a missing asset,
		// and that null is passed straight into the drawable.
		Drawable bitmap_drawable = new BitmapDrawable(getImageFromAssetsFile(_context, "image/01/loading_cancel.png"));
		StaticParameter.bitmap_hash.put("cancelbutton", bitmap_drawable);
		return bitmap_drawable;
	}
	
	/**
	 * 获取活动界面的背景图片
	 */
	public static Drawable getHuodongLayoutBG(){
		// Same pattern as the close button, cached under "huodongbg" for later lookups through
		// bitmap_hash.
		Drawable bitmap_drawable = new BitmapDrawable(getImageFromAssetsFile(_context, "image/activity_bg.jpg"));
		if(bitmap_drawable!=null){
			StaticParameter.bitmap_hash.put("huodongbg", bitmap_drawable);
        }else{
        	LogUtil.d("JSONParseLayout", "背景图片为空");
        }

		return bitmap_drawable;
	}
	
	public static Drawable getHuodongLayoutTop(){
		// Decodes a nine-patch PNG and builds a NinePatch from its embedded chunk, so the top
		// strip stretches only in its marked regions. If the load fails and returns null, the
		// getNinePatchChunk call throws.
		Bitmap bitmap = getImageFromAssetsFile(_context,"image/activity_popu_top.9.png");
		NinePatch nine_bitmap = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
		Drawable bitmap_drawable = new NinePatchDrawable(nine_bitmap);
		StaticParameter.bitmap_hash.put("huodongtop", bitmap_drawable);
		return bitmap_drawable;
	}
	
	/**
	 * 获取子活动界面的背景图片
	 */
	public static Drawable getSubHuodongLayoutBG(){
		Drawable bitmap_drawable;
		// An appid of 1000, 9300 or 9605 (any case) gets the stretchable nine-patch background;
		// every other appid gets the plain PNG, scaled as a whole. Either result is cached under
		// "subhuodongbg". appid must be non-null, or equalsIgnoreCase throws.
		if(StaticParameter.appid.equalsIgnoreCase("1000")||StaticParameter.appid.equalsIgnoreCase("9300")||StaticParameter.appid.equalsIgnoreCase("9605")){

			Bitmap bitmap = getImageFromAssetsFile(_context,"image/activity_popu.9.png");
			NinePatch nine_bitmap = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
			bitmap_drawable = new NinePatchDrawable(nine_bitmap);
			
		}else{
			bitmap_drawable= new BitmapDrawable(getImageFromAssetsFile(_context, "image/activity_popu.png"));
		}

		StaticParameter.bitmap_hash.put("subhuodongbg", bitmap_drawable);
		return bitmap_drawable;
	}
	
	/**
	 * 获取关联界面的关闭按钮
	 * @return
	 */
	public static Drawable getRelatedCancelButton(){
		Drawable bitmap_drawable;
		// Close button for the related screen, cached under "related_cancelbutton" in the same
		// shared map.
		bitmap_drawable = new BitmapDrawable(getImageFromAssetsFile(_context, "image/poster_close.png"));
		StaticParameter.bitmap_hash.put("related_cancelbutton", bitmap_drawable);
		return bitmap_drawable;
		
	}
	
	/***
	 * 获取输入框的背景
	 * 返回类型 Drawable
	 */
	public static Drawable getInputDialogBG()
	{
		// LanveriaInputBitmap is stored and returned as a Drawable. It receives the context, two
		// zero arguments and the same background asset path that getHuodongLayoutBG uses, and is
		// cached under "inputdialog".
		LanveriaInputBitmap lanveriaInputBitmap = new LanveriaInputBitmap(_context,0,0, "image/activity_bg.jpg");
		StaticParameter.bitmap_hash.put("inputdialog", lanveriaInputBitmap);
		return lanveriaInputBitmap;
	}
	
	/**
	 * 根据图片的路径获得图片
	 * @param context
	 * @param fileName
	 * @return
	 */
	public synchronized static Bitmap getImageFromAssetsFile(Context context, String fileName) {  
		// Static and synchronized, so concurrent callers decode one asset at a time under the
		// class lock. Returns null when the asset cannot be opened or read, and callers in this
		// class pass that null on without checking. fileName must be non-null, because toString is
		// called on it for this log line.
		LogUtil.d("JSONParseLayout","获取背景图片的路径:"+fileName.toString());
        Bitmap image = null;  
        AssetManager am = context.getResources().getAssets();  
        try {  
            InputStream is = am.open(fileName);  
            // BitmapFactory.decodeStream also returns null, without throwing, when the bytes are
            // not a decodable image.
            image = BitmapFactory.decodeStream(is); 
            is.close();  
        } catch (IOException e) {  
        	e.printStackTrace();
            LogUtil.d("JSONParseLayout", "获取背景图片出现异常:"+e.toString());
        }  
        return image;  
	}
	
	/**
	 * 根据json布局来动态的设置布局
	 * @param path assets中json布局文件的路径
	 */
	public View decodeJSONLayout(String path){
		// Reads the JSON asset, builds the root container from the "layout" object, then appends
		// one child per "item" entry. Root and children go through the same size-resolution rules.
		View v = null;
		// Records which container was built: 0 for RelativeLayout, 1 for LinearLayout, -1 for
		// neither. The children's LayoutParams type and the final addView cast are both chosen
		// from it, so it must match the root's real type.
		int tag=-1;
		try {
			//读取json文件
			InputStream is = _context.getResources().getAssets().open(path);
			byte[] buffer = FileCache.convertIsToByteArray(is);
			// The asset bytes are decoded as GBK, so layout files must be saved in that encoding
			// for non-ASCII text such as button labels to come out intact.
			String json_string = new String(buffer,"GBK");
			is.close();
			//将其转换成json对象
			JSONObject json=new JSONObject(json_string);
			//读取第一层布局
			JSONObject layout = json.getJSONObject("layout");
			// width, height and style are required keys. getString throws JSONException if any is
			// missing, which ends the whole parse.
			String width=layout.getString("width");
			String height=layout.getString("height");
			// background is optional; the empty default skips setting a root background below.
			String background="";
			if(layout.has("background")){
				background=layout.getString("background");	
			}
			//生成对应的布局
			String layoutStyle=layout.getString("style");
			ViewGroup.LayoutParams lp=null;
			// Style is compared ignoring case. Any other value leaves v null and tag at -1, and
			// the method then returns null, either directly or after a null dereference is caught
			// below.
			if(layoutStyle.equalsIgnoreCase("RelativeLayout")){
				tag=0;
				v = new RelativeLayout(_context);
				// Each dimension string is resolved in this order: containing "auto" goes to
				// getRealSize (pos 0 width, 1 height); "wrap_content" or "fill_parent" map to the
				// LayoutParams constants; anything else is parsed as raw pixels. Example:
				// "960|auto" on a 1280-wide screen with standard_width 1920 gives 1280*960/1920 =
				// 640, while "300" stays 300 unscaled. An unrecognised word such as "match_parent"
				// throws NumberFormatException.
				lp = new RelativeLayout.LayoutParams(width.contains("auto")? getRealSize(width, 0):(width.equalsIgnoreCase("wrap_content")? ViewGroup.LayoutParams.WRAP_CONTENT:(width.equalsIgnoreCase("fill_parent")? ViewGroup.LayoutParams.FILL_PARENT:Integer.parseInt(width))),
						height.contains("auto")? getRealSize(height, 1):(height.equalsIgnoreCase("wrap_content")? ViewGroup.LayoutParams.WRAP_CONTENT:(height.equalsIgnoreCase("fill_parent")? ViewGroup.LayoutParams.FILL_PARENT:Integer.parseInt(height))));
				v.setLayoutParams(lp);
			}else if(layoutStyle.equalsIgnoreCase("LinearLayout")){
				tag=1;
				v = new LinearLayout(_context);
				lp = new LinearLayout.LayoutParams(width.contains("auto")? getRealSize(width, 0):(width.equalsIgnoreCase("wrap_content")? ViewGroup.LayoutParams.WRAP_CONTENT:(width.equalsIgnoreCase("fill_parent")? ViewGroup.LayoutParams.FILL_PARENT:Integer.parseInt(width))),
						height.contains("auto")? getRealSize(height, 1):(height.equalsIgnoreCase("wrap_content")? ViewGroup.LayoutParams.WRAP_CONTENT:(height.equalsIgnoreCase("fill_parent")? ViewGroup.LayoutParams.FILL_PARENT:Integer.parseInt(height))));
				v.setLayoutParams(lp);
			}
			//设置布局的背景图片
			if(background.length()>0){
				//读取底层图片
				Bitmap bk=getImageFromAssetsFile(_context,background);
				// Wrapped as a plain BitmapDrawable, so the image is stretched over the root's
				// bounds as a whole.
				Drawable bkdrawable=new BitmapDrawable(bk);
				v.setBackgroundDrawable(bkdrawable);
			}
			//读取item
			JSONArray items=json.getJSONArray("item");
			// item is a required array, and each entry becomes one child added in array order. For
			// a LinearLayout that is also the on-screen order; for a RelativeLayout it is the
			// drawing order, with later items drawn on top.
			for(int itemcount=0;itemcount<items.length();itemcount++){
				JSONObject it=items.getJSONObject(itemcount);
				//得到item的布局
				ViewGroup.LayoutParams plp=null;
				//求出动态宽高
				String pwidth=it.getString("width");
				String pheight=it.getString("height");
				//获取边距
				int[] margins=new int[4];
				//读取边距
				JSONArray marginArray=it.getJSONArray("margin");
			    LogUtil.d(TAG,"输出margin:"+marginArray);
				// margin is a required key. An empty array gives all-zero margins, and a shorter
				// array leaves the remaining slots at Java's default 0. More than four entries
				// overflow the array and abort the parse. The order is left, top, right, bottom,
				// matching setMargins.
				if(marginArray.length()==0){//如果没有边距设置
					margins[0]=0;
					margins[1]=0;
					margins[2]=0;
					margins[3]=0;
				}else{
					for(int i=0;i<marginArray.length();i++){
						// The array index doubles as getMarginSize's pos, so left and right scale
						// by width and top and bottom by height. Example:
						// ["20|auto","10","0","30|auto"] on a 1280x720 screen with a 1920x1080
						// standard gives 1280*20/1920 = 13, then 10, then 0, then 720*30/1080 =
						// 20.
						margins[i]=(marginArray.getString(i).contains("auto")? getMarginSize(marginArray.getString(i),i): Integer.parseInt(marginArray.getString(i)));//如果是auto大小
					}
				}
				if(StaticParameter.screen_width<=1920 && StaticParameter.screen_width>1280){
					StaticParameter.appid.equalsIgnoreCase("9802");
				}
				// The child's LayoutParams subclass follows tag so it matches the root container
				// type. Margins are applied the same way in both branches.
				if(tag==0){//relative
					plp=new RelativeLayout.LayoutParams(pwidth.contains("auto")? getRealSize(pwidth, 0):(pwidth.equalsIgnoreCase("wrap_content")? ViewGroup.LayoutParams.WRAP_CONTENT:(pwidth.equalsIgnoreCase("fill_parent")? ViewGroup.LayoutParams.FILL_PARENT:Integer.parseInt(pwidth))),
							pheight.contains("auto")? getRealSize(pheight, 1):(pheight.equalsIgnoreCase("wrap_content")? ViewGroup.LayoutParams.WRAP_CONTENT:(pheight.equalsIgnoreCase("fill_parent")? ViewGroup.LayoutParams.FILL_PARENT:Integer.parseInt(pheight))));
					((RelativeLayout.LayoutParams)plp).setMargins(margins[0],margins[1],margins[2],margins[3]);
					LogUtil.d(TAG, "relative的宽高为:"+((RelativeLayout.LayoutParams)plp).width+"--"+((RelativeLayout.LayoutParams)plp).height);//debug
				}else if(tag==1){//linear
					plp=new LinearLayout.LayoutParams(pwidth.contains("auto")? getRealSize(pwidth, 0):(pwidth.equalsIgnoreCase("wrap_content")? ViewGroup.LayoutParams.WRAP_CONTENT:(pwidth.equalsIgnoreCase("fill_parent")? ViewGroup.LayoutParams.FILL_PARENT:Integer.parseInt(pwidth))),
							pheight.contains("auto")? getRealSize(pheight, 1):(pheight.equalsIgnoreCase("wrap_content")? ViewGroup.LayoutParams.WRAP_CONTENT:(pheight.equalsIgnoreCase("fill_parent")? ViewGroup.LayoutParams.FILL_PARENT:Integer.parseInt(pheight))));
					((LinearLayout.LayoutParams)plp).setMargins(margins[0],margins[1],margins[2],margins[3]);
					LogUtil.d(TAG, "relative的宽高为:"+((LinearLayout.LayoutParams)plp).width+"--"+((LinearLayout.LayoutParams)plp).height);//debug
				}
				//生成布局的样式
				View pv = null;
				// Recognised styles are ImageView, Button and TextView, compared ignoring case.
				// Any other style leaves pv null, and that null is what gets passed to addView.
				String itemStyle=it.getString("style");
				if(itemStyle.equalsIgnoreCase("ImageView")){
					pv = new ImageView(_context);
					pv.setLayoutParams(plp);
					// src is required and names an asset image. FIT_XY below is applied only for
					// appid 1001, so other apps keep ImageView's default scale type.
					String pimage=it.getString("src");
					Bitmap bt = getImageFromAssetsFile(_context,pimage);
					//动态缩放图片
					if(StaticParameter.appid.equals("1001")){
						((ImageView) pv).setScaleType(ImageView.ScaleType.FIT_XY);
					}
					((ImageView) pv).setImageBitmap(bt);
					// Requires an "animation" key holding a boolean; otherwise getBoolean throws
					// JSONException and the whole parse stops.
					it.getBoolean("animation");
				}else if(itemStyle.equalsIgnoreCase("Button")){
					pv = new Button(_context);
					pv.setLayoutParams(plp);
				
					//动态设置底色
					String pbg="";
					// Button background and text are both optional. An absent or empty value
					// leaves the Button's platform default in place.
					if(it.has("background")){
						pbg=it.getString("background");
					}
					if(pbg.length()>0){
						Bitmap bt=getImageFromAssetsFile(_context,pbg);
						Drawable dbt=new BitmapDrawable(bt);
						pv.setBackgroundDrawable(dbt);
					}
				  //动态设置按钮中的文字
					String content="";
					if(it.has("text")){
						content=it.getString("text");
					}
					if(content.length()>0){
						((Button)pv).setText(content);
					}
				}else if(itemStyle.equalsIgnoreCase("TextView")){
					pv = new TextView(_context);
					pv.setLayoutParams(plp);
					//动态设置字体大小
					int size=12;
					// Size defaults to 12 and goes to setTextSize(float), which reads it as scaled
					// pixels (sp). It is not passed through getRealSize.
					if(it.has("size")){
						size=it.getInt("size");
					}
					((TextView)pv).setTextSize(size);
					//动态设置字体颜色
					int color=Color.BLACK;
					if(it.has("color")){
						// color is an array whose first three integers are read as red, green and
						// blue; for example, [255,0,0] gives opaque red. Without the key the text
						// stays black.
						JSONArray rgb=it.getJSONArray("color");
						color=Color.rgb(rgb.getInt(0), rgb.getInt(1), rgb.getInt(2));
					}
					((TextView)pv).setTextColor(color);
					// text is a required key even though it is displayed only for appid 1001.
					// Every other appid shows StaticParameter.loading instead.
					String text = it.getString("text");
					if(StaticParameter.appid.equals("1001")){
						((TextView)pv).setText(text);
					}else{
						LogUtil.d(TAG, "加载框的文字显示为:" + StaticParameter.loading);
						((TextView)pv).setText(StaticParameter.loading);
					}
					
					//动态设置位置
					if(it.has("gravity")){
						// Only "left" and "right" (any case) map to their Gravity constants; any
						// other value centres the text. Without the key the TextView keeps its
						// default gravity.
						String postion=it.getString("gravity");
						((TextView)pv).setGravity(postion.equalsIgnoreCase("left")? Gravity.LEFT:(postion.equalsIgnoreCase("right")? Gravity.RIGHT:Gravity.CENTER));
					}
					
				}
				// The cast follows tag: 0 adds to the RelativeLayout, and any other value adds to
				// a LinearLayout.
				if(tag==0){//relative
					((RelativeLayout)v).addView(pv);
				}else{//linear
					((LinearLayout)v).addView(pv);
				}
			}
		} catch (Exception e) {
			// Missing keys, bad numbers and layout errors all end up here. The method then returns
			// v as built so far, which may hold only some children, or null.
			e.printStackTrace();
		}
		return v;
	}
	
	/**
	 * 计算margin实际的大小
	 * @param size
	 * @param pos 0、2为宽，1、3为高
	 * @return
	 */
	public int getMarginSize(String size,int pos){
		// Parses the same way as getRealSize but accepts the four margin positions. Positions 0
		// and 2 scale by screen_width/standard_width, 1 and 3 by screen_height/standard_height,
		// and any other pos returns 0.
		int ret=0;
		int number=0;
		// Finds the last '|' in the string. Without one, number stays 0, the substring is empty
		// and Integer.parseInt throws NumberFormatException; "|auto" alone fails the same way.
		for(int i=0;i<size.length();i++){
			if(size.charAt(i)=='|'){
				number=i;
				
			}
		}
		int real_size=Integer.parseInt(size.substring(0, number));//323|auto--->323
		// Multiplication comes before division so the fraction is not lost before scaling, and the
		// int result is truncated. Example: 1280*58/1920 = 38.67, which becomes 38.
		if(pos==0||pos==2){//宽
			ret=(StaticParameter.screen_width*real_size)/StaticParameter.standard_width;
		}else if(pos==1||pos==3){//高
			ret=(StaticParameter.screen_height*real_size)/StaticParameter.standard_height;
		}	
		return ret;
	}
	
	/**
	 * 计算大小在现在屏幕下的长宽大小
	 * @param String size
	 * @param pos 0宽，1高
	 * @return int 转换后的大小 
	 */
	public int getRealSize(String size,int pos){
		// Converts a "N|auto" design size to pixels for the current screen. pos 0 scales by
		// screen_width/standard_width, pos 1 by screen_height/standard_height, and any other pos
		// returns 0. Everything after the last '|' is ignored here; the "auto" text only matters
		// to callers that check for it.
		int ret=0;
		int number=0;
		for(int i=0;i<size.length();i++){
			if(size.charAt(i)=='|'){
				number=i;
				
			}
		}
		// Example: "323|auto" with pos 0, screen_width 1280 and standard_width 1920 gives
		// 1280*323/1920 = 215 after integer truncation. A zero standard size throws
		// ArithmeticException.
		int real_size=Integer.parseInt(size.substring(0, number));//323|auto--->323
		if(pos==0){//宽
			ret=(StaticParameter.screen_width*real_size)/StaticParameter.standard_width;
		}else if(pos==1){//高
			ret=(StaticParameter.screen_height*real_size)/StaticParameter.standard_height;
		}	
		return ret;
	}
	
	/**
	 * 获取九宫格图片布局
	 * @param jsonObject 
	 * @return
	 */
	public View getSudokuView(JSONObject jsonObject){
		//最外层布局
		View v = new RelativeLayout(_context);
		LayoutParams lp=null;
		// The outer transparent panel is 610x712 design units and pushed 350 in from the left.
		// Width values scale with screen width and height values with screen height, independently
		// of each other.
		lp=new RelativeLayout.LayoutParams(getRealSize("610|auto",0), getRealSize("712|auto",1));
		((RelativeLayout.LayoutParams) lp).setMargins(getMarginSize("350|auto", 0), 0, 0, 0);
		v.setLayoutParams(lp);
		try {
			//在透明布局中的带盒子的布局
			View boxView=new LinearLayout(_context);
			LayoutParams blp=null;
			// The 580x682 box sits 30 units below the panel top. That leaves room for the close
			// button, which is added after the box and so is drawn over its top-right area.
			blp=new RelativeLayout.LayoutParams(getRealSize("580|auto", 0), getRealSize("682|auto", 1));
			((RelativeLayout.LayoutParams) blp).setMargins(0, getMarginSize("30|auto", 1), 0, 0);
			boxView.setLayoutParams(blp);
			((LinearLayout)boxView).setOrientation(LinearLayout.VERTICAL);
			//背景
			Bitmap bkdrawable=getImageFromAssetsFile(_context, "image/sudoku_bg.png");
			boxView.setBackgroundDrawable(bitmapToDrawable(bkdrawable));
			//关闭按钮
			View cancelView=new ImageView(_context);
			LayoutParams clp=null;
			// The close image is 60x59 units, placed 548 units from the left, so it straddles the
			// box's right edge at 580.
			clp=new RelativeLayout.LayoutParams(getRealSize("60|auto", 0), getRealSize("59|auto", 1));
			((RelativeLayout.LayoutParams) clp).setMargins(getMarginSize("548|auto", 0), 0, 0, 0);
			cancelView.setLayoutParams(clp);
			Bitmap cancelbk=getImageFromAssetsFile(_context, "image/sudoku_close.png");
			((ImageView) cancelView).setImageBitmap(cancelbk);
			
			// Universal Image Loader singleton. It must already be initialised with a
			// configuration before displayImage is called, and images load asynchronously into the
			// ImageViews after this method returns.
			ImageLoader imageLoader=ImageLoader.getInstance();
			
			//参加带盒子的布局，第一行装了三个
			View boxone=new LinearLayout(_context);
			LayoutParams boxoneparam=null;
			// Each row is a horizontal LinearLayout 500 units wide and indented 40. The first row
			// also gets a 30-unit top gap.
			boxoneparam=new LinearLayout.LayoutParams(getRealSize("500|auto", 0),LayoutParams.WRAP_CONTENT);
			( (LinearLayout.LayoutParams) boxoneparam).setMargins(getMarginSize("40|auto", 0), getMarginSize("30|auto", 1), 0, 0);
			boxone.setLayoutParams(boxoneparam);
			((LinearLayout)boxone).setOrientation(LinearLayout.HORIZONTAL);
			//1、放入第一格
			View oneOne=new LinearLayout(_context);
			LayoutParams oneoneparam=null;
			// A cell is a vertical stack: a 130x130 image over a centred caption. The second and
			// third cells in each row add a 58-unit left margin as spacing.
			oneoneparam=new LinearLayout.LayoutParams(getRealSize("130|auto", 0),LayoutParams.WRAP_CONTENT);
			oneOne.setLayoutParams(oneoneparam);
			((LinearLayout)oneOne).setOrientation(LinearLayout.VERTICAL);
			//单元格图片
			ImageView accountImage=new ImageView(_context);
			LayoutParams accountImageParams=null;
			accountImageParams=new LinearLayout.LayoutParams( getRealSize("130|auto", 0), getRealSize("130|auto", 1));
			accountImage.setLayoutParams(accountImageParams);
			// All nine cells read the same "url" and "text" keys from jsonObject, so they all show
			// the same image and caption. A missing key throws before any child is attached to v,
			// and the catch then returns the bare outer panel.
			imageLoader.displayImage(jsonObject.getString("url"), accountImage);
			//单元格文字
			View accountText=new TextView(_context);
			LayoutParams line1ptp=null;
			line1ptp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			( (LinearLayout.LayoutParams) line1ptp).gravity=Gravity.CENTER;
			accountText.setLayoutParams(line1ptp);
			( (TextView) accountText).setText(jsonObject.getString("text"));
			
			((LinearLayout) oneOne).addView(accountImage);
			((LinearLayout) oneOne).addView(accountText);
			
			//2、放入第二格
			View oneTwo=new LinearLayout(_context);
			LayoutParams onetwoparam=null;
			onetwoparam=new LinearLayout.LayoutParams(getRealSize("130|auto", 0),LayoutParams.WRAP_CONTENT);
			(( LinearLayout.LayoutParams ) onetwoparam).setMargins(getMarginSize("58|auto", 0), 0, 0, 0);
			oneTwo.setLayoutParams(onetwoparam);
			((LinearLayout)oneTwo).setOrientation(LinearLayout.VERTICAL);
			//单元格图片
			ImageView wxImage=new ImageView(_context);
			LayoutParams wxImageParams=null;
			wxImageParams=new LinearLayout.LayoutParams( getRealSize("130|auto", 0), getRealSize("130|auto", 1));
			wxImage.setLayoutParams(wxImageParams);
			imageLoader.displayImage(jsonObject.getString("url"), wxImage);
			//单元格文字
			View wxText=new TextView(_context);
			LayoutParams line2ptp=null;
			line2ptp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			( (LinearLayout.LayoutParams) line2ptp).gravity=Gravity.CENTER;
			wxText.setLayoutParams(line2ptp);
			( (TextView) wxText).setText(jsonObject.getString("text"));
			
			((LinearLayout) oneTwo).addView(wxImage);
			((LinearLayout) oneTwo).addView(wxText);
			
			//3、放入第三格
			View oneThree=new LinearLayout(_context);
			LayoutParams onethreeparam=null;
			onethreeparam=new LinearLayout.LayoutParams(getRealSize("130|auto", 0),LayoutParams.WRAP_CONTENT);
			( (LinearLayout.LayoutParams) onethreeparam).setMargins(getMarginSize("58|auto", 0), 0, 0, 0);
			oneThree.setLayoutParams(onethreeparam);
			((LinearLayout)oneThree).setOrientation(LinearLayout.VERTICAL);
			//单元格图片
			ImageView qqImage=new ImageView(_context);
			LayoutParams qqImageParams=null;
			qqImageParams=new LinearLayout.LayoutParams( getRealSize("130|auto", 0), getRealSize("130|auto", 1));
			qqImage.setLayoutParams(qqImageParams);
			imageLoader.displayImage(jsonObject.getString("url"), qqImage);
			//单元格文字
			View qqText=new TextView(_context);
			LayoutParams line3ptp=null;
			line3ptp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			( (LinearLayout.LayoutParams) line3ptp).gravity=Gravity.CENTER;
			qqText.setLayoutParams(line3ptp);
			( (TextView) qqText).setText(jsonObject.getString("text"));
			
			((LinearLayout) oneThree).addView(qqImage);
			((LinearLayout) oneThree).addView(qqText);
			
			((LinearLayout) boxone).addView(oneOne);
			((LinearLayout) boxone).addView(oneTwo);
			((LinearLayout) boxone).addView(oneThree);
			
			//第一条分割线
			View line1pTwo=new ImageView(_context);
			LayoutParams line1pp=null;
			// The divider is 497x2 units, with 30-unit gaps above and below. Top and bottom use
			// pos 1 and 3, so both gaps are height-scaled.
			line1pp=new LinearLayout.LayoutParams(getRealSize("497|auto", 0),getRealSize("2|auto", 1));
			( (LinearLayout.LayoutParams) line1pp).setMargins(getMarginSize("40|auto", 0), getMarginSize("30|auto", 1), 0, getMarginSize("30|auto", 3));
			line1pTwo.setLayoutParams(line1pp);
			Bitmap line1pdrawable=getImageFromAssetsFile(_context, "image/sudoku_close.png");
			((ImageView) line1pTwo).setImageBitmap(line1pdrawable);
			
			// The second row repeats the first row's structure without the top margin, since the
			// divider above already supplies the gap.
			View boxone2=new LinearLayout(_context);
			LayoutParams boxone2param=null;
			boxone2param=new LinearLayout.LayoutParams(getRealSize("500|auto", 0),LayoutParams.WRAP_CONTENT);
			( (LinearLayout.LayoutParams) boxone2param).setMargins(getMarginSize("40|auto", 0), 0, 0, 0);
			boxone2.setLayoutParams(boxone2param);
			((LinearLayout)boxone2).setOrientation(LinearLayout.HORIZONTAL);
			//1、放入第一格
			View twoOne=new LinearLayout(_context);
			LayoutParams twooneparam=null;
			twooneparam=new LinearLayout.LayoutParams(getRealSize("130|auto", 0),LayoutParams.WRAP_CONTENT);
			twoOne.setLayoutParams(twooneparam);
			((LinearLayout)twoOne).setOrientation(LinearLayout.VERTICAL);
			//单元格图片
			ImageView sdjImage=new ImageView(_context);
			LayoutParams sdjImageParams=null;
			sdjImageParams=new LinearLayout.LayoutParams( getRealSize("130|auto", 0), getRealSize("130|auto", 1));
			sdjImage.setLayoutParams(sdjImageParams);
			imageLoader.displayImage(jsonObject.getString("url"), sdjImage);
			//单元格文字
			View sdjText=new TextView(_context);
			LayoutParams line4pp=null;
			line4pp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			( (LinearLayout.LayoutParams) line4pp).gravity=Gravity.CENTER;
			sdjText.setLayoutParams(line4pp);
			( (TextView) sdjText).setText(jsonObject.getString("text"));
			
			((LinearLayout) twoOne).addView(sdjImage);
			((LinearLayout) twoOne).addView(sdjText);
			//2、放入第二格
			View twoTwo=new LinearLayout(_context);
			LayoutParams twotwoparam=null;
			twotwoparam=new LinearLayout.LayoutParams(getRealSize("130|auto", 0),LayoutParams.WRAP_CONTENT);
			(( LinearLayout.LayoutParams ) twotwoparam).setMargins(getMarginSize("58|auto", 0), 0, 0, 0);
			twoTwo.setLayoutParams(twotwoparam);
			((LinearLayout)twoTwo).setOrientation(LinearLayout.VERTICAL);
			//单元格图片
			ImageView twxImage=new ImageView(_context);
			LayoutParams twxImageParams=null;
			twxImageParams=new LinearLayout.LayoutParams( getRealSize("130|auto", 0), getRealSize("130|auto", 1));
			twxImage.setLayoutParams(twxImageParams);
			imageLoader.displayImage(jsonObject.getString("url"), twxImage);
			//单元格文字
			View twxText=new TextView(_context);
			LayoutParams line5pp=null;
			line5pp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			( (LinearLayout.LayoutParams) line5pp).gravity=Gravity.CENTER;
			twxText.setLayoutParams(line5pp);
			( (TextView) twxText).setText(jsonObject.getString("text"));
			
			((LinearLayout) twoTwo).addView(twxImage);
			((LinearLayout) twoTwo).addView(twxText);
			//3、放入第三格
			View twoThree=new LinearLayout(_context);
			LayoutParams twothreeparam=null;
			twothreeparam=new LinearLayout.LayoutParams(getRealSize("130|auto", 0),LayoutParams.WRAP_CONTENT);
			( (LinearLayout.LayoutParams) twothreeparam).setMargins(getMarginSize("58|auto", 0), 0, 0, 0);
			twoThree.setLayoutParams(twothreeparam);
			((LinearLayout)twoThree).setOrientation(LinearLayout.VERTICAL);
			//单元格图片
			ImageView tqqImage=new ImageView(_context);
			LayoutParams tqqImageParams=null;
			tqqImageParams=new LinearLayout.LayoutParams( getRealSize("130|auto", 0), getRealSize("130|auto", 1));
			tqqImage.setLayoutParams(tqqImageParams);
			imageLoader.displayImage(jsonObject.getString("url"), tqqImage);
			//单元格文字
			View tqqText=new TextView(_context);
			LayoutParams line6pp=null;
			line6pp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			( (LinearLayout.LayoutParams) line6pp).gravity=Gravity.CENTER;
			tqqText.setLayoutParams(line6pp);
			( (TextView) tqqText).setText(jsonObject.getString("text"));
			
			((LinearLayout) twoThree).addView(tqqImage);
			((LinearLayout) twoThree).addView(tqqText);
			
			((LinearLayout) boxone2).addView(twoOne);
			((LinearLayout) boxone2).addView(twoTwo);
			((LinearLayout) boxone2).addView(twoThree);
			
			//第二条分割线
			View line2pThree=new ImageView(_context);
			LayoutParams line2pp=null;
			line2pp=new LinearLayout.LayoutParams(getRealSize("497|auto", 0),getRealSize("2|auto", 1));
			( (LinearLayout.LayoutParams) line2pp).setMargins(getMarginSize("40|auto", 0), getMarginSize("30|auto", 1), 0,getMarginSize("30|auto", 3));
			line2pThree.setLayoutParams(line2pp);
			Bitmap line2pdrawable=getImageFromAssetsFile(_context, "image/sudoku_close.png");
			((ImageView) line2pThree).setImageBitmap(line2pdrawable);
			
			
			// The third row is built the same way as the second, then all three rows and two
			// dividers are stacked into the box in order.
			View boxone3=new LinearLayout(_context);
			LayoutParams boxone3param=null;
			boxone3param=new LinearLayout.LayoutParams(getRealSize("500|auto", 0),LayoutParams.WRAP_CONTENT);
			( (LinearLayout.LayoutParams) boxone3param).setMargins(getMarginSize("40|auto", 0), 0, 0, 0);
			boxone3.setLayoutParams(boxone3param);
			((LinearLayout)boxone3).setOrientation(LinearLayout.HORIZONTAL);
			//放入第一格
			View threeOne=new LinearLayout(_context);
			LayoutParams threeoneparam=null;
			threeoneparam=new LinearLayout.LayoutParams(getRealSize("130|auto", 0),LayoutParams.WRAP_CONTENT);
			threeOne.setLayoutParams(threeoneparam);
			((LinearLayout)threeOne).setOrientation(LinearLayout.VERTICAL);
			//单元格图片
			ImageView fbyImage=new ImageView(_context);
			LayoutParams fbyImageParams=null;
			fbyImageParams=new LinearLayout.LayoutParams( getRealSize("130|auto", 0), getRealSize("130|auto", 1));
			fbyImage.setLayoutParams(fbyImageParams);
			imageLoader.displayImage(jsonObject.getString("url"), fbyImage);
			//单元格文字
			View fbyText=new TextView(_context);
			LayoutParams line7pp=null;
			line7pp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			( (LinearLayout.LayoutParams) line7pp).gravity=Gravity.CENTER;
			fbyText.setLayoutParams(line7pp);
			( (TextView) fbyText).setText(jsonObject.getString("text"));
			
			((LinearLayout) threeOne).addView(fbyImage);
			((LinearLayout) threeOne).addView(fbyText);
			//放入第二格
			View threeTwo=new LinearLayout(_context);
			LayoutParams threetwoparam=null;
			threetwoparam=new LinearLayout.LayoutParams(getRealSize("130|auto", 0),LayoutParams.WRAP_CONTENT);
			( (LinearLayout.LayoutParams) threetwoparam).setMargins(getMarginSize("58|auto", 0), 0, 0, 0);
			threeTwo.setLayoutParams(threetwoparam);
			((LinearLayout)threeTwo).setOrientation(LinearLayout.VERTICAL);
			//单元格图片
			ImageView wlImage=new ImageView(_context);
			LayoutParams wlImageParams=null;
			wlImageParams=new LinearLayout.LayoutParams( getRealSize("130|auto", 0), getRealSize("130|auto", 1));
			wlImage.setLayoutParams(wlImageParams);
			imageLoader.displayImage(jsonObject.getString("url"), wlImage);
			//单元格文字
			View wlText=new TextView(_context);
			LayoutParams line8pp=null;
			line8pp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			( (LinearLayout.LayoutParams) line8pp).gravity=Gravity.CENTER;
			wlText.setLayoutParams(line8pp);
			( (TextView) wlText).setText(jsonObject.getString("text"));
			
			((LinearLayout) threeTwo).addView(wlImage);
			((LinearLayout) threeTwo).addView(wlText);
			//放入第三格
			View threeThree=new LinearLayout(_context);
			LayoutParams threethreeparam=null;
			threethreeparam=new LinearLayout.LayoutParams(getRealSize("130|auto", 0),LayoutParams.WRAP_CONTENT);
			( (LinearLayout.LayoutParams) threethreeparam).setMargins(getMarginSize("58|auto", 0), 0, 0, 0);
			threeThree.setLayoutParams(threethreeparam);
			((LinearLayout)threeThree).setOrientation(LinearLayout.VERTICAL);
			//单元格图片
			ImageView bjImage=new ImageView(_context);
			LayoutParams bjImageParams=null;
			bjImageParams=new LinearLayout.LayoutParams( getRealSize("130|auto", 0), getRealSize("130|auto", 1));
			bjImage.setLayoutParams(bjImageParams);
			imageLoader.displayImage(jsonObject.getString("url"), bjImage);
			//单元格文字
			View bjText=new TextView(_context);
			LayoutParams line9pp=null;
			line9pp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			( (LinearLayout.LayoutParams) line9pp).gravity=Gravity.CENTER;
			bjText.setLayoutParams(line9pp);
			( (TextView) bjText).setText(jsonObject.getString("text"));
			
			((LinearLayout) threeThree).addView(bjImage);
			((LinearLayout) threeThree).addView(bjText);
			
			((LinearLayout) boxone3).addView(threeOne);
			((LinearLayout) boxone3).addView(threeTwo);
			((LinearLayout) boxone3).addView(threeThree);
			
			//将第一行、分割线、第二行、分割线、第三行装入内部的带盒子的布局
			((LinearLayout) boxView).addView(boxone);
			((LinearLayout) boxView).addView(line1pTwo);
			((LinearLayout) boxView).addView(boxone2);
			((LinearLayout) boxView).addView(line2pThree);
			((LinearLayout) boxView).addView(boxone3);
			
			//将盒子的布局装入透明布局中
			((RelativeLayout) v).addView(boxView);
			//将关闭按钮装入透明布局
			((RelativeLayout) v).addView(cancelView);
			
		} catch (Exception e) {
			// On failure the outer panel is returned with whatever was added before the error.
			// Because boxView and cancelView are attached last, that is normally nothing.
			e.printStackTrace();
		}
		return v;
	}

	/**
	 * 获取牌桌图片操作View
	 * @param jsonObject
	 * @return
	 */
	public View getTableScreenView(JSONObject jsonObject){
		//最外层布局
		View v = new RelativeLayout(_context);
		LayoutParams lp=null;
		// A 570x570 outer panel shifted 375 units right. Inside it, a 532x532 background box sits
		// 40 units down, and the close button overlaps the box's top-right edge.
		lp=new RelativeLayout.LayoutParams(getRealSize("570|auto",0), getRealSize("570|auto",1));
		((RelativeLayout.LayoutParams) lp).setMargins(getMarginSize("375|auto", 0), 0, 0, 0);
		v.setLayoutParams(lp);
		try {
			//带背景布局
			View boxone=new RelativeLayout(_context);
			LayoutParams boxoneparam=null;
			boxoneparam=new RelativeLayout.LayoutParams(getRealSize("532|auto", 0), getRealSize("532|auto", 1));
			((RelativeLayout.LayoutParams) boxoneparam).setMargins(0, getMarginSize("40|auto", 1), 0, 0);
			boxone.setLayoutParams(boxoneparam);

			Bitmap bkdrawable=getImageFromAssetsFile(_context, "image/tablescreen_bg.png");
			boxone.setBackgroundDrawable(bitmapToDrawable(bkdrawable));
			//关闭按钮
			View cancelView=new ImageView(_context);
			LayoutParams clp=null;
			// Both sides use pos 0, so the close button's height also scales by the screen width
			// ratio and it stays square in pixels.
			clp=new RelativeLayout.LayoutParams(getRealSize("61|auto", 0), getRealSize("61|auto", 0));
			((RelativeLayout.LayoutParams) clp).setMargins(getMarginSize("515|auto", 0), 0, 0, 0);
			cancelView.setLayoutParams(clp);
			Bitmap cancelbk=getImageFromAssetsFile(_context, "image/tablescreen_close.png");
			((ImageView) cancelView).setImageBitmap(cancelbk);
			
			//图片
			View contentImg=new ImageView(_context);
			LayoutParams contentpp=null;
			// The 500x500 picture is inset 18 units from the left and 15 from the top of the
			// background box.
			contentpp=new RelativeLayout.LayoutParams(getRealSize("500|auto", 0),getRealSize("500|auto", 1));
			((RelativeLayout.LayoutParams) contentpp).setMargins(getMarginSize("18|auto", 0), getMarginSize("15|auto", 1), 0, 0);
			contentImg.setLayoutParams(contentpp);
			// Loads jsonObject's "url" asynchronously. A missing key throws JSONException before
			// the box and close button are attached, so the catch returns the empty outer panel.
			ImageLoader imageLoader=ImageLoader.getInstance();
			imageLoader.displayImage(jsonObject.getString("url"), (ImageView) contentImg);
			
			((RelativeLayout) boxone).addView(contentImg);
			
			//将背景布局添加进最外层布局
			((RelativeLayout) v).addView(boxone);
			//将关闭按钮添加进最外层布局
			((RelativeLayout) v).addView(cancelView);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}
	
	
	
	/**
	 * 将一个位图转成一个Drawable对象
	 * @param bitmap
	 * @return
	 */
	public Drawable bitmapToDrawable(Bitmap bitmap){
		// Uses the BitmapDrawable constructor that takes no Resources, the same one the static
		// getters use.
		return new BitmapDrawable(bitmap);
	}
	
	/**
	 * 获取自适应屏幕的文字大小
	 * @param size
	 * @return
	 */
	public float getTextSize(String size){
        // Parses the number before the last '|' as a float, so a value like "12.5|auto" works,
        // then rescales it from standard_textsize to default_textsize. A string without '|' throws
        // NumberFormatException.
        int number=0;
        for(int i=0;i<size.length();i++){
            if(size.charAt(i)=='|'){
                number=i;
            }
        }
        float real_size=Float.parseFloat(size.substring(0, number));
        // Example: "30|auto" with standard_textsize 20 and default_textsize 16 gives 30/20*16 =
        // 24.0. real_size is a float, so the division does not truncate.
        return real_size/StaticParameter.standard_textsize*StaticParameter.default_textsize;
}
	
}
