/*
 * Keeps a last-in-first-out stack of LanveriaViewDialog pages in a growable array, behind one
 * lazily created shared instance. push adds a dialog on top. pop and getTop work on the top and
 * return null when the stack is empty. clear dismisses every stored dialog before emptying the
 * stack. toString lists the stored dialogs from bottom to top.
 */
package com.lanveria.view.manager;

import android.app.Dialog;

import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.LanveriaViewDialog;

public class BigViewManager implements ViewStack<Dialog>{

	private static BigViewManager instance = null;
	private static final String TAG = "BigViewManager";


	public static BigViewManager getInstance(){
		if (instance == null){
			synchronized (BigViewManager.class) {
				if (instance == null){
					instance = new BigViewManager();
				}
			}
		}
		return instance;
	}

	private LanveriaViewDialog[] objs = new LanveriaViewDialog[10];//存放大界面的数组
	private int size = 0;

	private void resize(){
		// Capacity grows to length*3/2+1, so the initial 10 becomes 16, then 25.
		LanveriaViewDialog[] objs1 = new LanveriaViewDialog[objs.length * 3 / 2 + 1];
		int i = 0;
		for(i = 0;i<size;i++){
			objs1[i] = objs[i];
			objs[i] = null;
		}
		objs = objs1;
	}

	public void clear(){
		// Walks the whole array rather than only the first size entries, so every non-null slot is
		// dismissed and cleared.
		for(int i = 0;i<objs.length;i++){
			LanveriaViewDialog dialog = objs[i];
			if(dialog != null){
				dialog.dismiss();
			}
			
			LogUtil.d(TAG,"清除大页面"+i);
			objs[i] = null;
		}
		size = 0;
		System.gc();
	}

	public LanveriaViewDialog getTop(){//获取栈顶大界面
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
		else return objs[-- size];
	}

	public boolean push(LanveriaViewDialog view){
		if (size >= objs.length){
			resize();
		}
		objs[size++] = view;
		LogUtil.d(TAG,"现在大页面有:"+size);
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
