/*
 * Runs the introduction as a pager of pages chosen at start, one page for each setup step still
 * needed. onCreate reads the granted permissions and device flags from the extras and the feature
 * switches from preferences. It then builds an ordered list of page indices, which
 * IntroPagerAdapter turns into pages. The next button advances one page at a time; on the final
 * page its label changes, and a press launches the next screen through the helper.
 */
package biblia.jfa.gratis.levaoadqki;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import biblia.jfa.gratis.BaseActivity;
import biblia.jfa.gratis.R;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import adapters.IntroPagerAdapter;

/**
 * Activity responsible for displaying the introduction screens of the application.
 * It guides the user through several permission requests and setup information.
 */
public class DerramSamaria extends BaseActivity {
    /**
     * find and state are feature switches read from preferences, with defaults parsed from string
     * resources; lastPage holds the page count, not the last index.
     */
    private int findValue, stateValue, fontSize, lastPage;
    private boolean locationGranted, stateGranted, overlayGranted, chineseGranted, xiaomiGranted;

    private ViewPager pager;
    private Button nextButton;

    private boolean isChinese = false;
    private boolean isXiaomi = false;
    /**
     * Page indices from 0 to 6 in display order; 0 and 6 are always present.
     */
    private List<Integer> intros = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reinara_palavr);

        appHelper.applyWindowStyle(context, getWindow());

        if (analytics != null) {
            analytics.logScreenView(this, "Intro");
        }

        Bundle extras = getIntent().getExtras();
        // Missing or empty extras leave every flag false, so every permission counts as not
        // granted.
        if (extras != null && !extras.isEmpty()) {
            this.locationGranted = extras.getBoolean("Perm_Location");
            this.stateGranted = extras.getBoolean("Perm_State");
            this.overlayGranted = extras.getBoolean("Perm_Overlay");
            this.chineseGranted = extras.getBoolean("Perm_Chinese");
            this.xiaomiGranted = extras.getBoolean("Perm_Xiaomi");
            this.isChinese = extras.getBoolean("Is_Chinese");
            this.isXiaomi = extras.getBoolean("Is_Xiaomi");
        }

        // When prefs is null, findValue and stateValue stay 0, and the pages gated on them (1, 2
        // and 3) are left out.
        if (prefs != null) {
            // These string resources must hold integers, or parseInt throws.
            this.findValue = prefs.getInt("find", Integer.parseInt(getString(R.string.adesobedPoras)));
            this.stateValue = prefs.getInt("state", Integer.parseInt(getString(R.string.sentrareZgjhx)));
            this.fontSize = prefs.getInt("fontSize", 0);
        }

        // Always show the first page
        intros.add(0);

        // Show location permission page if not granted and find is enabled
        if (!this.locationGranted && this.findValue == 1) {
            intros.add(1);
        }

        // Show state permission page if not granted and state is enabled
        if (!this.stateGranted && this.stateValue == 1) {
            intros.add(2);
        }

        // Show overlay permission page if not granted and state is enabled
        if (!this.overlayGranted && this.stateValue == 1) {
            intros.add(3);
        }

        // Show Chinese device page if applicable
        if (this.isChinese && !this.chineseGranted) {
            intros.add(4);
        }

        // Show Xiaomi device page if applicable
        if (this.isXiaomi && !this.xiaomiGranted) {
            intros.add(5);
        }

        // Always show the last page
        intros.add(6);

        this.pager = findViewById(R.id.dardendoWanuh);
        TabLayout tabLayout = findViewById(R.id.tabs);
        this.nextButton = findViewById(R.id.button);

        IntroPagerAdapter pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, intros);
        pager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(pager);
        // Example: nothing granted, find and state both 1, and neither device type gives intros
        // [0, 1, 2, 3, 6] and lastPage 5.
        lastPage = pagerAdapter.getCount();

        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing needs both the finish label and the pager on its last index, which is
                // index 4 when lastPage is 5. The advance below still runs afterwards, and
                // ViewPager clamps an index past the end.
                if (nextButton.getText().toString().equals(getResources().getString(R.string.wprofecCreiais)) && pager.getCurrentItem() + 1 == lastPage) {
                    appHelper.launchActivity(context, "IntroActivity");
                }
                if (pager.getCurrentItem() < lastPage) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Not used but implementation required
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Not used but implementation required
            }

            @Override
            public void onPageSelected(int i) {
                // The last index is lastPage minus 1; selecting it swaps the label to the finish
                // text, and any other page restores the next text.
                if (i == (lastPage - 1)) {
                    nextButton.setText(R.string.wprofecCreiais);
                } else {
                    nextButton.setText(R.string.jremedEgipci);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Stored size 0 gives a scale of 1.0 and 3 gives 1.3; when preferences are missing the
        // size stays 0, so the scale is 1.0.
        String strUnit = "1." + this.fontSize + "f";
        float unit = Float.parseFloat(strUnit);
        appHelper.applyFontScale(this, getResources().getConfiguration(), unit);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
