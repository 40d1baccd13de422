/*
 * Shows the download queue as a list backed by the shared DownloadMovieCache list, and sends
 * DownloadService intents to pause, resume, start, stop or delete downloads. A listener registered
 * in the adapter's constructor turns service callbacks into messageHandler messages. On the main
 * thread, the handler updates one visible row, the button labels, or reloads the whole list from
 * the cache. Short worker threads compute selection and paused flags and hand them back to the
 * handler as messages. editMode, selectedCount, downloadList and the adapter's items are shared by
 * all of these paths. initViews must finish before onResume or a handler message arrives, because
 * both use the adapter and the layouts it creates.
 */
package com.solnevik.union.module.newdown.activty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easefun.polyvsdk.PolyvDownloaderErrorReason;
import com.synono.library.glide.ImageGlideModule;
import com.synono.library.util.FileUtil;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.base.EventMessage;
import com.solnevik.union.database2.CourseDatabase;
import com.solnevik.union.entitys.DownloadMovieItem;
import com.solnevik.union.module.newdown.server.DownloadMovieCache;
import com.solnevik.union.module.newdown.server.DownloadService;
import com.solnevik.union.module.newdown.server.DownloadServiceConstants;
import com.solnevik.union.module.own.activity.O06_SettingActivity;
import com.solnevik.union.polyvideo.PolyvErrorMessages;
import com.solnevik.union.utils.FileUtils;
import com.solnevik.union.utils.NetworkUtils;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.view.dialog.CommonDialog;
import com.solnevik.union.view.dialog.LoadingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下载中列表相关操作的类
 */
@SuppressLint({ "NewApi", "InflateParams", "ClickableViewAccessibility" })
public class D03_DownloadActivityAAA extends BaseActivity implements DownloadServiceConstants {

	// Codes for messageHandler's what field; MSG_PROGRESS and MSG_ERROR also carry the row
	// position in arg1.
	private static final int MSG_PROGRESS = 1;
	private static final int MSG_REFRESH_LIST = 2;
	private static final int MSG_ERROR = 3;
	private static final int MSG_NOTIFY_ADAPTER = 4;
	private static final int MSG_SELECTION_STATE = 7;
	private static final int MSG_DOWNLOAD_ALL_STATE = 8;
	private static final int MSG_RELOAD_LIST = 9;
	private static final int MSG_INIT_SERVICE = 10;

	// Created by the start/stop-all button and by deleteSelected; the handler and onCountChanged
	// dismiss it once a refresh, completion or dropped message arrives.
	private LoadingDialog progressDialog;

	/**
	 * Adapter适配器
	 */
	private DownloadAdapter adapter;

	/**
	 * ListView条目
	 */
	private ListView listView;

	/**
	 * 下载列表
	 */
	private List<DownloadMovieItem> downloadList;

	/**
	 * 全部下载或者暂停文本内容
	 */
	private TextView selectAllText;

	/**
	 * 恢复
	 */
	private Button revertButton;

	/**
	 * 取消/全选
	 */
	private Button cancelButton;

	/**
	 * 编辑状态布局
	 */
	private View editLayout;

	/**
	 * 非编辑状态布局
	 */
	private View normalLayout;

	/**
	 * 是否编辑状态
	 */
	private boolean editMode;

	/**
	 * 选中的个数
	 */
	private int selectedCount = 0;

	// In edit mode, Back only leaves edit mode; updateEditMode then clears every selection and
	// recomputes the start/stop-all label instead of closing the screen.
	@Override
	public void onBackPressed() {
		if (editMode) {
			editMode = false;
			// 刷新状态
			updateEditMode();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d03_downloadactivity);
		// 初始化组件
		EventBus.getDefault().register(this);
		initViews();
		// 剩余空间提示
		Long availableSize = FileUtils.getAvailableSdSize();
		// A null size skips the warning; for example, 150 shows the one-button dialog and 200 does
		// not.
		if (availableSize != null && availableSize < 200) {
			CommonDialog.showOneButtonDialogByResIdDefault(activity, R.string.prompt_message,
					"可用空间仅" + availableSize + "MB,为保证文件正常下载，建议及时清理手机内存！", R.string.confirm, new OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here pairs with the register call in onCreate, so no further EventBus
		// events reach this activity after it is destroyed.
		EventBus.getDefault().unregister(this);
	}

	// ThreadMode.MAIN delivers this on the main thread, so the adapter is updated directly; a type
	// 1 event reloads from the cache, and a null list keeps the current items.
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventMessage event) {
		if (event != null && event.getType() == 1) {
			// 刷新数据
			downloadList = DownloadMovieCache.getInstance().getMovieList();
			if (downloadList != null) {
				adapter.setItems(downloadList);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any exception in these steps is printed and ignored, and the list keeps whatever it
		// showed before.
		try {
			// 跳转到编辑界面，设定点击时的监听事件
			D04_CachePublicActivity.getImageMenu().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					editMode = !editMode;
					// 刷新状态
					updateEditMode();
					// Selections are recounted only when there are rows; on leaving edit mode the
					// count is zeroed to match the selectAll(false) that updateEditMode has
					// already started.
					if (adapter != null && adapter.getItems().size() > 0) {
						if (!editMode) {
							// 清空选中个数
							selectedCount = 0;
						}
						// 刷新选中状态
						refreshSelectionState();
					}
				}
			});
			// Every resume starts outside edit mode, whatever state the screen was left in.
			editMode = false;
			updateEditMode();
			// 从数据缓存中获取数据，刷新列表
			downloadList = DownloadMovieCache.getInstance().getMovieList();
			// When the cache is empty and a user is signed in, the saved downloads for that user
			// id are loaded from CourseDatabase instead.
			if (downloadList.size() <= 0 && dataManager.getUser(activity) != null) {
				downloadList = CourseDatabase.getInstance(activity).getDownloadsByUser(dataManager.getUser(activity).getUserId());
			}
			if (downloadList != null && adapter != null) {
				adapter.setItems(downloadList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新选中状态
	 */
	private void refreshSelectionState() {
		// Reads the three selection facts off the main thread and posts them as
		// MSG_SELECTION_STATE. It also overwrites selectedCount with the real count, which
		// corrects any drift from the ++/-- done by click handlers.
		new Thread() {
			public void run() {
				// 是否有选中条目
				boolean isSelected = adapter.hasSelected();
				// 获取选中的个数
				selectedCount = adapter.countSelected();
				// 是否有未选中条目
				boolean isSelectedAll = adapter.hasUnselected();

				Message m = messageHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putBoolean("DataSelected", isSelected);
				b.putBoolean("DataSelectedAll", isSelectedAll);
				m.setData(b);

				m.what = MSG_SELECTION_STATE;
				messageHandler.sendMessage(m);
			}
		}.start();
	}

	/**
	 * 刷新编辑模式
	 */
	private void updateEditMode() {
		if (editMode) {
			// 编辑状态，显示完成按钮（恢复和取消）
			editLayout.setVisibility(View.VISIBLE);
			// 隐藏全部暂停或下载按钮
			normalLayout.setVisibility(View.GONE);
		} else {
			// 非编辑状态，显示取消按钮
			editLayout.setVisibility(View.GONE);
			// 显示全部暂停或下载按钮
			normalLayout.setVisibility(View.VISIBLE);
			// Leaving edit mode clears all selections through an async selectAll, which posts
			// MSG_NOTIFY_ADAPTER. A separate worker then picks the start/stop-all label from
			// hasUnfinished.
			adapter.selectAll(false);
			new Thread() {
				public void run() {
					// 是否有未处于停止状态的任务
					boolean isDownloadAll = adapter.hasUnfinished();

					Message m = messageHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putBoolean("DataDownloadAll", isDownloadAll);
					m.setData(b);

					m.what = MSG_DOWNLOAD_ALL_STATE;
					messageHandler.sendMessage(m);
				}
			}.start();
		}
	}

	/**
	 * 初始化组件
	 */
	protected void initViews() {
		showUploadView();
		editMode = false;
		((TextView) findViewById(R.id.courseDownloadAct_textView_size)).setText(getString(R.string.d03_string_02) + new FileUtil().getSDTotalSize(activity));// 总空间和可用空间
		((TextView) findViewById(R.id.courseDownloadAct_textView_size2)).setText(getString(R.string.d03_string_03) + new FileUtil().getSDAvailableSize(activity));

		revertButton = (Button) findViewById(R.id.r17_but02);
		editLayout = findViewById(R.id.r17_layout);
		normalLayout = findViewById(R.id.r04_but02);
		cancelButton = (Button) findViewById(R.id.r17_but01);
		selectAllText = (TextView) findViewById(R.id.r04_but_tv);

		// An adapter is created even when the cache list is null, so the ListView always gets one.
		// Each DownloadAdapter construction registers a new DownloadService listener.
		adapter = new DownloadAdapter(activity);
		// listview，设置适配器和数据
		listView = (ListView) findViewById(R.id.lstview);

		downloadList = DownloadMovieCache.getInstance().getMovieList();
		if (downloadList != null) {
			adapter = new DownloadAdapter(activity);
			adapter.setItems(downloadList);// 设置数据源，刷新列表
		}
		listView.setAdapter(adapter);// 配置适配器
		// 下载条目为空时，发送请求
		if (DownloadMovieCache.getInstance().getMovieList() == null || DownloadMovieCache.getInstance().getMovieList().size() <= 0) {
			Intent intent = new Intent(activity, DownloadService.class);
			intent.putExtra(EXTRA_SERVICE_TYPE, TYPE_LOAD_DOWNLOADS);
			startService(intent);
		}

		// Toggles selection: if any row is unselected, all rows are selected and the count becomes
		// the list size, otherwise all are cleared and the count becomes 0. For example, 3 rows
		// with 1 selected become 3 selected with a count of 3.
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean selectAll = adapter.hasUnselected();
				if (selectAll) {
					selectedCount = adapter.getItems().size();
				} else {
					selectedCount = 0;
				}
				adapter.selectAll(selectAll);
			}
		});
		// 设置恢复按钮的点击监听事件
		revertButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the loading dialog, asks the service to delete the selected items, and
				// resets the count.
				adapter.deleteSelected();
			}
		});

		// 设置全部暂停或下载按钮的监听事件
		normalLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The start/stop action runs only when NetworkUtils allows the current network.
				// Otherwise a two-button dialog appears, where the first button does nothing and
				// the second opens O06_SettingActivity.
				if (new NetworkUtils().isWifiAllowed(activity)) {
					//显示一个加载中的进度加载
					progressDialog = new LoadingDialog(activity, R.string.executing, true);// 一个加载动画
					//开启一个线程操作,全部下载的一个逻辑判断问题
					new Thread() {
						public void run() {
							// Any unfinished task makes the button stop all tasks: requestStopAll
							// sends TYPE_STOP_ALL. Otherwise requestStartAll sends TYPE_START_ALL,
							// which resumes all. The same hasUnfinished test chooses the label.
							if (adapter.hasUnfinished()) {
								adapter.requestStopAll();
							} else {
								adapter.requestStartAll();
							}
						}
					}.start();
				} else {//非wifi状态下
					CommonDialog.showTwoButtonDialog(activity, getResources().getString(R.string.nq17_reminder), getResources().getString(R.string.nq_string_downloadtip01), getResources()
							.getString(R.string.e03_string_10), getResources().getString(R.string.my_set), new OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity, O06_SettingActivity.class);
							startActivity(intent);
						}
					});
				}
			}
		});
		// This runs last because updateEditMode uses editLayout, normalLayout and the adapter,
		// which are all assigned above.
		editMode = false;
		// 刷新状态
		updateEditMode();
	}

	/**
	 * 根据byte长度转换成各种单位
	 * 
	 * @param longSize
	 *            --字节长度
	 * @return 根据字节长度转换成不同的单位显示
	 */
	private String formatSize(long longSize) {
		// Integer division picks the unit. Sizes of at least 1,048,576 become megabytes as a float
		// with up to two decimals, so 1,572,864 gives "1.5M". Sizes of at least 1024 become whole
		// kilobytes, truncated, so 1536 gives "1KB".
		String size = "";
		// 反格式化类，防止出现无限循环小数点
		DecimalFormat df = new DecimalFormat("#.##");
		// 如果大于M
		if (longSize / (1024 * 1024) > 0) {
			size = df.format(longSize / 1024f / 1024f) + "M";
		} else if (longSize / 1024 > 0) {
			size = longSize / 1024 + "KB";
		} else {
			size = longSize + "KB";
		}
		return size;
	}

	// Handler() with no Looper binds to the thread that builds the activity, so messages posted
	// from worker threads and service callbacks are handled on the main thread.
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 截取消息中所带的信息
			int position = msg.arg1;
			// 下载列表为空或位置越界时，只处理刷新列表的消息
			if ((downloadList.size() == 0 || position > downloadList.size() - 1) && msg.what != MSG_REFRESH_LIST && msg.what != MSG_RELOAD_LIST) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				return;
			}
			// 根据不同的消息类型进行相应的处理,处理ui需要注意的逻辑,不要有耗时的操作,因为ui是主线程的代表,很容易产生anr
			switch (msg.what) {
			// 刷新列表
			case MSG_REFRESH_LIST:
			// Both codes reload from the cache; setItems then switches between the empty view and
			// the list, and refreshes the edit-mode state.
			case MSG_RELOAD_LIST: {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				downloadList = DownloadMovieCache.getInstance().getMovieList();
				adapter.setItems(downloadList);
				break;
			}
			// 更新进度条进度
			case MSG_PROGRESS: {
				// view不为空条件下,计算位置进行相应的处理
				int pos = position - listView.getFirstVisiblePosition();
				// A progress update touches only a row that is on screen, because off-screen
				// positions have no child view. For example, with the first visible row at 5 and
				// the last at 9, position 7 maps to child 2, while position 3 or 10 is skipped.
				int clickPos = position - listView.getLastVisiblePosition();
				if (pos < 0 || clickPos > 0 || downloadList == null || downloadList.size() <= 0) {
					// 关闭加载的动画
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					return;
				}
				View view = listView.getChildAt(pos);
				long count = msg.getData().getLong("count");
				long total = msg.getData().getLong("total");
				int speed = msg.getData().getInt("speed");
				if (view != null) {
					ProgressBar progressbar = (ProgressBar) view.findViewById(R.id.item_progressbar);
					TextView data = (TextView) view.findViewById(R.id.tv_pause);
					TextView jindu = (TextView) view.findViewById(R.id.textview_speed);

					data.setText(formatSize(speed) + "/s");// 设置实时网速
					if (downloadList != null && position >= 0 && position < downloadList.size()) {
						// The bar's maximum is the item's file size, and progress is count/total
						// turned into a whole percent and applied to that size. For example, count
						// 30 of total 120 gives rate 25, so a file size of 2,000,000 gives a scale
						// of 500,000.
						progressbar.setMax((int) downloadList.get(position).getfileSize());
						int rate = (int) (count * 100 / total);
						long scale = downloadList.get(position).getfileSize() * rate / 100;
						progressbar.setProgress((int) scale);
						String progress = formatSize(scale) + "/" + formatSize(downloadList.get(position).getfileSize());
						jindu.setText(progress);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			}
			// 更新专辑中全部暂停图标
			case MSG_DOWNLOAD_ALL_STATE: {
				// 是否有未处于停止状态的任务
				boolean isDownloadAll = msg.getData().getBoolean("DataDownloadAll");
				// True means at least one row is not STATE_PAUSED, so the label for stopping all
				// is shown.
				if (isDownloadAll) {
					selectAllText.setText(R.string.d03_string_05);
				} else {
					selectAllText.setText(R.string.d03_string_06);
				}
				adapter.notifyDataSetChanged();
				break;
			}
			// 刷新适配器,更新数据
			case MSG_NOTIFY_ADAPTER: {
				// 只有在编辑模式下才主动刷新全选状态
				if (editMode) {
					refreshSelectionState();
				}
				adapter.notifyDataSetChanged();
				break;
			}
			// 刷新选中状态
			case MSG_SELECTION_STATE: {
				// 是否有选中条目
				boolean isSelected = msg.getData().getBoolean("DataSelected");
				// 是否有未选中条目
				boolean isSelectedAll = msg.getData().getBoolean("DataSelectedAll");
				// With any row selected, the revert button is enabled and shows the count from
				// refreshSelectionState, such as revert(2). With none selected, it is disabled and
				// shown in a faded colour.
				if (isSelected) {
					// 设置该按钮可点击
					revertButton.setClickable(true);
					// 设置按钮点击后的状态
					revertButton.setBackgroundColor(getResources().getColor(R.color.red_button));
					if (selectedCount > 0) {
						// 显示选中的个数
						revertButton.setText(getString(R.string.revert) + "(" + selectedCount + ")");
					} else {
						// 显示文字为恢复
						revertButton.setText(getString(R.string.revert));
					}
				} else {
					// 不可点击
					revertButton.setClickable(false);
					// 设置按钮点击后的状态
					revertButton.setBackgroundColor(Color.parseColor("#b0e13b29"));
					revertButton.setText(getString(R.string.revert));
				}
				// True means some row is still unselected, so the button offers select-all; once
				// every row is selected, it offers cancel instead.
				if (!isSelectedAll) {
					// 取消
					cancelButton.setText(R.string.cancel);
				} else {
					// 全选
					cancelButton.setText(R.string.r15_string_03);
				}
				adapter.notifyDataSetChanged();
				break;
			}
			// 发生错误时，描述内容
			case MSG_ERROR: {
				// 获取当前条目布局实例,并显示错误信息
				int pos = position - listView.getFirstVisiblePosition();
				// msg.obj is the error type that onError put there. Only a visible row gets the
				// inline error text and the toast, which numbers the task from 1.
				View view = listView.getChildAt(pos);
				// 判断是否存在
				if (view != null) {
					TextView tvError = (TextView) view.findViewById(R.id.d03_tv_error);
					tvError.setVisibility(View.VISIBLE);
					PolyvDownloaderErrorReason.ErrorType errorType = (PolyvDownloaderErrorReason.ErrorType) msg.obj;
					// 提示异常错误
					String exceptionMsg = PolyvErrorMessages.getErrorMessage(errorType);
					tvError.setText(getResources().getString(R.string.nq_string_share12) + "(" + errorType.getCode() + ")");
					ToastUtils.showToast(activity, "第" + (position + 1) + "个任务" + exceptionMsg + "(" + errorType.getCode() + ")");
				}
				adapter.notifyDataSetChanged();
				break;
			}
			default:
				break;
			}
		}
	};

	// Binds items to rows and forwards service callbacks to messageHandler. Selection flags live
	// on the DownloadMovieItem objects, and items is the same list object passed to setItems, so
	// flag changes are seen through downloadList too.
	private class DownloadAdapter extends BaseAdapter {

		/**
		 * 下载列表条目格式化数据对象
		 */
		private List<DownloadMovieItem> items = null;

		/**
		 * 上下文
		 */
		private Context context;

		/**
		 * 构造函数 接受上下文参数,主要用来启动Service组件
		 * 
		 * @param context
		 *            --上下文--用来启动DownloadService
		 */
		public DownloadAdapter(Context context) {
			// Starting with an empty list lets getCount work before the first setItems.
			this.context = context;
			this.items = new ArrayList<DownloadMovieItem>();
			// 注册下载状态回调
			DownloadService.setListener(new DownloadService.DownloadListener2() {
				@Override
				public void onError(PolyvDownloaderErrorReason errorReason, int position) {
					Message m = messageHandler.obtainMessage();
					m.arg1 = position;
					m.what = MSG_ERROR;
					m.obj = errorReason.getType();
					messageHandler.sendMessage(m);
				}

				@Override
				public void onProgress(long count, long total, int position, int speed) {
					Message m = messageHandler.obtainMessage();
					m.arg1 = position;

					Bundle b = new Bundle();
					b.putLong("count", count);
					b.putLong("total", total);
					b.putInt("speed", speed);
					m.setData(b);

					m.what = MSG_PROGRESS;
					messageHandler.sendMessage(m);
				}

				@Override
				public void onCountChanged(int position) {
					// A selected row that finishes while in edit mode lowers selectedCount, and
					// the selection state is then recomputed. Unlike the other callbacks, this one
					// shows the toast and closes the dialog itself before posting a refresh.
					if (editMode && position >= 0 && position <= downloadList.size() - 1) {
						DownloadMovieItem item = downloadList.get(position);
						if (item.isSelected()) {
							// 选中状态
							selectedCount--;
							refreshSelectionState();
						}
					}
					if (position <= downloadList.size() - 1 && position >= 0) {
						Toast.makeText(activity, (position + 1) + "." + downloadList.get(position).getCourseName() + "下载成功", Toast.LENGTH_SHORT).show();
					}
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Message m = messageHandler.obtainMessage();
					m.what = MSG_REFRESH_LIST;
					messageHandler.sendMessage(m);
				}

				// This callback and the next two post MSG_REFRESH_LIST, and the handler treats it
				// the same as MSG_RELOAD_LIST.
				@Override
				public void onSelectionChanged() {
					Message m = messageHandler.obtainMessage();
					m.what = MSG_REFRESH_LIST;
					messageHandler.sendMessage(m);
				}

				@Override
				public void onCleared() {
					Message m = messageHandler.obtainMessage();
					m.what = MSG_REFRESH_LIST;
					messageHandler.sendMessage(m);
				}

				@Override
				public void onWaiting() {
					Message m = messageHandler.obtainMessage();
					m.what = MSG_REFRESH_LIST;
					messageHandler.sendMessage(m);
				}

				@Override
				public void onStop() {
					Message m = messageHandler.obtainMessage();
					m.what = MSG_RELOAD_LIST;
					messageHandler.sendMessage(m);
				}

				@Override
				public void onDataChanged() {
					Message m = messageHandler.obtainMessage();
					m.what = MSG_RELOAD_LIST;
					messageHandler.sendMessage(m);
				}

				@Override
				public void onListUpdated(CopyOnWriteArrayList copyOnWriteArrayList) {
					Message m = messageHandler.obtainMessage();
					m.what = MSG_RELOAD_LIST;
					messageHandler.sendMessage(m);
				}

				@Override
				public void onDownloadPaused() {
					Message m = messageHandler.obtainMessage();
					m.what = MSG_RELOAD_LIST;
					messageHandler.sendMessage(m);
				}
			});
		}

		/**
		 * 是否有未处于停止状态的条目
		 * 
		 * @return 是否有未处于停止状态的条目
		 */
		public boolean hasUnfinished() {
			// 含有未停止项
			for (DownloadMovieItem i : items) {
				// Returns true at the first row not in STATE_PAUSED. An empty list returns false,
				// so the button then shows the start label and sends start-all.
				if (i.getDownloadState() != STATE_PAUSED)
					return true;
			}
			// 全部停止
			return false;
		}

		/**
		 * 是否含有已选中项
		 * 
		 * @return 是否含有已选中项
		 */
		public boolean hasSelected() {
			// An empty list returns false, which disables the revert button.
			for (DownloadMovieItem i : items) {
				if (i.isSelected())
					return true;
			}
			return false;
		}

		/**
		 * 是否含有未选中项
		 * 
		 * @return 是否含有未选中项
		 */
		public boolean hasUnselected() {
			// 含有未选中项
			for (DownloadMovieItem i : items) {
				// An empty list returns true, so the cancel button shows the select-all label.
				if (!i.isSelected())
					return true;
			}
			// 全部选中
			return false;
		}

		/**
		 * 停止所有任务
		 */
		public void requestStopAll() {
			// Sends only TYPE_STOP_ALL with no item list; the service decides which tasks it
			// affects.
			Intent intent = new Intent(context, DownloadService.class);
			intent.putExtra(EXTRA_SERVICE_TYPE, TYPE_STOP_ALL);
			context.startService(intent);
		}

		/**
		 * 开始所有任务
		 */
		public void requestStartAll() {
			Intent intent = new Intent(context, DownloadService.class);
			intent.putExtra(EXTRA_SERVICE_TYPE, TYPE_START_ALL);
			context.startService(intent);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are plain positions, so they change whenever the list is reloaded.
			return position;
		}

		@Override
		@SuppressLint("NewApi")
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their ViewHolder in the tag, so findViewById runs once per
			// inflated row.
			final ViewHolder holder;
			View view = convertView;
			if (view == null) {

				view = ((Activity) context).getLayoutInflater().inflate(R.layout.d03_downloadactivity_itmview, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// These are reset on every bind because a recycled row may still have another state's
			// settings, such as the size 12 text or the INVISIBLE button set by the case 5 branch.
			holder.stateText.setVisibility(View.VISIBLE);// 状态显示
			holder.stateText.setTextSize(8);
			holder.pauseButton.setVisibility(View.VISIBLE);// 暂停按钮

			final DownloadMovieItem item;
			// A position past the end of items leaves the row unbound and returns it as it is.
			if (position < items.size()) {
				item = items.get(position);// 根据位置获取电影条目信息
			} else {
				item = null;
			}
			if (item != null) {
				// 设置进度条和当前进度
				int progressCount = item.getProgressCount().intValue();
				int currentProgress = item.getCurrentProgress().intValue();
				String speed = formatSize(item.getSpeed());
				OnClickListener listener = null;
				if (editMode) {
					holder.checkBox.setVisibility(View.VISIBLE);
					holder.pauseButton.setVisibility(View.GONE);
					holder.checkBox.setChecked(item.isSelected());
					// checkbox为按钮点击，所以两边都要同时处理
					holder.checkBox.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								holder.checkBox.setChecked(!holder.checkBox.isChecked());
								items.get(position).setSelected(holder.checkBox.isChecked());
								// 根据下标处理
								if (items.get(position).isSelected()) {
									selectedCount++;
								} else {
									selectedCount--;
								}
								// 刷新选中状态
								refreshSelectionState();
								// 主动刷新视图
								notifyDataSetChanged();
							}
							return true;
						}
					});
					// 对listview条目添加点击事件，并根据ViewHolder含有的状态同步更新界面
					listener = new OnClickListener() {
						@Override
						public void onClick(View v) {
							holder.checkBox.setChecked(!holder.checkBox.isChecked());
							if (items != null && position < items.size()) {
								items.get(position).setSelected(holder.checkBox.isChecked());
								if (items.get(position).isSelected()) {
									selectedCount++;
								} else {
									selectedCount--;
								}
							}
							refreshSelectionState();// 刷新选中状态
							notifyDataSetChanged();// 主动通知刷新列表
						}
					};
				} else {// 非编辑模式，设置按钮点击事件
					holder.checkBox.setVisibility(View.GONE);
					holder.pauseButton.setVisibility(View.VISIBLE);
					// 当前下载的状态
					int downloadState = item.getDownloadState();
					// A state with no case leaves listener null, so the setOnClickListener calls
					// below clear both click targets.
					switch (downloadState) {
					case 2:// 下载中
						ImageGlideModule.showResToImage(holder.pauseButton, R.drawable.btn_icon_download);
						holder.stateText.setText(speed + "/s");// 文本内容
						holder.stateText.setTextColor(getResources().getColor(R.color.red_l));
						// 设置单击事件，同时同步正在下载的信息
						listener = new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, DownloadService.class);
								ImageGlideModule.showResToImage(holder.pauseButton, R.drawable.btn_icon_pause);
								holder.stateText.setText(R.string.d03_stop);
								holder.stateText.setTextColor(getResources().getColor(R.color.color_e13b29));
								// 界面状态已经发生改变,发送停止指令
								item.setDownloadState(STATE_PAUSED);
								intent.putExtra(EXTRA_SERVICE_TYPE, 3);
								DownloadMovieCache.getInstance().setCurrentMovie(item);
								context.startService(intent);
							}
						};
						break;
					case 3:// 停止
						ImageGlideModule.showResToImage(holder.pauseButton, R.drawable.btn_icon_pause);
						holder.stateText.setText(R.string.d03_stop);
						holder.stateText.setTextColor(getResources().getColor(R.color.time_text_color_a0));
						listener = new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, DownloadService.class);
								// 界面状态已经发生改变,发送下载信息
								item.setDownloadState(STATE_WAITING);
								DownloadMovieCache.getInstance().setCurrentMovie(item);
								intent.putExtra(EXTRA_SERVICE_TYPE, TYPE_START_SINGLE);
								// A resume sends TYPE_START_SINGLE with the row index as
								// StartIndex, and also sets the item as the cache's current movie.
								intent.putExtra("StartIndex", position);
								context.startService(intent);
							}
						};
						break;
					case 4:
					case 7:
					case 12:// 等待中
						ImageGlideModule.showResToImage(holder.pauseButton, R.drawable.btn_icon_wait);
						holder.stateText.setVisibility(View.VISIBLE);// 状态显示
						holder.stateText.setText(R.string.d03_watting);
						holder.stateText.setTextColor(getResources().getColor(R.color.time_text_color_a0));
						listener = new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, DownloadService.class);
								// 界面状态已经发生改变,发送开始指令
								item.setDownloadState(STATE_WAITING);
								DownloadMovieCache.getInstance().setCurrentMovie(item);
								intent.putExtra(EXTRA_SERVICE_TYPE, TYPE_START_SINGLE);
								intent.putExtra("StartIndex", position);
								context.startService(intent);
							}
						};
						break;
					case 6:// 错误
						if (editMode && item.isSelected()) {
							selectedCount--;
							// 刷新选中状态
							refreshSelectionState();
						}
						ImageGlideModule.showResToImage(holder.pauseButton, R.drawable.btn_icon_download);
						// An empty listener still takes the click, so tapping a row in this state
						// does nothing.
						listener = new OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						};
						break;
					case 5:
						// INVISIBLE keeps the button's space in the layout, unlike GONE, so the
						// row's text does not move.
						holder.pauseButton.setVisibility(View.INVISIBLE);
						holder.stateText.setText(R.string.d03_string_07);
						holder.stateText.setTextSize(12);
						holder.stateText.setTextColor(getResources().getColor(R.color.red_l));
						listener = new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, DownloadService.class);
								ImageGlideModule.showResToImage(holder.pauseButton, R.drawable.btn_icon_wait);// 等待缓存
								holder.stateText.setText(R.string.d03_watting);
								holder.stateText.setTextColor(getResources().getColor(R.color.time_text_color_a0));
								intent.putExtra(EXTRA_SERVICE_TYPE, TYPE_START_SINGLE);
								item.setDownloadState(STATE_WAITING);
								DownloadMovieCache.getInstance().setCurrentMovie(item);
								intent.putExtra("StartIndex", position);
								context.startService(intent);
							}
						};
						break;
					}
				}
				// The row and the pause button share one listener, so both react the same way for
				// the current state and mode.
				holder.itemLayout.setOnClickListener(listener);
				holder.pauseButton.setOnClickListener(listener);

				// 设置各项信息
				holder.nameText.setText((position + 1) + ". " + item.getCourseName());
				// The progress bar and the size label are drawn from the item's stored counters;
				// live updates from MSG_PROGRESS change the visible row between rebinds.
				holder.progressBar.setMax(progressCount);
				holder.progressBar.setProgress(currentProgress);

				String progress = formatSize(currentProgress) + "/" + formatSize(progressCount);
				holder.speedText.setText(progress);
			}
			return view;
		}

		/**
		 * 通知服务处理已选条目，并重置选中个数
		 */
		public void deleteSelected() {
			// The intent carries only TYPE_DELETE_SELECTED, and the count resets at once without
			// waiting for the service. The dialog closes when a later refresh message arrives.
			progressDialog = new LoadingDialog(activity, R.string.executing, true);

			Intent intent = new Intent(context, DownloadService.class);
			intent.putExtra(EXTRA_SERVICE_TYPE, TYPE_DELETE_SELECTED);
			context.startService(intent);

			selectedCount = 0;
		}

		/**
		 * listview条目的ViewHolder对象，用于绑定视图元素，方便控制改变
		 */
		private class ViewHolder {
			/**
			 * Looks up each child view once when the row is inflated.
			 */
			public ViewHolder(View view) {
				this.pauseButton = (ImageView) view.findViewById(R.id.button_pause);
				this.stateText = (TextView) view.findViewById(R.id.tv_pause);
				this.progressBar = (ProgressBar) view.findViewById(R.id.item_progressbar);
				this.itemLayout = view.findViewById(R.id.layout);
				this.nameText = (TextView) view.findViewById(R.id.textview_name);
				this.speedText = (TextView) view.findViewById(R.id.textview_speed);
				this.checkBox = (CheckBox) view.findViewById(R.id.r17_checkBox);
			}

			/**
			 * 暂停/全部暂停按钮
			 */
			public ImageView pauseButton;
			/**
			 * 显示当前下载状态的文本
			 */
			public TextView stateText;
			/**
			 * 下载进度条
			 */
			public ProgressBar progressBar;
			/**
			 * 列表条目
			 */
			public View itemLayout;
			/**
			 * 电影名
			 */
			public TextView nameText;
			/**
			 * 大小
			 */
			public TextView speedText;
			/**
			 * 单选
			 */
			public CheckBox checkBox;
		}

		/**
		 * 根据集合序列重新更新数据源,并根据编辑状态刷新界面
		 * 
		 * @param items
		 *            --条目集合
		 */
		public void setItems(List<DownloadMovieItem> items) {
			// Keeps the caller's list object instead of a copy. An empty list shows the fail view
			// and zeroes the count. Outside edit mode, updateEditMode clears selections and
			// recomputes the label, and notifyDataSetChanged then redraws the rows.
			this.items = items;
			if (items.size() == 0) {
				showFailView(R.drawable.lm_xz, R.string.co01_topic_20, R.string.d01_string_04, 0, null, "");
				selectedCount = 0;
			} else {
				showSucceedView();
			}
			if (editMode) {
				// 只有在编辑模式下才主动刷新全选状态
				refreshSelectionState();
			} else {
				updateEditMode();
			}
			adapter.notifyDataSetChanged();// 通知刷新数据
		}

		/**
		 * 获取条目集合
		 * 
		 * @return 以某种格式集合
		 */
		public List<DownloadMovieItem> getItems() {
			return items;
		}

		/**
		 * 获取选中状态条目的个数
		 * 
		 * @return 选中状态的条目个数
		 */
		public int countSelected() {
			// Counts selected rows directly, and refreshSelectionState uses the result to replace
			// selectedCount.
			int count = 0;
			for (DownloadMovieItem i : items) {
				if (i.isSelected())
					count++;
			}
			return count;
		}

		/**
		 * 设置所有条目的选中状态
		 */
		public void selectAll(final boolean selectedAll) {
			// Sets the flags on a worker thread, then posts MSG_NOTIFY_ADAPTER so the list redraws
			// on the main thread; in edit mode, that handler branch also recomputes the selection
			// buttons.
			new Thread() {
				public void run() {
					for (DownloadMovieItem i : items) {
						i.setSelected(selectedAll);
					}
					Message m = messageHandler.obtainMessage();
					m.what = MSG_NOTIFY_ADAPTER;
					messageHandler.sendMessage(m);
				}
			}.start();
		}
	}
}
