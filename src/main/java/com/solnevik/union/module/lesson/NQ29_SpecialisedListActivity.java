/*
 * Shows the purchased sales classes of one class as an expandable list, where each group holds its
 * child classes and every group is expanded. The class id comes from the launching intent, which
 * start sets. initViews reads that id, builds the shared buySalesClasses list and the adapter, and
 * then calls loadData. loadData asks UnionApi for the sales info. On a successful response,
 * parseSalesList turns the JSON into a SalesList, and its purchased list replaces the contents of
 * buySalesClasses before the adapter is refreshed. The inner adapter reads buySalesClasses
 * directly for every count and row, and tapping a child row opens the mock exam screen for that
 * class.
 */
package com.solnevik.union.module.lesson;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseFragmentActivity;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.entitys.BuySalesClass;
import com.solnevik.union.entitys.SalesList;
import com.solnevik.union.view.MyExpandListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NQ29_SpecialisedListActivity extends BaseFragmentActivity {

    /**
     * Id sent by start under the "classId" extra and passed to every sales request.
     */
    private String classId;

    /**
     * Backing data for the adapter: one entry per group, and each entry's getBuySalesClass list
     * holds that group's children. It is cleared and refilled in place on each successful load, so
     * the adapter always reads the same list object.
     */
    private List<BuySalesClass> buySalesClasses;
    private MyExpandListView expandList;
    private SpecialisedListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nq29_studentenjoy);
        setTitleText(
                R.string.icon_xyzx,
                Integer.valueOf(R.color.title_head),
                Integer.valueOf(R.color.C1)
        );
        setBackButton(Integer.valueOf(R.drawable.course_icon_returnwhite));
        //修改BackBtn的点击范围
        ImageButton backBtn = (ImageButton) findViewById(R.id.back);
        // Horizontal padding only, taken from the dp6 dimension; vertical padding is set to zero.
        int mPadding = (int) getResources().getDimension(R.dimen.dp6);
        backBtn.setPadding(mPadding, 0, mPadding, 0);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the OkGo requests registered with this activity as their tag, so pending
        // requests stop once the screen is gone.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void reload(int reqCode) {
        // Only request code 1 triggers a new fetch; other codes are ignored.
        if (reqCode == 1) {
            loadData();
        }
    }

    /**
     * Fetches the sales info for classId. The loading view shows on start and a network-error view
     * shows on failure. On success the screen shows either the list or a no-data view.
     */
    private void loadData() {
        UnionApi api = new UnionApi();
        api.fetchSalesInfo(this, 1, classId, 0, 1, new OperationCallback() {

            @Override
            public void onStart(int reqCode) {
                showUploadView();
            }

            @Override
            public void operationWin(int reqCode, Message msg) {
                JSONObject jsonObject = (JSONObject)msg.obj;
                // Proceeds only when the payload is a JSONObject and arg2 carries the success
                // code; otherwise no view is changed here.
                if(null != jsonObject && msg.arg2==ApiResponseCode.RESPONSESUCCESS.TYPEVALUE){
                    SalesList SalesList = parseSalesList(jsonObject);
                    if(null != SalesList){
                        // Cleared before refilling so a reload replaces the old groups instead of
                        // appending to them; a missing purchased list leaves the list empty.
                        buySalesClasses.clear();
                        if(null != SalesList.getIsBuySalesClass()){
                            buySalesClasses.addAll(SalesList.getIsBuySalesClass());
                        }
                        // The success view is shown first. With at least one group the list is
                        // refreshed and expanded; with zero groups comFailView is called with the
                        // no-content image and texts.
                        showSucceedView();
                        if(buySalesClasses.size()>0){
                            adapter.refreshAndExpandAll();
                        }else{
                            comFailView(R.drawable.default_no_content, R.string.common_string_nodata,
                                    R.string.failview_str9, 0, null, 0, null, false, reqCode, "");
                        }
                    }else{
                        comFailView(R.drawable.default_no_content, R.string.common_string_nodata,
                                R.string.failview_str9, 0, null, 0, null, false, reqCode, "");
                    }

                }
            }

            @Override
            public void serviceExceptionError(int reqCode, Message msg) {
                // The error code joins both message args with an underscore, for example arg1 3
                // and arg2 500 give "3_500", and is passed to the fail view.
                String errorCode = msg.arg1+"_"+msg.arg2;
                comFailView(R.drawable.default_no_internet, R.string.common_string_networkproblem,
                        R.string.failview_str2, R.string.common_string_refresh, null, 0, null, false, reqCode, errorCode);
            }

            @Override
            public void onFinish(int reqCode) {

            }

        });
    }


    private void initViews() {
        // The list must exist before the adapter is created and before loadData runs, since both
        // read it.
        classId = getIntent().getStringExtra("classId");
        buySalesClasses = new ArrayList<>();
        expandList = (MyExpandListView)findViewById(R.id.nq29_speexpandlist);
        adapter = new SpecialisedListAdapter();
        // A null indicator removes the default expand arrow from group rows.
        expandList.setGroupIndicator(null);
        expandList.setAdapter(adapter);
        loadData();
    }

    /**
     * Reads the "list" object and turns its "isBuySalesClass" and "noBuySalesClass" arrays into
     * BuySalesClass lists, one entry per element via BuySalesClass.getBuySalesClass. An absent or
     * empty array leaves that list unset on the SalesList, so the getter can return null;
     * operationWin checks the purchased one before copying it.
     */
    private SalesList parseSalesList(JSONObject obj){
        SalesList salesList = new SalesList();
        JSONObject listObj = obj.optJSONObject("list");
        JSONArray buyArray = listObj.optJSONArray("isBuySalesClass");
        int size;
        if(null != buyArray && (size=buyArray.length())!=0){
            List<BuySalesClass> buySalesClasses = new ArrayList<>();
            for (int i=0;i<size;i++){
                buySalesClasses.add(BuySalesClass.getBuySalesClass(buyArray.optJSONObject(i)));
            }
            salesList.setIsBuySalesClass(buySalesClasses);
        }
        JSONArray noBuyArray = listObj.optJSONArray("noBuySalesClass");
        if(null != noBuyArray && (size=noBuyArray.length())!=0){
            List<BuySalesClass> noBuySalesClasses = new ArrayList<>();
            for (int i=0;i<size;i++){
                noBuySalesClasses.add(BuySalesClass.getBuySalesClass(noBuyArray.optJSONObject(i)));
            }
            salesList.setNoBuySalesClass(noBuySalesClasses);
        }
        return salesList;
    }

    /**
     * Starts this screen with the given class id under the "classId" extra, which initViews reads
     * back.
     */
    public static void start(Context context, String classId){
        Intent intent = new Intent(context, NQ29_SpecialisedListActivity.class);
        intent.putExtra("classId",classId);
        context.startActivity(intent);
    }

    /**
     * Expandable adapter over the outer buySalesClasses: its entries are the groups, and each
     * entry's getBuySalesClass list supplies the children. It holds no data of its own, so any
     * change to that list must be followed by refreshAndExpandAll.
     */
    private class SpecialisedListAdapter extends BaseExpandableListAdapter{

        public SpecialisedListAdapter() {

        }

        /**
         * Notifies first so the list sees the new group count, then expands every group by index
         * so all children are visible; with 3 groups it expands 0, 1 and 2.
         */
        public void refreshAndExpandAll(){
            notifyDataSetChanged();
            for (int i=0;i<buySalesClasses.size();i++){
                expandList.expandGroup(i);
            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return buySalesClasses.get(groupPosition).getBuySalesClass().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, which matches hasStableIds returning false, since positions
            // change whenever the data is reloaded.
            return childPosition;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable through the list itself; each child row handles taps
            // with the click listener set in getChildView.
            return false;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given, taking its views from the ChildHolder in
            // its tag, and inflates a new row only when convertView is null.
            ChildHolder childHolder = null;
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.nq29_specialisedlist_childitem, null);
                childHolder = new ChildHolder();
                childHolder.titleText = (TextView)convertView.findViewById(R.id.nq29_child_title);
                childHolder.paperCountText = (TextView)convertView.findViewById(R.id.nq29_child_papernum);
                childHolder.doneCountText = (TextView)convertView.findViewById(R.id.nq29_child_numdone);
                childHolder.iconImage = (ImageView)convertView.findViewById(R.id.nq29_child_img);
                childHolder.noBuyImage = (ImageView)convertView.findViewById(R.id.nq29_childnobuy_img);
                childHolder.divider = convertView.findViewById(R.id.nq29_child_view);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) convertView.getTag();
            }
            // Every field below is set on each bind, including visibility, because a recycled row
            // may still show an earlier child's values. If the child is null, the row is returned
            // as it was.
            final BuySalesClass sales = buySalesClasses.get(groupPosition).getBuySalesClass().get(childPosition);
            if(null != sales){
                childHolder.titleText.setText(sales.getClassName());
                childHolder.paperCountText.setText(sales.getPaperCount() + "套");
                childHolder.doneCountText.setText(sales.getMakePeopleCount() + "人做过");
                // Fixed styling for each row: the paper count in the title red colour, the
                // not-bought badge hidden, and the red right arrow as the icon.
                childHolder.paperCountText.setTextColor(getResources().getColor(R.color.title_red));
                childHolder.noBuyImage.setVisibility(View.GONE);
                childHolder.iconImage.setImageDrawable(getResources().getDrawable(R.drawable.ico_arrow_right_red));

                // The last child of a group hides its divider; in a group of 3 children, position
                // 2 hides it while positions 0 and 1 show it.
                if(childPosition == buySalesClasses.get(groupPosition).getBuySalesClass().size()-1){  //隐藏下划线
                    childHolder.divider.setVisibility(View.GONE);
                }else{
                    childHolder.divider.setVisibility(View.VISIBLE);
                }
                // A new listener is set on each bind so the click uses this row's current child,
                // opening the mock exam screen with its object id and parent name.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NQ07_MockExamActivity.startExamActivity(activity, sales.getObjectId(), sales.getParentName(), true);
                    }
                });
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The count comes from the group's own child list, so a group with 4 children shows 4
            // rows when expanded.
            return buySalesClasses.get(groupPosition).getBuySalesClass().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return buySalesClasses.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return buySalesClasses.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Same holder reuse as getChildView, with GroupHolder keeping the title and the
            // separator line.
            GroupHolder groupHolder = null;
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.nq29_specialisedlist_groupitem, null);
                groupHolder = new GroupHolder();
                groupHolder.groupLine = convertView.findViewById(R.id.nq29_group_view);
                groupHolder.titleText = (TextView)convertView.findViewById(R.id.nq29_group_title);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }
            // A clickable group row takes the tap itself, so tapping a header does not collapse or
            // expand the group.
            convertView.setClickable(true);
            // The group separator is hidden for position 0 and shown for every other group; both
            // branches run on each bind so recycled rows are reset.
            if(groupPosition == 0){
                groupHolder.groupLine.setVisibility(View.GONE);
            }else{
                groupHolder.groupLine.setVisibility(View.VISIBLE);
            }
            groupHolder.titleText.setText(buySalesClasses.get(groupPosition).getParentName());
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * View holders are kept in each row's tag so recycled rows skip the findViewById lookups.
         */
        private class GroupHolder{
            private TextView titleText;
            private View groupLine;
        }

        private class ChildHolder{
            private TextView titleText;
            private TextView paperCountText;
            private TextView doneCountText;
            private ImageView iconImage;
            private ImageView noBuyImage;
            private View divider;
        }
    }

}
