/*
 * Posted by SaveEmailTask; starts the fragment's declineTask on a new thread.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

class StartSubmitTask implements Runnable {
	final SaveEmailTask task;
	
	StartSubmitTask(SaveEmailTask o) {
		task=o;
	}
	
	public void run() {
		new Thread(task.fragment.declineTask).start();
	}
}
