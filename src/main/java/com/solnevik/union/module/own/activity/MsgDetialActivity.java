/*
 * Shows the user's messages in an XListView, fetched ten per page through UnionApi.fetchPagedList,
 * with a title-bar button that deletes them all. loadMessages is called with load type 1 for the
 * first load, 2 for pull-to-refresh and 3 for load-more. The shared callback reads the operation
 * id to decide whether to replace or append items, which view to show and when to stop the list's
 * loading indicator. totalCount and pageIndex, taken from a non-empty first load, feed
 * getPageCount, which decides whether load-more stays enabled. deleteMessages empties the same
 * items list that the adapter displays.
 */
package com.solnevik.union.module.own.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.synono.library.view.xListView.XListView;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.adapter.MsgDetailAdapter;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.entitys.MsgDetialInfo;
import com.solnevik.union.entitys.MsgDetialInfo.ListBean;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.view.dialog.CommonDialog;
import com.solnevik.union.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/***
 * 消息详情
 */
public class MsgDetialActivity extends BaseActivity  {
	private XListView listView;
	private MsgDetailAdapter adapter;
	/**
	 * Shared with MsgDetailAdapter; changes appear only after notifyDataSetChanged.
	 */
	private List<ListBean> items;
	private String classId;

	/**
	 * Total message count reported by the server; updated only by a first load that returns items.
	 */
	private int totalCount = 0;
	/**
	 * Page number for the next request, starting at 1; refresh resets it to 1, load-more raises
	 * it, and a failed load-more lowers it again.
	 */
	private int pageIndex = 1;
	private String query = "";
	private LoadingDialog loadingDialog;
	private Button menuButton; // 右侧菜单按钮：“删除”
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msgdetialactivity);
		showBackIcon(Integer.valueOf(R.drawable.btn_arrow_grey_left));
		menuButton = (Button) this.findViewById(R.id.but_menu);
		menuButton.setVisibility(View.VISIBLE);
		menuButton.setText(activity.getResources().getString(R.string.no13_stirng_04));
		menuButton.setTextColor(activity.getResources().getColor(R.color.typeface_red));
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deleteMessages();
			}
		});
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	//获取消息总页数
	private int getPageCount() {
		int pageCount = 0;
		int defCount = 10;
		// Rounds up with a fixed page size of 10: totalCount 25 gives 25 / 10 + 1 = 3 pages, 20
		// gives 2, and 0 gives 0.
		if (totalCount % defCount == 0) {
			pageCount = totalCount / defCount;
		} else {
			pageCount = totalCount / defCount + 1;
		}
		return pageCount;
	}
	
	// 清除消息
	private void deleteMessages(){
		UnionApi apiClient = new UnionApi();
		apiClient.fetchProfile(MsgDetialActivity.class,1, new OperationCallback() {

			@Override
			public void serviceExceptionError(int operationid, Message msg) {
				CommonDialog.showOneButtonDialogByResIdDefault(activity,
						R.string.prompt_message, (String) msg.obj,
						R.string.confirm, null);
				

			}

			@Override
			public void operationWin(int operationid, Message msg) {
				// On success the local list is emptied rather than reloaded, the no-messages view
				// is shown and the delete button is hidden because nothing is left to delete.
				if (msg.obj != null) {
					JSONObject obj = (JSONObject) msg.obj;
					String toast = obj.optString("msg");
					items.clear();
					adapter.notifyDataSetChanged();
					ToastUtils.showToast(activity, getString(R.string.q18_string_01));
					showFailView(R.drawable.default_no_news,R.string.string_community_noreply,R.string.no13_stirng_05,0, null, "");
					menuButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void onStart(int operationid) {
				// A later delete shows the dialog kept from an earlier one; only the first delete
				// creates it.
				if (loadingDialog != null)
					loadingDialog.show();
				else
					loadingDialog = new LoadingDialog(activity,
							R.string.remove, false);

			}

			@Override
			public void onFinish(int operationid) {
				if (loadingDialog != null)
					loadingDialog.dismiss();
			}
		});
		adapter.notifyDataSetChanged();
	}

	public void initViews() {
		listView = (XListView) this.findViewById(R.id.o15_listview);
		listView.setSelector(android.R.color.transparent);
		listView.setDividerHeight(0);
		classId = getIntent().getStringExtra("classId");
		type = getIntent().getIntExtra("type", 0);
		showTitle(R.string.my_messagecenter, R.color.title_head, R.color.title_text_black);
		items = new ArrayList<ListBean>();
		adapter = new MsgDetailAdapter(activity, items);

		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		// Load-more starts disabled; operationWin turns it on only while more pages remain.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				loadMessages(2);
			}

			@Override
			public void onLoadMore() {
				pageIndex++;
				loadMessages(3);
			}
		});
		// The first load uses type 1, which shows the upload view while running and the failure
		// view on a network error.
		loadMessages(1);
	}

	/**
	 * Read from the "type" extra in initViews.
	 */
	private int type;
	// 加载消息列表
	private void loadMessages(final int loadtype) {
		UnionApi apiClient = new UnionApi(); 
		apiClient.fetchPagedList(MsgDetialActivity.class, loadtype,
				pageIndex, 10, new OperationCallback() {

					@Override
					public void serviceExceptionError(int operationid, Message msg) {
						// Only the first load shows the network failure view; refresh and
						// load-more errors are silent, and a failed load-more keeps its page
						// number for the next try.
						if (operationid == 1) {
							String errorCode = msg.arg1 + "_" + msg.arg2;
							showFailView(R.drawable.default_no_internet, R.string.common_string_networkproblem,
									R.string.failview_str2, R.string.common_string_refresh,null, errorCode);
						} else if (operationid == 3) {
							pageIndex--;
						}
					}

					@Override
					public void operationWin(int operationid, Message msg) {
						if (msg.obj != null) {
							MsgDetialInfo info = MsgDetialInfo
									.getMsgDetialInfo(msg.obj.toString());
							List<ListBean> datas = info.getList();
							// Load types 1 and 2 replace the list contents with the returned
							// page; type 3 appends it.
							if (operationid <= 2) {
								items.clear();
							}
							items.addAll(datas);
							switch (operationid) {
							case 1:
								showSucceedView();
								// An empty first page hides the delete button and shows the
								// no-messages view; totalCount and pageIndex keep their previous
								// values.
								if (items.size() <= 0) {
									menuButton.setVisibility(View.GONE);
									showFailView(R.drawable.default_no_news, R.string.string_community_noreply, R.string.no13_stirng_05, 0, null, "");
								} else {
									totalCount = info.getCount();
									// pageIndex takes the page number the server reports, so the
									// next load-more continues from it.
									pageIndex = info.getPgIndex();
									adapter.notifyDataSetChanged();
								}
								break;
							case 2:
								showSucceedView();
								adapter.notifyDataSetChanged();
								break;
							case 3:
								adapter.notifyDataSetChanged();
								break;

							}
							
							// Example: totalCount 25 gives 3 pages, so load-more stays on after
							// page 1 or 2 and is turned off after page 3.
							if (pageIndex < getPageCount()) {
								listView.setPullLoadEnable(true);
							} else {
								listView.setPullLoadEnable(false);
							}
						}
					}

					@Override
					public void onStart(int operationid) {
						if(operationid == 1){
							// Only the first load switches to the upload view; refresh and
							// load-more rely on the list's own indicator.
							showUploadView();
						}
					}

					@Override
					public void onFinish(int operationid) {
						// Every load type stops the list's loading indicator.
						if (operationid <= 3) {
							listView.onLoad();
						}

					}

				});
	}
}
