/*
 * Shows a list of items read through ItemBO, narrowed by a category id and/or search text taken
 * from the fragment arguments, and opens item screens from taps and long presses. onCreateView
 * reads the arguments and onActivityCreated builds the adapter from them. onResume then applies
 * the theme selector, listeners and empty view, and restores the saved scroll position. onPause
 * writes the scroll position into static fields of MainContainerActivity. The host activity must
 * implement OnScrollSelectedListener, which is called whenever the user starts a finger-driven
 * scroll.
 */
package com.alsatro.ralvatec;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsatro.ralvatec.model.BO.ItemBO;
import com.alsatro.ralvatec.model.VO.Item;
import com.alsatro.ralvatec.view.CheckData;
import com.alsatro.ralvatec.view.Data;
import com.alsatro.ralvatec.view.adapter.PassListAdapter;
import com.alsatro.ralvatec.view.utils.CustomAlertActivity;
import com.ralvatec.R;

import java.util.List;

public class ItemMainListFragment extends ListFragment implements AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {

	/**
	 * Built once in onActivityCreated and reused by onResume, which dereferences it, so it relies
	 * on onActivityCreated having run first.
	 */
	private PassListAdapter passad;
	
	/**
	 * -1 means no category filter; any value of 0 or more restricts the query to that category.
	 */
	private long categoryID =(long)-1;
	/**
	 * Null selects the plain queries; non-null selects the search queries, which also take the
	 * password.
	 */
	private String searched=null;
	/**
	 * First visible row and its pixel offset to restore in onResume; an index of -1 skips
	 * restoring, while a missing argument reads as 0 and scrolls to the top.
	 */
	private int indexScroll;
	private int topScroll;
	/**
	 * Read from the hosting activity's intent and passed to the adapter and every activity this
	 * fragment starts.
	 */
	private String mpassw;
	
	OnScrollSelectedListener sListener;
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	// A host that doesn't implement the interface fails here at attach time, with the
        	// activity named in the message.
        	sListener = (OnScrollSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnScrollSelectedListener");
        }
    }
    
    public interface OnScrollSelectedListener {
        /**
         * The uri argument carries Data.CONTENT_URI with id -10 appended, as built in
         * onScrollStateChanged.
         */
        public void OnScrollSelected(Uri categoryUri);
    }
	
	@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

	        categoryID = getArguments().getLong("category_id", -1);
	        searched = getArguments().getString("search_text");
	        indexScroll = getArguments().getInt("indexScroll");
	        topScroll = getArguments().getInt("topScroll");
	        return super.onCreateView(inflater, container, savedInstanceState);
	    }

	public void onActivityCreated(Bundle savedInstanceState) {
		// getListView works before super.onActivityCreated because the view was already created by
		// onCreateView.
		getListView().setCacheColorHint(Color.TRANSPARENT);
		   
		super.onActivityCreated(savedInstanceState);
	          
		mpassw = getActivity().getIntent().getStringExtra("passw");
		
		ItemBO iBO = new ItemBO(this.getActivity());
		
		List<Item> exampleentries;
		// Picks one of four queries; for example category 3 with no search text calls getItems(3),
		// and no category with text "abc" calls getItems(mpassw, "abc").
		if (searched != null){
			if(categoryID >=0)
				exampleentries = iBO.getItems(categoryID, mpassw, searched);
			else
				exampleentries = iBO.getItems(mpassw, searched);
		}else{
			if(categoryID >=0)
				exampleentries = iBO.getItems(categoryID);
			else
				exampleentries = iBO.getAll();
		}
		
		passad = new PassListAdapter(getActivity(), getView().getId(), exampleentries, mpassw);
		setListAdapter(passad);
	    }

	public void onResume() {
		super.onResume();
		
		// Only redraws from the adapter's current list; the items are not queried again here.
		passad.notifyDataSetChanged();
		// The theme preference defaults to blue; an unknown value leaves the current selector
		// unchanged.
		Integer color_selector = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("themes_color", Data.COLOR_BLUE);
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
			default:
			break;
		}
		
		
		getListView().setOnScrollListener(this);;
	        
		getListView().setOnItemLongClickListener(this);
	        
		// Without empty_list_view2 in the host layout, the built-in empty text is used; otherwise
		// that view becomes the empty view and a tap on it opens ItemAddActivity for the current
		// category.
		if(getActivity().findViewById(R.id.empty_list_view2) == null){
			setEmptyText(getString(R.string.empty));
		} else {
			TextView empty = ((TextView)getActivity().findViewById(R.id.empty_list_view2));
			empty.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick (View v){
					Intent intent = new Intent(getActivity().getApplicationContext(), ItemAddActivity.class);
					intent.putExtra("passw", mpassw);
					intent.putExtra("category_id", categoryID);
					startActivity(intent);
				}
			});
			getListView().setEmptyView(empty);
		}
		
		setListAdapter(passad);
		
		if(indexScroll != -1){
			getListView().setSelectionFromTop(indexScroll, topScroll);
		}

	}
	public void onPause() {
		super.onPause();
		// When no row is laid out the offset falls back to 0.
		MainContainerActivity.indexScrollItem = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		MainContainerActivity.topScrollItem = (v == null) ? 0 : v.getTop();
	}
	
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		Long i = l.getAdapter().getItemId(position);
		Intent inten = new Intent(getActivity(), ItemDetailActivity.class);
		inten.putExtra("passw", mpassw);
		inten.putExtra("itemid", i);
		startActivity(inten);
		
	}
	
	@Override
	public boolean onItemLongClick (AdapterView<?> adv, View v, int position, long id){
		Long itemid = adv.getAdapter().getItemId(position);
		// Only positive ids open the edit/delete alert, yet true is always returned, so the press
		// is consumed either way.
		if(itemid > 0){
			Intent inten = new Intent(getActivity(), CustomAlertActivity.class);
			inten.putExtra("typeOfAlert", CustomAlertActivity.ALERT_EDIT_DELETE);
			inten.putExtra("isItem", true);
			inten.putExtra("passw", mpassw);
			inten.putExtra("itemid", itemid);
			// The pressed row's vertical position is passed so the alert can be placed relative to
			// it.
			inten.putExtra("coordinate_y", CheckData.getRelativeY(v) );	
			startActivity(inten);
		}
		return true;
	}
	/**
	 * Required by the scroll interface; nothing happens per scroll step.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
	   
	public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only the start of a touch-driven scroll notifies the host; flings and idle states
			// are ignored.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				Uri noteUri = ContentUris.withAppendedId(Data.CONTENT_URI, -10);
				sListener.OnScrollSelected(noteUri);
			}
	}

}
