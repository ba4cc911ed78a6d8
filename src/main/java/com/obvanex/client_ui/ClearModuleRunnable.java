/*
 * Runnable that, when run, asks the held module to clear itself through clearSelf.
 */
package com.obvanex.client_ui;

final class ClearModuleRunnable implements Runnable{
	final MsgDispatch dispatch;
	final IModule module;
	
	ClearModuleRunnable(MsgDispatch dispatch, IModule module){
		this.dispatch=dispatch;
		this.module = module;
		
	}
	@Override
	public final void run() {
		module.clearSelf();
	}
}
