/*
 * Runs a four-page swipeable tutorial and then hands off to MainActivity. initViews fills a
 * ViewPager with four fragments and wires a page listener. updateIndicators redraws four dot views
 * and the two buttons from the shared currentPage field. Swipes and Next taps both move
 * currentPage, so it must change before updateIndicators runs, since that method reads nothing
 * else. Skip, Next on the last page, or Back when returnToCaller is set each end in
 * finishTutorial.
 */
package com.galtarix.phonecooler.activity.tutorial;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.activity.MainActivity;
import com.galtarix.phonecooler.utils.Analytics;
import com.galtarix.phonecooler.utils.AppPrefs;
import com.galtarix.phonecooler.utils.AppUtils;

public class TutorialActivity extends AppCompatActivity implements View.OnClickListener {

    ViewPager viewPager;
    TutorialPagerAdapter pagerAdapter;

    Button nextButton;
    Button skipButton;
    LinearLayout indicator1;
    LinearLayout indicator2;
    LinearLayout indicator3;
    LinearLayout indicator4;

    /**
     * Zero-based index of the shown page, 0 to 3, written by the page listener and by Next.
     */
    int currentPage = 0;

    /**
     * This is true only when the starting intent carried the "id" extra as true. Leaving then goes
     * through MainActivity.showAdThenFinish instead of opening MainActivity.
     */
    boolean returnToCaller=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        AppUtils.applyTheme(this);
        returnToCaller=getIntent().getBooleanExtra("id",false);
        // The shown flag is stored as soon as the screen opens, so leaving early by Skip or Back
        // still counts as seen.
        AppPrefs.setTutorialShown(this,true);
        // Views must be found before bindListeners sets their click listeners.
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        nextButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }

    private void initViews() {
        nextButton = findViewById(R.id.btNext);
        skipButton = findViewById(R.id.btSkip);
        indicator1 = findViewById(R.id.lnTut1);
        indicator2 = findViewById(R.id.lnTut2);
        indicator3 = findViewById(R.id.lnTut3);
        indicator4 = findViewById(R.id.lnTut4);

        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addPage(new TutorialPage1Fragment(), "");
        pagerAdapter.addPage(new TutorialPage2Fragment(), "");
        pagerAdapter.addPage(new TutorialPage3Fragment(), "");
        pagerAdapter.addPage(new TutorialPage4Fragment(), "");
        currentPage = 0;

        // Runs before the adapter is set, so the first dot is highlighted and the buttons show
        // their page-0 state from the start.
        updateIndicators();

        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 covers all three other pages, so no page fragment is torn down and rebuilt
        // while swiping.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(currentPage);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPage in step with swipes. setCurrentItem in onClick also lands
                // here, which repeats the same redraw.
                currentPage = position;
                updateIndicators();
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    private void updateIndicators() {
        // Every dot is reset to the theme tint, 0.2 alpha and normal scale before one is picked,
        // so the previous page's dot loses its highlight.
        indicator1.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColor(this))));
        indicator2.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColor(this))));
        indicator3.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColor(this))));
        indicator4.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColor(this))));

        indicator1.setAlpha(0.2f);
        indicator2.setAlpha(0.2f);
        indicator3.setAlpha(0.2f);
        indicator4.setAlpha(0.2f);

        indicator1.setScaleX(1.0f);
        indicator1.setScaleY(1.0f);

        indicator2.setScaleX(1.0f);
        indicator2.setScaleY(1.0f);

        indicator3.setScaleX(1.0f);
        indicator3.setScaleY(1.0f);

        indicator4.setScaleX(1.0f);
        indicator4.setScaleY(1.0f);

        // Only the current dot goes to full alpha and 1.2 scale. A value outside 0 to 3 leaves all
        // four faded.
        if (currentPage == 0) {
            indicator1.setAlpha(1f);
            indicator1.setScaleX(1.2f);
            indicator1.setScaleY(1.2f);
        } else if (currentPage == 1) {
            indicator2.setAlpha(1f);
            indicator2.setScaleX(1.2f);
            indicator2.setScaleY(1.2f);
        } else if (currentPage == 2) {
            indicator3.setAlpha(1f);
            indicator3.setScaleX(1.2f);
            indicator3.setScaleY(1.2f);
        } else if (currentPage == 3) {
            indicator4.setAlpha(1f);
            indicator4.setScaleX(1.2f);
            indicator4.setScaleY(1.2f);
        }

        // On page 3 Skip is hidden but keeps its space (INVISIBLE) and is disabled, and Next reads
        // start, so its tap then finishes instead of advancing.
        if (currentPage == 3) {
            skipButton.setVisibility(View.INVISIBLE);
            skipButton.setEnabled(false);
            nextButton.setText(R.string.start);
        }else{
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setEnabled(true);
            nextButton.setText(R.string.next);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btSkip:
                finishTutorial();
                Analytics.logEvent(this, "Tutorial", "skip");
                break;
            case R.id.btNext:
                // Example: from page 2 a tap moves to 3 and relabels the button, and the next tap
                // on page 3 calls finishTutorial. The next event is logged for both taps.
                if (currentPage < 3) {
                    currentPage++;
                    viewPager.setCurrentItem(currentPage);
                    updateIndicators();
                } else {
                    finishTutorial();
                }
                Analytics.logEvent(this, "Tutorial", "next");
                break;
        }
    }

    void finishTutorial() {
        if(returnToCaller){
            MainActivity.showAdThenFinish(this,true);
        }else {
            // finish removes the tutorial from the back stack, so Back in MainActivity does not
            // return here.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    // Back is ignored unless the tutorial was opened from another screen.
    @Override
    public void onBackPressed() {
        if(returnToCaller) {
            finishTutorial();
        }
    }

}
