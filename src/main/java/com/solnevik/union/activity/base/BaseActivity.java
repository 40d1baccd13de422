/*
 * Gives the app's screens a shared base: lifecycle bookkeeping, a broadcast listener, and helpers
 * for a common title bar, menu, back button and a three-state content area (uploading, success,
 * failure). onCreate registers the activity with AppManager and registers a receiver for the
 * "Message" action, and onDestroy undoes both. The receiver parses each broadcast and passes it to
 * overridable onMessageReceived hooks. configureBackButton builds a gesture detector that
 * dispatchTouchEvent feeds while gestureEnabled is set, so a long rightward swipe acts like the
 * back button. The view helpers look up ids in the subclass's layout, so they only have an effect
 * after the content view is set.
 */
package com.solnevik.union.activity.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.synono.library.handler.AppManager;
import com.solnevik.union.R;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.module.own.activity.LoginWebActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import pub.devrel.easypermissions.PermissionRequest;

@SuppressLint({"NewApi", "HandlerLeak"})
public class BaseActivity extends Activity  {

    // Kept so the anonymous listeners below can pass the enclosing activity, for example to the
    // GestureDetector constructor and to the login page launch in handleMessage2.
    protected Activity activity = this;

    // Fetched again in onCreate and onRestart, so the field holds whatever getInstance returns at
    // those points.
    protected AppHelper dataManager = AppHelper.getInstance();
    protected int mode = 1;


    // 接收 "Message" 广播
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int msg;
            try {
                // Integer.valueOf throws NumberFormatException for both a missing extra (null) and
                // non-numeric text. Either way the broadcast is dropped without calling a hook.
                // "12" becomes 12, and "abc" returns early.
                msg = Integer.valueOf(intent.getStringExtra("message"));
            } catch (NumberFormatException e) {
                return;
            }
            // The extra "num" picks the overload: when it is present the three-argument hook runs,
            // otherwise the two-argument one. Subclasses override whichever they need.
            if (intent.getStringExtra("num") != null) {
                onMessageReceived(context, msg, intent.getStringExtra("num"));
            } else {
                onMessageReceived(context, msg);
            }
        }
    };



    // Takes a string resource id, resolves it, and defers to showTitleText. background and
    // fontcolor are colour resource ids, not colour values.
    protected void showTitle(int title, Integer background, Integer fontcolor) {
        showTitleText(getString(title), background, fontcolor);
    }

    // One of three mutually exclusive states: success is shown, and the upload and failure views
    // are hidden. Each id is checked first because a layout may include only some of them.
    protected void showSucceedView() {
        try {
            if (findViewById(R.id.uploadview) != null) {
                findViewById(R.id.uploadview).setVisibility(View.GONE);
            }
            if (findViewById(R.id.succeedview) != null) {
                findViewById(R.id.succeedview).setVisibility(View.VISIBLE);
            }
            if (findViewById(R.id.commonfailview) != null) {
                findViewById(R.id.commonfailview).setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    // Shows the uploading state and hides the success and failure views, mirroring
    // showSucceedView.
    protected void showUploadView() {
        try {
            if (findViewById(R.id.uploadview) != null) {
                findViewById(R.id.uploadview).setVisibility(View.VISIBLE);
            }

            if (findViewById(R.id.succeedview) != null) {
                findViewById(R.id.succeedview).setVisibility(View.GONE);
            }
            if (findViewById(R.id.commonfailview) != null) {
                findViewById(R.id.commonfailview).setVisibility(View.GONE);
            }

            if (findViewById(R.id.commonfailview) != null) {
                findViewById(R.id.commonfailview).setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    // Stays null until configureBackButton runs. Until then swipes are never detected, whatever
    // gestureEnabled says.
    private GestureDetector gestureDetector = null;
    protected boolean gestureEnabled = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every touch before normal dispatch, but only when a back button has
        // been configured and gestureEnabled is true. It does not consume the event, so child
        // views still receive it.
        if (gestureDetector != null) {
            if (gestureEnabled) {
                gestureDetector.onTouchEvent(ev);
            }
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when normal dispatch threw one of the caught exceptions. The event is then
        // reported as not handled instead of crashing the activity.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is set. Subclasses call super.onCreate first and set
        // their layout afterwards, so this order works.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppManager.getAppManager().addActivity(this);
        // Paired with unregisterReceiver in onDestroy. Both must stay in these two callbacks so
        // every registration is matched by one removal.
        registerReceiver(messageReceiver, new IntentFilter("Message"));
        dataManager = AppHelper.getInstance();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(messageReceiver);
        AppManager.getAppManager().popActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Glide.with(this).pauseRequests();
        // Analytics pause and resume calls are made only after the SDK reports it has been
        // initialised, keeping the two calls balanced.
        if (UMConfigure.getInitStatus()) {
            MobclickAgent.onPause(this);
        }
        // Closes the soft keyboard whenever the screen leaves the foreground, so it does not stay
        // over the next screen.
        hideKeyboard();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        dataManager = AppHelper.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Glide.with(this).resumeRequests();
        if (UMConfigure.getInitStatus()) {
            MobclickAgent.onResume(this);
        }
    }

    // Text and image titles are mutually exclusive: this shows the text view and hides
    // title_image, and showTitleImage does the reverse. Any lookup or resource error is caught and
    // printed rather than thrown.
    protected void showTitleText(String text, Integer background, Integer fontcolor) {
        try {
            if (findViewById(R.id.title) != null) {
                ((TextView) findViewById(R.id.title)).setText(text);
                ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(fontcolor));
            }

            if (findViewById(R.id.title_image) != null) {
                findViewById(R.id.title_image).setVisibility(View.GONE);
            }
            if (findViewById(R.id.title) != null) {
                findViewById(R.id.title).setVisibility(View.VISIBLE);
            }
            if (findViewById(R.id.title_layout) != null) {
                findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(background));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shows title_image with the given drawable, hides the text title, and sets the bar background
    // from the colour resource id.
    protected void showTitleImage(int image, Integer background) {
        try {
            if (findViewById(R.id.title_image) != null) {
                ((ImageView) findViewById(R.id.title_image)).setImageResource(image);
            }

            if (findViewById(R.id.title_image) != null) {
                findViewById(R.id.title_image).setVisibility(View.VISIBLE);
            }

            if (findViewById(R.id.title) != null) {
                findViewById(R.id.title).setVisibility(View.GONE);
            }

            if (findViewById(R.id.title_layout) != null) {
                findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(background));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Uses the default grey arrow and also turns on swipe-to-go-back. showBackIconButton and
    // showBackBitmapButton leave gestureEnabled unchanged.
    protected void showBackButton(View.OnClickListener listener) {
        configureBackButton(listener, R.drawable.btn_arrow_grey_left, null);
        gestureEnabled = true;
    }

    // With a null listener, configureBackButton makes both a tap and a swipe finish the activity.
    protected void showBackIcon(Integer image) {
        configureBackButton(null, image, null);
        gestureEnabled = true;
    }

    public void setGestureEnabled(boolean f) {
        gestureEnabled = f;
    }

    protected void showBackIconButton(View.OnClickListener listener, Integer icon) {
        configureBackButton(listener, icon, null);
    }

    protected void showBackBitmapButton(View.OnClickListener listener, Bitmap bitmap) {
        configureBackButton(listener, null, bitmap);
    }

    // Sets up the back button and, on every call, builds a new gesture detector that replaces the
    // old one. An icon id and a bitmap may both be given; the bitmap is applied last and wins.
    // Throws inside are caught, so a layout without R.id.back simply gets no back button and no
    // detector.
    protected void configureBackButton(final View.OnClickListener listener, final Integer icon, Bitmap bitmap) {
        try {
            final ImageButton backButton = ((ImageButton) findViewById(R.id.back));
            backButton.setVisibility(View.VISIBLE);
            if (icon != null) {
                backButton.setImageResource(icon);

            }
            if (bitmap != null) {
                backButton.setImageBitmap(bitmap);
            }
            if (listener != null) {
                backButton.setOnClickListener(listener);
            } else {
                // With no listener, a tap finishes the activity. The button gets dp16 padding on
                // the top, right and bottom and none on the left.
                int padding = (int) getResources().getDimension(R.dimen.dp16);
                backButton.setPadding(0, padding, padding, padding);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }

            // 横向右滑超过屏幕宽度 3/5 时视为返回
            gestureDetector = new GestureDetector(activity, new GestureDetector.OnGestureListener() {

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                    WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    Display display = windowManager.getDefaultDisplay();
                    int windowWidth = display.getWidth();
                    if ((e1 != null) && (e2 != null)) {
                        // Counts as back only if the finger moved under 100 pixels vertically and
                        // moved right by more than three fifths of the display width. On a
                        // 1080-pixel-wide screen that is 1080*3/5 = 648 pixels in integer maths,
                        // so a 700-pixel swipe triggers and a 600-pixel one does not.
                        if ((Math.abs(e2.getY() - e1.getY()) < 100) && (e2.getX() - e1.getX() > windowWidth * 3 / 5)) {
                            if (listener != null) {
                                // Goes through the same listener as a tap, passing the button as
                                // the clicked view, so custom back handling also covers the swipe.
                                listener.onClick(backButton);
                            } else {
                                finish();
                            }
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public boolean onDown(MotionEvent e) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Text and image menus exclude each other: this shows but_menu and makes image_menu INVISIBLE,
    // which keeps its layout space. The compound drawables are cleared so no earlier icon remains
    // beside the text. fontcolor is a colour resource id.
    protected void showMenuText(View.OnClickListener listener, String menu, Integer fontcolor) {
        try {
            Button menuButton = ((Button) findViewById(R.id.but_menu));
            menuButton.setVisibility(View.VISIBLE);
            menuButton.setText(menu);
            menuButton.setTextColor(getResources().getColor(fontcolor));
            menuButton.setCompoundDrawables(null, null, null, null);
            if (listener != null)
                menuButton.setOnClickListener(listener);

            View imageMenu = findViewById(R.id.image_menu);
            imageMenu.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shows the image menu and makes the text menu INVISIBLE, the reverse of showMenuText. A null
    // listener leaves any earlier click listener in place.
    protected void showMenuImage(View.OnClickListener listener, int image) {
        try {
            ImageButton imageMenu = ((ImageButton) findViewById(R.id.image_menu));
            imageMenu.setVisibility(View.VISIBLE);
            imageMenu.setImageResource(image);
            if (listener != null)
                imageMenu.setOnClickListener(listener);

            View mMenuButton = findViewById(R.id.but_menu);
            mMenuButton.setVisibility(View.INVISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showMenuTextRes(View.OnClickListener listener, int menu, Integer fontcolor) {
        showMenuText(listener, getString(menu), fontcolor);
    }

    protected void showFailView(int image, int text, int desc, int databtn, View.OnClickListener datalistener, String msg) {
        // The shorter overloads fill in the defaults: no second button (0, null), no ticket layout
        // (false) and -1 for buycourse, which is what onNotify receives if the main button has no
        // listener.
        showFailView(image, text, desc, databtn, datalistener, 0, null, false, -1, msg);
    }

    protected void showFailView(int image, int text, int desc, int databtn, View.OnClickListener datalistener, boolean ticket, int buycourse, String msg) {
        showFailView(image, text, desc, databtn, datalistener, 0, null, ticket, buycourse, msg);
    }

    protected void showFailView(int image, int text, int desc, int databtn, View.OnClickListener datalistener, int databtntwo, View.OnClickListener datalistenertwo, String msg) {
        showFailView(image, text, desc, databtn, datalistener, databtntwo, datalistenertwo, false, -1, msg);
    }

    // Fills and shows the failure state, then hides the upload and success views. It returns at
    // once if the layout has no commonfailview. Resource ids of 0 or less leave that part
    // unchanged.
    protected void showFailView(int image, int text, int desc, int databtn, View.OnClickListener datalistener, int databtntwo, View.OnClickListener datalistenertwo, boolean ticket, final int buycourse, String msg) {
        View emtpyView = findViewById(R.id.commonfailview);
        if (emtpyView == null) return;

        ImageView faildImage = (ImageView) findViewById(R.id.failimage);

        try {
            if (image > 0) {
                faildImage.setImageResource(image);
            }
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
        LinearLayout.LayoutParams faildImageParams = (LinearLayout.LayoutParams) faildImage.getLayoutParams();
        // The ticket layout pushes the image down by dp30 instead of dp100.
        if (ticket) {
            faildImageParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.dp30), 0, 0);
        } else {
            faildImageParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.dp100), 0, 0);
        }
        faildImage.setLayoutParams(faildImageParams);
        if (text > 0) {
            ((TextView) findViewById(R.id.failtext)).setText(getString(text));
        }
        if (desc > 0) {
            // With a message, the description is shown as the resource text with the message in
            // parentheses; for example "Load failed" with msg "timeout" shows "Load
            // failed(timeout)".
            if (TextUtils.isEmpty(msg)) {
                ((TextView) findViewById(R.id.faildesc)).setText(getString(desc));
            } else {
                ((TextView) findViewById(R.id.faildesc)).setText(getString(desc) + "(" + msg + ")");
            }
        }
        Button faildataBtn = ((Button) findViewById(R.id.faildatabtn));
        dataManager.applyTopTabColor(faildataBtn);
        if (faildataBtn != null) {
            if (databtn > 0) {
                faildataBtn.setText(getString(databtn));
                faildataBtn.setVisibility(View.VISIBLE);
            } else {
                faildataBtn.setVisibility(View.GONE);
            }

            // Without a listener, a click calls onNotify with buycourse, which is captured as
            // final so the anonymous listener can read it later.
            if (datalistener != null) {
                faildataBtn.setOnClickListener(datalistener);
            } else {
                faildataBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNotify(buycourse);
                    }
                });
            }
        }

        TextView buycourseView = (TextView) findViewById(R.id.howtobuycourse);
        if (null != buycourseView) {
            // A positive databtntwo shows the second link with its own listener and scrolls the
            // failure container down by dp50 so the extra content fits.
            if (databtntwo > 0) {
                buycourseView.setVisibility(View.VISIBLE);
                buycourseView.setText(getString(databtntwo));
                buycourseView.setOnClickListener(datalistenertwo);
                int top = getResources().getDimensionPixelOffset(R.dimen.dp50);
                emtpyView.scrollTo(0, top);
            } else {
                buycourseView.setVisibility(View.GONE);
            }
        }

        if (findViewById(R.id.uploadview) != null) {
            findViewById(R.id.uploadview).setVisibility(View.GONE);
        }
        if (findViewById(R.id.succeedview) != null) {
            findViewById(R.id.succeedview).setVisibility(View.GONE);
        }
        emtpyView.setVisibility(View.VISIBLE);
    }

    protected void hideKeyboard() {
        try {
            // peekDecorView returns null if the window has no decor yet, in which case there is no
            // window token to hide the keyboard from.
            View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Hook for subclasses, called from the failure button's default listener. It does nothing
    // here.
    public void onNotify(int msg) {
    }

    public void handleMessage2(Message message) {
        if (message != null) {
            // 10001: 需要重新登录
            if (message.arg2 == ApiResponseCode.LOGINOUTTIME.TYPEVALUE) {
                // Flag 1 is passed through to LoginWebActivity. Messages with any other arg2 are
                // ignored.
                LoginWebActivity.startLoginPageWithFlag(activity, 1);
            }
        }
    }

    // Empty hooks for the Message broadcast. Subclasses override them to react to the parsed code
    // and the optional "num" extra.
    protected void onMessageReceived(Context context, int msg) {

    }

    protected void onMessageReceived(Context context, int msg, String num) {

    }

    // Delegates to the two-argument overload with the same request code. The view argument is not
    // read.
    public void requestMediaPermissions(Activity activity, View view, int code) {
        if (activity != null){
            requestMediaPermissions(activity, code);

        }
    }

    @SuppressLint("RestrictedApi")
    public void requestMediaPermissions(Activity activity, int code) {
        if (activity != null){
            final String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            PermissionRequest.Builder permissionRequest = new PermissionRequest.Builder(activity, code, perms);
            // Asks for camera and both storage permissions directly through the EasyPermissions
            // helper, with no rationale step. The result arrives in the activity's permission
            // callback with the given code.
            permissionRequest.build().getHelper().directRequestPermissions(code, perms);
        }

    }
}
