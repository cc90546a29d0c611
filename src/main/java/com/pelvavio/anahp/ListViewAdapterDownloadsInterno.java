/*
 * Turns a list of string maps into item_download_interno rows, filling each row from the keys
 * capa, nome, descricao, id and pdf. The id and pdf texts keep those values in the row, where
 * click handlers can read them.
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
 * Members' file rows: cover, name and description; txtPdf carries the address the click listener opens.
 */
public class ListViewAdapterDownloadsInterno extends BaseAdapter
{
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so every construction replaces the inflater shared by all instances of this adapter.
	 */
	private static LayoutInflater inflater=null;
	private ImageDownloader mDownload=null;

	public ListViewAdapterDownloadsInterno(Activity x, ArrayList<HashMap<String, String>> d)
	{
		activity = x;
		data = d;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position, not the row's map; handlers read the data from the row views.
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
		// Rows are recycled, so every view below is set on each call, reused or not.
		if(convertView == null)
			vi = inflater.inflate(R.layout.item_download_interno, null);

		HashMap<String, String> itemTitle = data.get(position);
		ImageView imgCapa = (ImageView)vi.findViewById(R.id.imgCapa);
		// Cleared first so a reused row does not keep the previous row's cover.
		imgCapa.setImageDrawable(null);
		mDownload = new ImageDownloader();
		mDownload.download(activity, itemTitle.get("capa"), imgCapa, "");
		TextView txtNome = (TextView)vi.findViewById(R.id.txtNome);
		txtNome.setText(itemTitle.get("nome"));
		TextView txtDescricao = (TextView)vi.findViewById(R.id.txtDescricao);
		txtDescricao.setText(itemTitle.get("descricao"));
		TextView ID = (TextView)vi.findViewById(R.id.txtID);
		ID.setText(itemTitle.get("id"));
		TextView txtPdf = (TextView)vi.findViewById(R.id.txtPdf);
		txtPdf.setText(itemTitle.get("pdf"));

		return vi;
	}
}
