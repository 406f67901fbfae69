package com.lanveria.view.manager;

/**
 * 界面栈: the stack of open windows that the view managers keep.
 */
public interface ViewStack<T> {

	void clear();

	T getTop();

	boolean isEmpty();

	int length();

	T pop();
}
