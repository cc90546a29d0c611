/*
 * Binds a list of event maps to item_evento rows, one map per row, and reuses recycled row views.
 * Each map supplies values under the keys dia, mes, data, titulo, descricao, id and id_agenda. The
 * id_agenda value also decides whether the row's button offers to schedule the event or to
 * unschedule it.
 */
package com.pelvavio.anahp;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewAdapterEventos extends BaseAdapter
{	    
	private Context context;
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so one inflater is shared by all instances; it is set by the two-argument
	 * constructor, while the context-only constructor sets neither it nor data.
	 */
	private static LayoutInflater inflater=null;
	
	public ListViewAdapterEventos(Context context){
		this.context = context;
	}
	
	public ListViewAdapterEventos(Activity x, ArrayList<HashMap<String, String>> d)
	{
		activity = x;
		data = d;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		return data.size();
	}
	
	/**
	 * Returns the position itself, not the row's map.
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
		if(convertView == null)
			vi = inflater.inflate(R.layout.item_evento, null);
			
		Button btnParticipar = (Button)vi.findViewById(R.id.btnParticipar);
	    
	    TextView txtDia = (TextView)vi.findViewById(R.id.txtDia);
	    TextView txtMes = (TextView)vi.findViewById(R.id.txtMes);
	    TextView txtDataEvento = (TextView)vi.findViewById(R.id.txtDataEvento);
	    TextView txtTituloEvento = (TextView)vi.findViewById(R.id.txtTituloEvento);
	    TextView txtDescricaoEvento = (TextView)vi.findViewById(R.id.txtDescricaoEvento);
        TextView ID = (TextView)vi.findViewById(R.id.txtID);
        TextView txtIDAgenda = (TextView)vi.findViewById(R.id.txtIDAgenda);
        
        HashMap<String, String> itemTitle = new HashMap<String, String>();
        itemTitle = data.get(position);
        // dia must be an integer string; it is padded to two digits, so "7" shows as "07".
        int dia = Integer.parseInt(itemTitle.get("dia"));
        txtDia.setText(String.format("%02d", dia));
        txtMes.setText(itemTitle.get("mes"));
        txtDataEvento.setText(itemTitle.get("data"));
        txtTituloEvento.setText(itemTitle.get("titulo"));
        txtDescricaoEvento.setText(itemTitle.get("descricao"));
        ID.setText(itemTitle.get("id"));
        txtIDAgenda.setText(itemTitle.get("id_agenda"));
        
        // A missing id_agenda or "0" means the event is not scheduled, so the button offers
        // Agendar in the light green style; any other value offers Desmarcar in the white style.
        if(itemTitle.get("id_agenda") == null || itemTitle.get("id_agenda").equals("0"))
        {
        	btnParticipar.setText("Agendar");
        	btnParticipar.setBackgroundResource(R.drawable.button_verde_claro);
        	btnParticipar.setTextColor(vi.getResources().getColor(R.color.branco));
        }
        else
        {
        	btnParticipar.setText("Desmarcar");
        	btnParticipar.setBackgroundResource(R.drawable.button_braco_verde);
        	btnParticipar.setTextColor(vi.getResources().getColor(R.color.verde_escuro));
        }	
		return vi;
	}
}
