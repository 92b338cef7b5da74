// Stand-in for TheAPI, the library plug-in that the code calls: the stand-in server has one thread.
package me.ZalmeRen.TheAPI.Scheduler;

public abstract class Tasker {

	public abstract void run();

	public void runTask() {
		run();
	}

	public void runTaskSync() {
		run();
	}
}
