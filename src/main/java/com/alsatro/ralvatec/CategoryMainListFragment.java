package com.alsatro.ralvatec;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsatro.ralvatec.model.BO.CategoryBO;
import com.alsatro.ralvatec.view.CheckData;
import com.alsatro.ralvatec.view.Data;
import com.alsatro.ralvatec.view.adapter.CategoryListAdapter;
import com.alsatro.ralvatec.view.utils.CustomAlertActivity;
import com.ralvatec.R;

/**
 * This fragment shows the categories
 * 
 * 
 */

public class CategoryMainListFragment extends ListFragment implements
		AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {

	/**
	 * Receives row clicks; set in onAttach, so the parent activity must implement
	 * OnArticleSelectedListener.
	 */
	private OnArticleSelectedListener mListener;
	/**
	 * Receives scroll notifications; the same activity must also implement
	 * ItemMainListFragment.OnScrollSelectedListener.
	 */
	private ItemMainListFragment.OnScrollSelectedListener sListener;
	private CategoryListAdapter passad;
	private String mpassw;
	/**
	 * Id of the last long-pressed row, 0 until one is pressed. The empty-view click handler passes
	 * it on as "category_id".
	 */
	private long itemID = 0;
	private int indexScroll;
	private int topScroll;
	/**
	 * Stays true until the first onResume finishes. The "All" and "None" headers are added only
	 * while it is true, so they are not added twice.
	 */
	private boolean iniState = true;

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated to
	 * the activity and potentially other fragments contained in that activity.
	 * <p>
	 * See the Android Training lesson <a href=
	 * "http://developer.android.com/training/basics/fragments/communicating.html"
	 * >Communicating with Other Fragments</a> for more information.
	 */
	public interface OnArticleSelectedListener {

		public void onArticleSelected(Uri noteUri);
	}

	/**
	 * Reports changes in this fragment's instance to the parent activity.
	 * 
	 * @param activity
	 *            The fragment's parent activity which will be notified.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnArticleSelectedListener) activity;
		} catch (ClassCastException e) {
			// Re-thrown with a message naming the interface the activity lacks, so a wrong host
			// fails at attach time.
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}

		try {
			sListener = (ItemMainListFragment.OnScrollSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnScrollSelectedListener");
		}
	}

	/**
	 * Retrieves the indexScroll and topScroll arguments when the view is
	 * created
	 * 
	 * @param savedInstanceState
	 *            Saved state, passed on to the superclass
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Requires fragment arguments; getArguments() must not be null. -1 means there is no saved
		// position to restore.
		indexScroll = this.getArguments().getInt("indexScroll", -1);
		topScroll = this.getArguments().getInt("topScroll", 0);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Binds the passad (Category Adapter) to the view
	 * 
	 * @param savedInstanceState
	 *            Saved state, passed on to the superclass
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// A cache color hint of 0 is transparent, so the themed background set in onResume stays
		// visible while scrolling.
		getListView().setCacheColorHint(0);
		super.onActivityCreated(savedInstanceState);
		mpassw = getActivity().getIntent().getStringExtra("passw");
		CategoryBO categoryBO = new CategoryBO(getActivity());
		passad = new CategoryListAdapter(getActivity(), getView().getId(),
				categoryBO.getAll(), mpassw);

		// Headers go in before setListAdapter. Older ListView versions reject addHeaderView once
		// an adapter is set.
		if (iniState) {
			// The header data (-1 for "All", 0 for "None") is what onListItemClick reads back,
			// because header rows have no adapter id.
			View headerView = setCustomHeaderView(getString(R.string.all), -1);
			getListView().addHeaderView(headerView, -1, true);
			headerView = setCustomHeaderView(getString(R.string.none), 0);
			getListView().addHeaderView(headerView, 0, true);
		}
		setListAdapter(passad);
	}

	/**
	 * Customizes the first elements, "All" and "None"
	 * 
	 * @param clear_name
	 *            Name of the first row to be added
	 * @param position
	 *            Position of the first row to be added
	 */
	private View setCustomHeaderView(String clear_name, Integer position) {
		View headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.category_list_view, null);
		TextView name = (TextView) headerView.findViewById(R.id.category_name);
		name.setText(clear_name);
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		name.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		ImageView icon = (ImageView) headerView.findViewById(R.id.category_icon);
		CategoryBO catm = new CategoryBO(getActivity());
		Drawable icon_id = catm.getAllIcon();
		// Unboxes the Integer. 0 marks the "None" row and gets the default icon; any other value
		// keeps the "all" icon.
		if (position == 0) {
			icon_id = catm.getDefaultIcon();
		}
		icon.setImageDrawable(icon_id);
		icon.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		return headerView;
	}

	/**
	 * When the view is resumed just notifies the adapter (if changed), changes
	 * visual elements and binds them, sets the scroll
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Notifies the adapter to load itself to the view
		passad.notifyDataSetChanged();

		SharedPreferences sh_Pref = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// Values 0 to 4 choose a selector color. Any other value leaves the selector unchanged.
		Integer color_selector = sh_Pref.getInt("themes_color", Data.COLOR_BLUE);

		switch (color_selector) {
		case Data.COLOR_BLUE:
			getListView().setSelector(R.drawable.listview_background_blue);
			break;
		case Data.COLOR_GREEN:
			getListView().setSelector(R.drawable.listview_background_green);
			break;
		case Data.COLOR_ORANGE:
			getListView().setSelector(R.drawable.listview_background_orange);
			break;
		case Data.COLOR_PURPLE:
			getListView().setSelector(R.drawable.listview_background_purple);
			break;
		case Data.COLOR_RED:
			getListView().setSelector(R.drawable.listview_background_red);
			break;
		}

		int[] attribute = new int[] { R.attr.cat_back };
		TypedArray array = getActivity().getTheme().obtainStyledAttributes(
				attribute);
		// Falls back to 0 if the theme does not define cat_back, which leaves the list with no
		// background.
		Integer attributeResourceId = array.getResourceId(0, 0);
		array.recycle();
		getListView().setBackgroundResource(attributeResourceId);

		getListView().setTextFilterEnabled(true);
		getListView().setOnScrollListener(this);
		getListView().setOnItemLongClickListener(this);

		// Set empty view, when no categories have been created
		if (getActivity().findViewById(R.id.empty_list_view) == null) {
			setEmptyText(getString(R.string.empty));
		} else {
			TextView empty = (TextView) getActivity().findViewById(
					R.id.empty_list_view);
			empty.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent nueva2 = new Intent(getActivity()
							.getApplicationContext(), CategoryAddActivity.class);
					nueva2.putExtra("passw", mpassw);
					// Sends the last long-pressed category id, or 0 if no row was long-pressed.
					nueva2.putExtra("category_id", itemID);
					startActivity(nueva2);
				}
			});
			getListView().setEmptyView(empty);
		}
		setListAdapter(passad);

		// Restores the position given in the arguments: the adapter index of the first visible row
		// and its pixel offset from the top.
		if (indexScroll != -1) {
			getListView().setSelectionFromTop(indexScroll, topScroll);
		}
		iniState = false;
	}

	/**
	 * If it is paused sets the new indexScroll and topScroll
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Saves the scroll position in MainContainerActivity's static fields. The first visible
		// child's top is its pixel offset, 0 when the list has no children.
		MainContainerActivity.indexScrollCat = getListView()
				.getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		MainContainerActivity.topScrollCat = (v == null) ? 0 : (v.getTop());
	}

	/**
	 * This method will be invoked when an item in the list is selected.
	 * Notifies the current activity (MainContainer) which item was selected
	 * 
	 * @param l
	 *            The ListView where the click happened
	 * @param v
	 *            The view that was clicked within the ListView
	 * @param position
	 *            The position of the view in the list
	 * @param id
	 *            The row id of the item that was clicked
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The cast keeps only the low 32 bits of the row id. Header rows report -1 through the
		// header-wrapping adapter.
		Integer categoryId = (int) l.getAdapter().getItemId(position);

		// For a header row, use its data instead. "All" gives -1 and "None" gives 0, so clicking
		// "None" builds CATEGORY_URI with "/0" appended.
		if (categoryId < 0) {
			categoryId = (Integer) l.getAdapter().getItem(position);
		}

		// Saves the position before notifying the listener, so a later restore starts from the row
		// that was clicked.
		MainContainerActivity.indexScrollCat = getListView()
				.getFirstVisiblePosition();
		View firstChild = getListView().getChildAt(0);
		MainContainerActivity.topScrollCat = (firstChild == null) ? 0
				: (firstChild.getTop());

		Uri noteUri = ContentUris.withAppendedId(Data.CATEGORY_URI,
				categoryId.longValue());

		mListener.onArticleSelected(noteUri);
	}

	/**
	 * Shows an alert when an element is pressed for long time
	 * 
	 * @param adv
	 *            The AdapterView where the click happened.
	 * @param v
	 *            The view within the AdapterView that was clicked
	 * @param position
	 *            The position of the view in the adapter.
	 * @param id
	 *            The row id of the item that was clicked.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> adv, View v, int position,
			long id) {
		itemID = adv.getAdapter().getItemId(position);

		// Only real categories (id > 0) get the alert. Header rows report -1, so "All" and "None"
		// cannot be edited or deleted.
		if (itemID > 0) {
			Intent inten = new Intent(getActivity(), CustomAlertActivity.class);
			inten.putExtra("typeOfAlert", CustomAlertActivity.ALERT_EDIT_DELETE);
			inten.putExtra("isItem", false);
			inten.putExtra("passw", mpassw);
			inten.putExtra("itemid", itemID);
			inten.putExtra("coordinate_y", CheckData.getRelativeY(v));
			startActivity(inten);
		}
		// Always returns true, consuming the long press so onListItemClick does not also fire for
		// the same touch.
		return true;
	}

	/**
	 * Not used for categories, since every fragment has its own scrollbars
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * This method will be invoked when the scroll state is changed. Childs of this
	 * Fragment are updated when the state is scrolling.
	 * 
	 * @param view
	 *            The view whose scroll state is being reported
	 * @param scrollState
	 *            The current scroll state. One of SCROLL_STATE_TOUCH_SCROLL or
	 *            SCROLL_STATE_IDLE
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when a touch scroll begins, not on fling or idle. The listener receives
		// CONTENT_URI with -5 appended.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			Uri noteUri = ContentUris.withAppendedId(Data.CONTENT_URI, -5L);
			sListener.OnScrollSelected(noteUri);
		}
	}
}
