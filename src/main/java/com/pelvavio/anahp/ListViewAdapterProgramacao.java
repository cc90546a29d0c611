/*
 * Turns a list of string maps into item_programacao rows, filled from the keys dia, tema and id.
 */
package com.pelvavio.anahp;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Programme rows: day and theme; txtID carries the item id that the click listener reads.
 */
public class ListViewAdapterProgramacao extends BaseAdapter
{
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so each constructor call replaces it for every instance.
	 */
	private static LayoutInflater inflater=null;

	public ListViewAdapterProgramacao(Activity x, ArrayList<HashMap<String, String>> d)
	{
		activity = x;
		data = d;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Gives back the position; the item id lives in the row's txtID.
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
		// Reused rows are overwritten field by field below, so none keeps stale text.
		if(convertView == null)
			vi = inflater.inflate(R.layout.item_programacao, null);

		HashMap<String, String> itemTitle = data.get(position);
		TextView txtDia = (TextView)vi.findViewById(R.id.txtDia);
		txtDia.setText(itemTitle.get("dia"));
		TextView txtTema = (TextView)vi.findViewById(R.id.txtTema);
		txtTema.setText(itemTitle.get("tema"));
		TextView ID = (TextView)vi.findViewById(R.id.txtID);
		ID.setText(itemTitle.get("id"));

		return vi;
	}
}
