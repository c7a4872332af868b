package com.belribex.lolicam;

import android.app.Fragment;

/**
 * The app's fragments are framework fragments.
 */
public class BaseFragment extends Fragment {
}
