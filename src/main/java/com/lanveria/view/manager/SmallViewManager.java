/*
 * Keeps a last-in-first-out stack of LanveriaViewDialog pages in a growable array, behind one
 * lazily created shared instance. push adds on top, growing the array first when it is full. pop
 * returns the top and clears its slot, while getTop only reads it; both give null when the stack
 * is empty. clear dismisses each stored dialog from the bottom up and empties the stack.
 */
package com.lanveria.view.manager;

import android.app.Dialog;

import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.LanveriaViewDialog;

public class SmallViewManager implements ViewStack<Dialog>{

	private static SmallViewManager instance = null;
	private static final String TAG = "SmallViewManager";


	public static SmallViewManager getInstance(){
		if (instance == null){
			synchronized (SmallViewManager.class) {
				if (instance == null){
					instance = new SmallViewManager();
				}
			}
		}
		return instance;
	}

	private LanveriaViewDialog[] objs = new LanveriaViewDialog[5];//存放小界面的数组
	private int size = 0;

	private void resize(){
		// Capacity grows to length*3/2+1, so the initial 5 becomes 8, then 13, with the first size
		// slots copied over.
		LanveriaViewDialog[] objs1 = new LanveriaViewDialog[objs.length * 3 / 2 + 1];
		int i = 0;
		for(i = 0;i<size;i++){
			objs1[i] = objs[i];
			objs[i] = null;
		}
		objs = objs1;
	}

	public void clear(){
		// Only the first size slots are visited, and each must hold a dialog because dismiss is
		// called on it.
		for(int i = 0;i<size;i++){
			objs[i].dismiss();
			
			LogUtil.d(TAG,"清除小页面"+i);
			objs[i] = null;
		}
		size = 0;
	}

	public LanveriaViewDialog getTop(){//获取栈顶小页面
		if(size == 0)
			return null;
		else return objs[size - 1];
	}

	public boolean isEmpty(){
		if(size == 0)
			return true;
		else return false;
	}

	public int length(){
		return size;
	}

	public LanveriaViewDialog pop(){
			if(size == 0)
				return null;
			else {
				LogUtil.d(TAG,"small stack:"+(size - 1));
				LanveriaViewDialog popup = objs[--size];
				LogUtil.d(TAG,"size为:----------------"+size);
				objs[size] = null;
				return popup;
				}
	}

	public boolean push(LanveriaViewDialog view){
		LogUtil.d(TAG,"small stack:"+size);
		LogUtil.d(TAG,"存入小页面栈");
		if (size >= objs.length){
			resize();
		}
			objs[size++] = view;
		LogUtil.d(TAG,"small stack:"+size);
		return true;
	}

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("ViewsManager: [");
		for(int i = 0;i<size;i++){
			sb.append(objs[i].toString());
			if(i != (size - 1))
				sb.append(", ");
		}
		sb.append("]");
		return sb.toString();
	}

}
