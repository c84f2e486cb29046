/*
 * Base PagerAdapter whose pages are plain Views built by a subclass through getItem and cached in
 * a map keyed by container id and item id. instantiateItem reuses a cached view, or builds, tags
 * and adds a new one; destroyItem uses that tag to drop the cache entry and remove the view.
 * Because getItemPosition reports every page as changed, notifyDataSetChanged empties the cache so
 * the pager rebuilds all pages from the new data.
 */
package tw.melvono.slowclock.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public abstract class ViewPagerAdapter extends PagerAdapter {
	private final Map<String,View> viewMap;
	
	
	public ViewPagerAdapter() {
		super();
		this.viewMap = new HashMap<String,View>();
	}
	
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object returned by instantiateItem is the View itself, so identity is the whole
		// test.
		return (view == object);
	}
	
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Log.i("SlowClock", "ViewPagerAdapter:instantiateItem(position="+position+")");
		
		final long itemId = getItemId(position);
		final String name = makeTagName(container.getId(), itemId);
		
		View view = this.viewMap.get(name);
		if (view == null) {
			view = getItem(container, position);
			
			this.viewMap.put(name, view);
			view.setTag(name);
			
			// With fewer children than the position the view is appended; otherwise it is inserted
			// at that index, so three children and position 1 put it second.
			if (container.getChildCount() < position) {
				container.addView(view);
			} else {
				container.addView(view, position);
			}
		}
		
		return view;
	}
	
	
	@Override
	public void notifyDataSetChanged() {
		// The cache is cleared before the pager is told, so the re-instantiation that follows
		// builds fresh views.
		this.viewMap.clear();
		
		super.notifyDataSetChanged();
	}
	
	
	/**
	 * Remove the view from the container
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Log.i("SlowClock", "ViewPagerAdapter:destroyItem(position="+position+")");
		
		// The tag was set in instantiateItem and is the same key used in viewMap. The page is
		// removed even when notifyDataSetChanged has already cleared the cache.
		final String name = (String) ((View)object).getTag();
		
		this.viewMap.remove(name);
		container.removeView((View) object);
	}
	
	
	/**
	 * Returning null means nothing is kept for the pager to restore.
	 */
	@Override
	public Parcelable saveState() {
		// do nothing
		return null;
	}
	
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		// do nothing
	}
	
	
	/**
	 * Subclasses can override this to key cached pages by something steadier than position.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	
	/**
	 * Map page positions to "dirty"
	 */
	@Override
	public int getItemPosition(Object object) {
		Log.i("SlowClock", "ViewPagerAdapter:getItemPosition(object="+object+")");
		return PagerAdapter.POSITION_NONE;
	}
	
	
	public abstract View getItem(ViewGroup container, int position);
	
	
	private static String makeTagName(int viewId, long id) {
		// Container id 7 and item id 3 give the key "android:switcher:7:3".
		return "android:switcher:" + viewId + ":" + id;
	}
}
