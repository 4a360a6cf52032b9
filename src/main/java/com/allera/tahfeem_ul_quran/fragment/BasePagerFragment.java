/*
 * Empty Fragment subclass that pager page fragments such as SuraPageFragment extend.
 */
package com.allera.tahfeem_ul_quran.fragment;

import androidx.fragment.app.Fragment;

public class BasePagerFragment extends Fragment {

}
