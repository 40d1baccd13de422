/*
 * Lists the user's coupons in a pull-to-refresh list whose first row is a header counting the
 * coupons still usable. loadCoupons asks UnionApi for the data. On success the JSON "list" array
 * is turned into OwnCoupon objects and stored in couponList, and the list is shown; otherwise an
 * empty or failure view takes its place. CouponAdapter reads couponList directly, so every reload
 * replaces that field and then notifies the adapter. onCreate and onNotify both load with action
 * 1, which shows the loading view, while pull-down refresh uses action 2.
 */
package com.solnevik.union.module.own.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synono.library.view.webview.BanDoubleClickWebView;
import com.synono.library.view.xListView.XListView;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.base.manager.PrefsManager;
import com.solnevik.union.entitys.OwnCoupon;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠券
 */
public class DiscountCouponActivity extends BaseActivity {

	private XListView listView;
	private List<OwnCoupon> couponList;
	private CouponAdapter couponAdapter;
	/**
	 * Indexed by list position modulo 4 and paired with backgroundResources at the same index, so
	 * both arrays must keep the same length.
	 */
	private int[] textColors = { R.color.o24_tv_01, R.color.o24_tv_02,
			R.color.o24_tv_03, R.color.o24_tv_04 };
	private int[] backgroundResources = { R.drawable.quan_big_500,
			R.drawable.quan_big_300, R.drawable.quan_big_100,
			R.drawable.quan_big_50 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discountcouponactivity);
		showTitle(R.string.o24_string_06, R.color.title_red,R.color.title_text_white);
		showBackIcon(R.drawable.btn_arrow_left);

		listView = (XListView) findViewById(R.id.o24_lv);
		// Only pull-down refresh is used, so onLoadMore below has nothing to do.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// 2为下拉刷新, 1为首次加载(显示加载视图)
				loadCoupons(2);
			}

			@Override
			public void onLoadMore() {

			}
		});
		loadCoupons(1);
	}

	/**
	 * 获取优惠券列表
	 * @param action
	 */
	private void loadCoupons(int action) {
		// The action value is passed through to every callback, which is how they tell a first
		// load from a refresh.
		new UnionApi().fetchUnionDetail(DiscountCouponActivity.class,action,
				"36524", new OperationCallback() {

					@Override
					public void onStart(int action) {
						if (action == 1) {
							showUploadView();
						}
					}

					@Override
					public void onFinish(int action) {
						// Stops the list's refresh indicator once the request ends.
						listView.onLoad();
					}

					@Override
					public void operationWin(int action, Message message) {
						JSONArray array = ((JSONObject) message.obj)
								.optJSONArray("list");
						// A new list is built on each success, so coupons from an earlier load
						// never mix with the new ones; an absent or empty array leaves it empty.
						couponList = new ArrayList<OwnCoupon>();
						if (null != array && array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								OwnCoupon coupon = OwnCoupon.getOwnCoupon((JSONObject) array.opt(i));
								couponList.add(coupon);
							}
						}
						if (couponList.size() > 0) {
							 //更新优惠券缓存状态
							if(PrefsManager.getInstance(activity).isCouponEnabled()){
								PrefsManager.getInstance(activity).setCouponEnabled(false);
							}
							showListView();
							BanDoubleClickWebView webView = (BanDoubleClickWebView) findViewById(R.id.web);
							webView.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							showSucceedView();
						} else {
							showEmptyView();
						}
					}

					@Override
					public void serviceExceptionError(int action, Message message) {
						// A logged-out user gets a toast and the screen closes, but the action
						// check below still runs afterwards.
						if (DiscountCouponActivity.this.dataManager
								.isLoggedOut(activity)) {
							ToastUtils.showToastRes(activity,
									R.string.o01_string_09);
							finish();
						}
						if (action == 1) {
							// The two message arguments are joined as an error code for the
							// failure view; for example, arg1 3 and arg2 7 give "3_7".
							String code = message.arg1 + "_" + message.arg2;
							showFailView(
									R.drawable.default_no_internet,
									R.string.common_string_networkproblem,
									R.string.common_string_network_tip,
									R.string.common_string_refresh, null, code);
						} else {
							// A failed refresh keeps the current list and only shows the message
							// text as a toast.
							ToastUtils.showToast(activity,
									(String) message.obj);
						}
					}
				});
	}

	/**
	 * Creates and attaches the adapter on first use; later calls only notify it, which works
	 * because the adapter reads the current couponList field.
	 */
	private void refreshAdapter() {
		if (couponAdapter == null) {
			couponAdapter = new CouponAdapter();
			listView.setAdapter(couponAdapter);
		} else {
			couponAdapter.notifyDataSetChanged();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void showEmptyView() {
		// The web view is hidden so that only the no-content view remains.
		BanDoubleClickWebView webView = (BanDoubleClickWebView) findViewById(R.id.web);
		webView.setVisibility(View.GONE);
		showFailView(R.drawable.default_no_content,
				R.string.common_string_nodata, R.string.failview_str9, 0, null,
				"");
	}

	private void showListView() {
		findViewById(R.id.o24_ll_empty).setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		refreshAdapter();
	}

	/**
	 * Position 0 is always the header, so each coupon row sits one position after its index in
	 * couponList.
	 */
	private class CouponAdapter extends BaseAdapter {

		private final int TYPE_HEADER = 0;
		private final int TYPE_COUPON = 1;

		private CouponHolder couponHolder;
		private HeaderHolder headerHolder;

		@Override
		public int getCount() {
			// One extra row is added for the header, so an empty couponList still gives a count of
			// 1.
			return couponList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return couponList.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return TYPE_HEADER;
			} else {
				return TYPE_COUPON;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			// Because getItemViewType separates the two layouts, a recycled convertView always
			// matches the type and its tag holds the right holder.
			if (null == convertView) {
				if (type == TYPE_HEADER) {
					convertView = getLayoutInflater().inflate(
							R.layout.o24_itemview02, parent, false);
					headerHolder = new HeaderHolder();
					headerHolder.countView = (TextView) convertView
							.findViewById(R.id.o24_tv_number);
					convertView.setTag(headerHolder);
				} else if (type == TYPE_COUPON) {
					convertView = getLayoutInflater().inflate(
							R.layout.o24_itemview01, parent, false);
					couponHolder = new CouponHolder();
					couponHolder.moneyView = (TextView) convertView
							.findViewById(R.id.o24_tv_money);
					couponHolder.explainView = (TextView) convertView
							.findViewById(R.id.o24_tv_explain);
					couponHolder.dateView = (TextView) convertView
							.findViewById(R.id.o24_tv_data);
					couponHolder.statusView = (TextView) convertView
							.findViewById(R.id.o24_image);
					couponHolder.flagView = (TextView) convertView
							.findViewById(R.id.o24_tv_flag);
					convertView.setTag(couponHolder);
				}
			} else {
				if (type == TYPE_HEADER) {
					headerHolder = (HeaderHolder) convertView.getTag();
				} else if (type == TYPE_COUPON) {
					couponHolder = (CouponHolder) convertView.getTag();
				}
			}

			if (type == TYPE_HEADER) {
				// Counts coupons that are neither used nor overdue; for example, three valid
				// coupons of which one is used shows 2.
				int count = 0;
				for (OwnCoupon owncoupon : couponList) {
					if (owncoupon.getIsUse() == 0
							&& owncoupon.getIsOverdue() == 0) {
						count++;
					}
				}
				headerHolder.countView.setText(count + getResources().getString(R.string.o24_string_07));
			} else if (type == TYPE_COUPON) {
				OwnCoupon coupon = couponList.get(position - 1);
				couponHolder.moneyView
						.setText(String.valueOf(coupon.getPrice()));
				couponHolder.dateView.setText(getResources().getString(
						R.string.o24_string_item03)
						+ coupon.getExpiresDate());
				couponHolder.explainView.setText(coupon.getName());
				// Overdue coupons that are unused share the greyed colours of used ones; only the
				// status text differs.
				if (coupon.getIsUse() == 0) {
					if (coupon.getIsOverdue() > 0) {
						couponHolder.statusView.setText(getResources()
								.getString(R.string.o24_string_item06));
						couponHolder.moneyView.setTextColor(
								DiscountCouponActivity.this.getResources().getColor(R.color.o24_tv_used));
						couponHolder.flagView.setTextColor(
								DiscountCouponActivity.this.getResources().getColor(R.color.o24_tv_used));
						couponHolder.statusView.setBackgroundResource(R.drawable.quan_big_none);
					} else {
						couponHolder.statusView.setText(getResources()
								.getString(R.string.o24_string_item04));
						// Position, not list index, picks the colour: position 1 takes index 1,
						// position 4 wraps to 0, and position 5 wraps to 1.
						int pos=position;
						if(pos>textColors.length-1){
							pos=pos%(textColors.length);
						}
						couponHolder.moneyView.setTextColor(
								DiscountCouponActivity.this.getResources().getColor(textColors[pos]));
						couponHolder.flagView.setTextColor(
								DiscountCouponActivity.this.getResources().getColor(textColors[pos]));
						couponHolder.statusView.setBackgroundResource(backgroundResources[pos]);
					}
				} else {
					couponHolder.statusView.setText(getResources().getString(
							R.string.o24_string_item05));
					couponHolder.moneyView.setTextColor(
							DiscountCouponActivity.this.getResources().getColor(R.color.o24_tv_used));
					couponHolder.flagView.setTextColor(
							DiscountCouponActivity.this.getResources().getColor(R.color.o24_tv_used));
					couponHolder.statusView.setBackgroundResource(R.drawable.quan_big_none);
				}
			}
			return convertView;
		}

		private class CouponHolder {
			TextView moneyView;
			TextView explainView;
			TextView dateView;
			TextView statusView;
			TextView flagView;
		}

		private class HeaderHolder {
			TextView countView;
		}
	}

	@Override
	public void onNotify(int action) {
		// A notification reloads as a first load, so the loading view shows again.
		loadCoupons(1);
	}
}
