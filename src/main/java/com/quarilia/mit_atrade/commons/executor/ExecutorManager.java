/*
 * Lazily created, process-wide holder of one ThreadPoolExecutor that runs submitted Runnables. The
 * core size equals the processor count. Because the LinkedBlockingQueue has no capacity limit,
 * tasks beyond the core threads wait in the queue.
 */
package com.quarilia.mit_atrade.commons.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理类
 */
public class ExecutorManager {
	/** 单例 */
	private static ExecutorManager instance = null;

	/** 核心线程数 */
	private int corePoolSize = Runtime.getRuntime().availableProcessors();

	/** 空闲线程等待用于工作时间，超时，线程终止 */
	private int keepAliveTime = 1;

	/** 空闲时间单位 秒*/
	private TimeUnit timeUnit = TimeUnit.SECONDS;

	/** 任务队列 */
	private BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();

	/** 执行管理 */
	private ExecutorService executor = new ThreadPoolExecutor(corePoolSize, corePoolSize * 200, keepAliveTime, timeUnit, workQueue);

	public static ExecutorManager getInstance() {
		// The lock is taken only while instance is null. The second check stops two racing callers
		// from both constructing.
		if (null == instance) {
			synchronized (ExecutorManager.class) {
				if (null == instance) {
					instance = new ExecutorManager();
				}
			}
		}

		return instance;
	}

	public final void execute(Runnable runnable) {
		executor.execute(runnable);
	}

}
