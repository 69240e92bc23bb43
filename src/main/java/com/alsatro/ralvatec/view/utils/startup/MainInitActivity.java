/*
 * Shows an eleven-page swipeable tutorial inside a dialog-styled activity. onCreate builds an
 * AdvicesPagerAdapter, and onResumeFragments attaches it to the ViewPager. The adapter maps
 * positions 0 to 10 to two things: a title from string resources, and a TutoFragment whose
 * OPTION_VIEW argument selects the layout that page inflates. The page-change callbacks are
 * registered but do nothing.
 */
package com.alsatro.ralvatec.view.utils.startup;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.alsatro.ralvatec.view.CheckData;
import com.alsatro.ralvatec.view.base.themes.BaseDialogFragmentActivity;
import com.ralvatec.R;

public class MainInitActivity extends BaseDialogFragmentActivity implements ViewPager.OnPageChangeListener{
    private ViewPager mPager;
    /**
     * Created once in onCreate and kept for the activity's lifetime, so the pager receives the
     * same adapter on every resume.
     */
    private AdvicesPagerAdapter mAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        CheckData.initLayout(this,R.string.title_activity_ini, R.layout.activity_tutorial);        
        mAdapter = new AdvicesPagerAdapter(this, getSupportFragmentManager());
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        mPager = (ViewPager) findViewById(R.id.pager);
        // Runs after the fragments have resumed. The adapter made in onCreate is attached on the
        // first resume only, so returning to the tutorial keeps its page.
        if (mPager.getAdapter() == null) {
            mPager.setAdapter(mAdapter);
        }
        // Setting the same listener again on each resume simply replaces the previous
        // registration.
        mPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    
    @Override
    public void onPageSelected(int position) {}
    
    /**
     * Being static, the adapter holds no hidden reference to the activity, so the context for
     * string lookups is passed in explicitly. FragmentStatePagerAdapter may destroy pages far from
     * the current one and call getItem again for them.
     */
    public static class AdvicesPagerAdapter extends FragmentStatePagerAdapter {
    	private Context mContext;
    	
        public AdvicesPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            mContext=context;
        }

        @Override
        public int getCount() {
            // The count must agree with the cases in getPageTitle and getItem and with
            // TutoFragment's view codes 0 to 10. A larger count would give null titles and home
            // pages.
            return 11;
        }

        @Override
        public CharSequence getPageTitle(int position) {
        	// A position outside 0 to 10 falls through every case and returns a null title.
        	String title=null;
            switch (position) {
            case 0:
                title = mContext.getString(R.string.title_activity_ini_portada);
                break;
            case 1:
                title = mContext.getString(R.string.title_activity_ini_passw);
                break;
            case 2:
                title = mContext.getString(R.string.title_activity_ini_passwmanage);
                break;
            case 3:
                title = mContext.getString(R.string.title_activity_ini_passwmanage2);
                break;
            case 4:
                title = mContext.getString(R.string.title_activity_ini_passwmanage3);
                break;
            case 5:
                title = mContext.getString(R.string.title_activity_ini_search);
                break;
            case 6:
                title = mContext.getString(R.string.title_activity_ini_category);
                break;
            case 7:
                title = mContext.getString(R.string.title_activity_ini_categorymanage);
                break;
            case 8:
                title = mContext.getString(R.string.title_activity_ini_categorymanage2);
                break;
            case 9:
                title = mContext.getString(R.string.title_activity_ini_categorymanage3);
                break;
            case 10:
                title = mContext.getString(R.string.title_activity_ini_settings);
                break;
            }
            return title;
        }

        @Override
        public Fragment getItem(int position) {        	
        	// Position 0 and any unlisted position keep HOME_VIEW, which is why the switch has no
        	// case 0.
        	Integer option_view=TutoFragment.HOME_VIEW;
        	switch (position) {
		        case 1:
		            option_view = TutoFragment.PASSW_INI_VIEW;
		            break;
		        case 2:
		            option_view = TutoFragment.PASSW_MANAGE_VIEW;
		            break;
		        case 3:
		            option_view = TutoFragment.PASSW_MANAGE_VIEW2;
		            break;
		        case 4:
		            option_view = TutoFragment.PASSW_MANAGE_VIEW3;
		            break;
		        case 5:
		            option_view = TutoFragment.SEARCH_VIEW;
		            break;
		        case 6:
		            option_view = TutoFragment.CATEGORY_INI_VIEW;
		            break;
		        case 7:
		            option_view = TutoFragment.CATEGORY_MANAGE_VIEW;
		            break;
		        case 8:
		            option_view = TutoFragment.CATEGORY_MANAGE_VIEW2;
		            break;
		        case 9:
		            option_view = TutoFragment.CATEGORY_MANAGE_VIEW3;
		            break;
		        case 10:
		            option_view = TutoFragment.SETTINGS_VIEW;
		            break;
        	}
        	//Pasar la vista a mostrar al fragment.
        	Bundle bundle = new Bundle();
        	// The Integer is unboxed into the bundle, and TutoFragment reads it back under the
        	// same key in onCreateView.
        	bundle.putInt(TutoFragment.OPTION_VIEW, option_view);
            TutoFragment childFragment = new TutoFragment();
            // Arguments given through setArguments are kept when the FragmentManager recreates the
            // fragment, so the page keeps its layout choice.
            childFragment.setArguments(bundle);
            return childFragment;
        }
    }
}
