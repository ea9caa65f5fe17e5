package biblia.jfa.gratis;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import biblia.jfa.gratis.gerareacazia.AnalyticsTracker;
import biblia.jfa.gratis.gerareacazia.AppHelper;

import bible.database.BibleDatabaseHelper;

public class BaseActivity extends AppCompatActivity {

    public AppHelper appHelper = AppHelper.INSTANCE;
    public AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    public Context context = this;
    public SharedPreferences prefs;
    public BibleDatabaseHelper database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        prefs = getSharedPreferences("BiblePreferences", MODE_PRIVATE);
        database = BibleDatabaseHelper.getInstance(getApplicationContext());
        super.onCreate(savedInstanceState);
    }
}
