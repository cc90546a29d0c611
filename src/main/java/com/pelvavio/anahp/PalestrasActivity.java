/*
 * Lists the talks of one of three conference days and lets each row be added to or removed from
 * the device calendar. The spinner's position picks the day code passed to PalestraBO.Consultar,
 * and every selection rebuilds the list through CarregarPalestras. Row buttons call Participar,
 * VerMaisClickHandler and PerguntarClickHandler, which find the row's hidden txtID by going two
 * parents up to a RelativeLayout. Calendar changes work as in PalestraActivity, but the date comes
 * from the selected spinner label and the list is rebuilt afterwards to show the stored agenda
 * ids.
 */
package com.pelvavio.anahp;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavio.anahp.bo.PalestraBO;
import com.pelvavio.anahp.dto.PalestraDTO;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class PalestrasActivity extends Activity {

	private PalestraBO elementoBO;
	private ListView listPalestras;
	Spinner spinner;
	/**
	 * Result of the startup connectivity check; it is only used to show a warning.
	 */
	Boolean conexao = false;
	/**
	 * Labels in day-code order, so position 0 is day "1"; Participar parses the selected label as
	 * the event date, so each label must match dd/MM/yyyy.
	 */
	private static final String[] opcoes = { "11/11/2015", "12/11/2015", "13/11/2015" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_palestras);

		// Allows the synchronous HTTP posts in Participar and removeEvent on the UI thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		
		spinner = (Spinner) findViewById(R.id.spnOpcoes);
		
		CarregaSpinner();

		elementoBO = new PalestraBO(this);
		// The list still loads from PalestraBO when offline; the check only triggers a warning.
		conexao = verificaConexao();

		if (!conexao) {
			Toast.makeText(getApplicationContext(),
					"Nenhuma conexão encontrada. O conteúdo pode estar limitado.",
					Toast.LENGTH_LONG).show();
		}

		TextView btnHome = (TextView) findViewById(R.id.btnVoltar);
		btnHome.setClickable(true);
		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View sender) {
				onBackPressed();
			}
		});

		TextView btnMinhasPalestras = (TextView) findViewById(R.id.btnMinhasPalestras);
		btnMinhasPalestras.setClickable(true);
		btnMinhasPalestras.setOnClickListener(new View.OnClickListener() {
			public void onClick(View sender) {
				Intent myIntent = new Intent(PalestrasActivity.this, MinhasPalestrasActivity.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(myIntent);
			}
		});
		
		// Fills the list for the spinner's current position, which is 0 once the adapter holds
		// items.
		CarregarPalestras();
	}
	
	/**
	 * Installs a listener that reloads the list on each selection and an adapter that draws both
	 * the closed spinner and its dropdown rows in dark green at size 18.
	 */
	@SuppressWarnings("unchecked")
    public void CarregaSpinner() {
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	    {
	            @Override
	            public void onItemSelected(AdapterView adapter, View v, int i, long lng)
	            {
	            	CarregarPalestras();
	            }
	
	            @Override
	            public void onNothingSelected(AdapterView<?> parentView)
	            {
	            }
	
	    });

		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, opcoes) {
			@Override
			public View getView(int position, View convertView, android.view.ViewGroup parent) {
				TextView v = (TextView) super.getView(position, convertView, parent);
				v.setTextColor(getResources().getColor(R.color.verde_escuro));
				v.setTextSize(18);
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
				TextView v = (TextView) super.getDropDownView(position, convertView, parent);
				v.setTextColor(getResources().getColor(R.color.verde_escuro));
				v.setTextSize(18);
				return v;
			}
		};
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter1);
		
	}
	
	/**
	 * Maps position 0 to 2 to day codes "1" to "3"; any other position, such as -1 when nothing is
	 * selected, falls back to "1".
	 */
	private String GetTipoConsulta() {

		int opcao = spinner.getSelectedItemPosition();
		String s;
		switch (opcao) {
		case 0: s = "1"; break;
		case 1: s = "2"; break;
		case 2: s = "3"; break;
		default: s = "1"; break;
		}
		
		return s;
	}

	/**
	 * Copies each talk of the selected day into a map under the keys hora, eixo, titulo, id and
	 * id_agenda for ListViewAdapterPalestras. A new adapter replaces the old one on each call, and
	 * this rebuild is how rows show changed agenda ids.
	 */
	private void CarregarPalestras() {

		List<PalestraDTO> retorno = elementoBO.Consultar(GetTipoConsulta());
		listPalestras = (ListView) findViewById(R.id.listPalestras);

		ArrayList<HashMap<String, String>> valores = new ArrayList<HashMap<String, String>>();

		for (PalestraDTO conteudoDTO : retorno) {
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("hora", conteudoDTO.getHora());
			map.put("eixo", conteudoDTO.getEixo());
			map.put("titulo", conteudoDTO.getTitulo());
			map.put("id", conteudoDTO.getID());
			map.put("id_agenda", conteudoDTO.getId_agenda());

			valores.add(map);
		}

		ListViewAdapterPalestras adapter = new ListViewAdapterPalestras(this,
				valores);

		listPalestras.setAdapter(adapter);
	}

	public boolean verificaConexao() {
		boolean conectado;
		ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		// Online only when an active network exists and reports itself both available and
		// connected; no active network counts as offline.
		if (conectivtyManager.getActiveNetworkInfo() != null
				&& conectivtyManager.getActiveNetworkInfo().isAvailable()
				&& conectivtyManager.getActiveNetworkInfo().isConnected()) {
			conectado = true;
		} else {
			conectado = false;
		}
		return conectado;
	}

	/**
	 * Toggles a row's calendar entry: the tapped view's grandparent must be a RelativeLayout
	 * holding txtID, txtIDAgenda and btnAgendar, and a button reading "Desmarcar" selects removal.
	 */
	public void Participar(View v) {
		final String DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";
		RelativeLayout vwParentRow = (RelativeLayout) v.getParent().getParent();

		TextView id = (TextView) vwParentRow.findViewById(R.id.txtID);
		TextView txtIDAgenda = (TextView) vwParentRow
				.findViewById(R.id.txtIDAgenda);
		Button btnAgendar = (Button) vwParentRow.findViewById(R.id.btnAgendar);
		String itemId = id.getText().toString();

		if (btnAgendar.getText().equals("Desmarcar")) {
			removeEvent(itemId, txtIDAgenda.getText().toString());
		} else {
			DateFormat formatter = new SimpleDateFormat(DATE_FORMAT,
					Locale.ROOT);
			String location = "WTC Golden Hall - Av. das Nações Unidas, 12.551 - Brooklin Paulista, São Paulo SP, cep: 04578-903 - Entrada pela Torre de Escritórios - elevador Laranja - Tel: +55 (11) 0000-0000 - Email: contato@eventos.example";

			try {
				ContentResolver cr = getContentResolver();
				ContentValues values = new ContentValues();

				PalestraDTO retorno = elementoBO.ConsultarPorID(itemId);

				// The date comes from the spinner label rather than the record's day code,
				// followed by hora with "h" turned into ":" and ":00" appended, e.g. hora "9h15"
				// gives " 9:15:00".
				Date dateObject = formatter.parse(spinner.getSelectedItem().toString() + " "
						+ (retorno.getHora().replace("h", ":")) + ":00");
				long lnsTime = dateObject.getTime();

				Calendar cal = Calendar.getInstance();
				cal.setTime(dateObject);
				// Every event lasts one hour after its parsed start.
				cal.add(Calendar.HOUR, 1);
				long lneTime = cal.getTime().getTime();

				values.put(Events.TITLE, retorno.getTitulo());
				values.put(Events.DESCRIPTION, retorno.getDescricao().replace("<br>","\n"));
				values.put(Events.EVENT_LOCATION, location);
				values.put(Events.DTSTART, lnsTime);
				values.put(Events.DTEND, lneTime);
				values.put(Events.EVENT_TIMEZONE, Calendar.getInstance()
						.getTimeZone().getID());
				values.put(Events.CALENDAR_ID, 1);
				Uri uri = cr.insert(Events.CONTENT_URI, values);
				// Returning here skips the list reload below.
				if (uri == null) {
					Toast.makeText(getApplicationContext(), "Não foi possível adicionar a palestra ao calendário.", Toast.LENGTH_LONG).show();
					return;
				}

				PalestraDTO evento = new PalestraDTO();
				evento.setId_agenda(uri.getLastPathSegment());
				evento.setID(itemId);
				// No row view is updated directly; the reload below shows the new agenda id.
				elementoBO.AlterarIDAgenda(evento);

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(
						"http://app.eventos.example/evento/webservice/"
								+ "interessado/incluir/?token=YOUR_API_TOKEN&palestra="
								+ itemId);
				httpclient.execute(httppost);
				httpclient.getConnectionManager().shutdown();

				Toast.makeText(getApplicationContext(),
						"Palestra adicionada ao seu calendário.",
						Toast.LENGTH_LONG).show();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Runs after success and after a caught exception alike, so rows show whatever agenda
			// id was stored.
			CarregarPalestras();
		}
	}

	/**
	 * Deletes the calendar event, stores "0" as the talk's agenda id and posts the removal. The
	 * list reloads only if every step succeeds, because the reload sits inside the try.
	 */
	public void removeEvent(String id, String id_agenda) {
		try {
			ContentResolver cr = getContentResolver();

			Uri eventsUri = Events.CONTENT_URI;
			Uri eventUri = ContentUris.withAppendedId(eventsUri,
					Long.parseLong(id_agenda));

			cr.delete(eventUri, null, null);

			PalestraDTO evento = new PalestraDTO();
			evento.setId_agenda("0");
			evento.setID(id);
			elementoBO.AlterarIDAgenda(evento);

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"http://app.eventos.example/evento/webservice/"
							+ "interessado/excluir/?token=YOUR_API_TOKEN&palestra="
							+ id);
			httpclient.execute(httppost);
			httpclient.getConnectionManager().shutdown();

			Toast.makeText(getApplicationContext(),
					"Palestra removida com sucesso.", Toast.LENGTH_LONG).show();

			CarregarPalestras();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the detail screen with the row's id as the "id" extra PalestraActivity reads in
	 * onCreate.
	 */
	public void VerMaisClickHandler(View v) {

		RelativeLayout vwParentRow = (RelativeLayout) v.getParent().getParent();

		TextView id = (TextView) vwParentRow.findViewById(R.id.txtID);
		Intent i = new Intent(PalestrasActivity.this, PalestraActivity.class);
		String itemId = id.getText().toString();

		i.putExtra("id", itemId);
		startActivity(i);
	}

	/**
	 * Sends the row's id as the "id" extra to PerguntaPalestraActivity.
	 */
	public void PerguntarClickHandler(View v) {

		RelativeLayout vwParentRow = (RelativeLayout) v.getParent().getParent();

		TextView id = (TextView) vwParentRow.findViewById(R.id.txtID);
		Intent i = new Intent(PalestrasActivity.this,
				PerguntaPalestraActivity.class);
		String itemId = id.getText().toString();

		i.putExtra("id", itemId);
		startActivity(i);
	}

}
