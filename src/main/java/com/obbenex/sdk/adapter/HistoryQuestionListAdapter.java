/*
 * Feeds a list view of feedback questions, building each row in code rather than from a layout
 * file. A row has a question line and an indented answer line, each with an 18 dp icon and a text.
 * The date is appended to the text, and the separate date views stay hidden. Callers hand in data
 * with setList and can collapse the list to its first entry with setShowNextData. getView reuses
 * rows through a tag holding a View array, and copies it back into shared fields that createView
 * also writes.
 */
package com.obbenex.sdk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbenex.sdk.DKMConfigManager;
import com.obbenex.sdk.bean.FeedBackProblem;
import com.obbenex.sdk.util.CommonUtils;
import com.obbenex.sdk.util.ResourcesUtil;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.List;

public class HistoryQuestionListAdapter extends BaseAdapter {

    /**
     * May be null until setList is called; getCount then reports no rows.
     */
    private List<FeedBackProblem> dataList;
    private Context context;
    private boolean showNextData = false;
    /**
     * Pixel sizes converted once from 10, 15, 18 and 20 dp, so every row built in createView
     * reuses them.
     */
    private int dip_10, dip_15, dip_18, dip_20;
    /**
     * These fields hold the views of the row that createView last built or getView last bound, and
     * are rewritten on every getView call.
     */
    private TextView questionContentTv;
    private TextView questionDateTv;
    private TextView feedbackContentTv;
    private TextView feedbackDateTv;
    private ImageView questionIv;
    private ImageView feedbackIv;

    public HistoryQuestionListAdapter(Context context) {
        this.context = context;
        dip_10 = CommonUtils.dip2px(context, 10);
        dip_15 = CommonUtils.dip2px(context, 15);
        dip_18 = CommonUtils.dip2px(context, 18);
        dip_20 = CommonUtils.dip2px(context, 20);
    }

    public void setList(List<FeedBackProblem> dataList) {
        this.dataList = dataList;
    }

    public void setShowNextData(boolean showNextData) {
        this.showNextData = showNextData;
    }

    @Override
    public int getCount() {
        // With more than one item and showNextData false, only the first item is shown. A null
        // list gives 0 rows. The setters do not refresh the list, so callers must call
        // notifyDataSetChanged.
        if (dataList != null) {
            if (dataList.size() > 1 && !showNextData) {
                return 1;
            } else {
                return dataList.size();
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (dataList != null) {
            // The position is not range-checked here; it relies on the list view asking only for
            // positions below getCount.
            return dataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        if (dataList != null) {
            // Positions double as ids, so ids are not stable if the list changes.
            return position;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView();
            // createView stores its new views in the shared fields, so the tag must be built right
            // after it to capture this row's views. The array order is question text, feedback
            // text, feedback date, feedback icon.
            convertView.setTag(new View[] { questionContentTv, feedbackContentTv, feedbackDateTv, feedbackIv });
        }
        // A reused row brings back its own views through the tag, in the same order the array was
        // built.
        View[] row = (View[]) convertView.getTag();
        questionContentTv = (TextView) row[0];
        feedbackContentTv = (TextView) row[1];
        feedbackDateTv = (TextView) row[2];
        feedbackIv = (ImageView) row[3];
        FeedBackProblem feedBackProblem = dataList.get(position);
        String qdate = "";
        // An empty date, or the literal text null in any case, becomes an empty string. For
        // question X with date D the line reads X, two spaces, D; with no date it ends in two
        // spaces.
        if (StringUtils.isEmpty(feedBackProblem.getQuestion_date()) || feedBackProblem.getQuestion_date().equalsIgnoreCase("null")) {
            qdate = "";
        } else {
            qdate = feedBackProblem.getQuestion_date();
        }
        questionContentTv.setText(feedBackProblem.getQuestion() + "  " + qdate);
        // An empty feedback marks the question as unanswered. The not-responded icon and a fixed
        // waiting message take the place of the feedback text.
        if (TextUtils.isEmpty(feedBackProblem.getFeedback())) {
            // The drawable is looked up by name first; if that returns null, the background falls
            // back to the resource id of the same name.
            Drawable drawable = ResourcesUtil.getDrawable("question_notresponse");
            if (drawable != null) {
                // The bounds are copied from the image that createView set on feedbackIv.
                drawable.setBounds(feedbackIv.getDrawable().getBounds());
                feedbackIv.setBackgroundDrawable(drawable);
            } else {
                feedbackIv.setBackgroundResource(ResourcesUtil.getDrawableId(context, "question_notresponse"));
            }
            feedbackDateTv.setVisibility(View.GONE);
            feedbackContentTv.setText("你的问题已提交，请耐心等待，如有必要，请联系客服");
        } else {
            Drawable drawable = ResourcesUtil.getDrawable("question_response");
            if (drawable != null) {
                drawable.setBounds(feedbackIv.getDrawable().getBounds());
                feedbackIv.setBackgroundDrawable(drawable);
            } else {
                feedbackIv.setBackgroundResource(ResourcesUtil.getDrawableId(context, "question_response"));
            }
            String fdate = "";
            if (TextUtils.isEmpty(feedBackProblem.getFeedback_date()) || feedBackProblem.getFeedback_date().equalsIgnoreCase("null")) {
                fdate = "";
            } else {
                fdate = feedBackProblem.getFeedback_date();
            }
            feedbackContentTv.setText(feedBackProblem.getFeedback() + "  " + fdate);
            // The feedback date is shown inside the content text, so the separate date view stays
            // hidden in both branches.
            feedbackDateTv.setVisibility(View.GONE);
        }

        return convertView;
    }

    private View createView() {
        // The row is a vertical stack of two horizontal lines: the question line and the feedback
        // line.
        LinearLayout viewMain = new LinearLayout(context);
        viewMain.setOrientation(LinearLayout.VERTICAL);

        // question
        LinearLayout.LayoutParams paramsq = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsq.topMargin = dip_10;
        LinearLayout questionLin = new LinearLayout(context);
        LinearLayout.LayoutParams paramsqi = new LinearLayout.LayoutParams(dip_18, dip_18);
        questionIv = new ImageView(context);
        questionIv.setImageResource(ResourcesUtil.getDrawableId(context, "question"));
        questionLin.addView(questionIv, paramsqi);

        LinearLayout.LayoutParams paramsqc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsqc.leftMargin = dip_15;
        // A weight of 1 lets the text take the width left between the icon and the date view.
        paramsqc.weight = 1;
        questionContentTv = new TextView(context);
        questionContentTv.setTextSize(14);
        questionContentTv.setTextColor(DKMConfigManager.CX_COLOR);
        questionLin.addView(questionContentTv, paramsqc);

        LinearLayout.LayoutParams paramsqd = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsqd.leftMargin = dip_10;
        questionDateTv = new TextView(context);
        questionDateTv.setTextSize(14);
        questionDateTv.setTextColor(DKMConfigManager.CX_COLOR);
        // Hidden from the start; getView neither fills nor shows it, because the question date
        // goes into the content text.
        questionDateTv.setVisibility(View.GONE);
        questionLin.addView(questionDateTv, paramsqd);
        viewMain.addView(questionLin, paramsq);

        // feedback
        LinearLayout.LayoutParams paramsf = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsf.topMargin = dip_10;
        // The feedback line is indented a further 20 dp so it sits under the question.
        paramsf.leftMargin = dip_20;
        LinearLayout feedbackLin = new LinearLayout(context);
        LinearLayout.LayoutParams paramsfi = new LinearLayout.LayoutParams(dip_18, dip_18);
        feedbackIv = new ImageView(context);
        feedbackIv.setImageResource(ResourcesUtil.getDrawableId(context, "question_notresponse"));
        feedbackLin.addView(feedbackIv, paramsfi);

        LinearLayout.LayoutParams paramsfc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsfc.leftMargin = dip_15;
        paramsfc.weight = 1;
        feedbackContentTv = new TextView(context);
        feedbackContentTv.setTextSize(14);
        // Feedback text uses this fixed opaque ARGB color, while question text uses
        // DKMConfigManager.CX_COLOR.
        feedbackContentTv.setTextColor(0xffff7f00);
        feedbackLin.addView(feedbackContentTv, paramsfc);

        LinearLayout.LayoutParams paramsfd = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsfd.leftMargin = dip_10;
        feedbackDateTv = new TextView(context);
        feedbackDateTv.setTextSize(14);
        feedbackDateTv.setTextColor(0xffff7f00);
        feedbackDateTv.setVisibility(View.GONE);
        feedbackLin.addView(feedbackDateTv, paramsfd);

        viewMain.addView(feedbackLin, paramsf);
        return viewMain;
    }
}
