package adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import app.permission.PermissionPageFragment;

public class IntroPagerAdapter extends FragmentPagerAdapter {

    private final List<Integer> pages;

    public IntroPagerAdapter(FragmentManager fragmentManager, int behavior, List<Integer> pages) {
        super(fragmentManager, behavior);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return PermissionPageFragment.newInstance(pages.get(position), pages.size());
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
