/*
 * Shows the handout content of one catalog entry in a ProgressWebView, driven by
 * BookContentLoader. newInstance stores catalogId in the arguments; onCreateView inflates the
 * layout and at once builds and starts the loader, whose callbacks switch the state views
 * inherited from CommonStateFragment between loading, content and failure. reload passes the retry
 * index through to the loader, and tapped images open a viewer.
 */
package com.solnevik.union.module.lesson.handout;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.synono.library.view.webview.ProgressWebView;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.CommonStateFragment;
import com.solnevik.union.module.answerquestion.activity.E04_CoolViewActivity;
import com.solnevik.union.module.lesson.loader.BookContentLoader;

public class CourseHandoutReadFragment extends CommonStateFragment {

    private ProgressWebView progressWebView;

    private BookContentLoader loader;

    private View rootView;

    private int catalogId;

    /**
     * Same text as the tag handed to BookContentLoader in initLoader.
     */
    public final String tag = "CourseHandoutReadFragment";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.course_handoutreadfragment, container, false);
        progressWebView = (ProgressWebView) rootView.findViewById(R.id.progresswebview);
        initLoader();
        return rootView;
    }

    /**
     * Nothing is deferred here; loading starts in onCreateView.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * loader is null when catalogId was not positive, so then only the superclass reload runs.
     */
    @Override
    public void reload(int index) {
        super.reload(index);
        if (loader != null) {
            loader.reload(index);
        }
    }

    /**
     * Must run after rootView and progressWebView are set, as the loader and the fail views use
     * them. A missing argument leaves catalogId 0, which shows the no-data view with index 1 and
     * creates no loader.
     */
    private void initLoader() {
        if (getArguments() != null) {
            catalogId = getArguments().getInt("catalogId", 0);
        }
        if (catalogId > 0) {
            loader = new BookContentLoader(getActivity(), progressWebView, catalogId, "CourseHandoutReadFragment") {
                @Override
                public void onLoadFailed(int failType, int index, Message msg) {
                    // Type 1 shows the no-content view with no button (text id 0, null listener);
                    // type 2 shows the network-problem view with a refresh label; any other type
                    // leaves the current view as is.
                    if (failType == 1) {
                        showFailNodataView(rootView, R.drawable.default_no_content,
                                R.string.common_string_nodata, R.string.failview_str9,
                                0, null, index, "");
                    } else if (failType == 2) {
                        showFailNodataView(rootView, R.drawable.default_no_internet,
                                R.string.common_string_networkproblem,
                                R.string.failview_str2, R.string.common_string_refresh,
                                null, index, "");
                    }
                }

                @Override
                public void onContentLoaded() {
                    showSucceedView(rootView);
                }

                @Override
                public void onLoadStart() {
                    showUploadView(rootView);
                }

                @Override
                public void onImageClicked(String imgUrl) {
                    // getActivity() returns null once the fragment is detached, so a late tap is
                    // ignored.
                    if (CourseHandoutReadFragment.this.getActivity() != null) {
                        // Opens the viewer at position 0 with only the tapped image URL.
                        E04_CoolViewActivity.startWithUrls(CourseHandoutReadFragment.this.getActivity(),
                                CourseHandoutReadFragment.this.getActivity().getString(R.string.e04_string_06), 0, imgUrl);
                    }
                }
            };
            loader.start();
        } else {
            showFailNodataView(rootView, R.drawable.default_no_content,
                    R.string.common_string_nodata, R.string.failview_str9,
                    0, null, 1, "");
        }
    }

    /**
     * Arguments survive fragment re-creation, so catalogId is read back from them in initLoader
     * rather than passed to a constructor.
     */
    public static CourseHandoutReadFragment newInstance(int catalogId) {
        Bundle bundle = new Bundle();
        bundle.putInt("catalogId", catalogId);
        CourseHandoutReadFragment fragment = new CourseHandoutReadFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
