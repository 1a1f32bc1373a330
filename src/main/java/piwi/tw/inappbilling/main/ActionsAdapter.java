/*
 * Turns a list of string-keyed maps into list rows. Each time a row is drawn, its map becomes an
 * ActionData, which is attached to the view as its tag and cached by position. Only the bitmap is
 * shown in the row. Layout and view ids are looked up by name at run time through ResourceUtil, so
 * those named resources must exist in the app package. getItem reads the cache, so it only has
 * data for positions that getView has already built.
 */
package piwi.tw.inappbilling.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import piwi.tw.inappbilling.util.ResourceUtil;

public class ActionsAdapter extends BaseAdapter{
	private LayoutInflater _inflater = null;
	private Context 	   _context = null;
	private List<Map<String, Object>> _contentList;
	private List<ActionData> _actionDataList = null;
	
	
	public ActionsAdapter(Context context, List<Map<String, Object>> list) {
		super();
		_context = context;
		_contentList = list;
		_inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_actionDataList = new ArrayList<ActionData>();
	}

	@Override
	public int getCount() {
		return _contentList.size();
	}

	@Override
	public Object getItem(int position) {
		return _actionDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	ImageView _icon;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		int id = ResourceUtil.getLayoutId(_context, "actions_listview_item");
		// A recycled view is reused only when it carries a tag, which getView sets on every row it
		// builds; an untagged view is inflated fresh.
		if (v == null || v.getTag() == null) 
		{
			v = _inflater.inflate(id, null);
		} 
		
		Map<String,Object> content = _contentList.get(position);
		// Each map must hold TYPE, TITLE, IMG and TARGET, with TYPE parsable as an int; a missing
		// one of these throws, while a missing BITMAP just gives a null bitmap.
		ActionData ad = new ActionData(
				Integer.parseInt(content.get("TYPE").toString()), 
				content.get("TITLE").toString(), 
				content.get("IMG").toString(),
				content.get("TARGET").toString(),
				(Bitmap)content.get("BITMAP")
			);
		v.setTag(ad);
		
		// Pads the cache with nulls so set() works at any position; e.g. drawing position 3 first
		// into an empty list adds four nulls, then fills index 3.
		while ( _actionDataList.size() <= position )
			_actionDataList.add(null);
		_actionDataList.set(position,ad);
		
		int iID  = ResourceUtil.getId(parent.getContext(), "imgAction");
		ImageView imgView = (ImageView) v.findViewById(iID);
		// Clearing the drawable when there is no bitmap stops a recycled row from keeping the
		// previous item's image.
		if ( ad._imgBitmap != null )
		{
			imgView.setImageBitmap(ad._imgBitmap);
		}
		else
		{
			imgView.setImageDrawable(null);
		}
		return v;
	}
	
	private void setImageViewOnClick(ImageView imgView,int position){
			ActionData ad = (ActionData)getItem(position);
			final String msg = ad._title;

	    imgView.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	        	Log.d("onClick", msg);
	        }
	    });
	}

	public class ActionData
	{
		int _type;
		String _title;
		String _img;
		String _target;
		Bitmap _imgBitmap;
		
		public ActionData(int type,String title,String img,String target,Bitmap imgBitmap)
		{
			this._type = type;
			this._title= title;
			this._img = img;
			this._target = target;
			this._imgBitmap = imgBitmap;
		}
		public int getType()
		{
			return _type;
		}
		public String getTitle()
		{
			return _title;
		}
		public String getImg()
		{
			return _img;
		}
		public String getTarget()
		{
			return _target;
		}
		public Bitmap getImgBitmap()
		{
			return _imgBitmap;
		}
	}
}
