/*
 * Shows a three-page swipeable introduction, then leaves it for either login or the train screen.
 * onCreate builds the page views into pageViews and hands them to GuidePagerAdapter with this
 * activity as its OnStartClickListener, so a start click reaches navigateAfterGuide through
 * onStartClick. That method branches on LoginLogic's step. On the non-login route it also reads
 * the HTSSOBean that WelcomeDecorator.saveSsoBean stores under key_htssobean. It then finishes
 * this screen. getResources pins the font scale to 1, and a back press finishes the activity
 * before AppUtils.exitApp is called.
 */
package huawei.w3.selsavan.itravel.business.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.huawei.tourmet.R;

import huawei.w3.selsavan.itravel.business.login.LoginActivity;
import huawei.w3.selsavan.itravel.business.train.TrainActivity;
import huawei.w3.selsavan.itravel.business.welcome.bean.HTSSOBean;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;

import java.util.ArrayList;
import java.util.List;

import unnamed.GuidePagerAdapter;
import unnamed.ActivityChecker;
import unnamed.AppUtils;
import unnamed.ToastUtils;

/**
 * 向导页
 */
public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener, GuidePagerAdapter.OnStartClickListener
{
    /**
     * Pager that hosts the guide pages; it is assigned in onCreate, so it is null before then.
     */
    public ViewPager viewPager;

    /**
     * Page views in display order, so a list index equals the pager's page index, which
     * onPageSelected checks against.
     */
    public List<View> pageViews;

    /**
     * Index of the page most recently reported by onPageSelected; starts at the first page.
     */
    public int currentPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the platform rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.selsavan_itravel_guide);
        viewPager = findViewById(R.id.guideViewPager);
        pageViews = new ArrayList<>();
        // Inflating with a null root leaves each page detached so the pager can attach it, but the
        // layout root's own layout params are not applied.
        LayoutInflater inflater = LayoutInflater.from(this);

        // All three pages inflate the same layout and differ only in their image. Each page needs
        // its own inflation because a view can have only one parent. The start button shows on
        // the last page only.
        View firstPage = inflater.inflate(R.layout.selsavan_itravel_guide_4, null);
        ((ImageView)firstPage.findViewById(R.id.img)).setImageResource(R.drawable.guide_01);
        firstPage.findViewById(R.id.startButton).setVisibility(View.GONE);
        pageViews.add(firstPage);

        View secondPage = inflater.inflate(R.layout.selsavan_itravel_guide_4, null);
        ((ImageView)secondPage.findViewById(R.id.img)).setImageResource(R.drawable.guide_02);
        secondPage.findViewById(R.id.startButton).setVisibility(View.GONE);
        pageViews.add(secondPage);

        View thirdPage = inflater.inflate(R.layout.selsavan_itravel_guide_4, null);
        ((ImageView)thirdPage.findViewById(R.id.img)).setImageResource(R.drawable.guide_03);
        thirdPage.findViewById(R.id.startButton).setVisibility(View.VISIBLE);
        pageViews.add(thirdPage);

        // This activity serves both as the adapter's OnStartClickListener and as the pager's
        // page-change listener.
        viewPager.setAdapter(new GuidePagerAdapter(pageViews, this));
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {
        // 每当页面切换时候进行调用
        ActivityChecker.log("LogUtils", "nothing");
    }

    @Override
    public void onPageScrolled(
        int arg0,
        float arg1,
        int arg2)
    {
        // arg0保存当前切换到第几个页面
        // arg1是表示页面的滚动比例
        // arg2是表示移动的像素值
        ActivityChecker.log("LogUtils", "nothing");
    }

    @Override
    public void onPageSelected(int page)
    {
        // page为当前页面的索引
        if ((page >= 0) && (page <= pageViews.size() - 1)) {
            if (currentPosition != page) {
                currentPosition = page;
            }
        }
    }

    @Override
    public void onStartClick()
    {
        // 处理启动后跳转逻辑
        navigateAfterGuide();
    }

    /**
     * 根据登录状态跳转相应页面并且关闭引导页面
     */
    public void navigateAfterGuide()
    {
        // Any step other than STEP_RN_CONTINUE sends the user to login; only that step continues
        // to the train screen.
        if (LoginLogic.getInstance().step != LoginLogic.STEP.STEP_RN_CONTINUE) {
            ActivityChecker.log("wjd", "Guide -> Login");
            LoginActivity.start(this);
        } else {
            ActivityChecker.log("wjd", "Guide -> Train");
            // isTourmetBuild builds open a fixed module and route, while others open the login
            // module and pass the stored SSO bundle, or null when no bean is found.
            if (MyApplication.instance.isTourmetBuild()) {
                TrainActivity.actionLaunch(this, "tourmetMain", "home", null);
            } else {
                HTSSOBean ssoBean =
                    MyApplication.instance.piwikTracker.getObject("key_htssobean", HTSSOBean.class);
                TrainActivity.actionLaunch(this, TrainActivity.Module.loginModule(), "",
                    ssoBean == null ? null : ssoBean.bundle());
            }
        }
        // finish follows the launch so the guide leaves the back stack, and
        // overridePendingTransition is called right after finish so the custom animation replaces
        // the default one.
        finish();
        overridePendingTransition(R.anim.selsavan_itravel_start_activity_enter_anim,
            R.anim.selsavan_itravel_start_activity_exit_anim);
    }

    /**
     * 使Activity的字体大小不随系统设置大小而改变
     */
    @Override
    public Resources getResources()
    {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics metrics = res.getDisplayMetrics();

        // The font scale is forced to 1, resources are rebuilt from a configuration context, and
        // scaledDensity is reset to density times 1 so sp equals dp. For example, with density 3.0
        // and font scale 1.3, text uses 3.0 instead of 3.9 pixels per sp.
        if (config.fontScale != 1) { //非默认值
            config.fontScale = 1;
            res = createConfigurationContext(config).getResources();
            metrics.scaledDensity = metrics.density * config.fontScale;
        }

        return res;
    }

    @Override
    public void onBackPressed()
    {
        // The default back handling finishes this activity before AppUtils.exitApp is called.
        super.onBackPressed();
        AppUtils.exitApp();
    }

    @Override
    public void onPause()
    {
        // The window manager is taken from this activity's context for ToastUtils.hideToast, which
        // runs before the superclass pause.
        final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        ToastUtils.hideToast(wm);
        super.onPause();
    }

}
