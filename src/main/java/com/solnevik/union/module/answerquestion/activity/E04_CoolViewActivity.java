/*
 * Shows a swipeable full-screen gallery of images whose URLs arrive in one intent extra, joined by
 * "&&". The static start helpers build that string and pass it to launch, which starts the
 * activity for a result with REQUEST_CODE. When type is 1, a check box lets the user pick up to
 * maxNum URLs into selectedUrls. The menu text then returns that list under "data" with RESULT_OK.
 * indexOfUrl is the membership test behind the check box, the page-change listener and the initial
 * check state. PhotoPagerAdapter builds one PhotoView per URL, and all pages share progressView.
 */
package com.solnevik.union.module.answerquestion.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.synono.library.glide.ImageGlideModule;
import com.synono.library.view.photoview.PhotoView;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class E04_CoolViewActivity extends BaseActivity {
    /**
     * Page URLs in display order; an index here equals a ViewPager position.
     */
    private String[] urls;
    private View progressView;
    private int type;
    public static final int REQUEST_CODE = 100;
    /**
     * Replaced in initViewPager by the caller's "data" list, so toggles change that list in place.
     * Entries keep the order in which they were picked.
     */
    private List<String> selectedUrls = new ArrayList<>();
    /**
     * Selection limit; launch sets it to 0 when type is 0.
     */
    private int maxNum;

    @Override
    public void onBackPressed() {
        // No result is set on this path, so the caller receives RESULT_CANCELED and the selection
        // is discarded.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.e04_coolviewactivity);
        this.showTitleText(this.getIntent().getStringExtra("title"), Integer.valueOf(R.color.title_head), Integer.valueOf(R.color.title_text_black));
        this.showBackIcon(Integer.valueOf(R.drawable.btn_arrow_grey_left));
        this.setGestureEnabled(false);
        this.initViewPager();
    }

    private void initViewPager() {
        // For example, "a&&b" becomes ["a", "b"]. A URL that itself contains "&&" would be split
        // into two pages.
        urls = getIntent().getStringExtra("urls").split("&&");
        // May be null; only the type 1 branch replaces null with an empty list.
        selectedUrls = (List<String>) getIntent().getSerializableExtra("data");
        type = getIntent().getExtras().getInt("type");
        maxNum = getIntent().getExtras().getInt("maxNum");
        ViewPager viewPager = (ViewPager) findViewById(R.id.hackyViewPager);
        progressView = findViewById(R.id.progressBar);
        ImageView progressImage = (ImageView) findViewById(R.id.progressBar_image);
        // The layout's progress image must be an AnimationDrawable, or this cast throws.
        AnimationDrawable drawable = (AnimationDrawable) progressImage.getDrawable();
        drawable.start();
        viewPager.setAdapter(new PhotoPagerAdapter());
        if (type == 1)
        {
            if (selectedUrls == null) {
                selectedUrls = new ArrayList<String>();
            }
            findViewById(R.id.xian).setVisibility(View.VISIBLE);
            findViewById(R.id.layout).setVisibility(View.VISIBLE);
            showMenuText(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returning with no items selected is refused; the toast asks for a choice
                    // instead.
                    if (selectedUrls == null || selectedUrls.size() == 0) {
                        ToastUtils.showToastRes(activity, R.string.e04_string_02);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("data", (Serializable) selectedUrls);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }, getString(R.string.e10_string_03), Integer.valueOf(R.color.title_red));
            final View checkBox = findViewById(R.id.checkBox);
            final TextView tv = (TextView) findViewById(R.id.tv);
            // The pager is still on page 0 here, so this sets the state for the first page. If
            // "how" later moves the pager, onPageSelected updates it again.
            if (indexOfUrl(urls[viewPager.getCurrentItem()]) != -1) {
                checkBox.setBackgroundResource(R.drawable.ico_check_red);
            } else {
                checkBox.setBackgroundResource(R.drawable.ico_check_nomal);
            }
            // For example, with 2 picked and maxNum 9 the label ends in "2/9".
            tv.setText(getString(R.string.e04_string_01) + selectedUrls.size() + "/" + maxNum);
            // Runs for each touch event delivered to the layout, not only on a click. Returning
            // true when the limit is reached consumes the event.
            findViewById(R.id.checkBox_layout).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    if (indexOfUrl(urls[viewPager.getCurrentItem()]) != -1) {
                        // indexOfUrl returns an int, so List.remove(int) removes by position, not
                        // by value.
                        selectedUrls.remove(indexOfUrl(urls[viewPager.getCurrentItem()]));
                        checkBox.setBackgroundResource(R.drawable.ico_check_nomal);
                    } else {
                        // With maxNum 3 and 3 already picked, a fourth pick only shows a toast and
                        // leaves the list unchanged.
                        if (selectedUrls.size() >= maxNum) {
                            ToastUtils.showToastRes(activity, R.string.e04_string_03);
                            return true;
                        } else {
                            if (indexOfUrl(urls[viewPager.getCurrentItem()]) == -1) {
                                selectedUrls.add(urls[viewPager.getCurrentItem()]);
                            }
                            checkBox.setBackgroundResource(R.drawable.ico_check_red);
                        }
                    }
                    tv.setText(getString(R.string.e04_string_01) + selectedUrls.size() + "/" + maxNum);
                    return false;
                }
            });
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Keeps the check box in step with whichever page is now visible.
                    if (indexOfUrl(urls[i]) != -1) {
                        checkBox.setBackgroundResource(R.drawable.ico_check_red);
                    } else {
                        checkBox.setBackgroundResource(R.drawable.ico_check_nomal);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        } else {
            findViewById(R.id.xian).setVisibility(View.GONE);
            findViewById(R.id.layout).setVisibility(View.GONE);
        }
        // The start index is clamped to the last page. For example, how 5 with 3 URLs opens page
        // 2.
        int how = getIntent().getExtras().getInt("how");
        if (urls.length != 0) {
            viewPager.setCurrentItem(how >= urls.length ? urls.length - 1 : how);
        }
    }

    /**
     * Joins the URLs with "&&" and then strips the trailing separator. For example, ["a", "b"]
     * gives "a&&b&&" and then "a&&b". An empty array gives "". The viewer opens with no check box
     * (type 0).
     */
    public static void startWithUrls(Activity activity, String title, int how, String... urls) {
        StringBuffer sb = new StringBuffer();
        for (String str : urls) {
            sb.append(str + "&&");
        }
        String joinedUrls = sb.length() > 2 ? sb.toString().substring(0, sb.length() - 2) : "";
        launch(activity, title, how, joinedUrls, new ArrayList<String>(), 0, 0);
    }

    /**
     * Same joining as startWithUrls but from a List; no selection UI is shown.
     */
    public static void startWithList(Activity activity, String title, int how, List<String> urls) {
        StringBuffer sb = new StringBuffer();
        for (String str : urls) {
            sb.append(str + "&&");
        }
        String joinedUrls = sb.length() > 2 ? sb.toString().substring(0, sb.length() - 2) : "";
        launch(activity, title, how, joinedUrls, new ArrayList<String>(), 0, 0);
    }

    /**
     * Opens in selection mode (type 1) with selectedUrls pre-checked and at most maxNum picks.
     */
    public static void startWithListAndUrls(Activity activity, String title, int how, List<String> selectedUrls, int maxNum, String... urls) {
        StringBuffer sb = new StringBuffer();
        for (String str : urls) {
            sb.append(str + "&&");
        }
        String joinedUrls = sb.length() > 2 ? sb.toString().substring(0, sb.length() - 2) : "";
        launch(activity, title, how, joinedUrls, selectedUrls, 1, maxNum);
    }

    /**
     * List form of startWithListAndUrls, with the same joining and selection mode.
     */
    public static void startWithListAndList(Activity activity, String title, int how, List<String> selectedUrls, int maxNum, List<String> urls) {
        StringBuffer sb = new StringBuffer();
        for (String str : urls) {
            sb.append(str + "&&");
        }
        String joinedUrls = sb.length() > 2 ? sb.toString().substring(0, sb.length() - 2) : "";
        launch(activity, title, how, joinedUrls, selectedUrls, 1, maxNum);
    }

    /**
     * selectedUrls must be a Serializable list, such as ArrayList, since it is put in the intent
     * as Serializable. The caller gets the result in onActivityResult under REQUEST_CODE.
     */
    public static void launch(Activity activity, String title, int how, String urls, List<String> selectedUrls, int type, int maxNum) {
        Intent intent = new Intent(activity, E04_CoolViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("how", how);
        intent.putExtra("urls", urls);
        intent.putExtra("data", (Serializable) selectedUrls);
        intent.putExtra("type", type);//0：不需要这个按钮  1：需要这个按钮
        intent.putExtra("maxNum", maxNum);//当type为1的时候，列表最大长度
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Creates a new PhotoView for each page the pager asks for and removes it again in
     * destroyItem, without reuse.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView img = new PhotoView(container.getContext());
            String imgUrl = urls[position];
            ImageGlideModule.showImageBitmap(imgUrl, img, progressView, 9470081, null);
            container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return img;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return view == object;
        }
    }

    /**
     * Linear search by equals that returns the first matching index, or -1 when the list is null
     * or holds no match.
     */
    private int indexOfUrl(String url) {
        if (selectedUrls == null) {
            return -1;
        }
        for (int i = 0; i < selectedUrls.size(); i++) {
            if (selectedUrls.get(i).equals(url)) {
                return i;
            }
        }
        return -1;
    }
}
