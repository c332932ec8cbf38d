/*
 * Base for steps that must run under the connecting state's lock; subclasses supply executeLocked,
 * and runtime exceptions go to the state manager instead of the executing thread.
 */
package com.velvovex.security.apps.antivirus;

abstract class LockedTask implements Runnable{
  private final ConnectingState client;

  LockedTask(ConnectingState client) {
	super();  
    this.client = client;
  }

  @Override
  @Keep2
  public void run(){
    this.client.lock.lock();
    try {
      // Thread.interrupted also clears the flag, so an interrupted run skips its work once.
      if (Thread.interrupted()) {
        return;
      }
      executeLocked();
    } catch (RuntimeException e) {
      this.client.stateManager.postException(e);
    } finally {
      this.client.lock.unlock();
    }
  }

  @Keep2
  protected abstract void executeLocked();
}
