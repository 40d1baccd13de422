/*
 * Feeds an expandable list with course groups (MyClassBean) and their child courses
 * (ChildCourseBean). setData has to be called before the list asks for its groups, because
 * getGroupCount calls groups.size() directly. setData also stores the course end date and queryId,
 * which openCourseDetails later puts into the Intent. Each child row gets a progress icon, an end
 * icon when a newer class id exists, a pressed-text colour from a touch listener, and a
 * ChildClickListener that resolves ids and calls back into openCourseDetails to start
 * PolyvCourseDetailsActivity.
 */
package com.solnevik.union.module.lesson.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevik.union.R;
import com.solnevik.union.entitys.VipLameLosentiys;
import com.solnevik.union.module.lesson.PolyvCourseDetailsActivity;

import java.util.List;

public class CourseExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Package-private so ChildClickListener can use it for preferences, the dialog, strings and
     * starting activities.
     */
    Activity activity;
    private List<VipLameLosentiys.ListBean.MyClassBean> groups;
    private boolean isFree = false;
    /**
     * Set by setData and sent as the "courseEndDate" extra.
     */
    private String courseEndDate;
    private String teacherId;
    private String versionId;
    /**
     * Set by setData and passed unchanged as the "queryId" extra.
     */
    private String queryId;

    public CourseExpandableAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null instead of throwing when groups is unset, when the group has no child list,
        // or when either index is past the end.
        if (groups != null && groupPosition < groups.size()
                && groups.get(groupPosition).getChildCourse() != null
                && childPosition < groups.get(groupPosition).getChildCourse().size()) {
            return groups.get(groupPosition).getChildCourse().get(childPosition);
        } else {
            return null;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the index within the group, so the same id appears in every group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ExpandableViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so layout params from the XML root are not applied.
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.nr05_vipiamelloseactivity_itemview01, null);
            holder = new ExpandableViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ExpandableViewHolder) convertView.getTag();
        }
        if (groups != null && groups.size() > 0) {
            // Unlike getChild, this indexes getChildCourse() with no checks and relies on
            // getChildrenCount having reported at least this many children.
            final VipLameLosentiys.ListBean.MyClassBean.ChildCourseBean bean = groups.get(
                    groupPosition).getChildCourse().get(childPosition);
            if (bean != null) {
                final ExpandableViewHolder viewHolder = holder;
                // True when no newer class id is present; null, empty, "0" and the literal text
                // "null" all count as absent.
                boolean isOpenable = bean.getNewMyClassId() == null || bean.getNewMyClassId().equals("") ||
                        bean.getNewMyClassId().equals("0") || bean.getNewMyClassId().equals("null");
                if (isOpenable) {
                    viewHolder.childNameText.setCompoundDrawables(null, null, null, null);
                    viewHolder.childNameText.setText(bean.getMyClassName());
                } else {
                    // The trailing space keeps the name apart from the icon set on the right-hand
                    // compound drawable slot.
                    viewHolder.childNameText.setText(bean.getMyClassName() + " ");
                    // setCompoundDrawables does not size the drawable itself, so the bounds are
                    // set explicitly from R.dimen.dp22 (width) and R.dimen.dp18 (height).
                    Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_course_new);
                    drawable.setBounds(0, 0, (int) activity.getResources().getDimension(R.dimen.dp22),
                            (int) activity.getResources().getDimension(R.dimen.dp18));
                    viewHolder.childNameText.setCompoundDrawables(null, null, drawable, null);
                }
                // Progress icon rules: none studied, all studied (studyCount equals courseNum), or
                // partly studied. For example, 3 of 10 takes the last branch. A zero courseNum
                // with zero studyCount takes the first branch.
                if (bean.getStudyCount() == 0) {
                    viewHolder.statusImage
                            .setImageResource(R.drawable.ico_course_rate_nomal);
                } else if (bean.getStudyCount() == bean.getCourseNum()) {
                    viewHolder.statusImage
                            .setImageResource(R.drawable.tk_ico_grade_sel);
                } else {
                    viewHolder.statusImage
                            .setImageResource(R.drawable.tk_ico_grade_no);
                }
                // Hides the divider under the last child of a group; for example, child 4 in a
                // group of 5.
                if (childPosition == groups.get(groupPosition).getChildCourse().size() - 1) {
                    viewHolder.dividerView.setVisibility(View.GONE);
                } else {
                    viewHolder.dividerView.setVisibility(View.VISIBLE);
                }
                viewHolder.lineView1.setVisibility(View.VISIBLE);

                // Colours the name while the row is pressed or moved, and restores it on up or
                // cancel. Returning false leaves the event unconsumed so the click listener below
                // still fires.
                viewHolder.clickView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_CANCEL:
                                viewHolder.childNameText
                                        .setTextColor(activity
                                                .getResources()
                                                .getColor(
                                                        R.color.typeface_black_m));
                                break;
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_MOVE:
                                viewHolder.childNameText
                                        .setTextColor(activity
                                                .getResources()
                                                .getColor(
                                                        R.color.default_red_typeface_color));
                                break;
                            case MotionEvent.ACTION_UP:
                                viewHolder.childNameText
                                        .setTextColor(activity
                                                .getResources()
                                                .getColor(
                                                        R.color.typeface_black_m));
                                break;
                        }
                        return false;
                    }
                });

                // A new listener is set on every bind so a recycled row never opens the previous
                // row's bean.
                viewHolder.clickView
                        .setOnClickListener(new ChildClickListener(CourseExpandableAdapter.this,isOpenable,bean));
            }
        }
        return convertView;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        if (groups != null && groupPosition < groups.size() && groups.get(groupPosition).getChildCourse() != null) {
            return groups.get(groupPosition).getChildCourse().size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groups != null && groupPosition < groups.size()) {
            return groups.get(groupPosition);
        } else {
            return null;
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ExpandableViewHolder holder = null;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.nr05_stickhead_item, null);
            holder = new ExpandableViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ExpandableViewHolder) convertView.getTag();
        }
        // The header view appears only above the first group.
        if (groupPosition == 0) {
            holder.headView.setVisibility(View.VISIBLE);
        } else {
            holder.headView.setVisibility(View.GONE);
        }
        if (groups != null && groups.size() > 0) {
            VipLameLosentiys.ListBean.MyClassBean bean = groups.get(groupPosition);
            // Groups are numbered from 1; for example, position 0 shows "1".
            holder.countText.setText(String.valueOf(groupPosition + 1));
            holder.groupNameText.setText(bean.getBzName());
        } else {
            holder.countText.setText("");
            holder.groupNameText.setText("");
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {

        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    /**
     * Replaces the groups and the values sent with the Intent. It does not call
     * notifyDataSetChanged, so the caller has to refresh the list.
     */
    public void setData(List<VipLameLosentiys.ListBean.MyClassBean> groups,
                        String teacherId, String courseEndTime, String versionId, boolean isFree, String queryId) {
        this.groups = groups;
        this.teacherId = teacherId;
        this.courseEndDate = courseEndTime;
        this.versionId = versionId;
        this.isFree = isFree;
        this.queryId = queryId;
    }

    /**
     * Same as the other overload, except that versionId is left as it was before (null if never
     * set).
     */
    public void setData(List<VipLameLosentiys.ListBean.MyClassBean> groups,
                        String teacherId, String courseEndTime, boolean isFree, String queryId) {
        this.groups = groups;
        this.teacherId = teacherId;
        this.courseEndDate = courseEndTime;
        this.isFree = isFree;
        this.queryId = queryId;
    }

    /**
     * Builds the detail Intent from the resolved ids plus the courseEndDate and queryId stored by
     * setData. "free" is always 0 here, and the versionId extra comes from the parameter, not the
     * field.
     */
    final void openCourseDetails(String teacherId,String myClassId, String versionId,String classId) {
        Intent intent = new Intent(activity, PolyvCourseDetailsActivity.class);
        intent.putExtra("free", 0);
        intent.putExtra("myClassId",myClassId);
        intent.putExtra("classId", classId);
        intent.putExtra("courseEndDate", courseEndDate);
        intent.putExtra("versionId", versionId);
        intent.putExtra("teacherid", teacherId);
        intent.putExtra("queryId", queryId);
        activity.startActivity(intent);

    }

    /**
     * Shared by group and child rows, which look up the same ids in different layouts. Group rows
     * use headView, countText and groupNameText; child rows use the name, status image, divider,
     * line and click views.
     */
    private class ExpandableViewHolder {
        private TextView countText;
        private TextView groupNameText;
        private View clickView;
        private TextView childNameText;
        private ImageView statusImage;
        private View dividerView;
        private View lineView2;
        private View lineView1;
        private View headView;

        public ExpandableViewHolder(View convertView) {
            countText = (TextView) convertView
                    .findViewById(R.id.nr05_tv_class_count);
            groupNameText = (TextView) convertView
                    .findViewById(R.id.nr05_tv_class);
            clickView = (View) convertView
                    .findViewById(R.id.layout);
            lineView1 = (View) convertView
                    .findViewById(R.id.nr05_item01_view1);
            lineView2 = (View) convertView
                    .findViewById(R.id.nr05_item01_view2);
            headView = (View) convertView
                    .findViewById(R.id.nr05_item02_view1);
            childNameText = (TextView) convertView
                    .findViewById(R.id.nr05_item01_name);

            statusImage = (ImageView) convertView
                    .findViewById(R.id.nr05_item01_image);
            dividerView = (View) convertView
                    .findViewById(R.id.course_onlogin_fl_aline1);
        }

    }

}
