package cn.privatix.jjzs.view;

import android.support.v4.app.Fragment;

/**
 * The base of the news fragments.
 */
public class LazyFragment extends Fragment {
}
