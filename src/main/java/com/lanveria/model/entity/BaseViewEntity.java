/*
 * Builds one Android view's appearance from a JSON description laid out on a 1280 by 720 design
 * canvas. parseProperties only copies alpha, action, align, colour, corner radius, hidden, id,
 * position, size, anim and subViews into public fields. setProperties must be called afterwards to
 * apply them to an existing view, scaling sizes, positions and radii to the screen size held in
 * StaticParams. It registers the view by id, starts animations, binds the action, decodes a base64
 * background image, sets layout params, background and alpha, and finally adds alignment rules.
 * itemFlag and viewFlag carry the list-item mode from setProperties into setSize and are reset at
 * the end.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lanveria.hallgame.R;
import com.lanveria.model.action.BaseAction;
import com.lanveria.model.action.BaseActionHelper;
import com.lanveria.model.anim.DetailAnim;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.DisplayUtil;
import com.lanveria.model.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseViewEntity{
	/**
	 * Copy of the flag passed to setProperties, read by setSize; 1 or 2 means the view is a list
	 * item.
	 */
	private int itemFlag = 0;
	/**
	 * Built by setSize for non-list views and reused when alignment rules are added at the end of
	 * setProperties.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	private final String TAG = "BaseViewEntity";
	public int position_x;
	public int position_y;
	public int size_width;
	public int size_height;
	public int size_width_calculate;
	public int size_height_calculate;
	/**
	 * Captured once at construction; the scaling code reads StaticParams directly instead.
	 */
	public int screen_width = StaticParams.screen_width ;
	public int screen_height = StaticParams.screen_height ;
	public int screen_densityDpi = 0;
	public int align;                     //对齐方式
	public int id;                      //控件id	
	public int cornerRadius;                 //控件圆角半径
	private int viewFlag =0;//为1时是列表项控件,不设置对齐规则
	public String containerImage = null;//控件的背景(png/jpg/gif)
	public String backgroundColor = null;//控件的背景色
	public String hidden = null;//控件隐藏显示
	public JSONArray anim = null;//控件创建时的动作
	public JSONArray subViews = null;//控件的子控件
	public JSONObject action = null;//控件绑定的动作
	public JSONObject containerJson = null;
	public boolean isKeepImageCache;
	
	
	public double alpha;
	public boolean flag = true;
	public Context context;
		
	public BaseViewEntity(Context context) {
		super();
		
		this.context = context;
	}
	
		
	/**
	 * 设置控件大小
	 */
	private void setSize(View view){
		// List items (flag 1 or 2) get AbsListView params carrying only the scaled size, and
		// viewFlag is set so no RelativeLayout alignment rules are added later.
		if (itemFlag == 1 || itemFlag == 2) {
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			params.height = size_height_calculate;
			params.width = size_width_calculate;
			view.setLayoutParams(params);
			viewFlag = 1;
		} else {
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			if (layoutParams != null) {
					layoutParams.height = size_height_calculate;
					layoutParams.width = size_width_calculate;
					// Positions are scaled from the 1280 by 720 design canvas; for example x 640
					// on a 1920-wide screen gives a left margin of 640 * 1920 / 1280 = 960.
					layoutParams.leftMargin = position_x * StaticParams.screen_width / 1280;
					layoutParams.topMargin = position_y * StaticParams.screen_height / 720;
					LogUtil.d(TAG, "设置相对位置:左:"+position_x * StaticParams.screen_width / 1280+"--上:"+position_y * StaticParams.screen_height / 720);
				view.setLayoutParams(layoutParams);	
			} else {
				LogUtil.d(TAG, "params为空");
			}
		}
	}
	
	/**
	 * Reads the JSON into fields without touching any view; flag is kept as isKeepImageCache.
	 * Missing numbers read as 0 and a missing alpha as 0.0.
	 */
	public void parseProperties(JSONObject containerJson,boolean flag){
		this.isKeepImageCache = flag;
		this.containerJson = containerJson;
		// alpha
		alpha = 0d;
		Double alphaObj = containerJson.optDouble("alpha", 0d);
		if (alphaObj != null) {
			alpha = alphaObj;
		}
		
		
		//动作的绑定
				action =  containerJson.optJSONObject("action");
		//创建完viewEntity的时候把各个viewEntity的一些参数都确定好了。
				align = containerJson.optInt("align");
				
				//backgroundColor
				 backgroundColor = containerJson.optString("backgroundColor");
				// cornerRadius
				cornerRadius = containerJson.optInt("cornerRadius");
				// hidden
				 hidden = containerJson.optString("hidden");
				// id
				
				id = 0;
				id = containerJson.optInt("id");
				
				
				// position
				JSONObject positObj = containerJson.optJSONObject("position");
				// Position and size keep their previous values when the object is absent.
				if (positObj != null) {
					 position_x = positObj.optInt("x");
					 position_y = positObj.optInt("y");
					 LogUtil.d(TAG, "position:x:"+position_x+"--y:"+position_y);
				}
				JSONObject sizeObj = containerJson.optJSONObject("size");
				if (sizeObj != null) {
					size_height = sizeObj.optInt("height");
					size_width = sizeObj.optInt("width");
					LogUtil.d(TAG, "获取到的宽度:"+size_width+"-高度:"+size_height);
				}
				
				// anim
				anim = null;
				anim =  containerJson.optJSONArray("anim");
				
			
				// subviews
			
				subViews =  containerJson.optJSONArray("subViews");
	}
	
	/**
	 * @param view 当前已存在的view控件,还未设置属性,属性操作在此进行
	 */
	public void setProperties(View view) {
		
		// Flag 0 means an ordinary view, so the action is bound and alignment rules are applied.
		setProperties(view, 0);
	}
	public void setProperties(View view, int flag) {
		
			// Only non-negative ids are registered: in id_view when ID_VIEW_OPEN_FLAG is set,
			// otherwise in callback_id_view when CALLBACK_OPEN_FLAG is set.
			if (id != -1 && id >= 0) {
				if (StaticParams.ID_VIEW_OPEN_FLAG) {
					if(view instanceof Button){
						LogUtil.d(TAG, "存入对应表");
					}else{
						LogUtil.d(TAG, "不是Button");
					}
					StaticParams.id_view.put(id, view);
				} else if (StaticParams.CALLBACK_OPEN_FLAG) {
					StaticParams.callback_id_view.put(id, view);
				}
			}
		
		// cornerRadius
		if (cornerRadius != 0) {
			if (cornerRadius > 0) {
				// The radius is enlarged by 5 and scaled by screen width, and the result
				// overwrites the field, so every later step uses the scaled value; for example 10
				// on a 1920-wide screen gives 15 * 1920 / 1280 = 22.
				cornerRadius = (cornerRadius+5)*StaticParams.screen_width / 1280;
				if(cornerRadius>0){
					view.setTag(R.dimen.layx1, cornerRadius);
				}
				LogUtil.d(TAG, "cornerRadius:"+cornerRadius);
			}
		}
	
		
		
		// The scaled size is computed only when both design dimensions are positive; otherwise the
		// calculated fields keep earlier values, which setSize uses below. Both values are also
		// stored as view tags.
		if(size_width > 0 && size_height > 0){
			this.size_width_calculate = size_width * StaticParams.screen_width/1280;
			this.size_height_calculate = size_height * StaticParams.screen_height/720;
			view.setTag(com.facebook.R.string.abc_action_bar_home_description, size_width_calculate);
			view.setTag(com.facebook.R.style.Base_Widget_AppCompat_DrawerArrowToggle, size_height_calculate);
			LogUtil.d(TAG, "size_width_calculate:"+size_width_calculate+" size_height_calculate:"+size_height_calculate);	
		}
		// hidden
		if (hidden != null) {
			// Only the text "true", in any case, hides the view, and it keeps its layout space;
			// any other text shows it.
			view.setVisibility(hidden.equalsIgnoreCase("true") ? View.INVISIBLE : View.VISIBLE);
		}else{
			view.setVisibility(View.GONE);
		}
		
		
		// anim
		if ((anim != null) && anim.length() > 0) {
			LogUtil.d(TAG, "处理动画:"+anim.toString());
			DetailAnim.executer(anim, view, id);
		}
		
		// action
		if (flag != 1 && flag != 2) {
			if ((action != null) && action.length() > 0) {
				BaseActionHelper.applyAction(view, new BaseAction(action));
			}
		}
		// image
		if (view instanceof RelativeLayout) {
			// Only RelativeLayout views take a background image, read as base64 from the "image"
			// key here rather than in parseProperties.
			containerImage = containerJson.optString("image");
			if(containerImage != null && containerImage.length() > 0){
				byte[] base64 = Base64.decode(containerImage.toString(), Base64.DEFAULT);
				BitmapFactory.Options opts =new BitmapFactory.Options();
				Bitmap bitmap =BitmapFactory.decodeByteArray(base64, 0, base64.length,opts);
			
				if(null!=bitmap){
					int baseHeight = bitmap.getHeight();
					int baseWidth  = bitmap.getWidth();					
					// The bitmap is scaled like other design values: a 200 by 100 image on a 1920
					// by 1080 screen becomes 300 by 150.
					Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap,baseWidth*StaticParams.screen_width/1280,baseHeight*StaticParams.screen_height/720,true);
					if(cornerRadius!=0){
						// A mutable ARGB_8888 copy is handed to the rounding helper together with
						// the already scaled radius.
						Bitmap output2 =bitmap1.copy(Bitmap.Config.ARGB_8888, true);
						bitmap1 = DisplayUtil.getRoundRectBitmap(output2,cornerRadius);
					}
					BitmapDrawable bImage=new BitmapDrawable(bitmap1);
					// setBackground exists from API 16; older devices use setBackgroundDrawable.
					if(Build.VERSION.SDK_INT >= 16){
						view.setBackground(bImage);
					}else{
						view.setBackgroundDrawable(bImage);
					}					
				}else{
					LogUtil.d(TAG, "bimap 为空");

				}
				
			}
		}
		// setSize reads itemFlag, so it must be set first, and setSize must run after the scaled
		// size is computed above.
		itemFlag = flag;
		setSize(view);
		
	//backgroundColor
		if(backgroundColor != null && !"".equals(backgroundColor)){
			if(cornerRadius!=0&&!"".equals(cornerRadius)){
				if(cornerRadius>0&&!"".equals(cornerRadius)){
					// With a colour and a positive radius, a rounded filled shape of the scaled
					// size is drawn in a child layout when the view is a RelativeLayout, or set as
					// the view's own background otherwise.
					RelativeLayout layout1 = new RelativeLayout(context);
					
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size_width_calculate,size_height_calculate);
					
					layout1.setLayoutParams(params);
					
					float [] rids = {cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius};
					RoundRectShape rr =new RoundRectShape(rids, null, null);
					ShapeDrawable d =new ShapeDrawable(rr);
					d.getPaint().setColor(Color.parseColor(backgroundColor));   
							
					if(alpha>0&&!"".equals(alpha)){
						// Alpha in 0 to 1 becomes paint alpha 0 to 255; for example 0.5 gives 127.
						d.getPaint().setAlpha((int) (alpha*255));					
					}
					d.getPaint().setStyle(Paint.Style.FILL);
					if(view instanceof RelativeLayout){
						layout1.setBackgroundDrawable(d);
						((ViewGroup) view).addView(layout1);	
					}else{
						view.setBackgroundDrawable(d);
					}
					
				}					
			}else{
				if(view instanceof RelativeLayout){
					// The JSON alpha replaces any alpha in the colour: "#FF112233" becomes
					// "112233" after dropping the '#' and the first two digits.
					String colorData =backgroundColor.substring(1);
					if(colorData.length() == 8){
						colorData = colorData.substring(2);
					}
					
					String argbColor = "";
					if("".equals(alpha)||!(alpha>0)){
						// Without a positive alpha the colour string is used as given.
						view.setBackgroundColor(Color.parseColor(backgroundColor));
						
					}else{					
						// Alpha is written as two hex digits in front of the colour: 0.5 gives
						// 127, "7f", so "#7f112233"; 0.02 gives 5, padded to "05".
						String alphaData = Integer.toHexString( (int) (alpha*255));
						LogUtil.d(TAG, "colorData:"+colorData+"-alphaData:"+alpha+"--"+alphaData);
						// 透明度需两位十六进制
						if(alphaData.length() < 2){
							alphaData = "0"+alphaData;
						}
			
							argbColor ="#"+alphaData+colorData;
									
							LogUtil.d(TAG, "rative 为:"+argbColor);
							view.setBackgroundColor(Color.parseColor(argbColor));
						
					}
					
				}else{
					// Views that are not RelativeLayout get the opaque colour and then a
					// whole-view alpha, which also fades their content.
					view.setBackgroundColor(Color.parseColor(backgroundColor));
					LogUtil.d(TAG, "设置背景"+backgroundColor);
					if(alpha>0&&!"".equals(alpha)){
						view.setAlpha((float) alpha);
					}
				}				
			}
				
		}else if(cornerRadius>0&&!"".equals(cornerRadius)){
			
			// A radius without a colour draws a stroke-style rounded shape with colour 0, placed
			// the same way as in the filled case.
			RelativeLayout layout1 = new RelativeLayout(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size_width_calculate,size_height_calculate);
			layout1.setLayoutParams(params);
			
			float [] rids = {cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius};
			RoundRectShape rr =new RoundRectShape(rids, null, null);
			ShapeDrawable d =new ShapeDrawable(rr);		
			d.getPaint().setColor(0);
			if(alpha>0&&!"".equals(alpha)){
				d.getPaint().setAlpha((int) (alpha*255));
			}			
			d.getPaint().setStyle(Paint.Style.STROKE);
			if(view instanceof RelativeLayout){
				layout1.setBackgroundDrawable(d);
				((ViewGroup) view).addView(layout1);	
			}else{
				view.setBackgroundDrawable(d);
			}
		}else{
			// With neither colour nor radius the view's alpha is set directly, so an alpha of 0,
			// the default when the JSON has none, makes the view fully transparent.
			if(alpha>0&&!"".equals(alpha)){	
				
				LogUtil.d(TAG, "无背景颜色和圆角,透明度>0,设置透明度:"+alpha);
				view.setAlpha((float) alpha);
			}else{
				
				LogUtil.d(TAG, "无背景颜色和圆角,设置透明度为0:"+alpha);

				view.setAlpha((float) alpha);
			}
	
		}
		
			// Alignment rules apply only to non-list views, on the RelativeLayout params made by
			// setSize: 1 centres vertically, 2 horizontally, 3 both, 4 aligns to the parent
			// bottom; other values add none.
			if (this.viewFlag == 0) {
				LogUtil.d(TAG, "align:"+align);
				if (align == 2) {
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
				} else if (align == 1) {
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
				} else if (align == 3) {
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				}else if (align == 4){
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
				}
			}		

		// Both flags are reset so the next call starts in ordinary view mode.
		itemFlag = 0;
		this.viewFlag = 0;		
		
	}
}
