/*
 * ListView adapter base that keeps its rows in an items list; when a filtered list is present, it
 * takes over the count and lookup. setListView binds the adapter to a view and releases any other
 * BaseArrayAdapter found there, and release detaches it again. Through these calls, at most one
 * such adapter stays bound to a view. Subclasses provide the log tag and normally override refresh
 * and getView, because the default getView returns an empty layout.
 */
package com.fentafen.AtHome_1040EZ.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;

import java.util.ArrayList;

/**
 * The base adapter class that binds a ListView and an Adapter. Much of this
 * code should be implemented by derived classes, but this provides a
 * standardized lifecycle for releasing the bound list view.
 */
public abstract class BaseArrayAdapter extends BaseAdapter {

   /**
    * Set the list view. This sets the bound ListView to this item and sets
    * this adapter on it. Any other adapter of this type previously bound to
    * the list view is released.
    *
    * @param listView
    *           ListView
    */
   public void setListView(ListView listView) {
      // when null is passed in, we observe but do not update the inner
      // adapter
      if (listView == null) {
         // Passing null only drops the reference; the list view bound before keeps this adapter
         // set on it.
         this.listView = null;
      } else {
         // unwrap an adapter that has header views
         ListAdapter adapter = listView.getAdapter();
         if (adapter instanceof HeaderViewListAdapter) {
            // A list with header or footer views wraps the real adapter, so it is unwrapped before
            // the type check.
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
         }

         // Rebinding this same adapter to the view does not release it first.
         if ((adapter instanceof BaseArrayAdapter) && (adapter != this)) {
            final BaseArrayAdapter arrayAdapter = (BaseArrayAdapter) adapter;
            arrayAdapter.release();
         }

         // assign the new view
         this.listView = listView;
         this.listView.setAdapter(this);
      }
   }

   /**
    * Called to rebuild the items; does nothing by default.
    */
   public void refresh() {
   }

   /**
    * This cleans up any observers and binds for this object. This should be
    * called upon destruction of the owning object
    */
   public void release() {
      // clean up the list view
      if (ErrorLogger.debugEnabled) {
         android.util.Log.w(getLogTag(), "onDestroy(" + label + ")");
      }
      try {
         // A second call finds listView null and does nothing.
         if (listView != null) {
            listView.setAdapter(null);
            listView = null;
         }
      } catch (Exception ex) {
         ErrorLogger.logException(ex);
      }
   }

   /**
    * This is overridden to allow better tagging of adapter items
    */
   @Override
   public String toString() {
      // Produces output such as "Tag:label"; label starts out empty, which gives "Tag:".
      return (getLogTag() + ":" + label);
   }

   /**
    * Not implemented; only logs in debug builds.
    */
   public void update2() {
      if (ErrorLogger.debugEnabled) {
         android.util.Log.w(getLogTag(), "update() - NOTIMPL");
      }
   }

   public abstract String getLogTag();

   /**
    * The underlying ListView bound to this adapter.
    */
   protected ListView listView;
   /**
    * Lock object
    */
   protected final Object lock = new Object();
   /**
    * The label of this adapter, used in log output
    */
   protected String label = "";
   protected int position = 0;

   /**
    * This is the primary list of items to display
    */
   protected final ArrayList<Object> items = new ArrayList<Object>();

   /**
    * This is the filtered list (or null when not filtered)
    */
   private ArrayList<Object> filteredItems;

   @Override
   public int getCount() {
      // Whichever list is active sets the count that valid positions must stay below.
      return ((filteredItems != null) ? filteredItems.size() : items.size());
   }

   @Override
   public Object getItem(int position) {
      // Positions outside the active list return null instead of throwing.
      if (filteredItems != null) {
         if ((position >= 0) && (position < filteredItems.size())) {
            return filteredItems.get(position);
         }
      } else if ((position >= 0) && (position < items.size())) {
         return items.get(position);
      }
      return null;
   }

   @Override
   public long getItemId(int position) {
      // The id is just the position, so ids do not stay with an item across a refresh that
      // reorders the list.
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      if (ErrorLogger.debugEnabled) {
         android.util.Log.w(getLogTag(), "getView no impl");
      }
      // convertView is ignored and a fresh empty layout is inflated for every row.
      return LayoutInflater.from(parent.getContext()).inflate(
            R.layout.empty_layout, null);
   }

}
