/*
 * Turns a list of string maps into item_palestra rows showing hora, eixo and titulo. It also
 * stores id and id_agenda in the row and styles btnAgendar by whether the talk is already
 * scheduled.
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

/**
 * Talk rows. The row's RelativeLayout holds txtID, txtIDAgenda and btnAgendar, whose label
 * ("Agendar" or "Desmarcar") decides what Participar does.
 */
public class ListViewAdapterPalestras extends BaseAdapter
{
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static and replaced by each constructor call.
	 */
	private static LayoutInflater inflater=null;

	public ListViewAdapterPalestras(Activity x, ArrayList<HashMap<String, String>> d)
	{
		activity = x;
		data = d;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * The position is returned instead of the map; handlers work from the row views.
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
		// Recycled rows keep their old texts and button look until the code below overwrites them
		// all.
		if(convertView == null)
			vi = inflater.inflate(R.layout.item_palestra, null);

		HashMap<String, String> itemTitle = data.get(position);
		TextView txtHora = (TextView)vi.findViewById(R.id.txtHora);
		txtHora.setText(itemTitle.get("hora"));
		TextView txtEixo = (TextView)vi.findViewById(R.id.txtEixo);
		txtEixo.setText(itemTitle.get("eixo"));
		TextView txtTitulo = (TextView)vi.findViewById(R.id.txtTitulo);
		txtTitulo.setText(itemTitle.get("titulo"));
		TextView ID = (TextView)vi.findViewById(R.id.txtID);
		ID.setText(itemTitle.get("id"));
		TextView txtIDAgenda = (TextView)vi.findViewById(R.id.txtIDAgenda);
		// A null id_agenda leaves this text empty.
		txtIDAgenda.setText(itemTitle.get("id_agenda"));

		// Both branches set text, background and text colour, because a recycled row may still
		// carry the other state. Example: "0" gives "Agendar" on light green with white text,
		// while "57" gives "Desmarcar" with dark green text.
		Button btnAgendar = (Button)vi.findViewById(R.id.btnAgendar);
		// A null or "0" id_agenda means not yet in the calendar.
		if(itemTitle.get("id_agenda") == null || itemTitle.get("id_agenda").equals("0"))
		{
			btnAgendar.setText("Agendar");
			btnAgendar.setBackgroundResource(R.drawable.button_verde_claro);
			btnAgendar.setTextColor(vi.getResources().getColor(R.color.branco));
		}
		else
		{
			btnAgendar.setText("Desmarcar");
			btnAgendar.setBackgroundResource(R.drawable.button_braco_verde);
			btnAgendar.setTextColor(vi.getResources().getColor(R.color.verde_escuro));
		}

		return vi;
	}
}
