package com.solnevik.union.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solnevik.union.AppDriver;
import com.solnevik.union.R;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.module.own.activity.DiscountCouponActivity;
import com.solnevik.union.module.own.activity.ShoppingCarActivity;
import com.solnevik.union.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The shopping cart page and the coupon list, opened from the My tab. */
@RunWith(RobolectricTestRunner.class)
public class CartAndCouponsTest {

    /**
     * Reused by the payment tests, so the account signed in here and the home page returned are
     * what those tests start from.
     */
    static Activity signedInHome() throws Exception {
        Activity home = AppDriver.home();
        AppDriver.signIn(home, "student1", "pass1001");
        return home;
    }

    /** Opens the My tab and its entry at that grid position. */
    static Activity openFromMyTab(Activity home, int position) throws Exception {
        home.findViewById(R.id.llMy).performClick();
        AppDriver.run(home, 300);
        GridView grid = home.findViewById(R.id.my_grid);
        // getChildAt takes an index among the grid's laid-out children, so the entry must be on
        // screen after the run above; the view, position and id passed all refer to the same
        // entry.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return AppDriver.run(home, 1500);
    }

    static String row(ListView list, int position, int viewId) {
        ListAdapter adapter = list.getAdapter();
        // Positions then count data rows only, not list headers. A null convertView makes the
        // adapter build a fresh row, whatever is on screen.
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        View row = adapter.getView(position, null, list);
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    @Test
    public void couponsAreListedWithUsedAndExpiredOnesMarked() throws Exception {
        Activity home = signedInHome();
        Activity coupons = openFromMyTab(home, 5);
        assertEquals(DiscountCouponActivity.class, coupons.getClass());
        ListView list = coupons.findViewById(R.id.o24_lv);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("1张可用", row(list, 0, R.id.o24_tv_number));
        assertEquals("新人立减券", row(list, 1, R.id.o24_tv_explain));
        assertEquals("立即使用", row(list, 1, R.id.o24_image));
        assertEquals("已过期", row(list, 2, R.id.o24_image));
        assertEquals("已使用", row(list, 3, R.id.o24_image));

        // On screen a coupon row has room for its name, validity and state, not only its amount.
        AppDriver.run(coupons, 300);
        // Skips the headers; data row 0 is the count summary, so +1 is the first coupon row.
        View shown = list.getChildAt(list.getHeaderViewsCount() + 1);
        for (int id : new int[]{R.id.o24_tv_explain, R.id.o24_tv_data, R.id.o24_image}) {
            View v = shown.findViewById(id);
            int left = 0;
            // Adds up each left offset up to the row, giving the view's x inside the row. Without
            // it, a view pushed past the row's right edge would still pass the width check.
            for (View p = v; p != shown; p = (View) p.getParent()) left += p.getLeft();
            assertTrue(v.getWidth() > 0 && left + v.getWidth() <= shown.getWidth());
        }
    }

    @Test
    public void couponsOfAnEndedSessionSendTheUserToSignIn() throws Exception {
        BackendStub b = AppDriver.backend();
        Activity home = signedInHome();
        home.findViewById(R.id.llMy).performClick();
        AppDriver.run(home, 500);
        // The same user signs in on another device while the My tab shows.
        b.signIn(b.user("1001"));
        GridView grid = home.findViewById(R.id.my_grid);
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        Activity coupons = AppDriver.run(home, 1500);
        assertEquals(DiscountCouponActivity.class, coupons.getClass());
        // The coupon page still opens, then finishes itself and signs the user out.
        assertTrue(coupons.isFinishing());
        assertEquals("请先登录", AppDriver.toast());
        assertTrue(AppHelper.getInstance().isLoggedOut(coupons));
    }

    @Test
    public void theCartPageKeepsItsCartCookieAndSendsItAgain() throws Exception {
        Activity home = signedInHome();
        Activity cart = openFromMyTab(home, 6);
        assertEquals(ShoppingCarActivity.class, cart.getClass());
        WebView web = AppDriver.webView(cart);
        assertEquals(AppDriver.backend().base + "/m/shopping/cart", web.getUrl());
        assertTrue(AppDriver.load(web).contains("合计 ￥0"));
        // Adds class 501 to the cart; the 680 total checked after reopening comes from this.
        assertTrue(AppDriver.submit(web, Map.of("myClassId", "501")).contains("2027初级会计职称 精讲班"));

        // The web cookies are gone; the app kept the cart cookie and sends it with the page again.
        cart.finish();
        // A null callback is allowed; only the app's own copy of the cart cookie is left for the
        // reopened page.
        CookieManager.getInstance().removeAllCookies(null);
        cart = openFromMyTab(home, 6);
        String page = AppDriver.load(AppDriver.webView(cart));
        assertTrue(page.contains("2027初级会计职称 精讲班"));
        assertTrue(page.contains("合计 ￥680"));
    }
}
