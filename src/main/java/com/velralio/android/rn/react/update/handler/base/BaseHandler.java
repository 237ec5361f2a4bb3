/*
 * Base class for a chain of update steps. Each handler is linked to the next with setNext and does
 * its own work in handleRequest. It forwards its results with passToNextHandler, which always
 * posts to the main thread before the next handler is called. Slow work can be moved off the main
 * thread with runOnSubThread. All handlers share one single-thread executor and one main-looper
 * Handler, so background tasks from every handler run one at a time, in the order they were
 * submitted.
 */
package com.velralio.android.rn.react.update.handler.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velralio.android.rn.react.update.entity.PackageJson;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 责任链处理器的抽象,面向接口编程
 *
 */
public abstract class BaseHandler {

	/**
	 * 下一个处理器
	 */
	private BaseHandler nextHandler;

	/**
	 * 上下文
	 */
	protected Context context;

	/**
	 * 默认的版本描述实体类
	 */
	protected PackageJson defaultPackageJson;

	/**
	 * This executor is static and has one thread, so background work from all handler instances
	 * runs in sequence and never in parallel.
	 */
	private static final ExecutorService THREAD_POOL = Executors.newSingleThreadExecutor();

	private static final Handler INTERNAL_HANDLER = new Handler(Looper.getMainLooper());

	/**
	 * 构造器
	 *
	 * @param context 上下文
	 * @param defaultPackageJson 默认的版本描述实体类
	 */
	public BaseHandler(Context context, PackageJson defaultPackageJson)
	{
		this.context = context;
		this.defaultPackageJson = defaultPackageJson;
	}

	/**
	 * 设置下一个处理器
	 *
	 * @param nextHandler 下一个处理器
	 * @return
	 */
	public BaseHandler setNext(BaseHandler nextHandler)
	{
		this.nextHandler = nextHandler;
		return this;
	}

	/**
	 * 获取下一个处理器
	 *
	 * @return
	 */
	public BaseHandler getNextHandler()
	{
		return nextHandler;
	}

	/**
	 * 处理请求
	 *
	 * @param args
	 */
	public abstract void handleRequest(Object... args);

	/**
	 * 将参数传递到下一个处理器
	 *
	 * @param data
	 */
	protected void passToNextHandler(final Object... data)
	{
		// 在主线程中将数据传递到下一个处理器
		runOnUIThread(new Runnable() {
			@Override
			public void run() {
				// When no next handler is set, the chain ends here and the data is dropped.
				if(getNextHandler()!=null)
				{
					// data is an Object[], so it is passed as the varargs array itself. The next
					// handler gets the same elements, not a nested array.
					getNextHandler().handleRequest(data);
				}
			}
		});
	}

	/**
	 * 在主线程中执行runnable
	 *
	 * @param runnable runnable
	 */
	protected void runOnUIThread(Runnable runnable)
	{
		INTERNAL_HANDLER.post(runnable);
	}

	protected void runOnSubThread(Runnable runnable)
	{
		THREAD_POOL.execute(runnable);
	}
}
