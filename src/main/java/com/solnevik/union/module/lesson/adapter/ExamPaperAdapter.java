/*
 * Shows a list of exam papers, where each row is either an openable paper or, for paper type 15, a
 * row that shows only a time text and raises a warning toast on tap. Rows are bound through
 * PaperItemHolder, and setData swaps the list and refreshes it. Every open action goes through
 * openPaper, which builds a web URL from the union domain and the paper id and starts
 * PublicWebActivity. showAll and isPurchased are fixed at construction and decide the tag icon and
 * whether the text button shows a buy label.
 */
package com.solnevik.union.module.lesson.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solnevik.union.R;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.entitys.ExamPaperEntity;
import com.solnevik.union.module.lesson.adapter2.PaperItemHolder;
import com.solnevik.union.module.newdown.server.DownloadServiceConstants;
import com.solnevik.union.module.own.activity.PublicWebActivity;
import com.solnevik.union.utils.CompatResources;
import com.solnevik.union.utils.CommonUtils;
import com.solnevik.union.utils.DateUtils;
import com.solnevik.union.utils.ToastUtils;

import java.util.List;

public class ExamPaperAdapter extends BaseAdapter implements DownloadServiceConstants {

    private Activity activity;
    private List<ExamPaperEntity> papers;
    private boolean showAll;
    private boolean isPurchased;
    private String tag = "OyPaperAdapter";

    public ExamPaperAdapter(Activity activity, boolean showAll, boolean isPurchased) {
        this.activity = activity;
        this.showAll = showAll;
        this.isPurchased = isPurchased;
    }

    @Override
    public int getCount() {
        return papers != null ? papers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null past the end or before setData, in which case getView leaves the row
        // unbound.
        return papers != null && position < papers.size() ? papers.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PaperItemHolder holder;
        if (convertView == null) {
            convertView = ((LayoutInflater) activity.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.overyeardb_oldpaper_item, null);
            holder = new PaperItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PaperItemHolder) convertView.getTag();
        }

        final ExamPaperEntity paper = (ExamPaperEntity) getItem(position);
        if (paper != null) {
            // A row is tagged when all papers are shown or when the paper is flagged as a course
            // paper or as new.
            boolean isNewOrRecommend = showAll || paper.isCourse() == 1 || paper.isNew() == 1;
            // Leading tabs indent the title of tagged non-15 rows, which are the rows that also
            // show tagIcon below.
            holder.titleText.setText(isNewOrRecommend && paper.getPaperType() != 15
                    ? "\t\t\t" + paper.getPaperName() : paper.getPaperName());
            if (paper.getPaperType() != 15) {
                holder.doneCountText.setText(activity.getString(R.string.nq07_havedone, paper.getJoinPeopleCount()));
                // Icon choice: icon_try_zhuan when showAll is set or the paper is a course paper,
                // otherwise icon_try_xin. For example, showAll false, isCourse 0 and isNew 1 gives
                // icon_try_xin.
                int id = R.drawable.icon_try_zhuan;
                if (!showAll && paper.isCourse() != 1) {
                    id = R.drawable.icon_try_xin;
                }
                if (isNewOrRecommend) {
                    holder.tagIcon.setImageDrawable(CompatResources.getDrawableCompat(activity, id));
                    holder.tagIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.tagIcon.setVisibility(View.GONE);
                }
                // The literal text "null" is treated the same as a missing date.
                if (!TextUtils.isEmpty(paper.getCheckTfDate()) && !"null".equals(paper.getCheckTfDate())) {
                    holder.createTimeText.setText(activity.getString(R.string.nq_string_verifytime,
                            CommonUtils.normalizeDateTime(paper.getCheckTfDate())));
                    holder.createTimeText.setVisibility(View.VISIBLE);
                } else {
                    holder.createTimeText.setVisibility(View.GONE);
                }
                String systeButtonText;
                boolean systeButtonVisibility;
                boolean systeBtnValid = !TextUtils.isEmpty(paper.getMd5());
                int systeBtnColorRes = R.color.C4;
                int systeBtnDrawable = R.drawable.tk_btn_redborder_lj;
                // When showing all papers without a purchase, the text button always appears with
                // the buy label and gray styling. Otherwise it appears only when the md5 is
                // non-empty, using R.string.q3_agin when paperStatus is 1 and R.string.q3_jixu
                // otherwise.
                if (showAll && !isPurchased) {
                    systeButtonText = activity.getString(R.string.i01_buy);
                    systeButtonVisibility = true;
                    systeBtnDrawable = R.drawable.radius_white_gray_stroke_btn2;
                    systeBtnColorRes = R.color.C3;
                } else {
                    systeButtonVisibility = systeBtnValid;
                    systeButtonText = paper.getPaperStatus() == 1 ? activity.getString(R.string.q3_agin) :
                            activity.getString(R.string.q3_jixu);
                }
                // Exactly one of the two buttons is visible: the image button takes the text
                // button's place whenever the text button is hidden. Both open the same paper.
                holder.doImageButton.setVisibility(systeButtonVisibility ? View.GONE : View.VISIBLE);
                holder.doImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPaper(paper);
                    }
                });
                holder.doButton.setVisibility(systeButtonVisibility ? View.VISIBLE : View.GONE);
                holder.doButton.setText(systeButtonText);
                holder.doButton.setTextColor(CompatResources.getColorCompat(activity, systeBtnColorRes));
                holder.doButton.setBackground(CompatResources.getDrawableCompat(activity, systeBtnDrawable));
                holder.doButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转web试卷详情
                        openPaper(paper);
                    }
                });
                // Inside this branch paperType is never 15, so a tap on the row opens the paper.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转web试卷详情
                        if (paper.getPaperType() != 15)
                            openPaper(paper);
                        else
                            ToastUtils.showIconToast(activity, activity.getString(R.string.nq_string_preonline_paper), R.drawable.icon_warning);
                    }
                });
            } else {
                // Type 15 rows hide every action and the verify time, and show the add time
                // instead.
                holder.tagIcon.setVisibility(View.GONE);
                holder.doImageButton.setVisibility(View.GONE);
                holder.doButton.setVisibility(View.GONE);
                holder.createTimeText.setVisibility(View.GONE);
                String date = paper.getAddTime();
                // Only strings longer than 10 characters go through DateUtils.toDateString;
                // shorter ones are shown as given.
                if (!TextUtils.isEmpty(date) && date.length() > 10) {
                    date = DateUtils.toDateString(date);
                }
                String content = activity.getString(R.string.nq_string_preonline_time, date);
                holder.doneCountText.setText(content);

                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showIconToast(activity, activity.getString(R.string.nq_string_preonline_paper), R.drawable.icon_warning);
                    }
                });
            }

        }
        return convertView;
    }

    /**
     * Keeps the caller's list itself rather than a copy and refreshes the rows at once.
     */
    public void setData(List<ExamPaperEntity> papers) {
        this.papers = papers;
        notifyDataSetChanged();
    }

    public List<ExamPaperEntity> getData() {
        return papers;
    }

    /**
     * For example, paper id 88 gives the path /m/tiku/exam/item/88 on the union's doz domain. The
     * "title" extra is put as an int string-resource id, not as text.
     */
    private void openPaper(ExamPaperEntity entity) {
        final String url = String.format("http://%s/m/tiku/exam/item/%s",
                AppHelper.getInstance().getUnionInfo(activity).getDozDomain(),
                entity.getPaperId());
        activity.startActivity(new Intent(activity, PublicWebActivity.class)
                .putExtra("title", R.string.string_my_relearn)
                .putExtra("pageUrl", url));
    }
}
