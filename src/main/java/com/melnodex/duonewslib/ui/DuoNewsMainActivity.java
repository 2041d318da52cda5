/*
 * Hosts a single DuoNewsFragment in the main_news_container of the activity_main_news layout.
 * onCreate sets the layout before initFragment, because the container view must exist before the
 * fragment is added to it.
 */
package com.melnodex.duonewslib.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.melnodex.duonewslib.DuoNewsResources;
import com.melnodex.duonewslib.ui.fragment.DuoNewsFragment;

public class DuoNewsMainActivity extends AppCompatActivity {

  private static final String TAG = "DuoNewsMainActivity";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(DuoNewsResources.layout.activity_main_news);

    initFragment();
  }

  private void initFragment() {
    FragmentManager mFragmentManager = getSupportFragmentManager();
    String tag = "main_duo_news_fragment";
    // Looking the fragment up by tag finds one the FragmentManager restored after the activity was
    // recreated, so a second copy is not stacked in the container.
    DuoNewsFragment mainNewsFragment =
        (DuoNewsFragment) mFragmentManager.findFragmentByTag(tag);
    if (mainNewsFragment == null) {
      mainNewsFragment = new DuoNewsFragment();
    }
    // Both new and restored fragments get the visible hint.
    mainNewsFragment.setUserVisibleHint(true);
    if (!mainNewsFragment.isAdded()) {
      FragmentTransaction ft = mFragmentManager.beginTransaction();
      ft.add(DuoNewsResources.id.main_news_container, mainNewsFragment, tag);
      // commitAllowingStateLoss does not throw if the state has already been saved, but in that
      // case the add can be lost on a later restore.
      ft.commitAllowingStateLoss();
    }
  }
}
