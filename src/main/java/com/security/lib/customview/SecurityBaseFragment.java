/*
 * A Fragment base class that sends a saved-state bundle to restoreState, or, for a new fragment,
 * its arguments to readArguments. Both hooks do nothing until a subclass overrides them.
 */
package com.security.lib.customview;

import android.app.Fragment;
import android.os.Bundle;

public class SecurityBaseFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null){
			restoreState(savedInstanceState);
		}
		else if (getArguments() != null){
			readArguments(getArguments());
		}
	}

	public void restoreState(Bundle savedState) {

	}

	public void readArguments(Bundle args) {

	}
}
