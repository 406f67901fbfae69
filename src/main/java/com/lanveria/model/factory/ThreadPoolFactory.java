/*
 * Lazily builds one shared ThreadProxy with 5 core threads, at most 10 threads and a 3000 ms
 * keep-alive.
 */
package com.lanveria.model.factory;

import com.lanveria.model.proxy.ThreadProxy;

/**
 * ThreadPool线程管理池
 */
public class ThreadPoolFactory {
	
	private static volatile ThreadProxy threadPool;
	
	private ThreadPoolFactory() {
	}
	/**
	 * 清除ThreadPool
	 */
	public static void clearObject() {
		if (threadPool != null) {
			// Drops only the reference: the old executor is not shut down, and the next
			// getThreadPool call builds a new one.
			threadPool = null;
		}
	}
	
	/**
	 * 单例获取ThreadPool
	 */
	public static ThreadProxy getThreadPool() {
		ThreadProxy pool = threadPool;
		if (pool == null){
			synchronized (ThreadPoolFactory.class) {
				pool = threadPool;
				if(pool == null) {
					pool = new ThreadProxy(5, 10, 3000);
					threadPool = pool;
				}
			}
		}
		return pool;
	}
}
