/*
 * Wraps one ThreadPoolExecutor built by the constructor and forwards execute, submit, remove and
 * shutdown calls to it. The keep-alive is read as milliseconds. The queue is an unbounded
 * LinkedBlockingQueue, which never refuses a task, so threads beyond corePoolSize are never
 * started and extra tasks wait in the queue.
 */
package com.lanveria.model.proxy;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/*
 * 代理线程管理池的封装类
 */
public class ThreadProxy {
	private int corePoolSize;//连接池的线程数大小
	private int maximumPoolSize;//线程池最多的线程数
	private long keepAliveTime;//存活时间
	private ThreadPoolExecutor threadPoolExecutor;
	
	/**
	 * The int keep-alive is widened to long, so 3000 means 3000 ms.
	 */
	public ThreadProxy(int corePoolSize, int maximumPoolSize, int keepAliveTime) {
		this.corePoolSize = corePoolSize;
		this.maximumPoolSize = maximumPoolSize;
		this.keepAliveTime = keepAliveTime;
		
		initThreadPool();
	}
	/**
	 * 初始化线程管理池
	 */
	private void initThreadPool() {
		TimeUnit unit = TimeUnit.MILLISECONDS;
		BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
		ThreadFactory threadFactory = Executors.defaultThreadFactory();
		// DiscardPolicy drops rejected tasks without an exception; here that happens only after
		// shutdown, so a late execute is silently ignored.
		RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();
		//初始化线程池的执行器
		if (threadPoolExecutor == null || threadPoolExecutor.isShutdown() || threadPoolExecutor.isTerminated()) {
			synchronized (this) {
				if (threadPoolExecutor == null || threadPoolExecutor.isShutdown() || threadPoolExecutor.isTerminated()) {
					threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
				}
			}
		}
	}
	/**
	 * 执行操作
	 */
	public void execute(Runnable command) {
		threadPoolExecutor.execute(command);
	}
	/**
	 * 从阻塞队列中移除任务
	 */
	public boolean remove(Runnable command) {
		// Succeeds only for a task still waiting in the queue; a Runnable passed to submit is
		// wrapped in a FutureTask, so passing the same Runnable here does not match it.
		return threadPoolExecutor.remove(command);
	}
	/**
	 * 停止
	 */
	public void shutdown() {
		threadPoolExecutor.shutdown();
	}
	/**
	 * 停止
	 */
	public List<Runnable> shutdownNow() {
		// Interrupts the running workers and returns the queued tasks that never started.
		return threadPoolExecutor.shutdownNow();
	}

	/**
	 * 提交操作
	 */
	public Future<?> submit(Runnable task) {
		return threadPoolExecutor.submit(task);
	}
}
