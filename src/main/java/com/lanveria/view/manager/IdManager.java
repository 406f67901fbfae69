/*
 * Tracks the child views added to pages so they can be taken off again when a page closes. push
 * records a page view in list, may record a maxId value on maxIdStack, and stores the page's
 * id-to-view map on idMapStack. popBig and popSmall pop the newest map and remove its views from
 * the newest page view. All of this state is static and shared by every caller, and clear resets
 * the three stacks together.
 */
package com.lanveria.view.manager;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanveria.model.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IdManager {
	private static IdManager instance = null;
	private static final String TAG = "IdManager";
	/**
	 * Set to the map size minus one, so a map of five views gives 4. popBig restores the value
	 * stored below the top, or 0 when none is left.
	 */
	public static int maxId = 0;

	public static IdManager getInstance(){
		if (instance == null){
			synchronized (BigViewManager.class) {
				if (instance == null){
					instance = new IdManager();
				}
			}
		}
		return instance;
	}

	private static int size = 0;

	private static int[] maxIdStack = new int[10];

	private static HashMap<Integer, View>[] idMapStack = new HashMap[6];

	private static int mapSize = 0;
	private static List<View> list = new ArrayList<View>();

	// 取出最后存入的页面视图，并从中移除id表里的子控件
	private void removeView(HashMap<Integer, View> idmap) {
		// Each call takes one page view off list, paired with the map being popped. Only a page
		// that is not a WebView has the map's views removed from it.
		if(list.size() != 0){
			View view = list.get(list.size() - 1);
			list.remove(list.size() - 1);
			if(!(view instanceof WebView)){
				ViewGroup viewGroup = (ViewGroup)view;
				Iterator<Map.Entry<Integer,View>> iterator = idmap.entrySet().iterator();
				while(iterator.hasNext()){
					View idview = iterator.next().getValue();
					idview.clearAnimation();
					viewGroup.removeView(idview);
				}
				LogUtil.d(TAG,"子控件个数:"+viewGroup.getChildCount());
				LogUtil.d(TAG,"准备移除对象");
			}
		}
	}

	public void clear(){
		maxId = 0;//移除资源后将该值初始化为0
		size = 0;//移除资源时清空存放id个数的栈
		mapSize = 0; 
		for(int i = 0;i<idMapStack.length;i++){
			if(idMapStack[i] != null){
				idMapStack[i].clear();
			}
			idMapStack[i] = null;
		}
		list.clear();
		LogUtil.d(TAG,"mapSize为:"+mapSize);
	}

	public View getPagerView(){
		if(list.size() > 0)
			return list.get(list.size() - 1);
		else return null;
	}
	
	/**
	 * Returns the newest id map, or a new empty map when none is stored.
	 */
	public HashMap<Integer, View> getIdMap(){
		return mapSize > 0 ? idMapStack[mapSize - 1] : new HashMap<Integer, View>();
	}

	/**
	 * Returns the capacity of the map stack, not the number of maps stored.
	 */
	public int length(){
		return idMapStack.length;
	}
	
	public void popBig(){
		if(size != 0){
			if(size == 1){
				maxId = 0;//移除资源后将该值初始化为0
				size = 0;
			}else {
				// With size 3, this restores maxIdStack[1] and leaves size at 2, so the top entry
				// is dropped and the one below becomes current.
				maxId = maxIdStack[size - 2];
				size--;
			}
			LogUtil.d(TAG,"maxId为:"+maxId+"--"+"size为:"+size);
			if(size != 0)
				LogUtil.d(TAG,"当前maxIdStack为:"+(maxIdStack[size - 1]));
		}
		
		if(mapSize != 0){
			HashMap<Integer, View> map = idMapStack[-- mapSize];
			removeView(map);
		}
		
		LogUtil.d(TAG,"mapSize为:"+mapSize);
	}
	
	public void popSmall(){
		if(mapSize != 0){
			LogUtil.d(TAG,"popSmall mapSize剩下:"+(mapSize-1));
			HashMap<Integer, View> map = idMapStack[-- mapSize];
			removeView(map);
		}
	}
	
	public void push(View vi,HashMap<Integer, View> idview,int num){
		list.add(vi);
		// Only num == 0 updates maxId. A new entry is stored only when maxId is 0 or the map has
		// key 0; other maps leave maxIdStack unchanged.
		if(num == 0){
			if(idview.size() > 0){
				if(size == maxIdStack.length){
					// Doubles capacity when full, so 10 becomes 20.
					maxIdStack = Arrays.copyOf(maxIdStack, maxIdStack.length * 2);
				}
				if(maxId == 0){
					maxId = idview.size() - 1;
					maxIdStack[size++] = maxId;
				} else if(idview.containsKey(0)){
					maxId = idview.size() - 1;
					maxIdStack[size++] = maxId;
				}
				
				LogUtil.d(TAG, "maxIdStack为:"+ maxIdStack[size - 1]+"--"+"size为:"+size);
			}
			else LogUtil.d(TAG,"idview为空");
		}
		
		pushMap(idview);
	}
	
	/**
	 * Null maps are not stored, so this stack can hold fewer entries than list. An empty map is
	 * stored, so that popping it goes with the page view pushed with it.
	 */
	public void pushMap(HashMap<Integer, View> idview){
		if(idview != null){
			LogUtil.d(TAG,"存入前mapSize:"+mapSize);
			if(mapSize == idMapStack.length){
				idMapStack = Arrays.copyOf(idMapStack, idMapStack.length * 2);
			}
			idMapStack[mapSize++] = idview;
			LogUtil.d(TAG,"存入后mapSize:"+mapSize);
		}
	}
}
