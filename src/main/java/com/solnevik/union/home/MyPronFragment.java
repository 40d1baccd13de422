package com.solnevik.union.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solnevik.union.R;
import com.solnevik.union.adapter.CommonAdapter;
import com.solnevik.union.adapter.holder.CommonViewHolder;
import com.solnevik.union.activity.base.CommonStateFragment;
import com.solnevik.union.base.EventMessage;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.entitys.MyPronBean;
import com.solnevik.union.entitys.User;
import com.solnevik.union.module.lesson.MyCourseActivity;
import com.solnevik.union.module.lesson.R17_MyCenterNotesActivity;
import com.solnevik.union.module.newanswerquestion.activity.MyCourseAnswerActivity;
import com.solnevik.union.module.own.activity.ChangeInformActivity;
import com.solnevik.union.module.own.activity.DiscountCouponActivity;
import com.solnevik.union.module.own.activity.FeedbackActivity;
import com.solnevik.union.module.own.activity.LearningRecordActvity;
import com.solnevik.union.module.own.activity.LoginWebActivity;
import com.solnevik.union.module.own.activity.NewMsgCenter;
import com.solnevik.union.module.own.activity.O06_SettingActivity;
import com.solnevik.union.module.own.activity.O30_NetCheckActivity;
import com.solnevik.union.module.own.activity.ShoppingCarActivity;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.skin.SkinBean;
import com.synono.library.glide.ImageGlideModule;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The "My" tab (wapStyle 1): the user's avatar and name, which open the profile or the sign-in
 * page, above a grid of entries to the user's own screens. The entries, their titles and icons come
 * from the skin's grid_my_items (a built-in list without a skin); the message entry shows the
 * unread count.
 */
public class MyPronFragment extends CommonStateFragment implements AdapterView.OnItemClickListener {

    // Entry ids, also the ids of the skin's icons for them.
    protected static final int ITEM_COURSE = 1;
    protected static final int ITEM_RECORD = 2;
    protected static final int ITEM_NOTE = 3;
    protected static final int ITEM_ANSWER = 4;
    protected static final int ITEM_MESSAGE = 5;
    protected static final int ITEM_COUPON = 6;
    protected static final int ITEM_CART = 7;
    protected static final int ITEM_FEEDBACK = 8;
    protected static final int ITEM_NETCHECK = 9;
    /**
     * Any id that onItemClick does not match also opens settings, without sign-in.
     */
    protected static final int ITEM_SETTING = 10;

    /**
     * Request tag for the unread-count call.
     */
    private final String tag = "MyPronFragment";
    private View rootView;
    private ImageView avatarView;
    private TextView nameView;
    /**
     * The adapter shows this same list, so entries are added here and shown through
     * notifyDataSetChanged.
     */
    private final List<MyPronBean> items = new ArrayList<>();
    private ItemAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_pron_fragment, container, false);
        // onCreateView can run again for the same fragment while it stays registered until
        // onDestroy, so a second register is skipped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setTitleText(rootView, "我的", R.color.title_head, R.color.title_text_black);
        avatarView = rootView.findViewById(R.id.my_avatar);
        nameView = rootView.findViewById(R.id.my_name);
        rootView.findViewById(R.id.my_user_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a sign-in made after the view was built is honoured.
                if (controller.getUser(activity) == null) {
                    LoginWebActivity.startLoginPage(activity);
                } else {
                    startActivity(new Intent(activity, ChangeInformActivity.class));
                }
            }
        });
        SkinBean.ListBean skin = controller.getSkinBean();
        // A missing skin, or one with no entries for this variant, falls back to the built-in
        // list.
        ArrayList<SkinBean.ListBean.ItemsBean> skinItems = skin == null ? null : getSkinItems(skin);
        if (skinItems != null && !skinItems.isEmpty()) {
            // The skin lists the entries, in its order, under its titles.
            for (SkinBean.ListBean.ItemsBean item : skinItems) {
                // Skin ids must match the ITEM_ ids for onItemClick to open the right screen; an
                // unknown id opens settings.
                addItem(item.getId(), item.getTitleName());
            }
        } else {
            addDefaultItems();
        }
        GridView gridView = rootView.findViewById(R.id.my_grid);
        // Column count is the only layout difference between this page and the list variant.
        gridView.setNumColumns(getColumnCount());
        adapter = new ItemAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        return rootView;
    }

    /**
     * The order here is the order on screen.
     */
    private void addDefaultItems() {
        addItem(ITEM_COURSE, getString(R.string.my_mycourse));
        addItem(ITEM_RECORD, getString(R.string.nr01_string_03));
        addItem(ITEM_NOTE, getString(R.string.r13_string_05));
        addItem(ITEM_ANSWER, "我的问答");
        addItem(ITEM_MESSAGE, getString(R.string.my_messagecenter));
        addItem(ITEM_COUPON, getString(R.string.o24_string_06));
        addItem(ITEM_CART, getString(R.string.my_shopcar));
        addItem(ITEM_FEEDBACK, getString(R.string.my_opinion));
        addItem(ITEM_NETCHECK, getString(R.string.net));
        addItem(ITEM_SETTING, getString(R.string.o06_string_01));
    }

    private void addItem(int id, String title) {
        MyPronBean bean = new MyPronBean();
        bean.setId(id);
        bean.setTitle(title);
        items.add(bean);
    }

    /**
     * Three columns here; the list variant uses one.
     */
    protected int getColumnCount() {
        return 3;
    }

    /**
     * The skin icons this variant uses.
     */
    protected ArrayList<SkinBean.ListBean.ItemsBean> getSkinItems(SkinBean.ListBean skin) {
        return skin.getGrid_my_items();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        // Types 2, 3 and 5 follow sign-in and sign-out.
        if (event != null && (event.getType() == 2 || event.getType() == 3 || event.getType() == 5)) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, since the user may have signed in or out on another screen.
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The home screen shows and hides its tabs, so coming back to this tab refreshes it too.
        if (!hidden) {
            refresh();
        }
    }

    /**
     * Nothing to load lazily: onResume and onHiddenChanged refresh the page.
     */
    @Override
    protected void lazyLoad() {
    }

    private void refresh() {
        // Events and resumes can arrive before the view exists or after the activity is gone; then
        // there is nothing to update.
        if (rootView == null || activity == null) {
            return;
        }
        User user = controller.getUser(activity);
        if (user == null) {
            nameView.setText(getString(R.string.comstring_login));
            avatarView.setImageResource(R.drawable.icon_user_avatrt);
            // Signed-out users see no unread badge; a count of 0 hides it.
            setMessageCount(0);
        } else {
            nameView.setText(TextUtils.isEmpty(user.getNickName()) ? user.getUserName() : user.getNickName());
            ImageGlideModule.showImageBitmap(user.getAvatar(), avatarView, ImageGlideModule.CIRCLE, R.drawable.icon_user_avatrt);
            // The count arrives later and updates the entry through setMessageCount.
            loadMessageCount();
        }
        adapter.notifyDataSetChanged();
    }

    private void loadMessageCount() {
        new UnionApi().fetchSettings(tag, 1, new OperationCallback() {
            @Override
            public void onStart(int code) {
            }

            @Override
            public void onFinish(int code) {
            }

            @Override
            public void operationWin(int code, Message msg) {
                // Errors and an empty response leave the previous count shown.
                if (msg.obj != null) {
                    // optInt gives 0 when list is missing or not a number, which hides the badge.
                    setMessageCount(((JSONObject) msg.obj).optInt("list"));
                }
            }

            @Override
            public void serviceExceptionError(int code, Message msg) {
            }
        });
    }

    private void setMessageCount(int count) {
        // A skin may list the message id more than once; each copy gets the count.
        for (MyPronBean bean : items) {
            if (bean.getId() == ITEM_MESSAGE) {
                bean.setShowCount(count);
            }
        }
        // adapter is null until onCreateView sets it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes items directly, since the adapter shows that same list in order.
        MyPronBean bean = items.get(position);
        Class<?> target;
        // Personal entries need a signed-in user; feedback, network check and settings do not.
        boolean needsUser = true;
        switch (bean.getId()) {
            case ITEM_COURSE:
                target = MyCourseActivity.class;
                break;
            case ITEM_RECORD:
                target = LearningRecordActvity.class;
                break;
            case ITEM_NOTE:
                target = R17_MyCenterNotesActivity.class;
                break;
            case ITEM_ANSWER:
                target = MyCourseAnswerActivity.class;
                break;
            case ITEM_MESSAGE:
                target = NewMsgCenter.class;
                break;
            case ITEM_COUPON:
                target = DiscountCouponActivity.class;
                break;
            case ITEM_CART:
                target = ShoppingCarActivity.class;
                break;
            case ITEM_FEEDBACK:
                target = FeedbackActivity.class;
                needsUser = false;
                break;
            case ITEM_NETCHECK:
                target = O30_NetCheckActivity.class;
                needsUser = false;
                break;
            default:
                target = O06_SettingActivity.class;
                needsUser = false;
                break;
        }
        // Without a user, personal entries open sign-in instead of their screen.
        if (needsUser && controller.getUser(activity) == null) {
            LoginWebActivity.startLoginPage(activity);
        } else {
            startActivity(new Intent(activity, target));
        }
    }

    private class ItemAdapter extends CommonAdapter<MyPronBean> {

        ItemAdapter() {
            // Shares the fragment's list, not a copy.
            super(activity, MyPronFragment.this.items, R.layout.my_pron_item);
        }

        @Override
        public void convert(CommonViewHolder holder, MyPronBean bean) {
            holder.setText(R.id.my_item_title, bean.getTitle());
            TextView countView = (TextView) holder.findView(R.id.my_item_count);
            // The badge shows only for a positive count.
            countView.setVisibility(bean.getShowCount() > 0 ? View.VISIBLE : View.GONE);
            countView.setText(String.valueOf(bean.getShowCount()));
            // Without a skin no icon is loaded here; the layout's own icon stays.
            SkinBean.ListBean skin = controller.getSkinBean();
            if (skin != null) {
                // The entry id picks the icon from this variant's skin list.
                controller.loadSkinImage(activity, bean.getId(), (ImageView) holder.findView(R.id.my_item_icon), getSkinItems(skin));
            }
        }
    }
}
