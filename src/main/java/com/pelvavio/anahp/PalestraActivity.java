/*
 * Shows one talk, loaded by the "id" extra through PalestraBO, as a styled HTML page in a WebView,
 * and lets the user add it to or remove it from the device calendar. onCreate fills the hidden
 * txtID and txtIDAgenda views and sets the schedule button's label from id_agenda. Participar and
 * removeEvent later read those views back, and the button's text decides between adding and
 * removing. Adding inserts a calendar event, stores its row id through AlterarIDAgenda and posts
 * the change to a web service; removing deletes the event, stores "0" and posts the removal.
 */
package com.pelvavio.anahp;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavio.anahp.bo.PalestraBO;
import com.pelvavio.anahp.comum.ImageDownloader;
import com.pelvavio.anahp.dto.PalestraDTO;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class PalestraActivity extends Activity {

	WebView webView;
	private PalestraBO elementoBO;
	private ImageDownloader mDownload = null;
	WebSettings webSettings;
	/**
	 * Set from getLink_pesquisa in onCreate and opened by btnAvaliar; it keeps its initial value
	 * when the activity starts without extras.
	 */
	String Link_Pesquisa = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_palestra);

		// Participar and removeEvent run their HTTP posts synchronously on the UI thread, which
		// this permissive policy allows.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

		TextView btnHome = (TextView) findViewById(R.id.btnVoltar);
		btnHome.setClickable(true);
		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View sender) {
				// Routes the header back button through onBackPressed so WebView history is popped
				// before leaving.
				onBackPressed();
			}
		});

		Intent iin = getIntent();
		Bundle b = iin.getExtras();
		String html = "";

		// Without extras html stays empty, elementoBO is never created and a blank page is loaded.
		if (b != null) {

			String id = b.getString("id");

			elementoBO = new PalestraBO(this);
			PalestraDTO retorno = elementoBO.ConsultarPorID(id);

			String dia = "";
			// Day code "1" to "3" picks a fixed dd/MM/yyyy string; any other code leaves dia
			// empty, so the heading shows only the time.
			switch (retorno.getDia()) {
			case "1":
				dia = "11/11/2015";
				break;
			case "2":
				dia = "12/11/2015";
				break;
			case "3":
				dia = "13/11/2015";
				break;
			}

			Link_Pesquisa = retorno.getLink_pesquisa();

			TextView ID = (TextView) findViewById(R.id.txtID);
			TextView txtIDAgenda = (TextView) findViewById(R.id.txtIDAgenda);
			Button btnAgendar = (Button) findViewById(R.id.btnAgendar);

			// Hidden holders: Participar and btnPerguntar read the talk id back from txtID, and
			// removeEvent gets the calendar event id from txtIDAgenda.
			ID.setText(retorno.getID());
			txtIDAgenda.setText(retorno.getId_agenda());

			// An agenda id other than null or "0" means an event was stored, so the button offers
			// removal; the exact text "Desmarcar" is what Participar tests.
			if (retorno.getId_agenda() != null
					&& !retorno.getId_agenda().equals("0")) {
				btnAgendar.setText("Desmarcar");
				btnAgendar.setBackgroundResource(R.drawable.button_braco_verde);
				btnAgendar.setTextColor(getResources().getColor(
						R.color.verde_escuro));
			} else {
				btnAgendar.setText("+ Adicionar na agenda");
				btnAgendar
						.setBackgroundResource(R.drawable.button_verde_claro);
				btnAgendar.setTextColor(getResources().getColor(
						R.color.branco));
			}

			// Every rule uses !important so inline styles inside the description cannot override
			// the app's fonts and colors; eixo1 to eixo3 color the axis heading.
			html = "<html><head><meta name='viewport' content='width=device-width' /><style>";
			html += "body, div, p, blockquote, pre, figure, address, img, sub, var, dl, dt, dd, ol, ul, li, table, tbody, hr, i{";
			html += "font-family:Arial, helvetica, sans-serif !important; ";
			html += "color:#333333 !important; ";
			html += "font-size:18px !important; ";
			html += "line-height:26px !important; ";
			html += "border:0 !important; ";
			html += "outline:none !important; ";
			html += "font-weight:normal !important;";
			html += "}";
			html += "span, h2, h3, h5, h6, a{";
			html += "color:#008000 !important; ";
			html += "font-size:16px !important; ";
			html += "font-weight:bold !important; ";
			html += "font-family:Arial, helvetica, sans-serif !important; ";
			html += "border:0 !important; ";
			html += "outline:none !important;";
			html += "}";
			html += "img{width:100% !important; height:auto !important;}";
			html += "p {padding-bottom:20px !important;}";
			html += "b,strong {font-weight:bold !important;}";
			html += ".label {color:#333333 !important; font-weight:bold !important;}";
			html += ".eixo1 {color:#E59E32 !important; font-weight:bold !important;}";
			html += ".eixo2 {color:#296da2 !important; font-weight:bold !important;}";
			html += ".eixo3 {color:#009F51 !important; font-weight:bold !important;}";
			html += "h1 {color:#535353 !important; font-size:22px !important; font-weight:bold !important; font-family:Arial, helvetica, sans-serif !important; border:0 !important; outline:none !important; text-decoration:none !important;}";
			html += "h4 {color:#3d5941 !important; font-size:16px !important; font-family:Arial, helvetica, sans-serif !important; border:0 !important; outline:none !important; text-decoration:none !important;}";
			html += "</style>";
			html += "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />";
			html += "</head><body style=\"background-color: transparent;\">";

			// Heading such as "<dia> às 14h30"; hora is shown unchanged here, unlike in
			// Participar.
			html += "<h1 class='label'>" + dia + " às " + retorno.getHora()
					+ "</h1>";

			// Axis code "1" to "3" adds a colored axis heading; any other code adds none.
			switch (retorno.getEixo()) {
			case "1":
				html += "<h2 class='eixo1'>Eixo Construção de Novos Modelos</h2>";
				break;
			case "2":
				html += "<h2 class='eixo2'>Eixo Construção da Inovação</h2>";
				break;
			case "3":
				html += "<h2 class='eixo3'>Eixo Construção da Liderança</h2>";
				break;
			}

			html += "<h2>" + retorno.getTitulo() + "</h2>";
			// Neutralise fixed image heights and wrap each image in its own block
			html += "<span>"
					+ (retorno.getDescricao().replace("height=", "teste=")
							.replace("\n", "").replace("<img ", "<div><img ")
							.replace(" />", " /></div>"))
					+ "</span></body></html>";
		}

		webView = (WebView) findViewById(R.id.ConteudoPalestra);
		webView.setWebChromeClient(new MyWebChromeClient());

		webView.setBackgroundColor(Color.TRANSPARENT);
		webSettings = webView.getSettings();

		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setFocusable(false);
		webView.setClickable(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDefaultTextEncodingName("utf-8");

		try {
			// Any failure is only logged, leaving the view empty.
			webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		Button btnAvaliar = (Button) findViewById(R.id.btnAvaliar);

		btnAvaliar.setClickable(true);
		btnAvaliar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View sender) {
				// Parses whatever Link_Pesquisa holds at tap time; ACTION_VIEW hands it to an app
				// that handles that URI.
				Uri uri = Uri.parse(Link_Pesquisa);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		Button btnPerguntar = (Button) findViewById(R.id.btnPerguntar);

		btnPerguntar.setClickable(true);
		btnPerguntar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View sender) {

				TextView id = (TextView) findViewById(R.id.txtID);
				Intent i = new Intent(PalestraActivity.this,
						PerguntaPalestraActivity.class);
				String itemId = id.getText().toString();
				i.putExtra("id", itemId);
				startActivity(i);
			}
		});
	}

	/**
	 * Toggles this talk's calendar entry. It finds txtID, txtIDAgenda and btnAgendar under the
	 * tapped view's grandparent, which must be a LinearLayout, and removes when the button reads
	 * "Desmarcar", otherwise adds.
	 */
	public void Participar(View v) {
		final String DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";
		LinearLayout vwParentRow = (LinearLayout) v.getParent().getParent();

		TextView id = (TextView) vwParentRow.findViewById(R.id.txtID);
		TextView txtIDAgenda = (TextView) vwParentRow
				.findViewById(R.id.txtIDAgenda);
		Button btnAgendar = (Button) vwParentRow.findViewById(R.id.btnAgendar);
		String itemId = id.getText().toString();

		if (btnAgendar.getText().equals("Desmarcar")) {
			removeEvent(itemId, txtIDAgenda.getText().toString());
		} else {

			// Locale.ROOT keeps parsing of the numeric pattern independent of the device locale.
			DateFormat formatter = new SimpleDateFormat(DATE_FORMAT,
					Locale.ROOT);
			String location = "WTC Golden Hall - Av. das Nações Unidas, 12.551 - Brooklin Paulista, São Paulo SP, cep: 04578-903 - Entrada pela Torre de Escritórios - elevador Laranja - Tel: +55 (11) 0000-0000 - Email: contato@eventos.example";

			try {
				ContentResolver cr = getContentResolver();
				ContentValues values = new ContentValues();

				// Reloads the record so title, description and time come from the stored data.
				PalestraDTO retorno = elementoBO.ConsultarPorID(itemId);

				String dia = "";
				switch (retorno.getDia()) {
				case "1":
					dia = "11/11/2015";
					break;
				case "2":
					dia = "12/11/2015";
					break;
				case "3":
					dia = "13/11/2015";
					break;
				}

				// Hora "14h30" becomes "14:30" (every "h" turns into ":"), then ":00" is appended
				// and the text is parsed in the device's default zone; an unknown day code leaves
				// dia empty, parse throws, and the exception is only logged.
				Date dateObject = formatter.parse(dia + " "
						+ (retorno.getHora().replace("h", ":")) + ":00");
				long lnsTime = dateObject.getTime();

				Calendar cal = Calendar.getInstance();
				cal.setTime(dateObject);
				// Every event lasts one hour: a 14:30 start ends at 15:30.
				cal.add(Calendar.HOUR, 1);
				long lneTime = cal.getTime().getTime();

				values.put(Events.TITLE, retorno.getTitulo());
				// Only <br> tags become newlines; other markup stays in the event text.
				values.put(Events.DESCRIPTION, retorno.getDescricao().replace(
						"<br>", "\n"));
				values.put(Events.EVENT_LOCATION, location);
				values.put(Events.DTSTART, lnsTime);
				values.put(Events.DTEND, lneTime);
				values.put(Events.EVENT_TIMEZONE, Calendar.getInstance()
						.getTimeZone().getID());
				values.put(Events.CALENDAR_ID, 1);
				// A null URI means no row was inserted; the user is told and nothing is stored or
				// posted.
				Uri uri = cr.insert(Events.CONTENT_URI, values);
				if (uri == null) {
					Toast.makeText(getApplicationContext(), "Não foi possível adicionar a palestra ao calendário.", Toast.LENGTH_LONG).show();
					return;
				}

				PalestraDTO evento = new PalestraDTO();
				// The URI's last path segment is the new event's row id, saved locally and shown
				// in txtIDAgenda so a later removal can delete that event.
				evento.setId_agenda(uri.getLastPathSegment());
				evento.setID(itemId);
				elementoBO.AlterarIDAgenda(evento);
				txtIDAgenda.setText(uri.getLastPathSegment());

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(
						"http://app.eventos.example/evento/webservice/"
								+ "interessado/incluir/?token=YOUR_API_TOKEN&palestra="
								+ itemId);
				// Posted synchronously with the talk id; the id is already saved, so an
				// IOException here skips only the button change and the toast.
				httpclient.execute(httppost);
				httpclient.getConnectionManager().shutdown();

				btnAgendar.setText("Desmarcar");
				btnAgendar.setBackgroundResource(R.drawable.button_braco_verde);
				btnAgendar.setTextColor(getResources().getColor(
						R.color.verde_escuro));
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
		}
	}

	/**
	 * Deletes the calendar event whose row id is id_agenda, which must parse as a long, stores "0"
	 * for the talk and posts the removal. The button and toast change only after the post returns
	 * without an exception.
	 */
	public void removeEvent(String id, String id_agenda) {

		try {
			ContentResolver cr = getContentResolver();
			Button btnAgendar = (Button) findViewById(R.id.btnAgendar);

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
			// Any label other than "Desmarcar" makes the next tap on this button add the event
			// again.
			btnAgendar.setText("Agendar");
			btnAgendar.setBackgroundResource(R.drawable.button_verde_claro);
			btnAgendar.setTextColor(getResources().getColor(R.color.branco));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		// Steps back through pages opened inside the WebView before leaving the activity.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}
}
