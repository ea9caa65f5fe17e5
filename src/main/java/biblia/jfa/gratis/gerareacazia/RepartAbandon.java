package biblia.jfa.gratis.gerareacazia;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.permission.SettingsFragment;
import biblia.jfa.gratis.BaseActivity;
import biblia.jfa.gratis.R;

public class RepartAbandon extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appHelper.applyWindowStyle(context, getWindow());
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            @SuppressLint("InflateParams") final View v = LayoutInflater.from(this).inflate(R.layout.amazias_ordeno, null);
            ((TextView) v.findViewById(R.id.yfressurReclin)).setText(R.string.settings_title);
            actionBar.setCustomView(v);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        // the fragment adds the options menu and handles its items
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
