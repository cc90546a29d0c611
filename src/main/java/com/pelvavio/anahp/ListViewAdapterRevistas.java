/*
 * Turns a list of string maps into item_revista rows, filling cover, name, description and the id,
 * pdf, path and issu texts. It then shows either the download button or the open and delete
 * buttons, depending on whether a path is stored.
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
 * Magazine rows. The row's RelativeLayout is the buttons' direct parent and holds txtID, txtPdf,
 * txtPath and txtIssu for DownloadActivity's handlers. A row with no stored path offers the
 * download; a downloaded one offers open and delete.
 */
public class ListViewAdapterRevistas extends BaseAdapter
{
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, and replaced by every construction of this adapter.
	 */
	private static LayoutInflater inflater=null;
	private ImageDownloader mDownload=null;

	public ListViewAdapterRevistas(Activity x, ArrayList<HashMap<String, String>> d)
	{
		activity = x;
		data = d;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position, not the map; the handlers read the row's texts instead.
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
		// Rows are recycled, so texts and button visibility are all reset below on every call.
		if(convertView == null)
			vi = inflater.inflate(R.layout.item_revista, null);

		HashMap<String, String> itemTitle = data.get(position);
		ImageView imgCapa = (ImageView)vi.findViewById(R.id.imgCapa);
		// Cleared so a reused row does not keep the previous magazine's cover.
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
		TextView txtPath = (TextView)vi.findViewById(R.id.txtPath);
		txtPath.setText(itemTitle.get("path"));
		TextView txtIssu = (TextView)vi.findViewById(R.id.txtIssu);
		txtIssu.setText(itemTitle.get("issu"));

		// Example: a path of null or "" shows only btnDownload, while any other path shows
		// btnAbrir and btnApagar and hides btnDownload.
		boolean baixada = itemTitle.get("path") != null && !itemTitle.get("path").equals("");
		// Visibility is set both ways each time, because a recycled row may come from the other
		// state.
		vi.findViewById(R.id.btnDownload).setVisibility(baixada ? View.GONE : View.VISIBLE);
		vi.findViewById(R.id.btnAbrir).setVisibility(baixada ? View.VISIBLE : View.GONE);
		vi.findViewById(R.id.btnApagar).setVisibility(baixada ? View.VISIBLE : View.GONE);

		return vi;
	}
}
