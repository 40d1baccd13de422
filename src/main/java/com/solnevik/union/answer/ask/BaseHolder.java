/*
 * Base class for plain item holders. It keeps the item's root view, lets subclasses look up
 * children by id, and provides shared helpers for showing image thumbnails, rendering HTML content
 * with images and opening a course page. Subclasses look up their views in the constructor and
 * override bind, which does nothing here.
 */
package com.solnevik.union.answer.ask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.synono.library.glide.ImageGlideModule;
import com.solnevik.union.R;
import com.solnevik.union.module.answerquestion.activity.E04_CoolViewActivity;
import com.solnevik.union.module.lesson.PolyvCourseDetailsActivity;
import com.solnevik.union.module.newanswerquestion.entitys.ImgRspListBean;
import com.solnevik.union.utils.CommonUtils;
import com.solnevik.union.utils.HtmlImageGetter2;
import com.solnevik.union.utils.ImageTagHandler;

import java.util.List;

/**
 * M is the model type that bind takes.
 */
public class BaseHolder<M> {
    private View itemView;

    public BaseHolder(View itemView) {
        this.itemView = itemView;
    }

    /**
     * The generic return type lets callers assign to any View subtype without a cast. An unknown
     * id gives null, and a mismatched type throws ClassCastException at the assignment.
     */
    protected <T extends View> T findView(@IdRes int viewId) {
        return itemView.findViewById(viewId);
    }

    /**
     * 绑定数据
     */
    public void bind(M model) {

    }

    /**
     * A null or empty list hides the container. Otherwise the container is cleared, so rebinding
     * does not duplicate thumbnails, and one thumbnail is added per non-null entry. Tapping a
     * thumbnail opens the image viewer with that entry's path and index 0.
     */
    protected void showImages(Activity activity, ViewGroup container, List<ImgRspListBean> list) {
        if (list != null && list.size() > 0) {
            container.setVisibility(View.VISIBLE);
            container.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                final ImgRspListBean imgRspListBean = list.get(i);
                if (imgRspListBean != null) {
                    View imgView = View.inflate(activity, R.layout.answer_img, null);
                    LinearLayout frameLayout = imgView.findViewById(R.id.ll_answer_img_group);
                    // The group gets wrap-content width and height whatever the layout file says.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    frameLayout.setLayoutParams(layoutParams);

                    ImageView imageView = imgView.findViewById(R.id.iv_answer_img);
                    ImageGlideModule.showImageBitmap(imgRspListBean.getPath(), imageView, R.drawable.default_img_apply);
                    container.addView(imgView);
                    imgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            E04_CoolViewActivity.startWithUrls(activity, activity.getString(R.string.e04_string_06), 0, imgRspListBean.getPath());
                        }
                    });
                }
            }
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * The same classId fills both class extras, while teacher and version are always "0".
     */
    protected void openCourseDetails(Activity activity, String classId, String courseId) {
        Intent intent = new Intent(activity, PolyvCourseDetailsActivity.class);
        intent.putExtra("free", 0);//表示非免费课程
        intent.putExtra("myClassId", classId);//班 id
        intent.putExtra("classId", classId);//班 id
        intent.putExtra("recentCourseId", courseId);//课程 id
        intent.putExtra("teacherid", "0");
        intent.putExtra("versionId", "0");
        activity.startActivity(intent);
    }

    @SuppressLint("HandlerLeak")
    protected void showRichText(Activity activity, TextView textView, String content) {
        // Null or empty content returns early, so the TextView keeps its earlier text.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            String imgUrlss = CommonUtils.extractImgTags(content);
            if (imgUrlss != null && imgUrlss.length() > 0) {
                // The check is > 0 rather than >= 0. Content that starts with an img tag (index 0)
                // or has none (-1) is left unchanged.
                if (content.indexOf("<img") > 0) {//如果第一个不是img标签，则处理一下
                    content = CommonUtils.addBrBeforeImg(content);
                }
            }
        } catch (Exception ex) {
            // If the img-tag processing fails, the error is logged and the unmodified content is
            // rendered.
            ex.printStackTrace();
        }
        // Copied into an effectively final variable because the anonymous Handler captures it.
        String finalContent = content;
        // Parsing and setText run in handleMessage, one message later on the calling thread's
        // looper, so the text appears after this method returns. The image getter loads inline
        // images into the same TextView.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ImageTagHandler imageTagHandler = new ImageTagHandler(activity, false, "examImage");
                HtmlImageGetter2 htmlImageGetter = new HtmlImageGetter2(activity, textView, "examImage", 2);
                Spanned richText = Html.fromHtml(finalContent, htmlImageGetter, imageTagHandler);
                textView.setText(richText);
            }
        };
        handler.sendEmptyMessage(1);
    }
}
