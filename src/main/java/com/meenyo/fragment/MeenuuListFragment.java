package com.meenyo.fragment;

import android.support.v4.app.ListFragment;

/**
 * The support ListFragment that the app's lists extend.
 */
public class MeenuuListFragment extends ListFragment {
}
