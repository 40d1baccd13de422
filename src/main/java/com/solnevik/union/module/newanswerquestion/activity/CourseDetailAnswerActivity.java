/*
 * Hosts a course answer fragment, or a no-data layout when the launching intent sets the
 * "coursenodata" flag. onCreate picks the layout from that flag. Only in the data case does it
 * read the two course ids and place the fragment into the layout's frame.
 */
package com.solnevik.union.module.newanswerquestion.activity;

import android.os.Bundle;

import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseFragmentActivity;
import com.solnevik.union.answer.detail.CourseDetailAnswerFragment;

public class CourseDetailAnswerActivity extends BaseFragmentActivity {

    private void addAnswerFragment(String courseid, String subjectid){
        CourseDetailAnswerFragment courseDetailAnswerFragment = CourseDetailAnswerFragment.newInstance(courseid,subjectid);
        // replace removes whatever fragment already sits in the frame, so at most one answer
        // fragment is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, courseDetailAnswerFragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean noData = getIntent().getBooleanExtra("coursenodata", false);

        if (noData) {
            setContentView(R.layout.course_nodata_view);
        } else {
            setContentView(R.layout.coursedetailansweractivity);

            // A missing extra comes back as null and is handed to the fragment as is.
            String cid = getIntent().getStringExtra("cid0");
            String cid2 = getIntent().getStringExtra("cid2");


            addAnswerFragment(cid, cid2);
        }
    }
}
