/*
 * Lists events loaded through EventoBO and lets the user add each one to the device calendar or
 * remove it from there. onCreate checks connectivity once and mounts the menu fragment. When
 * connected and launched with a "push" extra, it also refreshes data. It then fills the list
 * through CarregaEventos. Participar and OpenConteudo take a view whose grandparent is a row
 * layout, and read that row's hidden id fields. Calendar inserts and deletes store or reset the
 * event's calendar id through AlterarIDAgenda, and each change rebuilds the list.
 */
package com.pelvavio.anahp;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavio.anahp.bo.EventoBO;
import com.pelvavio.anahp.comum.BaseConteudo;
import com.pelvavio.anahp.dto.EventoDTO;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class EventosActivity extends Activity {

	private EventoBO elementoBO;
	private ListView listEventos;

	/**
	 * Set only in onCreate, so the refresh button acts on connectivity as it was when the screen
	 * was created.
	 */
	Boolean conexao = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eventos);

		conexao = verificaConexao();

		ImageButton btnRefresh = (ImageButton) this.findViewById(R.id.btnRefresh);
		btnRefresh.setClickable(true);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				BaseConteudo obj = new BaseConteudo();
				if (conexao) {
					obj.AtualizarDados(EventosActivity.this);
					Toast.makeText(getApplicationContext(), "Dados atualizados com sucesso.", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(), "Nenhuma conexão encontrada. O conteúdo pode estar limitado.", Toast.LENGTH_LONG).show();
				}
				// Relaunches this screen with the same intent, including any "push" extra, so the
				// list is rebuilt, and closes this instance.
				startActivity(getIntent());
				finish();

			}
		});

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		MenuFragment fragment = new MenuFragment();
		fragmentTransaction.add(R.id.my_fragment_menu, fragment);
		fragmentTransaction.commit();

		// The push text is handed to the menu fragment as an argument, triggers a data refresh and
		// is shown as a toast, but only when a connection was found.
		if (conexao) {

			String b = getIntent().getStringExtra("push");

			if (b != null) {
				Bundle bundle = new Bundle();
				bundle.putString("push", b);
				fragment.setArguments(bundle);

				BaseConteudo obj = new BaseConteudo();
				obj.AtualizarDados(this);

				Toast.makeText(getApplicationContext(), b, Toast.LENGTH_LONG).show();
			}
		}

		elementoBO = new EventoBO(this);
		listEventos = (ListView) findViewById(R.id.listEventos);

		// Must run after elementoBO and listEventos are assigned, since it uses both.
		CarregaEventos();

	}

	/**
	 * True only when an active network exists and reports itself both available and connected;
	 * with no active network the first check short-circuits to false.
	 */
	public boolean verificaConexao() {
		boolean conectado;
		ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		if (conectivtyManager.getActiveNetworkInfo() != null && conectivtyManager.getActiveNetworkInfo().isAvailable()
				&& conectivtyManager.getActiveNetworkInfo().isConnected()) {
			conectado = true;
		} else {
			conectado = false;
		}
		return conectado;
	}

	/**
	 * Calendar.MONTH is zero-based, matching the index into the default-locale month names, so 0
	 * gives January's name; anything outside 0 to 11 returns "wrong".
	 */
	private String getMonthForInt(int num) {
		String month = "wrong";
		DateFormatSymbols dfs = new DateFormatSymbols();
		String[] months = dfs.getMonths();
		if (num >= 0 && num <= 11) {
			month = months[num];
		}
		return month;
	}

	private void CarregaEventos() {

		List<EventoDTO> retorno = elementoBO.Consultar();
		ArrayList<HashMap<String, String>> valores = new ArrayList<HashMap<String, String>>();

		for (EventoDTO item : retorno) {

			// If parsing fails the exception is only printed and cal keeps the current date, so
			// the row shows today's day and month.
			DateFormat formatter = new SimpleDateFormat("dd/MM/yy");
			Calendar cal = Calendar.getInstance();
			try {
				Date date = formatter.parse(item.getData_inico());
				cal.setTime(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("titulo", item.getTitulo());
			map.put("dia", Integer.toString(cal.get(Calendar.DAY_OF_MONTH)));
			map.put("mes", getMonthForInt(cal.get(Calendar.MONTH)));
			map.put("descricao", "Local: " + item.getOnde());
			map.put("id_agenda", item.getId_agenda());

			// Example: start "05/03/2024", end "07/03/2024" and horario "19:00" give "Data:
			// 05/03/2024 a 07/03/2024 as 19:00h". An end equal to the start or empty adds no
			// range, and an unparsable start leaves only " as 19:00h".
			SimpleDateFormat formData = new SimpleDateFormat("dd/MM/yyyy");
			String data = "";
			try {
				Date dateInicio = formData.parse(item.getData_inico());
				data = formData.format(dateInicio);

				if (!item.getData_fim().equals(item.getData_inico()) && !item.getData_fim().equals("")) {
					Date dateFim = formData.parse(item.getData_fim());
					data += " a " + formData.format(dateFim);
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

			data += " as " + item.getHorario() + "h";

			map.put("data", "Data: " + data);
			map.put("id", item.getID());
			valores.add(map);

		}

		ListViewAdapterEventos adapter = new ListViewAdapterEventos(this, valores);
		listEventos.setDivider(null);
		listEventos.setAdapter(adapter);
	}

	public void Participar(View v) {

		// Assumes the clicked view sits two levels inside a LinearLayout row holding txtID,
		// txtIDAgenda and btnParticipar; any other layout makes this cast throw.
		LinearLayout vwParentRow = (LinearLayout) v.getParent().getParent();

		TextView id = (TextView) vwParentRow.findViewById(R.id.txtID);
		TextView txtIDAgenda = (TextView) vwParentRow.findViewById(R.id.txtIDAgenda);
		Button btnParticipar = (Button) vwParentRow.findViewById(R.id.btnParticipar);

		String itemId = id.getText().toString();

		// The button label picks the action: "Desmarcar" deletes using the calendar id stored in
		// the row, and any other label inserts a new calendar event.
		if (btnParticipar.getText().equals("Desmarcar")) {
			removeEvent(itemId, txtIDAgenda.getText().toString());
		} else {

			// Locale.ROOT keeps parsing of the numeric pattern independent of the device locale.
			DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ROOT);

			try {
				ContentResolver cr = getContentResolver();
				ContentValues values = new ContentValues();
				EventoDTO retorno = elementoBO.ConsultarPorID(itemId);
				// The ":00" suffix expects horario as "HH:mm" so the string fits the pattern. The
				// end is the last second of data_fim. An empty data_fim throws
				// ParseException, so nothing is inserted.
				Date dateObject = formatter.parse(retorno.getData_inico() + " " + retorno.getHorario() + ":00");
				long lnsTime = dateObject.getTime();
				long lneTime = formatter.parse(retorno.getData_fim() + " 23:59:59").getTime();

				values.put(CalendarContract.Events.TITLE, retorno.getTitulo());
				values.put(CalendarContract.Events.DESCRIPTION, retorno.getDescricao().replace("<br>", "\n"));
				values.put(CalendarContract.Events.EVENT_LOCATION, (retorno.getOnde() + "\n" + retorno.getEndereco()).replace("<br>", "\n"));
				values.put(CalendarContract.Events.DTSTART, lnsTime);
				values.put(CalendarContract.Events.DTEND, lneTime);
				// The event is stored in the device's default time zone, so the start and end
				// instants match the local times that were parsed.
				values.put(CalendarContract.Events.EVENT_TIMEZONE, Calendar.getInstance().getTimeZone().getID());
				values.put(CalendarContract.Events.CALENDAR_ID, 1);
				Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
				if (uri == null) {
					Toast.makeText(getApplicationContext(), "Não foi possível adicionar o evento ao calendário.", Toast.LENGTH_LONG).show();
					return;
				}

				EventoDTO evento = new EventoDTO();
				// The last segment of the returned URI is the new calendar event's row id; storing
				// it lets removeEvent build the delete URI later.
				evento.setId_agenda(uri.getLastPathSegment());
				evento.setID(itemId);
				elementoBO.AlterarIDAgenda(evento);

				Toast.makeText(getApplicationContext(), "Evento adicionado ao seu calendário com sucesso.", Toast.LENGTH_LONG).show();

			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Runs after a ParseException too, but not after a failed insert, which returns early.
			CarregaEventos();
		}

	}

	public void removeEvent(String id, String id_agenda) {

		ContentResolver cr = getContentResolver();

		Uri eventsUri = CalendarContract.Events.CONTENT_URI;
		// Long.parseLong throws NumberFormatException for a non-numeric id_agenda such as an empty
		// string, before anything is deleted.
		Uri eventUri = ContentUris.withAppendedId(eventsUri, Long.parseLong(id_agenda));
		cr.delete(eventUri, null, null);

		EventoDTO evento = new EventoDTO();
		// The stored calendar id is reset to "0" whatever the delete returned, and the success
		// toast follows unconditionally.
		evento.setId_agenda("0");
		evento.setID(id);
		elementoBO.AlterarIDAgenda(evento);

		Toast.makeText(getApplicationContext(), "Evento removido com sucesso.", Toast.LENGTH_LONG).show();
		CarregaEventos();

	}

	/**
	 * Opens the detail screen with tipo "evento" and the id read from the clicked row's txtID.
	 */
	public void OpenConteudo(View v) {
		Intent i = new Intent(EventosActivity.this, ConteudoActivity.class);

		LinearLayout vwParentRow = (LinearLayout) v.getParent().getParent();
		TextView id = (TextView) vwParentRow.findViewById(R.id.txtID);

		String itemId = id.getText().toString();
		i.putExtra("tipo", "evento");
		i.putExtra("id", itemId);

		startActivity(i);

	}

}
