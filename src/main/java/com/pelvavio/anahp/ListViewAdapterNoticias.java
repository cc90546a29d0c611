/*
 * Turns a list of string maps into item_noticia rows, one per map, taking cover, title, hat, date
 * and id from the keys capa, titulo, chapeu, data_noticia and id.
 */
package com.pelvavio.anahp;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavio.anahp.comum.ImageDownloader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * News rows: cover, title, hat and date; txtID carries the item id that the click listeners read.
 */
public class ListViewAdapterNoticias extends BaseAdapter
{
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static: each new adapter replaces the inflater that all instances use.
	 */
	private static LayoutInflater inflater=null;
	private ImageDownloader mDownload=null;

	public ListViewAdapterNoticias(Activity x, ArrayList<HashMap<String, String>> d)
	{
		activity = x;
		data = d;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position rather than the map; the id is read from the row's txtID.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		// A recycled view is reused as is, so each field below is overwritten on every call.
		if(convertView == null)
			vi = inflater.inflate(R.layout.item_noticia, null);

		HashMap<String, String> itemTitle = data.get(position);
		ImageView imgCapa = (ImageView)vi.findViewById(R.id.imgCapa);
		// Emptied before the download call so a reused row never keeps another item's cover.
		imgCapa.setImageDrawable(null);
		mDownload = new ImageDownloader();
		mDownload.download(activity, itemTitle.get("capa"), imgCapa, "");
		TextView txtTitulo = (TextView)vi.findViewById(R.id.txtTitulo);
		txtTitulo.setText(itemTitle.get("titulo"));
		TextView txtChapeu = (TextView)vi.findViewById(R.id.txtChapeu);
		txtChapeu.setText(itemTitle.get("chapeu"));
		TextView txtData = (TextView)vi.findViewById(R.id.txtData);
		txtData.setText(itemTitle.get("data_noticia"));
		TextView ID = (TextView)vi.findViewById(R.id.txtID);
		ID.setText(itemTitle.get("id"));

		return vi;
	}
}
