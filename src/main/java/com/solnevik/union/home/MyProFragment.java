package com.solnevik.union.home;

import com.solnevik.union.skin.SkinBean;

import java.util.ArrayList;

/**
 * The "My" tab for the other wapStyle: the same page with its entries in one list, using the
 * skin's list_my_items icons.
 */
public class MyProFragment extends MyPronFragment {

    /**
     * One column turns the grid into a list.
     */
    @Override
    protected int getColumnCount() {
        return 1;
    }

    /**
     * Entries and icons come from list_my_items instead of grid_my_items.
     */
    @Override
    protected ArrayList<SkinBean.ListBean.ItemsBean> getSkinItems(SkinBean.ListBean skin) {
        return skin.getList_my_items();
    }
}
