/*
 * Provides one swipeable page per key theme. Each page is a ThemeFragment built on demand from its
 * page index. The fragment reads that index back from its arguments, looks up the four drawables
 * in THEME_KEYS, and on apply writes them through LockPrefs as resource URIs. The page count comes
 * from THEME_KEYS but the titles come from a string array, so that array needs at least as many
 * entries, or getPageTitle throws.
 */
package adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelnotra.musicmedia.knocklockscreen.R;

import util.LockPrefs;

/**
 * One page per key theme, titled with the theme's name. The first theme is the settings' default.
 */
public class ThemePagerAdapter extends FragmentPagerAdapter {

    /** Each theme's key images, A to D. */
    static final int[][] THEME_KEYS = {
            {R.drawable.theme1_a, R.drawable.theme1_b, R.drawable.theme1_c, R.drawable.theme1_d},
            {R.drawable.theme2_a, R.drawable.theme2_b, R.drawable.theme2_c, R.drawable.theme2_d},
            {R.drawable.theme3_a, R.drawable.theme3_b, R.drawable.theme3_c, R.drawable.theme3_d},
    };

    /**
     * Loaded once in the constructor and indexed by page position, so it needs one entry for each
     * row of THEME_KEYS.
     */
    private final String[] themeNames;

    public ThemePagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        themeNames = context.getResources().getStringArray(R.array.theme_names);
    }

    @Override
    public Fragment getItem(int position) {
        ThemeFragment fragment = new ThemeFragment();
        Bundle args = new Bundle();
        // The index is passed, not the drawable ids, because fragment arguments survive
        // recreation; the fragment resolves the ids from THEME_KEYS itself.
        args.putInt(ThemeFragment.ARG_THEME, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return THEME_KEYS.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return themeNames[position];
    }

    /**
     * Shows one theme's four key images; its apply button stores them as the lock screen's keys.
     */
    public static class ThemeFragment extends Fragment {
        static final String ARG_THEME = "theme";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.item_theme, container, false);
            // For example, page 1 reads argument 1 and gets the theme2 row. The array is final so
            // the click listener below can capture it.
            final int[] keys = THEME_KEYS[getArguments().getInt(ARG_THEME)];
            int[] keyViews = {R.id.btn_a, R.id.btn_b, R.id.btn_c, R.id.btn_d};
            // Key views and key images pair by index, so keys[i] must exist for each of the four
            // views.
            for (int i = 0; i < keyViews.length; i++) {
                ((ImageView) view.findViewById(keyViews[i])).setImageResource(keys[i]);
            }
            view.findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All four URIs go through one LockPrefs call. The Context comes from
                    // getActivity, so this relies on the fragment being attached when the button
                    // is clicked.
                    LockPrefs.setButtonImages(LockPrefs.resourceUri(keys[0]), LockPrefs.resourceUri(keys[1]),
                            LockPrefs.resourceUri(keys[2]), LockPrefs.resourceUri(keys[3]), getActivity());
                }
            });
            return view;
        }
    }
}
