/*
 * Process-wide singleton, created when the class loads, that runs submitted Runnables on one
 * shared pool of ten threads; further tasks wait in the pool's queue.
 */
package com.telbetor.downloadbook.online;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskMgr {
	
	ExecutorService fixedThreadPool = Executors.newFixedThreadPool(10);
	
	private TaskMgr() {
		
	}
	
	static TaskMgr taskMgr = new TaskMgr();
	
	public static TaskMgr getTaskMgr() {
		return taskMgr;
	}
	
	public void executeTask(Runnable runnable) {
		fixedThreadPool.execute(runnable);
	}

}
