/*
 * Routes a back-key press to fragments that implement Check, letting the newest eligible one
 * consume it before falling back to the back stack. handleChildBackPress and
 * handleActivityBackPress only pick the manager passed to handleBackPress, while
 * handlePagerBackPress asks only the pager's current page. isFragmentBackHandled is the one test
 * every path uses.
 */
package com.solnevik.union.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solnevik.union.update.Check;

import java.util.List;

public class FragmentBackUtils {
    /**
     * 将Back键事件分发给fragmentManager中的Fragment，由实现了Check接口的Fragment自行消费。
     * 若没有Fragment消费且回退栈不为空，则弹出回退栈。
     *
     * @param fragmentManager
     *         如果是直接在Activity中使用，传入getSupportFragmentManager()；
     *         如果在一个Fragment中嵌套子Fragment，则传入getChildFragmentManager()
     * @return 该fragmentManager内是否消费了back事件
     */
    public static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList == null)
            return false;
        //逆序执行，后添加的Fragment优先处理BACK事件
        for (int index = fragmentList.size() - 1; index >= 0; index--) {
            // The loop stops at the first fragment that consumes the press, so earlier-added
            // fragments are not asked.
            if (isFragmentBackHandled(fragmentList.get(index)))
                return true;
        }
        //如果以上所有Fragment都没有消费back事件，弹出回退栈
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // popBackStack is asynchronous: the pop is queued and runs later, yet the press is
            // reported as consumed at once.
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    public static boolean isFragmentBackHandled(Fragment fragment) {
        // check() is called only when the fragment is non-null, visible, user-visible and a Check,
        // because && stops at the first false.
        return fragment != null
                && fragment.isVisible()
                && fragment.getUserVisibleHint() //for ViewPager
                && fragment instanceof Check
                && ((Check) fragment).check();
    }

    public static boolean handleChildBackPress(Fragment fragment) {
        return handleBackPress(fragment.getChildFragmentManager());
    }

    public static boolean handleActivityBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    /**
     * 将Back键事件交给ViewPager当前页的Fragment处理
     */
    public static boolean handlePagerBackPress(ViewPager pager) {
        if (pager == null)
            return false;
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null)
            return false;
        Fragment fragment = null;
        int currIdx = pager.getCurrentItem();
        // Adapters of other types leave fragment null, which makes the result false. Unlike
        // handleBackPress, this method never pops a back stack.
        if (adapter instanceof androidx.fragment.app.FragmentPagerAdapter)
            fragment = ((androidx.fragment.app.FragmentPagerAdapter) adapter).getItem(currIdx);
        else if (adapter instanceof androidx.fragment.app.FragmentStatePagerAdapter)
            fragment = ((androidx.fragment.app.FragmentStatePagerAdapter) adapter).getItem(currIdx);
        return isFragmentBackHandled(fragment);
    }
}
