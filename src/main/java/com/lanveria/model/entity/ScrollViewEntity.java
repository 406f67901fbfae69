/*
 * Loads a JSON list of activity items and turns it into a horizontally scrolling row on a
 * FlexibleScrollView. loadedData fetches the list on a thread pool and posts it to handler, which
 * builds the row in setScrollViewData. Each item's view comes from the itemModel template that
 * parseProperties stores, grouped three to a page. Each item gets an async icon, a details text, a
 * press animation with a dark overlay, and a click action. turnLeft, turnRight, change and enter
 * let a key-driven caller move a 1-based selection (xSelecttFlag) and the scroll offset (xSpace).
 * Press state and click flags are shared with other code through StaticParams fields.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.lanveria.view.views.myview.FlexibleScrollView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScrollViewEntity
  extends BaseViewEntity
{
  private static final String TAG = "ScrollViewEntity";
  /**
   * Each item's "action" JSON, keyed by its 0-based position; enter looks it up with xSelecttFlag
   * - 1.
   */
  private HashMap<Integer, JSONObject> actionMap = new HashMap<>();
  /**
   * Per-item views that change toggles, all keyed by the same 0-based index; change skips any
   * index with no entry, so these maps may hold only some items.
   */
  private HashMap<Integer, ImageView> indexImgMap = new HashMap<>();
  private JSONArray itemArray = null;
  public JSONObject itemModel;
  /**
   * Number of items in the last list shown; it bounds change's loop and the wrap-around points in
   * turnLeft and turnRight.
   */
  private int itemxCount = 0;
  /**
   * Holder layout of each item, filled by setScrollViewData; change lifts or settles it with an
   * animation.
   */
  private HashMap<Integer, RelativeLayout> itemxMap = new HashMap<>();
  private HashMap<Integer, View> itemxSelectBgMap = new HashMap<>();
  private HashMap<Integer, View> itemxSelectCoverMap = new HashMap<>();
  private HashMap<Integer, TextView> itemxSelectTextTimeMap = new HashMap<>();
  private HashMap<Integer, TextView> itemxSelectTextViewMap = new HashMap<>();
  private HashMap<Integer, View> itemxUnSelectBgMap = new HashMap<>();
  private HashMap<Integer, View> itemxUnSelectCoverMap = new HashMap<>();
  private HashMap<Integer, TextView> itemxUnSelectTextTime = new HashMap<>();
  private HashMap<Integer, TextView> itemxUnSelectTextViewMap = new HashMap<>();
  /**
   * Message code that loadedData posts and handler matches in its case 0.
   */
  public final int ITEM_DATA = 0;
  public FlexibleScrollView scrollView = null;
  /**
   * Created with no looper argument, so it binds to the looper of the thread that builds this
   * entity. Messages posted from the loader therefore run setScrollViewData on that thread.
   */
  public Handler handler = new Handler()
  {
    @Override
    public void handleMessage(Message message)
    {
      switch (message.what)
      {
      case 0:
        // A null or empty array falls through to the no-item path: it sets item_is_null and shows
        // the placeholder text instead of building views.
        ScrollViewEntity.this.itemArray = ((JSONArray)message.obj);
        if ((ScrollViewEntity.this.itemArray != null) && (ScrollViewEntity.this.itemArray.length() > 0))
        {
          LogUtil.d("ScrollViewEntity", "itemArray长度" + ScrollViewEntity.this.itemArray.length());
          ScrollViewEntity.this.setScrollViewData(ScrollViewEntity.this.scrollView, ScrollViewEntity.this.itemArray);
          break;
        }
        LogUtil.d(ScrollViewEntity.this.url);
        StaticParams.item_is_null = true;
        LogUtil.d("ScrollViewEntity", "活动中心列表数据为0");
        StaticParams.showNoItemText();
        break;
      default:
        break;
      }
      // Any other message code is passed to the base Handler untouched.
      super.handleMessage(message);
    }
  };
  public String url;
  /**
   * Selected item, counted from 1, so 1 means the first item; it is reset to 1 when the selection
   * wraps forward.
   */
  private int xSelecttFlag = 1;
  /**
   * Horizontal scroll offset in pixels that turnLeft and turnRight keep in step with the scroll
   * view, in steps of StaticParams.item_backView_space.
   */
  private int xSpace = 0;

  /**
   * The view is not built here; setProperties attaches the FlexibleScrollView, and parseProperties
   * must store itemModel before any data arrives.
   */
  public ScrollViewEntity(Context context)
  {
    super(context);
  }

  private void loadedData()
  {
    // The request address is three StaticParams pieces joined in order, with no separator added.
    this.url = (StaticParams.huodong_data_url + StaticParams.APIUrl + StaticParams.serializeUrl);
    LogUtil.d("ScrollViewEntity", "ScrollView加载地址:" + this.url);
    try
    {
      // Neither callback touches views directly. Success reads "cdn" into StaticParams.CDN and
      // forwards "actList" through handler with code 0. A null response shows the placeholder.
      NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(this.url, new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack()
      {
        @Override
        public void loadedFailed(String message)
        {
          StaticParams.showNoItemText();
          LogUtil.d("ScrollViewEntity", "获取活动中心item数据产生异常或失败");
        }

        @Override
        public void loadedSuccess(JSONObject jsonObject)
        {
          if ((jsonObject != null) && (!"".equals(jsonObject)))
          {
            LogUtil.d("ScrollViewEntity", "listview item jsonData: " + jsonObject.toString());
            // CDN is set before the message is sent, so it is already in place when the item views
            // are built.
            StaticParams.CDN = jsonObject.optString("cdn");
            JSONArray actList = jsonObject.optJSONArray("actList");
            Message message = ScrollViewEntity.this.handler.obtainMessage();
            message.what = 0;
            message.obj = actList;
            ScrollViewEntity.this.handler.sendMessage(message);
            return;
          }
          StaticParams.showNoItemText();
          LogUtil.d("ScrollViewEntity", "获取活动中心item数据产生异常");
        }
      });
      // The request runs on the shared pool; the catch only covers building and submitting the
      // task, not failures inside it.
      ThreadPoolFactory.getThreadPool().execute(task);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      StaticParams.showNoItemText();
      LogUtil.d("ScrollViewEntity", "活获取活动中心item数据产生异常");
    }
  }

  /**
   * Needs scrollView to be laid out already: page widths and item widths all come from
   * scrollView.getWidth(). A width of 0 gives zero-width pages. The list is appended to whatever
   * the scroll view holds; no old container is removed first.
   */
  private void setScrollViewData(FlexibleScrollView scrollView, JSONArray array)
  {
    this.itemxCount = array.length();
    if (!StaticParams.appid.equals("9802") || !StaticParams.appid.equals("9804"))
    {
      final LinearLayout container = new LinearLayout(this.context);
      ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(-1, -1);
      container.setOrientation(0);
      scrollView.setScrollbarFadingEnabled(false);
      scrollView.setHorizontalScrollBarEnabled(false);
      scrollView.setHorizontalFadingEdgeEnabled(true);
      scrollView.setOverScrollMode(0);
      scrollView.addView(container, containerParams);
      // The template's design width, scaled from a 1280-wide layout to the screen. For example,
      // 320 on a 1920-pixel screen gives 320 * 1920 / 1280 = 480. A missing width gives an empty
      // string, and parseInt then throws NumberFormatException out of the handler.
      int modelWidth = Integer.parseInt(this.itemModel.optJSONObject("properties").optJSONObject("size").optString("width"));
      int itemWidth = StaticParams.screen_width * modelWidth / 1280;
      LogUtil.d("ScrollViewEntity", "item宽度为:" + itemWidth);
      int margin = (scrollView.getWidth() - 3 * itemWidth) / 2;
      // Items are laid out in pages of three
      int pageCount = array.length() / 3;
      if (array.length() % 3 != 0)
        pageCount += array.length() % 3;
      LogUtil.d("ScrollViewEntity", "页数为:" + pageCount);
      // Every page is as wide as the visible scroll area, so one page fills the viewport.
      final LinearLayout[] pages = new LinearLayout[pageCount];
      for (int pageIndex = 0; pageIndex < pageCount; pageIndex++)
      {
        LinearLayout page = new LinearLayout(this.context);
        page.setLayoutParams(new LinearLayout.LayoutParams(scrollView.getWidth(), -1));
        page.setOrientation(0);
        pages[pageIndex] = page;
      }
      for (int index = 0; index < array.length(); index++)
      {
        try
        {
          // JsonToView fills viewMap with the template's child views by integer key. Key 2 is used
          // as the image button and key 4 as the details text. The loop below gets a view for
          // every key from 0 to size - 1, so the keys must be consecutive.
          HashMap<Integer, View> viewMap = new HashMap<>();
          // The static flag is raised only while this item's template is built, then lowered at
          // once.
          StaticParams.ID_VIEW_OPEN_FLAG = true;
          final View itemView = getItemView(this.itemModel, viewMap);
          StaticParams.ID_VIEW_OPEN_FLAG = false;
          LogUtil.d("ScrollViewEntity", "输出具体view表:" + viewMap.toString());
          JSONObject itemJson = array.getJSONObject(index);
          // The "icon_sdk" image is preferred; the plain "icon" field is the fallback when it is
          // empty.
          String iconUrl = itemJson.optString("icon_sdk");
          if ((iconUrl.equals("")) || (iconUrl == null))
            iconUrl = itemJson.optString("icon");
          String details = itemJson.optString("details");
          final JSONObject action = itemJson.optJSONObject("action");
          if (StaticParams.Center_Image_Address != null)
            iconUrl = StaticParams.Center_Image_Address + iconUrl;
          LogUtil.d("ScrollViewEntity", "iconUrl:" + iconUrl);
          final Button button = (Button)viewMap.get(2);
          ((TextView)viewMap.get(4)).setText(details);
          // The URL doubles as the button's tag, so the success callback can find the button in
          // itemView by the tag string it receives.
          button.setTag(iconUrl);
          if (button == null)
            LogUtil.d("ScrollViewEntity", "button为空");
          // Corner radius that the template stored as a keyed tag; unboxing throws
          // NullPointerException if that tag is absent.
          final int cornerRadius = (Integer)button.getTag(R.dimen.layx1);
          LogUtil.d("ScrollViewEntity", "解析的圆角为:" + cornerRadius);
          AsyncImageLoader imageLoader = new AsyncImageLoader();
          AsyncImageLoader.LoadImageCallback callback = new AsyncImageLoader.LoadImageCallback()
          {
            @Override
            public void imageLoadedFailed()
            {
              LogUtil.d("ScrollViewEntity", "scrollView item加载失败");
              // On failure the button's background is cleared and replaced by the built-in error
              // image.
              button.setBackgroundDrawable(null);
              DisplayUtil.parseBase64(button, 8, StaticParams.Base64_ErrorImage);
            }

            @Override
            public void imageLoadedSuccess(Drawable drawable, String tag)
            {
              Button taggedButton = (Button)itemView.findViewWithTag(tag);
              if (taggedButton != null)
              {
                // A positive radius re-renders the bitmap with rounded corners; this casts the
                // drawable to BitmapDrawable, so the loader must deliver one whenever the radius
                // is above zero.
                if ((cornerRadius != 0) && (cornerRadius > 0))
                {
                  LogUtil.d("ScrollViewEntity", "viewCornerRadius:" + cornerRadius);
                  taggedButton.setBackgroundDrawable(new BitmapDrawable(DisplayUtil.getRoundRectBitmap(((BitmapDrawable)drawable).getBitmap(), cornerRadius)));
                }
                else
                {
                  taggedButton.setBackgroundDrawable(drawable);
                }
              }
              System.gc();
            }
          };
          imageLoader.loadDrawable(iconUrl, true, callback);
          RelativeLayout itemHolder = new RelativeLayout(this.context);
          // Each holder takes a third of the scroll width, e.g. 1800 / 3 = 600. The same value is
          // the step by which turnLeft and turnRight move xSpace.
          StaticParams.item_backView_space = scrollView.getWidth() / 3;
          RelativeLayout.LayoutParams holderParams = new RelativeLayout.LayoutParams(StaticParams.item_backView_space, -1);
          itemHolder.setLayoutParams(holderParams);
          // 17 is Gravity.CENTER, which centres the template view inside its holder.
          itemHolder.setGravity(17);
          itemHolder.addView(itemView);
          // Both maps use the loop index as key, which lines up with change's loop and with
          // enter's xSelecttFlag - 1.
          this.actionMap.put(index, action);
          this.itemxMap.put(index, itemHolder);
          final ImageView frontBlock = new ImageView(this.context);
          // The overlay is sized only when both keyed tags, logged as the button's width and
          // height, are present. Otherwise it keeps no explicit layout params.
          if ((button.getTag(com.facebook.R.string.abc_action_bar_home_description) != null) && (button.getTag(com.facebook.R.style.Base_Widget_AppCompat_DrawerArrowToggle) != null))
          {
            LogUtil.d("ScrollViewEntity", "获取到的button长度为:" + ((Integer)button.getTag(com.facebook.R.string.abc_action_bar_home_description)).intValue() + "------ 高度为:" + ((Integer)button.getTag(com.facebook.R.style.Base_Widget_AppCompat_DrawerArrowToggle)).intValue());
            RelativeLayout.LayoutParams blockParams = new RelativeLayout.LayoutParams(((Integer)button.getTag(com.facebook.R.string.abc_action_bar_home_description)).intValue(), ((Integer)button.getTag(com.facebook.R.style.Base_Widget_AppCompat_DrawerArrowToggle)).intValue());
            // 13 and -1 are RelativeLayout.CENTER_IN_PARENT and TRUE, centring the overlay over
            // the item.
            blockParams.addRule(13, -1);
            frontBlock.setLayoutParams(blockParams);
          }
          // Translucent black overlay (alpha 70 of 255) with the same corner radius as the rounded
          // icon, so it covers the image exactly while pressed.
          float[] radii = { cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius };
          RoundRectShape roundRectShape = new RoundRectShape(radii, null, null);
          ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
          shapeDrawable.getPaint().setColor(-16777216);
          shapeDrawable.getPaint().setAlpha(70);
          shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
          frontBlock.setBackgroundDrawable(shapeDrawable);
          // Every view of the template triggers the same action. The static ITEM_HAS_CLICKED check
          // lets one click through across all items; while the flag stays set, later clicks do
          // nothing.
          for (int viewIndex = 0; viewIndex < viewMap.size(); viewIndex++)
          {
            viewMap.get(viewIndex).setOnClickListener(new View.OnClickListener()
            {
              @Override
              public void onClick(View clickedView)
              {
                if (!StaticParams.ITEM_HAS_CLICKED)
                {
                  LogUtil.d("ScrollViewEntity", "条目被点击了");
                  StaticParams.item_has_clicked_flag = true;
                  StaticParams.ITEM_HAS_CLICKED = true;
                  BaseAction baseAction = new BaseAction(action);
                  BaseActionHelper.applyAction(baseAction);
                }
              }
            });
          }
          // Press feedback is wired only to the button at key 2. Returning false leaves the event
          // unconsumed, so the click listener still fires.
          viewMap.get(2).setOnTouchListener(new View.OnTouchListener()
          {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event)
            {
              switch (event.getAction())
              {
              case 0:
                LogUtil.d("ScrollViewEntity", "手指按下");
                if (!StaticParams.item_has_clicked_flag)
                {
                  LogUtil.d("ScrollViewEntity", "item缩小");
                  // Scales to 90% about the view's centre (1 is RELATIVE_TO_SELF) and fades to
                  // 0.8. fillAfter keeps the shrunken look until release. It is skipped once
                  // item_has_clicked_flag is set.
                  ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.9F, 1.0F, 0.9F, 1, 0.5F, 1, 0.5F);
                  AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.8F);
                  AnimationSet animationSet = new AnimationSet(true);
                  animationSet.addAnimation(scaleAnimation);
                  animationSet.addAnimation(alphaAnimation);
                  animationSet.setDuration(15L);
                  animationSet.setFillAfter(true);
                  animationSet.setRepeatMode(1);
                  itemView.startAnimation(animationSet);
                  ((ViewGroup)itemView).addView(frontBlock);
                  // The pressed item and its overlay are stashed in StaticParams so the scroll
                  // view's own listener can restore them if the release reaches the scroll view
                  // instead.
                  StaticParams.scrollView_item_front_block = frontBlock;
                  StaticParams.scrollView_item_down_view = itemView;
                }
                break;
              case 1:
              {
                LogUtil.d("ScrollViewEntity", "手指松开");
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.9F, 1.0F, 0.9F, 1.0F, 1, 0.5F, 1, 0.5F);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.8F, 1.0F);
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(alphaAnimation);
                animationSet.setDuration(15L);
                // The reverse animation does not fill after, so the view settles at full size and
                // opacity when it ends.
                animationSet.setFillAfter(false);
                animationSet.setRepeatMode(1);
                itemView.startAnimation(animationSet);
                if (StaticParams.scrollView_item_front_block != null)
                {
                  ((ViewGroup)itemView).removeView(StaticParams.scrollView_item_front_block);
                  StaticParams.scrollView_item_front_block = null;
                }
                break;
              }
              default:
                break;
              }
              return false;
            }
          });
          LinearLayout page = null;
          LogUtil.d("ScrollViewEntity", "第" + index + "个条目");
          // Items map to pages by index / 3: indices 0–2 go to page 0, 3–5 to page 1, and so on.
          if (index + 1 <= 3)
            page = pages[0];
          else if (index + 1 <= 6)
            page = pages[1];
          else if (index + 1 <= 9)
            page = pages[2];
          else if (index + 1 <= 12)
            page = pages[3];
          else
            page = pages[index / 3];
          page.addView(itemHolder);
          // A page joins the container when its third item is placed or when the list ends, so
          // pages are added in order. A partly filled last page is added too; for 5 items, page 0
          // is added at index 2 and page 1 at index 4.
          if (index + 1 <= 3)
          {
            if ((index + 1 == array.length()) || (index + 1 == 3))
            {
              container.addView(page);
              LogUtil.d("ScrollViewEntity", "分页添加第一个");
            }
          }
          else if (index + 1 <= 6)
          {
            if ((index + 1 == array.length()) || (index + 1 == 6))
            {
              container.addView(page);
              LogUtil.d("ScrollViewEntity", "分页添加第2个");
            }
          }
          else if (index + 1 <= 9)
          {
            if ((index + 1 == array.length()) || (index + 1 == 9))
            {
              container.addView(page);
              LogUtil.d("ScrollViewEntity", "分页添加第3个");
            }
          }
          else if ((index + 1 <= 12) && ((index + 1 == array.length()) || (index + 1 == 12)))
          {
            container.addView(page);
            LogUtil.d("ScrollViewEntity", "分页添加第4个");
          }
          else if ((index + 1 > 12) && ((index + 1 == array.length()) || ((index + 1) % 3 == 0)))
            container.addView(page);
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
      }
      // Handles a release that the scroll view receives. It restores the item stashed at press
      // time over 25 ms, removes its overlay, and clears both stashed references so the release is
      // handled once.
      scrollView.setOnTouchListener(new View.OnTouchListener()
      {
        @Override
        public boolean onTouch(View touchedView, MotionEvent event)
        {
          if (event.getAction() == 0)
            LogUtil.d("ScrollViewEntity", "scrollView - key down");
          if (event.getAction() == 0)
            LogUtil.d("ScrollViewEntity", "scrollView - key up");
          if (event.getAction() == 1)
          {
            LogUtil.d("ScrollViewEntity", "ACTION_UP 拦截到松开");
            if (StaticParams.scrollView_item_down_view != null)
            {
              LogUtil.d("ScrollViewEntity", "松开则做动画");
              ScaleAnimation scaleAnimation = new ScaleAnimation(0.9F, 1.0F, 0.9F, 1.0F, 1, 0.5F, 1, 0.5F);
              AlphaAnimation alphaAnimation = new AlphaAnimation(0.8F, 1.0F);
              AnimationSet animationSet = new AnimationSet(true);
              animationSet.addAnimation(scaleAnimation);
              animationSet.addAnimation(alphaAnimation);
              animationSet.setDuration(25L);
              animationSet.setFillAfter(true);
              animationSet.setRepeatMode(1);
              StaticParams.scrollView_item_down_view.startAnimation(animationSet);
              if (StaticParams.scrollView_item_front_block != null)
                ((ViewGroup)StaticParams.scrollView_item_down_view).removeView(StaticParams.scrollView_item_front_block);
              StaticParams.scrollView_item_front_block = null;
              StaticParams.scrollView_item_down_view = null;
            }
          }
          return false;
        }
      });
    }
  }

  /**
   * selected is 1-based: index selected - 1 is shown as selected and every other index as
   * unselected. For example, change(2) highlights index 1. Null entries in any per-item map are
   * skipped.
   */
  public void change(int selected)
  {
    LogUtil.d("ScrollViewEntity", "index为" + selected + "被选中产生变化");
    for (int i = 0; i < this.itemxCount; i++)
    {
      ImageView indexImage = this.indexImgMap.get(i);
      View selectBg = this.itemxSelectBgMap.get(i);
      View unselectBg = this.itemxUnSelectBgMap.get(i);
      View selectCover = this.itemxSelectCoverMap.get(i);
      View unselectCover = this.itemxUnSelectCoverMap.get(i);
      TextView selectText = this.itemxSelectTextViewMap.get(i);
      TextView unselectText = this.itemxUnSelectTextViewMap.get(i);
      TextView unselectTimeText = this.itemxUnSelectTextTime.get(i);
      TextView selectTimeText = this.itemxSelectTextTimeMap.get(i);
      RelativeLayout itemLayout = this.itemxMap.get(i);
      if (i == -1 + selected)
      {
        // Moves the selected holder up by 7% of its own height over 250 ms and holds it there;
        // unselected holders drop back through clearAnimation.
        TranslateAnimation translateAnimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, -0.07F);
        translateAnimation.setDuration(250L);
        translateAnimation.setFillAfter(true);
        if (indexImage != null)
          indexImage.setVisibility(0);
        if (unselectBg != null)
          unselectBg.setVisibility(0);
        if (selectBg != null)
          selectBg.setVisibility(0);
        if (unselectCover != null)
          unselectCover.setVisibility(4);
        if (selectCover != null)
          selectCover.setVisibility(0);
        if (selectText != null)
          selectText.setVisibility(0);
        if (unselectText != null)
          unselectText.setVisibility(4);
        if (selectTimeText != null)
          selectTimeText.setVisibility(0);
        if (unselectTimeText != null)
          unselectTimeText.setVisibility(4);
        if (itemLayout != null)
          itemLayout.startAnimation(translateAnimation);
      }
      else
      {
        if (indexImage != null)
          indexImage.setVisibility(4);
        if (unselectBg != null)
          unselectBg.setVisibility(0);
        if (selectBg != null)
          selectBg.setVisibility(4);
        if (unselectCover != null)
          unselectCover.setVisibility(0);
        if (selectCover != null)
          selectCover.setVisibility(4);
        if (selectText != null)
          selectText.setVisibility(4);
        if (unselectText != null)
          unselectText.setVisibility(0);
        if (selectTimeText != null)
          selectTimeText.setVisibility(4);
        if (unselectTimeText != null)
          unselectTimeText.setVisibility(0);
        if (itemLayout != null)
          itemLayout.clearAnimation();
      }
    }
  }

  /**
   * Runs the action of the current selection, sets the same two static click flags as a tap, and
   * ignores a missing or empty action. Unlike the tap listener, it does not check ITEM_HAS_CLICKED
   * first.
   */
  public void enter()
  {
    LogUtil.d("ScrollViewEntity", "点击进入enter");
    if (this.actionMap != null)
    {
      JSONObject actionJson = this.actionMap.get(-1 + this.xSelecttFlag);
      if ((actionJson != null) && (actionJson.length() > 0))
      {
        LogUtil.d("ScrollViewEntity", "被点击了");
        StaticParams.item_has_clicked_flag = true;
        StaticParams.ITEM_HAS_CLICKED = true;
        BaseAction baseAction = new BaseAction(actionJson);
        BaseActionHelper.applyAction(baseAction);
      }
    }
  }

  /**
   * Each call builds the view tree from the template with a new JsonToView, filling the caller's
   * viewMap as it goes.
   */
  public View getItemView(JSONObject jsonObject, HashMap<Integer, View> viewMap)
  {
    return new JsonToView().createViewInternal(this.context, jsonObject, viewMap, 0, true);
  }

  @Override
  public void parseProperties(JSONObject jsonObject, boolean flag)
  {
    super.parseProperties(jsonObject, flag);
    // The "item" object is the template for every list entry; setScrollViewData reads its
    // properties.size.width and passes it to getItemView.
    this.itemModel = jsonObject.optJSONObject("item");
  }

  @Override
  public void setProperties(View view)
  {
    super.setProperties(view);
    LogUtil.d("ScrollViewEntity", "设置背景颜色");
    // 0 is a fully transparent colour.
    view.setBackgroundColor(0);
    // The view passed in must be a FlexibleScrollView, or the cast throws ClassCastException.
    this.scrollView = ((FlexibleScrollView)view);
    // Only these two app ids load as soon as properties are set; any other app has to call
    // startLoadData itself.
    if ((StaticParams.appid.equals("9802")) || (StaticParams.appid.equals("9804")))
    {
      LogUtil.d("ScrollViewEntity", "当前为9802或9804则执行loadedData()");
      loadedData();
    }
  }

  /**
   * Starts the same fetch that setProperties starts for the two app ids; each call appends a newly
   * built container.
   */
  public void startLoadData()
  {
    LogUtil.d("ScrollViewEntity", "调用startLoadData方法");
    loadedData();
  }

  /**
   * Vertical moves are accepted but do nothing in this row.
   */
  public void turnDown()
  {
  }

  /**
   * Moving left from the first item wraps to the last one. With more than three items it scrolls
   * to the far end: for 5 items and a 600-pixel step, that is (5 - 3) * 600 = 1200. Otherwise the
   * selection moves back one, and the scroll steps back only while the new position is within
   * count - 2.
   */
  public void turnLeft()
  {
    LogUtil.d("ScrollViewEntity", "左移动");
    if (this.xSelecttFlag == 1)
    {
      if (this.itemxCount > 3)
      {
        this.xSpace = 0;
        this.xSpace += (this.itemxCount - 3) * StaticParams.item_backView_space;
        this.scrollView.smoothScrollTo(this.xSpace, 0);
      }
      else
      {
        LogUtil.d("ScrollViewEntity", "只有一个进行左移动");
        // With three or fewer items the row never scrolls, so this target is normally 0.
        this.scrollView.smoothScrollTo(-this.xSpace / 2, 0);
      }
      this.xSelecttFlag = this.itemxCount;
      change(this.xSelecttFlag);
      LogUtil.d("ScrollViewEntity", "当前选中最前向左选中最后一个");
      return;
    }
    if (this.xSpace != 0)
    {
      if (this.itemxCount > 3)
      {
        // Trace for 5 items starting at the end (xSpace 1200). From flags 5 and 4 only the
        // selection moves. From 3 the scroll goes to 600, and from 2 it goes to 0, ending at flag
        // 1 with xSpace 0.
        if (this.xSelecttFlag <= -2 + this.itemxCount)
        {
          this.xSpace -= StaticParams.item_backView_space;
          LogUtil.d("ScrollViewEntity", "左移动到" + this.xSpace);
          this.scrollView.smoothScrollTo(this.xSpace, 0);
        }
      }
      else
      {
        this.xSpace -= StaticParams.item_backView_space;
        LogUtil.d("ScrollViewEntity", "左移动到" + this.xSpace);
        this.scrollView.smoothScrollTo(this.xSpace, 0);
      }
    }
    this.xSelecttFlag -= 1;
    change(this.xSelecttFlag);
    LogUtil.d("ScrollViewEntity", "当前选中第" + this.xSelecttFlag + "个");
    LogUtil.d("ScrollViewEntity", "当前位置为:" + this.xSpace);
  }

  /**
   * Moving right from the last item wraps to the first. Otherwise the selection moves forward by
   * one. With more than three items, the scroll advances one step from the third item on, but
   * never past (count - 3) * step.
   */
  public void turnRight()
  {
    LogUtil.d("ScrollViewEntity", "右移动");
    if (this.itemxCount > 3)
    {
      // The first two moves only change the selection, since the first three items already fit on
      // screen.
      if (this.xSelecttFlag >= 3)
      {
        if (this.xSelecttFlag == this.itemxCount)
        {
          LogUtil.d("ScrollViewEntity", "当前最后一个向右选中第1个");
          // Scrolls back by the current offset and zeroes xSpace, returning the view to the start
          // together with the selection.
          this.scrollView.smoothScrollTo(-this.xSpace, 0);
          this.xSelecttFlag = 1;
          change(this.xSelecttFlag);
          this.xSpace = 0;
          return;
        }
        LogUtil.d("ScrollViewEntity", "开始移动");
        this.xSpace += StaticParams.item_backView_space;
        LogUtil.d("ScrollViewEntity", "右移动到" + this.xSpace);
        // Trace for 5 items with a 600-pixel step: going from 3 to 4 scrolls to 600, and from 4 to
        // 5 to 1200. A step past 1200 is undone instead of scrolled.
        if (this.xSpace <= (this.itemxCount - 3) * StaticParams.item_backView_space)
          this.scrollView.smoothScrollTo(this.xSpace, 0);
        else
          this.xSpace -= StaticParams.item_backView_space;
      }
    }
    else if (this.xSelecttFlag == this.itemxCount)
    {
      // A single item re-selects itself; the scroll target is half the offset, which stays 0 while
      // the row cannot scroll.
      if (this.itemxCount == 1)
      {
        this.xSelecttFlag = 1;
        change(this.xSelecttFlag);
        this.scrollView.smoothScrollTo(this.xSpace / 2, 0);
        LogUtil.d("ScrollViewEntity", "只有一个进行左移动");
        return;
      }
      this.xSelecttFlag = 1;
      change(this.xSelecttFlag);
      LogUtil.d("ScrollViewEntity", "当前最后一个向右选中第1个");
      return;
    }
    this.xSelecttFlag += 1;
    change(this.xSelecttFlag);
    LogUtil.d("ScrollViewEntity", "当前选中第" + this.xSelecttFlag + "个");
    LogUtil.d("ScrollViewEntity", "当前位置为:" + this.xSpace);
  }

  /**
   * Vertical moves are accepted but do nothing in this row.
   */
  public void turnUp()
  {
  }
}
