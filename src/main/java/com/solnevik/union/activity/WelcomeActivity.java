/*
 * Shows a full-screen, swipeable set of guide pages built from the arrays in
 * UnionConstants.GuideResources, with a row of indicator dots that follows the current page.
 * initViews creates all page and dot views up front and hands the pages to GuidePagerAdapter,
 * which only attaches and detaches those same views. Once the last page is settled on, the
 * page-change listener swaps the dot row for the start button. That button records the edition and
 * opens NewHomeActivity.
 */
package com.solnevik.union.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.unionlibrary.UnionConstants;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.base.manager.PrefsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示欢迎页面
 */
public class WelcomeActivity extends BaseActivity {
    private ViewPager viewPager;
    private PagerAdapter adapter;
    private ArrayList<View> pageViews;
    private ImageView[] indicators = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.welcomeactivity);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, so the guide cannot be dismissed with back; the start
        // button is the in-app way forward.
        if (keyCode == KeyEvent.KEYCODE_HOME
                || keyCode == KeyEvent.KEYCODE_BACK) {

            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpage);

        findViewById(R.id.start_Button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishGuide();
                    }
                });

        pageViews = new ArrayList<View>();
        // Creates one page and one dot per guide image. GUIDE_DESCRIPTIONS and
        // GUIDE_SMALL_DESCRIPTIONS are read at the same index, so each must hold at least as many
        // entries as GUIDE_IMAGES, or the loop throws ArrayIndexOutOfBoundsException.
        indicators = new ImageView[UnionConstants.GuideResources.GUIDE_IMAGES.length];
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.indicator);
        // Clears the dot container first, so only the dots created in this loop are shown.
        linearLayout.removeAllViews();
        for (int i = 0; i < UnionConstants.GuideResources.GUIDE_IMAGES.length; i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            View view = View.inflate(activity, R.layout.newapp_guide_item,
                    null);
            // Every dot gets a dp15 left margin and a fixed size of 35 by 35 pixels.
            layoutParams.setMargins(getResources()
                    .getDimensionPixelOffset(R.dimen.dp15), 0, 0, 0);
            Drawable drawable = ContextCompat.getDrawable(activity,
                    UnionConstants.GuideResources.GUIDE_IMAGES[i]);
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackgroundDrawable(drawable);
            } else {
                view.setBackground(drawable);
            }
            TextView title = (TextView) view.findViewById(R.id.bigtitle);
            TextView titledesc = (TextView) view.findViewById(R.id.titledesc);
            title.setText(UnionConstants.GuideResources.GUIDE_DESCRIPTIONS[i]);
            titledesc
                    .setText(UnionConstants.GuideResources.GUIDE_SMALL_DESCRIPTIONS[i]);
            pageViews.add(view);

            indicators[i] = new ImageView(activity);
            indicators[i].setLayoutParams(new ViewGroup.LayoutParams(35, 35));
            indicators[i].setImageDrawable(ContextCompat.getDrawable(activity,
                    R.drawable.ydy_yd));
            // The first dot starts highlighted to match page 0, before any page change has been
            // reported.
            if (i == 0) {
                indicators[i].setImageDrawable(ContextCompat.getDrawable(activity,
                        R.drawable.ydy_yd_red));
            }
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackgroundDrawable(drawable);
            } else {
                view.setBackground(drawable);
            }
            ((LinearLayout) findViewById(R.id.indicator)).addView(
                    indicators[i], layoutParams);
        }
        adapter = new GuidePagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int pageIndex, float positionOffset,
                                       int positionOffsetPixels) {
                // While a swipe is in progress, the dots show and the button hides. Once the pager
                // settles, the start button replaces the dots only on the last page. For example,
                // with three images, resting on index 2 shows the button, and index 0 or 1 shows
                // the dots.
                if (positionOffset != 0) {
                    findViewById(R.id.indicator).setVisibility(View.VISIBLE);
                    findViewById(R.id.start_Button).setVisibility(View.GONE);
                } else {
                    if (pageIndex == indicators.length - 1) {
                        findViewById(R.id.indicator).setVisibility(View.GONE);
                        findViewById(R.id.start_Button).setVisibility(
                                View.VISIBLE);
                    } else {
                        findViewById(R.id.indicator)
                                .setVisibility(View.VISIBLE);
                        findViewById(R.id.start_Button).setVisibility(
                                View.GONE);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Repaints every dot, so only the one at the selected position is red.
                for (int i = 0; i < indicators.length; i++) {
                    if (position != i) {
                        indicators[i].setImageDrawable(ContextCompat.getDrawable(activity,
                                R.drawable.ydy_yd));
                    } else {
                        indicators[i].setImageDrawable(ContextCompat.getDrawable(activity,
                                R.drawable.ydy_yd_red));
                    }
                }
            }
        });

    }

    private void finishGuide() {
        // Records the edition through PrefsManager before opening home. Finishing here means back
        // from home does not return to the guide.
        PrefsManager.getInstance(activity).saveEdition();
        Intent intent = new Intent(activity, NewHomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Pages are the prebuilt views themselves. instantiateItem attaches the view for a position
     * and returns it as the key, isViewFromObject compares by identity, and destroyItem detaches
     * the same view. One view instance therefore serves each position for the life of the pager.
     */
    private class GuidePagerAdapter extends PagerAdapter {
        private List<View> views = new ArrayList<View>();

        public GuidePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

}
