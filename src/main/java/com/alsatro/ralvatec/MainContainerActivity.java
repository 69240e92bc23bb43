package com.alsatro.ralvatec;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.alsatro.ralvatec.model.BO.CategoryBO;
import com.alsatro.ralvatec.model.BO.ItemBO;
import com.alsatro.ralvatec.view.Data;
import com.alsatro.ralvatec.view.base.themes.BasePlainFragmentActivity;
import com.alsatro.ralvatec.view.utils.CustomAlertActivity;
import com.alsatro.ralvatec.view.utils.startup.MainInitActivity;
import com.ralvatec.R;

// This class contains the containers for Item and Category views in tablets and cellphones
public class MainContainerActivity extends BasePlainFragmentActivity implements View.OnClickListener,
		CategoryMainListFragment.OnArticleSelectedListener,
		ItemMainListFragment.OnScrollSelectedListener,
		ViewPager.OnPageChangeListener {

	/**
	 * Scroll state is static so it outlives activity instances. An index of -1 means no saved
	 * position and a top of 0 means no offset. onCreate resets all four fields.
	 */
	public static int indexScrollItem;
	public static int topScrollItem = 0;
	public static int indexScrollCat;
	public static int topScrollCat = 0;

	/**
	 * The field is looked up again in every callback because onResume calls setContentView again.
	 * A null value means the layout has no pager, which is the tablet path.
	 */
	private ViewPager mPager;
	private CategoryMainListFragment mCategoryFragment;
	private ItemMainListFragment mItemFragment;
	private ItemCatPagerAdapter mAdapter;

	/**
	 * A value of -1 means no category, 0 shows the "none" title, and a positive id is resolved to
	 * a name using mpassw.
	 */
	private long categoryid = -1;
	private boolean isItemView = false;
	private String search = null;
	/**
	 * This is static so the static pager adapter can read it in getPageTitle. It is refreshed from
	 * the launching intent on every onResume.
	 */
	private static String mpassw;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_container);

		if (savedInstanceState != null) {
			// Restore current list position
			categoryid = savedInstanceState.getLong("category_id", -1);

			// Restore current search text
			search = savedInstanceState.getString("search_text");
		}

		// These reset even when state is restored. Only the category and search text survive a
		// recreation.
		indexScrollItem = -1;
		topScrollItem = 0;
		indexScrollCat = -1;
		topScrollCat = 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		// 9876 must match the request code used for the search alert in onClick. A new search
		// resets only the item list scroll.
		if (requestCode == 9876 && resultCode == RESULT_OK) {
			// Make sure the request was successful
			Bundle extras = i.getExtras();
			search = extras.getString("searched");
			indexScrollItem = -1;
			topScrollItem = 0;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Set main view
		setContentView(R.layout.activity_main_container);

		// The menu
		initMenu();

		// Initiates the ItemCatPagerAdapter class (necessary for cellphones)
		mAdapter = new ItemCatPagerAdapter(this, getSupportFragmentManager(),
				categoryid, search, indexScrollItem, topScrollItem,
				indexScrollCat, topScrollCat);

		// This must run before startActivity and getCatNameById below, because both use mpassw.
		mpassw = getIntent().getStringExtra("passw");

		SharedPreferences prefs =
		PreferenceManager.getDefaultSharedPreferences(this);
		// "inicio" defaults to true, so the intro shows once and the flag is then stored as false.
		Boolean isFirst = prefs.getBoolean("inicio",true);
		    if(isFirst){
		// Show the advices
        Intent advicesIntent = new Intent(getApplicationContext(),
                MainInitActivity.class);
        // This goes through the startActivity override, so the intro receives passw and
        // category_id.
        startActivity(advicesIntent);
		        // To not display the information when the user opens the list the next time
		        isFirst = false;
		        SharedPreferences.Editor editor = prefs.edit();
		        editor.putBoolean("inicio", isFirst);
		        editor.commit();
		    }

		// If the category can't be found, reset the category id
		CategoryBO catm = new CategoryBO(this);
		// An id with no matching name falls back to -1. The adapter built above still holds the
		// old id, but onResumeFragments builds a new one.
		if (catm.getCatNameById(categoryid, mpassw) == null) {
			categoryid = -1;
		}

		// get reference to the view pager defined in the layout xml (only if
		// it's not a tablet)
		mPager = (ViewPager) findViewById(R.id.pager);

		// If it's a tablet, the mPager will be null
		if (mPager == null) {
			// Sending information to CategoryMainListFragment
			// We have to set arguments in order to restore "indexScroll" and
			// "topScroll", because we use "getSupportFragmentManager()
			// .beginTransaction()" let the user makes something else in the
			// view before going back to this activity (so we have to save the
			// information because the transaction is reseted).
			Bundle bundle = new Bundle();
			// Tablet fragments get their arguments here and are attached in onResumeFragments.
			bundle.putInt("indexScroll", indexScrollCat);
			bundle.putInt("topScroll", topScrollCat);

			mCategoryFragment = new CategoryMainListFragment();
			// Set arguments before to call the fragment
			mCategoryFragment.setArguments(bundle);
			// To retain our fragment between the resumes
			mCategoryFragment.setRetainInstance(true);

			// Set arguments for ItemMainListFragment
			Bundle bundle2 = new Bundle();
			bundle2.putLong("category_id", categoryid);
			bundle2.putString("search_text", search);
			bundle2.putInt("indexScroll", indexScrollItem);
			bundle2.putInt("topScroll", topScrollItem);
			// A value of false tells the item fragment it is in tablet mode.
			bundle2.putBoolean("handset", false);

			mItemFragment = new ItemMainListFragment();
			// Set arguments before to call the fragment
			mItemFragment.setArguments(bundle2);
			// To retain our fragment between the resumes
			mItemFragment.setRetainInstance(true);
		}
		// onResumeFragments will be executed right after onResume
	}

	@Override
	public void onResumeFragments() {
		super.onResumeFragments();

		// get reference to the view pager defined in the layout xml (only if
		// it's not a tablet)
		mPager = (ViewPager) findViewById(R.id.pager);

		// If it's a tablet, the mPager will be null
		if (mPager != null) {

			// Cell Phone mode
			// The pager widget, which handles animation and allows swiping
			// horizontally to access the previous and next wizard, gets set
			// with the adapter

			mAdapter = new ItemCatPagerAdapter(this,
					getSupportFragmentManager(), categoryid, search,
					indexScrollItem, topScrollItem, indexScrollCat,
					topScrollCat);

			// isItemView keeps the item page showing after a resume. Page 0 is the default.
			mPager.setAdapter(mAdapter);
			// MainListItem fragment must be showed
			if (isItemView) {
				mPager.setCurrentItem(1);
			}

			mPager.setOnPageChangeListener(this);

		} else {
			// Tablet mode
			
			// (We use this context because we save the current position
			// information)
			FragmentManager fragmentManager = getSupportFragmentManager();
			// The fragments built in onResume fill both containers, with categories in R.id.list
			// and items in R.id.list2.
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();

			// Restore the fragments that were saved when they were retained and
			// said goodbye Fragments
			fragmentTransaction.replace(R.id.list, mCategoryFragment);
			fragmentTransaction.replace(R.id.list2, mItemFragment);
			fragmentTransaction.commit();
		}

	}

	// Since this is an object collection, use a FragmentStatePagerAdapter, not a
	// FragmentPagerAdapter. This is used to load the content in the cellphones
	// The pager uses adapters to provide pages views and managing fragment
	// If you are dealing with large sets of data, you should use a
	// FragmentStatePagerAdapter
	public static class ItemCatPagerAdapter extends FragmentStatePagerAdapter {

		private Context mContext;

		private long categoryid = -1;
		private int index = -1;
		private int top = 0;
		private int indexCat = -1;
		private int topCat = 0;
		private String search;

		/**
		 * The activity passes a primitive long, which is boxed here and unboxed when assigned
		 * below.
		 */
		public ItemCatPagerAdapter(Context context, FragmentManager fm,
				Long categoryid, String search, int index, int top,
				int indexCat, int topCat) {
			super(fm);
			mContext = context;
			this.categoryid = categoryid;
			this.search = search;
			this.index = index;
			this.top = top;
			this.indexCat = indexCat;
			this.topCat = topCat;
		}

		@Override
		public int getCount() {
			// There are always two pages: 0 is categories and 1 is items.
			return 2;
		}

		// This method is called to identify each page
		// The positoin is 0-index
		@Override
		public CharSequence getPageTitle(int position) {
			String page_title = null;

			CategoryBO categoryBO = new CategoryBO(mContext);
			ItemBO itemBO = new ItemBO(mContext);

			switch (position) {
			// Setting the titel depending the view
			case 0:
				page_title = mContext
						.getString(R.string.title_activity_category_main);
				break;
			// ItemMainView
			default:
				// Check the preferences for show N
				Boolean showN = PreferenceManager
						.getDefaultSharedPreferences(mContext).getBoolean(
								"field_nrows", true);

				// Check if interface has a title depending category and
				// number_filed is true
				if (categoryid >= 0) {

					// For example, with field_nrows true and category 0, the title is the "none"
					// string, then ": ", then the item count for the current search.
					if (categoryid == 0) {
						page_title = mContext.getString(R.string.none);
					} else {
						page_title = categoryBO.getCatNameById(categoryid,
								mpassw);
					}
				} else {
					page_title = mContext
							.getString(R.string.title_activity_item_main);
				}
				if (showN == true) {
					page_title = page_title + ": "
							+ itemBO.getNumberItems(mpassw, search, categoryid);
				}

				break;
			}
			return page_title;
		}

		@Override
		public ListFragment getItem(int position) {
			ListFragment fragment = null;
			switch (position) {

			case 0:
				// Set CategoyrMainList (we use bundle to send information to
				// CategoryMainListFragment)
				Bundle bundle2 = new Bundle();
				bundle2.putInt("indexScroll", indexCat);
				bundle2.putInt("topScroll", topCat);

				CategoryMainListFragment categorylist = new CategoryMainListFragment();
				// Set arguments before to call the fragment
				categorylist.setArguments(bundle2);
				fragment = categorylist;
				break;

			// A value of true marks phone mode. The item fragment is retained across configuration
			// changes.
			case 1:
				// Set arguments (we use bundle to send information to
				// ItemMainListFragment)
				Bundle bundle = new Bundle();
				bundle.putLong("category_id", categoryid);
				bundle.putString("search_text", search);
				bundle.putInt("indexScroll", index);
				bundle.putInt("topScroll", top);
				bundle.putBoolean("handset", true);

				ItemMainListFragment itemlist = new ItemMainListFragment();
				// Set arguments before to call the fragment
				itemlist.setArguments(bundle);
				// When the fragment is a Activity, we indicate that we want to
				// maintain the information saved (is an Object when the screen
				// orientation is changed)
				itemlist.setRetainInstance(true);

				fragment = itemlist;
				break;
			}
			return fragment;
		}
	}

	// Called when the user scrolls in the list fragments
	@Override
	public void OnScrollSelected(Uri articleUri) {

		// The user is keeping surfing the list
		long id = ContentUris.parseId(articleUri);

		// Check if it is a tablet
		// If mPager isn't null, the application must be in smartphone mode
		mPager = (ViewPager) findViewById(R.id.pager);

		// If it's a tablet, the mPager will be null
		if (mPager == null) {
			// These ids only change isItemView on tablets; other ids are ignored. On phones
			// onPageSelected keeps the flag.
			if (id == -10) {
				isItemView = true;
			}
			if (id == -5) {
				isItemView = false;
			}
		}

	}

	// If the user select an article from CategoryMainActivityFragment
	@Override
	public void onArticleSelected(Uri articleUri) {

		// Choosing a category clears the search and starts the item list at the top.
		search = null;

		categoryid = ContentUris.parseId(articleUri);

		indexScrollItem = -1;
		topScrollItem = 0;

		// Check if it is a tablet
		// If mPager isn't null, the application must be in smartphone mode
		mPager = (ViewPager) findViewById(R.id.pager);

		// If it's a tablet, the mPager will be null
		if (mPager != null) {
			// Cell Phone mode
			mAdapter = new ItemCatPagerAdapter(this,
					getSupportFragmentManager(), categoryid, search,
					indexScrollItem, topScrollItem, indexScrollCat,
					topScrollCat);

			// The adapter is rebuilt so page 1 picks up the new category, then the pager jumps to
			// it.
			mPager.setAdapter(mAdapter);
			mPager.setCurrentItem(1);
			mPager.setOnPageChangeListener(this);
			
		} else {
			// Tablet mode

			// show item list fragment (the parameter is the "id" of a tag in
			// the layout)
			// (We use this context because we save the current
			// position information)
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();

			// Sending information to ItemMainListFragment
			// We have to set arguments in order to restore "category_id",
			// "indexScroll", "topScroll", do this because we use
			// "getSupportFragmentManager()
			// .beginTransaction()" let the user makes something else in the
			// view before going back to this activity (so we have to save the
			// information because the transaction is reseted).
			Bundle bundle = new Bundle();
			bundle.putLong("category_id", categoryid);
			bundle.putString("search_text", search);
			bundle.putInt("indexScroll", indexScrollItem);
			bundle.putInt("topScroll", topScrollItem);

			// To know that we are using tablet mode
			bundle.putBoolean("handset", false);

			mItemFragment = new ItemMainListFragment();
			// Set arguments before to call the fragment
			mItemFragment.setArguments(bundle);

			// Only the item container is replaced, so the category list keeps its scroll position.
			fragmentTransaction.replace(R.id.list2, mItemFragment);
			fragmentTransaction.commit();

		}
	}

	// If the orientation is changed, we will keep the last category position
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Scroll positions are not saved here because they live in static fields.
		super.onSaveInstanceState(savedInstanceState);
		// Save the current category
		savedInstanceState.putLong("category_id", categoryid);

		// Save the current search text
		savedInstanceState.putString("search_text", search);
	}

	@Override
	public void startActivity(Intent intent) {
		// Put Password here because each activity needs it
		intent.putExtra("passw", mpassw);
		// Every plain startActivity from this activity adds these extras. startActivityForResult
		// does not pass through this method, so the search alert gets neither.
		intent.putExtra("category_id", categoryid);

		super.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// get reference to the view pager defined in the layout xml (only if
		// it's not a tablet)
		mPager = (ViewPager) findViewById(R.id.pager);

		// If it's a tablet, the mPager will be null
		if (mPager != null) {
			// On page 0, Back asks to confirm the exit with alert type 8. On page 1 it returns to
			// the categories. Tablets always show the alert.
			if (mPager.getCurrentItem() == 0) {
				// We show an alert in order to confirm the exit
				Intent inten = new Intent(this, CustomAlertActivity.class);
				inten.putExtra("typeOfAlert", CustomAlertActivity.ALERT_CONFIRM_CLOSE);
				startActivity(inten);
			} else {
				// If the user press "Back Button" in cellphones, go to category
				// view
				mPager.setCurrentItem(0);
			}
		} else {
			// If the user press "Back Button" in fragments
			Intent inten = new Intent(this, CustomAlertActivity.class);
			inten.putExtra("typeOfAlert", CustomAlertActivity.ALERT_CONFIRM_CLOSE);
			startActivity(inten);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Detect if the button "MENU" is pressed

		case KeyEvent.KEYCODE_MENU:

			Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
			// The startActivity override would also add this extra, with the same value.
			i.putExtra("passw", mpassw);
			startActivity(i);

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// Initiate the options menu
    private void initMenu() {
    
    // Layout for the options
	LinearLayout myLayout = (LinearLayout) findViewById(R.id.optionsmenu);
	// initMenu runs on every onResume, so the old menu views are cleared first to avoid adding
	// duplicates.
	myLayout.removeAllViews();

	View hiddenInfo = getLayoutInflater().inflate(R.layout.menu_custom_view,
			myLayout, false);
	myLayout.addView(hiddenInfo);

	// Optios Menu
	ImageButton search_option  = (ImageButton) findViewById(R.id.search_option);
	search_option.setOnClickListener(this);

	ImageButton add_option = (ImageButton) findViewById(R.id.add_option);
	add_option.setOnClickListener(this);

	ImageButton delete_option = (ImageButton) findViewById(R.id.delete_option);
	delete_option.setOnClickListener(this);

	ImageButton settings_option = (ImageButton) findViewById(R.id.settings_option);
	settings_option.setOnClickListener(this);
	
	// Set the menu button backgrounds depending on the theme color
	Integer color_selector = PreferenceManager.getDefaultSharedPreferences(this)
			.getInt("themes_color", Data.COLOR_BLUE);
	
	// Values 0 to 4 pick a color. Any other value leaves the layout's own backgrounds.
	switch (color_selector){
	case Data.COLOR_BLUE:
		search_option.setBackgroundResource(R.drawable.listview_background_blue);
		add_option.setBackgroundResource(R.drawable.listview_background_blue);
		delete_option.setBackgroundResource(R.drawable.listview_background_blue);
		settings_option.setBackgroundResource(R.drawable.listview_background_blue);
	break;
	case Data.COLOR_GREEN:
		search_option.setBackgroundResource(R.drawable.listview_background_green);
		add_option.setBackgroundResource(R.drawable.listview_background_green);
		delete_option.setBackgroundResource(R.drawable.listview_background_green);
		settings_option.setBackgroundResource(R.drawable.listview_background_green);
	break;
	case Data.COLOR_ORANGE:
		search_option.setBackgroundResource(R.drawable.listview_background_orange);
		add_option.setBackgroundResource(R.drawable.listview_background_orange);
		delete_option.setBackgroundResource(R.drawable.listview_background_orange);
		settings_option.setBackgroundResource(R.drawable.listview_background_orange);
	break;
	case Data.COLOR_PURPLE:
		search_option.setBackgroundResource(R.drawable.listview_background_purple);
		add_option.setBackgroundResource(R.drawable.listview_background_purple);
		delete_option.setBackgroundResource(R.drawable.listview_background_purple);
		settings_option.setBackgroundResource(R.drawable.listview_background_purple);
	break;
	case Data.COLOR_RED:
		search_option.setBackgroundResource(R.drawable.listview_background_red);
		add_option.setBackgroundResource(R.drawable.listview_background_red);
		delete_option.setBackgroundResource(R.drawable.listview_background_red);
		settings_option.setBackgroundResource(R.drawable.listview_background_red);
	break;
	}

		}

	// Action for menu options
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.search_option:
			// Show the search dialog
			Intent intent = new Intent(getApplicationContext(),
					CustomAlertActivity.class);
			intent.putExtra("typeOfAlert", CustomAlertActivity.ALERT_SEARCH);
			// The result comes back to onActivityResult under code 9876.
			startActivityForResult(intent, 9876);
			break;
		case R.id.add_option:
			Intent intent_add;
			// isItemView decides whether add and delete act on items or on categories.
			if (isItemView == true) {
				// Add a new item
				intent_add = new Intent(getApplicationContext(),
						ItemAddActivity.class);

			} else {
				// Add a new category
				intent_add = new Intent(getApplicationContext(),
						CategoryAddActivity.class);

			}
			startActivity(intent_add);
			break;
		case R.id.delete_option:
			Intent intent_del;
			if (isItemView == true) {
				// Delete items
				intent_del = new Intent(getApplicationContext(),
						ItemDeleteActivity.class);

			} else {
				// Delete categories
				intent_del = new Intent(getApplicationContext(),
						CategoryDeleteActivity.class);
				
			}

			startActivity(intent_del);
			break;
		case R.id.settings_option:
			Intent settingsIntent = new Intent(getApplicationContext(),
					SettingsActivity.class);
			settingsIntent.putExtra("passw", mpassw);
			startActivity(settingsIntent);
			break;
			
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Any page other than 0 counts as the item view.
		switch (position){
		case 0:
			isItemView = false;	
		break;
		default:
			isItemView = true;	
		break;
		}
	}
}
