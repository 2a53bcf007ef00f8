/*
 * Two-state toggle used as a click listener: each click flips the stored state and reports the new
 * value to the optional callback; invokeAction re-sends the current state without flipping.
 */
package com.galberio.selldroid.core;

import android.view.View;

public class OnOffSwitch implements View.OnClickListener {
	private boolean state;
	private OnChangeAction action;
	
	public interface OnChangeAction {
		public void change(boolean nState);
	}
	
	public OnOffSwitch(boolean nState, OnChangeAction act){
		state = nState;
		action = act;
	}

	public void onClick(View v) {
		changeState();
	}
	
	public boolean changeState(){
		state = !state;
		invokeAction();
		return state;
	}
	
	public boolean getState(){
		return state;
	}
	
	public void invokeAction(){
		if(action!=null)
			action.change(state);
	}
}
