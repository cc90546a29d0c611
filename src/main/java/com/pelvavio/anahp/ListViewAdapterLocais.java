/*
 * Binds the place maps built by HospitaisActivity.CarregaLocaisLista to rows that use
 * info_window_layout, the same layout as the map's info window. Coordinates and site are written
 * into the row's text views so the activity's click handlers can read them back. Each row's logo
 * value is handed to ImageDownloader for its icon.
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

public class ListViewAdapterLocais extends BaseAdapter
{	    
	private Context context;
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static and shared across instances; only the two-argument constructor sets it and data, so
	 * the context-only constructor leaves both null.
	 */
	private static LayoutInflater inflater=null;
	private ImageDownloader mDownload=null;
	
	public ListViewAdapterLocais(Activity x, ArrayList<HashMap<String, String>> d)
	{
		activity = x;
		data = d;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public ListViewAdapterLocais(Context context){
		this.context = context;
	}
	
	public int getCount() {
		return data.size();
	}
	
	public Object getItem(int position) {
		return position;
	}
	
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		
		
		View vi = convertView;

		// Recycled rows are reused, and every text field is set again below so no text from a
		// previous place remains.
		if(convertView == null)
			vi = inflater.inflate(R.layout.info_window_layout, null);
						    
	    TextView title  = (TextView) vi.findViewById(R.id.place_title);		    
	    ImageView place_icon = (ImageView) vi.findViewById(R.id.place_icon);
		TextView txtEndereco = (TextView)vi.findViewById(R.id.txtEndereco);
		TextView txtCidade = (TextView)vi.findViewById(R.id.txtCidade);
		TextView txtEstado = (TextView)vi.findViewById(R.id.txtEstado);
		TextView txtCep = (TextView)vi.findViewById(R.id.txtCep);
		TextView txtTelefone = (TextView)vi.findViewById(R.id.txtTelefone);
		TextView txtLat = (TextView) vi.findViewById(R.id.txtLat);
	    TextView txtLong = (TextView) vi.findViewById(R.id.txtLong);	    
	    TextView txtSite = (TextView)vi.findViewById(R.id.txtSite);
		
		HashMap<String, String> itemTitle = new HashMap<String, String>();
        itemTitle = data.get(position);

        title.setText(itemTitle.get("titulo"));	    
	    txtEndereco.setText(itemTitle.get("endereco"));
	    txtCidade.setText(itemTitle.get("cidade"));
	    txtEstado.setText(itemTitle.get("estado"));
	    txtCep.setText(itemTitle.get("cep"));	
	    txtTelefone.setText(itemTitle.get("telefone"));
	    txtLat.setText(itemTitle.get("latitude"));
	    txtLong.setText(itemTitle.get("longitude"));	    
	   txtSite.setText(itemTitle.get("site"));
	    
	    // A new downloader is created on each call and given the activity, the logo value, the
	    // row's icon view and an empty string.
	    mDownload = new ImageDownloader();
		mDownload.download(activity, itemTitle.get("logo"), place_icon, "");
	    return vi;
	}
}
