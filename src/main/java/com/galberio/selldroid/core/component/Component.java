/*
 * Base type that saves and restores state via a Bundle; destroy does nothing by default.
 */
package com.galberio.selldroid.core.component;

import android.os.Bundle;

public abstract class Component {

	public abstract void restoreState(Bundle savedInstanceState);

	public abstract void saveState(Bundle outState);

	public void destroy()
	{
		// nic nie rob
	}
	
}
