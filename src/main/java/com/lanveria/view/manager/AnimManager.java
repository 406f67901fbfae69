/*
 * Keeps a last-in-first-out stack of JSONObject animation records in a growable array, reached
 * through one lazily created shared instance. push appends at index size and grows the array first
 * when it is full. pop and getTop read from the end and return null when the stack is empty. clear
 * nulls every slot and resets the count.
 */
package com.lanveria.view.manager;

import com.lanveria.model.util.LogUtil;

import org.json.JSONObject;

public class AnimManager {

	private static AnimManager instance = null;
	private static final String TAG = "AnimManager";


	public static AnimManager getInstance(){
		if (instance == null){
			synchronized (BigViewManager.class) {
				if (instance == null){
					instance = new AnimManager();
				}
			}
		}
		return instance;
	}

	private static JSONObject[] objs = new JSONObject[5];//存放弹出动画的数据对象的数组
	private int size = 0;

	private void resize(){
		// Grows capacity to length*3/2+1, so 5 becomes 8, then 13. Only the first size slots are
		// copied over.
		JSONObject[] objs1 = new JSONObject[objs.length * 3 / 2 + 1];
		int i = 0;
		for(i = 0;i<size;i++){
			objs1[i] = objs[i];
			objs[i] = null;
		}
		objs = objs1;
	}

	public void clear(){//清除栈内所有对象
		for(int i = 0;i<objs.length;i++){
			if(objs[i] != null){
				objs[i] = null;
			}
		}
		size = 0;
		System.gc();
	}

	public JSONObject getTop(){
		if(size == 0)
			return null;
		else return objs[size - 1];
	}

	public boolean isEmpty(){
		LogUtil.d(TAG,"AnimManager大小为:"+size);
		if(size == 0)
			return true;
		else return false;
	}

	public int length(){
		return size;
	}

	/**
	 * 动画数据出栈
	 */
	public JSONObject pop(){
		LogUtil.d(TAG,"动画数据弹出");
		if(size == 0)
			return null;
		else return objs[-- size];
	}

	/**
	 * 动画数据入栈
	 */
	public boolean push(JSONObject anim){
		if (size >= objs.length){
			resize();
		}
			objs[size++] = anim;
		return true;
	}
}
