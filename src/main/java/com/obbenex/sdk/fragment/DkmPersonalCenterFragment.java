/*
 * Builds the personal center screen entirely in code, with no layout XML: a greeting header, then
 * one 48 dp row per menu item, each followed by a 1 dp gray divider, all inside a scroll view.
 * onCreateView reads the current user, converts the dp sizes and then calls createItem for each
 * menu entry. The item flag picks each row's behavior: a password-change screen, logout back to
 * the login activity, or an auto-login switch whose state is saved in the user cache.
 */
package com.obbenex.sdk.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obbenex.sdk.DKMConfigManager;
import com.obbenex.sdk.DKMPlatform;
import com.obbenex.sdk.activity.DkmLoginActivity;
import com.obbenex.sdk.activity.DkmMainActivity;
import com.obbenex.sdk.bean.DkmMenuItem;
import com.obbenex.sdk.bean.DkmUserInfo;
import com.obbenex.sdk.listener.DkmCallBack;
import com.obbenex.sdk.model.DkmUserModel;
import com.obbenex.sdk.result.DkmBaseResult;
import com.obbenex.sdk.util.CommonUtils;
import com.obbenex.sdk.util.ResourcesUtil;
import com.obbenex.sdk.util.ToastUtil;
import com.obbenex.sdk.util.UserDateCacheUtil;
import com.obbenex.sdk.view.SwitchBtn;

/**
 * 个人中心
 */
public class DkmPersonalCenterFragment extends DkmBaseFragment {

    /**
     * Pixel sizes converted from dp by initSize; they stay zero until it runs, so every view built
     * here depends on that call coming first.
     */
    private int dip_1, dip_5, dip_15, dip_32, dip_48;

    /**
     * User read again on each view creation; null means nobody is logged in.
     */
    private DkmUserInfo userInfo;

    /**
     * Taken from the inflater and shared by every view constructor, the dp conversions and the
     * resource lookups.
     */
    private Context context;

    // 初始化尺寸
    private void initSize() {
        dip_1 = CommonUtils.dip2px(context, 1);
        dip_5 = CommonUtils.dip2px(context, 5);
        dip_15 = CommonUtils.dip2px(context, 15);
        dip_32 = CommonUtils.dip2px(context, 32);
        dip_48 = CommonUtils.dip2px(context, 48);
    }

    /**
     * The activity goes to the base class, and mActivity is later used for fragment navigation,
     * finishing and starting the login screen.
     */
    public DkmPersonalCenterFragment(DkmMainActivity mActivity) {
        super(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        userInfo = DkmUserModel.getUser();
        context = inflater.getContext();

        LayoutParams params;

        // Must come after context is assigned, because the conversions read it.
        initSize();

        // 全局layout
        LinearLayout centerFragmentMainLayout = new LinearLayout(context);
        centerFragmentMainLayout.setOrientation(LinearLayout.VERTICAL);
        centerFragmentMainLayout.setBackgroundColor(Color.WHITE);

        // 头部区域
        RelativeLayout headerLayout = new RelativeLayout(context);
        headerLayout.setPadding(dip_15, dip_15, dip_15, dip_15);

        // 头部区域layout参数
        params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 添加账号信息
        RelativeLayout.LayoutParams accInfoTvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        accInfoTvParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        accInfoTvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        TextView accInfoTv = new TextView(inflater.getContext());
        // The greeting is HTML so that an orange span can sit inside it; Html.fromHtml on the next
        // lines turns the font tag and line break into styled text.
        StringBuilder sb = new StringBuilder();
        sb.append("亲爱的<font color='#fc5e05'>");
        // The only text placed in the orange span is the not-logged-in marker, so with a user
        // present the span is empty.
        if (userInfo == null) {
            sb.append("【未登录】");
        }
        sb.append("</font><br/>");

        accInfoTv.setText(Html.fromHtml(sb.toString()));
        accInfoTv.setTextColor(Color.parseColor("#323232"));
        headerLayout.addView(accInfoTv, accInfoTvParams);
        // 添加父容器
        centerFragmentMainLayout.addView(headerLayout, params);

        // 间隔下线
        LinearLayout headerSplitLine = new LinearLayout(context);
        headerSplitLine.setBackgroundColor(Color.LTGRAY);
        params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip_1);
        centerFragmentMainLayout.addView(headerSplitLine, params);

        // 添加功能
        if (menuItems != null && menuItems.size() > 0) {
            for (final DkmMenuItem menuItem : menuItems) {

                LinearLayout itemLayout = createItem(menuItem);
                params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip_48);

                // Rows with flag 8 carry the auto-login switch and get no row click listener; the
                // switch handles their input.
                if (menuItem.getFlag() != 8) {
                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Flag 5 opens the password-change fragment titled with the item's
                            // name, and flag 9 logs out; any other flag gets a listener that does
                            // nothing.
                            if (menuItem.getFlag() == 5) {
                                DkmChangePwdFragment changeFragment = new DkmChangePwdFragment(mActivity, true);
                                changeFragment.setTitle(menuItem.getName());
                                mActivity.startFragment(DkmPersonalCenterFragment.this, changeFragment);
                            } else if (menuItem.getFlag() == 9) {
                                //退出登录，离开个人中心fragment
                                mActivity.finish();
                                //注销在线用户，重回登录页面
                                DKMPlatform.getInstance().logout(mActivity, new DkmCallBack<DkmBaseResult>() {
                                    @Override
                                    public void onCallback(DkmBaseResult value) {
                                        // A code of 0 counts as success: the change-account
                                        // callback becomes the active callback, then the login
                                        // activity starts. Any other code shows only a failure
                                        // toast.
                                        if (value.getCode() == 0) {
                                            DKMConfigManager.setCallBack(DKMConfigManager.getChangeAccountCallback());
                                            Intent intent = new Intent(mActivity,
                                                    DkmLoginActivity.class);
                                            mActivity.startActivity(intent);
                                        } else {
                                            ToastUtil.showToast(mActivity, "切换帐号失败");
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
                // Each row is followed by its own divider, so n items add 2n children after the
                // header and its line.
                centerFragmentMainLayout.addView(itemLayout, params);
                LinearLayout line = new LinearLayout(context);
                line.setBackgroundColor(Color.LTGRAY);
                params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip_1);
                centerFragmentMainLayout.addView(line, params);
            }
        }
        // The scroll view lets a menu taller than the screen scroll; the inner layout wraps its
        // content height for that reason.
        ScrollView svScrollView = new ScrollView(context);
        svScrollView.addView(centerFragmentMainLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return svScrollView;
    }

    /**
     * Builds one row: a 32 dp icon, a label, and then either a switch for flag 8 or an arrow icon
     * for every other flag.
     */
    private LinearLayout createItem(DkmMenuItem menuItem) {
        LinearLayout itemLayout = new LinearLayout(context);
        itemLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams params = new LayoutParams(dip_32, dip_32);
        params.leftMargin = dip_5;
        ImageView iv = new ImageView(context);
        // The image name is the source with ".png" removed, e.g. "icon_pwd.png" becomes
        // "icon_pwd"; a null source would throw here.
        String imgSrc = menuItem.getSrc().replace(".png", "");
        // The image is looked up by name first, and the resource id from the context is used only
        // when that returns null.
        Drawable drawable = ResourcesUtil.getDrawable(imgSrc);
        if (drawable == null) {
            iv.setImageResource(ResourcesUtil.getDrawableId(context, imgSrc));
        } else {
            iv.setImageDrawable(drawable);
        }
        itemLayout.addView(iv, params);

        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = dip_5;
        // Weight 1 lets the label take all the leftover width, which pushes the switch or arrow to
        // the row's right edge.
        params.weight = 1;
        TextView tv = new TextView(context);
        tv.setText(menuItem.getName());
        tv.setTextColor(Color.parseColor("#323232"));
        itemLayout.addView(tv, params);

        if (menuItem.getFlag() == 8) {
            // The switch starts from the cached auto-login flag, and every toggle writes the new
            // value back at once.
            SwitchBtn switchBtn = new SwitchBtn(context, UserDateCacheUtil.getCanAutoLogin(context));
            switchBtn.addListener(new SwitchBtn.SwitchBtnListener() {

                @Override
                public void onToggle(boolean on) {
                    UserDateCacheUtil.setCanAutoLogin(context, on);
                }
            });
            params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = dip_15;
            itemLayout.addView(switchBtn, params);
        } else {
            params = new LayoutParams(dip_32, dip_32);
            params.rightMargin = dip_5;
            ImageView arrowIv = new ImageView(context);
            String src = "arrow";
            // The arrow is found the same two-step way: first the named drawable, then the
            // resource id.
            Drawable srcDrawable = ResourcesUtil.getDrawable(src);
            if (srcDrawable != null) {
                arrowIv.setImageDrawable(srcDrawable);
            } else {
                arrowIv.setImageResource(ResourcesUtil.getDrawableId(context, src));
            }
            itemLayout.addView(arrowIv, params);
        }
        return itemLayout;
    }
}
