/*
 * Six-step profile wizard in which a NoScrollViewPager shows one fragment per step and the next
 * button moves it forward. pageTips and pageFragments are parallel lists indexed by page number.
 * onPageSelected keeps the radio group, the tip text and the button's label and enabled state
 * matched to the current page. onPageCompleted, the PageListener method, turns the button on or
 * off, and on the last page the button opens MainActivity and saves the profile.
 */
package com.bravalin.JoyBasketball;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravalin.JoyBasketball.adapter.PagerAdapter;
import com.bravalin.JoyBasketball.base.BaseActivity;
import com.bravalin.JoyBasketball.base.BaseFragment;
import com.bravalin.JoyBasketball.data.ProfileData;
import com.bravalin.JoyBasketball.fragment.AvatarFragment;
import com.bravalin.JoyBasketball.fragment.BasicInfoFragment;
import com.bravalin.JoyBasketball.fragment.DetailInfoFragment;
import com.bravalin.JoyBasketball.fragment.ExtraInfoFragment;
import com.bravalin.JoyBasketball.fragment.FinishFragment;
import com.bravalin.JoyBasketball.fragment.OptionalInfoFragment;
import com.bravalin.JoyBasketball.listener.PageListener;
import com.bravalin.JoyBasketball.service.ProfileSaver;
import com.bravalin.JoyBasketball.views.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class ProfileEditActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, PageListener {

    private RadioGroup radioGroup;
    private TextView tipText;
    private NoScrollViewPager viewPager;

    private Button nextButton;

    /**
     * One entry per page, in the same order as pageFragments; the empty strings clear the tip on
     * pages 1 and 3.
     */
    private List<String> pageTips;
    private List<BaseFragment> pageFragments;

    /**
     * Receives every onActivityResult. It is set to the AvatarFragment and never reassigned here,
     * so results go to that page whichever page is showing.
     */
    protected BaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_profile);

        radioGroup = (RadioGroup) findViewById(R.id.rdogroup_editProfile);
        tipText = (TextView) findViewById(R.id.tv_editProfile_tip);

        pageTips = new ArrayList<>();
        pageTips.add(getResources().getString(R.string.user_basicInfoMessage01));
        pageTips.add("");
        pageTips.add(getResources().getString(R.string.user_basicInfoMessage02));
        pageTips.add("");
        pageTips.add(getResources().getString(R.string.user_basicInfoMessage03));
        pageTips.add(getResources().getString(R.string.user_basicInfoMessage04));

        pageFragments = new ArrayList<>();
        pageFragments.add(new BasicInfoFragment());
        currentFragment = new AvatarFragment();
        pageFragments.add(currentFragment);
        pageFragments.add(new DetailInfoFragment());
        pageFragments.add(new OptionalInfoFragment());
        pageFragments.add(new ExtraInfoFragment());
        pageFragments.add(new FinishFragment());

        viewPager = (NoScrollViewPager) findViewById(R.id.vp_startPage);
        // With scrolling turned off, pages change through setCurrentItem in onClick.
        viewPager.setNoScroll(true);
        viewPager.a(this); //添加一个页面改变监听器
        viewPager.setAdapter(new PagerAdapter(q(), pageFragments));

        nextButton = (Button) findViewById(R.id.btn_editProfile_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageSelected(int i) {
        // The radio group needs a child at every page index; the child at index i is checked as
        // the page indicator.
        int id = radioGroup.getChildAt(i).getId();
        radioGroup.check(id);
        tipText.setText(pageTips.get(i));

        // Pages 0 to 2 and page 5 start with next disabled until onPageCompleted enables it; pages
        // 3 and 4 start enabled and show the skip label.
        nextButton.setEnabled(false);
        switch (i) {
            case 0:
            case 1:
            case 2:
                nextButton.setText(getResources().getString(R.string.next));
                break;
            case 3:
            case 4:
                nextButton.setText(getResources().getString(R.string.login_skip));
                nextButton.setEnabled(true);
                break;
            case 5:
                nextButton.setText(getResources().getString(R.string.done));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            currentFragment.a(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int i = viewPager.getCurrentItem();
        // On the last page, index 5 with six fragments, the button leaves the wizard instead of
        // moving to the next page.
        if (i == (pageFragments.size() - 1)) {
            goToMain();
        } else {
            viewPager.setCurrentItem(i + 1);
        }
    }

    /**
     * 进入主页
     */
    private void goToMain() {
        // MainActivity is started before the save, and this activity stays in the back stack
        // because finish is not called.
        startActivity(new Intent(this, MainActivity.class));
        ProfileSaver saver = new ProfileSaver(this);
        saver.save(true, new ProfileData());
    }

    @Override
    public void onPageCompleted(boolean ok) {
        nextButton.setEnabled(ok);
        int index = viewPager.getCurrentItem();
        // On pages 3 and 4, a completed page changes the label from skip to next. The label does
        // not change back: for example, onPageCompleted(true) and then onPageCompleted(false) on
        // page 3 leaves the button disabled but still labelled next.
        if (index == 3 || index == 4) {
            nextButton.setText(getResources().getString(R.string.next));
        }
    }
}
