/*
 * Routes a fragment's title to its activity's toolbar; the activity must be a MainHost or the cast
 * throws.
 */
package com.evralin.mpce.maps;

import android.support.v4.app.Fragment;

/**
 * A fragment shown inside a MainHost.
 */
public class BaseFragment extends Fragment {

    public MainHost getMainHost() {
        return (MainHost) getActivity();
    }

    public void setTitle(String title) {
        getMainHost().updateTitle(title);
    }
}
