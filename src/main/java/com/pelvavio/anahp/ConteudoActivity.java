/*
 * Builds one HTML page as a string, a fixed head and styles followed by fields of the record
 * chosen by "tipo" and "id", and loads it into a transparent WebView. Each branch reads its record
 * through its own BO by the same "id". The fields go straight into the markup, so any tags stored
 * in them are rendered as HTML.
 */
package com.pelvavio.anahp;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvavio.anahp.bo.ConteudoBO;
import com.pelvavio.anahp.bo.EventoBO;
import com.pelvavio.anahp.bo.ProgramacaoBO;
import com.pelvavio.anahp.dto.ConteudoDTO;
import com.pelvavio.anahp.dto.EventoDTO;
import com.pelvavio.anahp.dto.ProgramacaoDTO;

/**
 * Shows one record as HTML: a news item or release (no "tipo"), an event ("tipo" evento) or a
 * programme item ("tipo" programacao), chosen by the "id" extra.
 */
public class ConteudoActivity extends Activity {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conteudo);

		TextView btnHome = (TextView) findViewById(R.id.btnVoltar);
		btnHome.setClickable(true);
		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View sender) {
				onBackPressed();
			}
		});

		String id = getIntent().getStringExtra("id");
		String tipo = getIntent().getStringExtra("tipo");
		// The viewport meta sizes the page to the device width, and the img rule below scales
		// embedded pictures to that width.
		String html = "<html><head><meta name='viewport' content='width=device-width' />";
		html += "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />";
		html += "<style>body{font-family:Arial, helvetica, sans-serif; color:#333333; font-size:18px;}";
		html += "h1{color:#535353; font-size:22px;} h4{color:#3d5941; font-size:16px;} img{width:100%; height:auto;}</style>";
		html += "</head><body>";

		// A missing or unrecognised "tipo" falls through to the last branch, which reads the
		// record as a ConteudoDTO.
		if ("evento".equals(tipo)) {
			EventoDTO evento = new EventoBO(this).ConsultarPorID(id);
			html += "<h1>" + evento.getTitulo() + "</h1>";
			// Example: start "10/05", end "12/05" and horario "14" give "10/05 a 12/05 às 14h".
			html += "<h4>" + Periodo(evento.getData_inico(), evento.getData_fim()) + " às " + evento.getHorario() + "h</h4>";
			html += "<h4>" + evento.getOnde() + "<br>" + evento.getEndereco() + "</h4>";
			html += "<div>" + evento.getDescricao() + "</div><div>" + evento.getInformacoes() + "</div>";
		} else if ("programacao".equals(tipo)) {
			ProgramacaoDTO programacao = new ProgramacaoBO(this).ConsultarPorID(id);
			html += "<h1>" + programacao.getTema() + "</h1>";
			html += "<h4>" + programacao.getDia() + "</h4>";
			html += "<div>" + programacao.getDescricao() + "</div>";
		} else {
			ConteudoDTO conteudo = new ConteudoBO(this).ConsultarPorID(id);
			html += "<h4>" + conteudo.getChapeu() + " | " + Periodo(conteudo.getData_inico(), conteudo.getData_fim()) + "</h4>";
			html += "<h1>" + conteudo.getNome() + "</h1>";
			html += "<div>" + conteudo.getConteudo() + "</div>";
		}
		html += "</body></html>";

		webView = (WebView) findViewById(R.id.ConteudoNoticia);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// The string is passed as UTF-8, which matches its meta tag and the default encoding set
		// just above, so accented text survives.
		webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
	}

	/**
	 * "start a end" when an end date is set and differs from the start.
	 */
	private String Periodo(String inicio, String fim) {
		// Example: ("10/05", "") and ("10/05", "10/05") both give "10/05", while ("10/05",
		// "12/05") gives "10/05 a 12/05".
		if (fim == null || fim.equals("") || fim.equals(inicio)) {
			return inicio;
		}
		return inicio + " a " + fim;
	}
}
