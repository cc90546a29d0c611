/*
 * Builds the home screen: it shows a featured news item above a list of other stored news, fills a
 * magazine card, and shows or hides three buttons according to the stored config. onCreate checks
 * the network, then runs these loads in a fixed order. A refresh button reloads the data and
 * restarts the screen. When no news is stored, the screen finishes and the rest of onCreate is
 * skipped. The menu is a MenuFragment, added last, which receives the notification "push" text as
 * an argument.
 */
package com.pelvavio.anahp;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavio.anahp.bo.ConfigBO;
import com.pelvavio.anahp.bo.ConteudoBO;
import com.pelvavio.anahp.bo.DownloadBO;
import com.pelvavio.anahp.comum.BaseConteudo;
import com.pelvavio.anahp.comum.ImageDownloader;
import com.pelvavio.anahp.dto.ConfigDTO;
import com.pelvavio.anahp.dto.ConteudoDTO;
import com.pelvavio.anahp.dto.DownloadDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends Activity {

	private ConteudoBO elementoBO;
	private ConfigBO configBO;
	private DownloadBO elementoDownloadBO;

	private ListView listNoticias;

	/**
	 * Last result of verificaConexao, set in onCreate and again on each refresh click.
	 */
	Boolean conexao = false;

	/**
	 * Holds only the most recent ImageDownloader; each cover load creates a new one and overwrites
	 * this field.
	 */
	private ImageDownloader mDownload = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		elementoBO = new ConteudoBO(this);
		configBO = new ConfigBO(this);
		elementoDownloadBO = new DownloadBO(this);

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		MenuFragment fragment = new MenuFragment();

		// Turns off StrictMode's thread checks for this thread, so blocking calls made below on
		// the main thread are not reported or penalized.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		conexao = verificaConexao();

		// Offline, any push extra is ignored: no argument reaches the menu and no refresh runs.
		if (conexao == false) {
			Toast.makeText(getApplicationContext(), "Nenhuma conexão encontrada. O conteúdo pode estar limitado.", Toast.LENGTH_LONG).show();
		} else {
			String b = getIntent().getStringExtra("push");

			// A launch carrying a "push" text passes it to the menu fragment, refreshes the stored
			// data and shows the text as a toast.
			if (b != null) {
				Bundle bundle = new Bundle();
				bundle.putString("push", b);
				// Arguments must be set before the fragment is added, which is why the add and
				// commit come at the end of onCreate.
				fragment.setArguments(bundle);

				BaseConteudo obj = new BaseConteudo();
				obj.AtualizarDados(this);
				Toast.makeText(getApplicationContext(), b, Toast.LENGTH_LONG).show();
			}
		}

		// Order matters. CarregarNoticias may finish the screen, and a ParseException from its
		// date parsing skips CarregaRevistas and VerificaConfig, since both follow it in the same
		// try.
		try {
			CarregarNoticias();
			// Returning here also skips the refresh button and the menu fragment, so a finishing
			// screen never gets them.
			if (isFinishing()) return;
			CarregaRevistas();
			VerificaConfig();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		ImageButton btnRefresh = (ImageButton) findViewById(R.id.btnRefresh);
		btnRefresh.setClickable(true);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BaseConteudo obj = new BaseConteudo();

				conexao = verificaConexao();

				// Data is refreshed only when online; either way the screen is restarted below.
				if (conexao == true) {
					obj.AtualizarDados(MainActivity.this);
					Toast.makeText(getApplicationContext(), "Dados atualizados com sucesso.", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(), "Nenhuma conexão encontrada. O conteúdo pode estar limitado.", Toast.LENGTH_LONG).show();
				}

				// Relaunches this screen with its own intent to redraw from the stored data, and
				// closes this one. Any "push" extra goes along, so a notification launch refreshes
				// and toasts again.
				startActivity(getIntent());
				finish();
			}
		});

		fragmentTransaction.add(R.id.my_fragment_menu, fragment);
		fragmentTransaction.commit();
	}

	/**
	 * Reads the stored config once. For each of three flags, it wires a button to its screen when
	 * the flag is exactly "S"; any other value, even "s", hides that button.
	 */
	private void VerificaConfig() {
		ConfigDTO retorno = configBO.Consultar();

		Button btnLocalize = (Button) findViewById(R.id.btnLocalize);
		Button btnProgramacao = (Button) findViewById(R.id.btnProgramacao);
		Button btnProgramacaoConahp = (Button) findViewById(R.id.btnProgramacaoConahp);

		if (retorno.getEstande().equals("S")) {
			btnLocalize.setClickable(true);
			btnLocalize.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					direciona(NaFeiraActivity.class);
				}
			});
		} else {
			// INVISIBLE alone keeps the button's space, so its height is also set to 0 to shrink
			// it.
			btnLocalize.setVisibility(View.INVISIBLE);
			btnLocalize.setHeight(0);
		}

		if (retorno.getProgramacao().equals("S")) {
			btnProgramacao.setClickable(true);
			btnProgramacao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					direciona(ProgramacaoActivity.class);
				}
			});
		} else {
			btnProgramacao.setVisibility(View.INVISIBLE);
			btnProgramacao.setHeight(0);
		}

		if (retorno.getConahp().equals("S")) {
			btnProgramacaoConahp.setClickable(true);
			btnProgramacaoConahp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					direciona(PalestrasActivity.class);
				}
			});
		} else {
			btnProgramacaoConahp.setVisibility(View.INVISIBLE);
			btnProgramacaoConahp.setHeight(0);
		}
	}

	/**
	 * Returns true only when there is an active network that reports both available and connected;
	 * with no active network it returns false.
	 */
	public boolean verificaConexao() {
		boolean conectado;
		ConnectivityManager conectivtyManager = (ConnectivityManager) this.getSystemService(Activity.CONNECTIVITY_SERVICE);

		if (conectivtyManager.getActiveNetworkInfo() != null && conectivtyManager.getActiveNetworkInfo().isAvailable() && conectivtyManager.getActiveNetworkInfo().isConnected()) {
			conectado = true;
		} else {
			conectado = false;
		}

		return conectado;
	}

	/**
	 * Starts the given screen with FLAG_ACTIVITY_CLEAR_TASK. setFlags replaces any other flags.
	 * Unlike MenuFragment's version, this one does not finish the current screen.
	 */
	private void direciona(Class<?> menu) {
		Intent myIntent = new Intent(this, menu);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(myIntent);
	}

	/**
	 * Fills the single magazine card from ConsultarTop("P", "1"). Each item in the loop writes
	 * into the same views, so with several items the last one shows. With none, the card keeps its
	 * layout content and btnAbrir gets no listener.
	 */
	private void CarregaRevistas() {
		List<DownloadDTO> retorno = null;

		retorno = elementoDownloadBO.ConsultarTop("P", "1");

		for (DownloadDTO item : retorno) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("capa", item.getCapa());
			map.put("descricao", item.getDescricao());
			map.put("nome", item.getNome());
			map.put("id", item.getID());
			map.put("path", item.getPath_storage());
			map.put("pdf", item.getPdf());

			ImageView imgCapaRevista = (ImageView) findViewById(R.id.imgCapaRevista);
			TextView txtNomeRevista = (TextView) findViewById(R.id.txtNomeRevista);
			TextView txtMes = (TextView) findViewById(R.id.txtMes);
			LinearLayout layout = (LinearLayout) findViewById(R.id.tabRevista);

			mDownload = new ImageDownloader();
			mDownload.download(this, item.getCapa(), imgCapaRevista, "");
			txtMes.setText(item.getDescricao());
			txtNomeRevista.setText(item.getNome());

			Button btnAbrir = (Button) findViewById(R.id.btnAbrir);
			btnAbrir.setClickable(true);
			// The button opens the download screen, not the item shown on the card.
			btnAbrir.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					direciona(DownloadActivity.class);
				}
			});
		}
	}

	/**
	 * Takes the featured item from ConsultarDestaque and the list from ConsultarTop. It fills the
	 * list, sizes it to fit its rows, and then fills the featured block. Date strings are parsed,
	 * so malformed data throws ParseException to onCreate.
	 */
	private void CarregarNoticias() throws ParseException {
		List<ConteudoDTO> destaque = null;
		List<ConteudoDTO> retorno = null;

		destaque = elementoBO.ConsultarDestaque("N");
		retorno = elementoBO.ConsultarTop("N", "3");

		// With no stored news the screen closes, and onCreate stops after this step.
		if (retorno.size() == 0) {
			Toast.makeText(getApplicationContext(),
					"Nenhum conteúdo encontrado, você precisa estar conectado à internet na primeira abertura deste aplicativo.", Toast.LENGTH_LONG).show();

			finish();
		} else {
			// With no featured item, the first top item becomes featured: with top items A, B and
			// C, A is featured and B and C are listed.
			if (destaque.size() == 0) {
				destaque.add(retorno.get(0));
			}

			listNoticias = (ListView) findViewById(R.id.listNoticias);
			ArrayList<HashMap<String, String>> valores = new ArrayList<HashMap<String, String>>();

			for (ConteudoDTO conteudoDTO : retorno) {
				if (destaque.size() > 0) {
					// the featured item is shown on top, not in the list
					if (!TextUtils.equals(conteudoDTO.getID(), destaque.get(0).getID())) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("titulo", conteudoDTO.getNome());
						map.put("chapeu", conteudoDTO.getChapeu());

						SimpleDateFormat formData = new SimpleDateFormat("dd/MM/yyyy");

						// Start and end strings must be in dd/MM/yyyy form. A string that does not
						// parse throws ParseException, which ends this method and the loads after
						// it.
						Date dateInicio = formData.parse(conteudoDTO.getData_inico());
						map.put("data_noticia", formData.format(dateInicio));

						// A range is shown only when the end is non-empty and differs from the
						// start, giving "start a end"; otherwise only the start date is shown.
						if (!conteudoDTO.getData_fim().equals(conteudoDTO.getData_inico()) && !conteudoDTO.getData_fim().equals("")) {
							Date dateFim = formData.parse(conteudoDTO.getData_fim());
							map.put("data_noticia", formData.format(dateInicio) + " a " + formData.format(dateFim));
						} else {
							map.put("data_noticia", formData.format(dateInicio));
						}

						map.put("capa", conteudoDTO.getCapaP());
						map.put("id", conteudoDTO.getID());
						valores.add(map);
					}
				}
			}

			ScrollView sv = (ScrollView) findViewById(R.id.scroll);
			sv.setEnabled(false);

			ListViewAdapterNoticias adapter = new ListViewAdapterNoticias(this, valores);
			listNoticias.setDivider(null);
			listNoticias.setAdapter(adapter);

			// Must run after setAdapter, because it measures the adapter's rows. It sets the
			// list's height to fit every row inside the ScrollView.
			setListViewHeightBasedOnChildren(listNoticias);

			listNoticias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent i = new Intent(MainActivity.this, ConteudoActivity.class);
					// The id comes from the row's txtID view, not from valores by position, so the
					// row layout must show it.
					TextView v = (TextView) view.findViewById(R.id.txtID);
					String itemId = v.getText().toString();
					i.putExtra("id", itemId);

					startActivity(i);
				}
			});

			sv.setEnabled(true);

			ImageView imgCapa = (ImageView) findViewById(R.id.imgCapaNoticia);
			TextView txtTituloNoticia = (TextView) findViewById(R.id.txtTituloNoticia);
			TextView txtChapeuNoticia = (TextView) findViewById(R.id.txtChapeuNoticia);
			TextView txtID = (TextView) findViewById(R.id.txtIDDestaque);
			TextView txtDescricaoNoticia = (TextView) findViewById(R.id.txtDescricaoNoticia);
			TextView txtDataNoticia = (TextView) findViewById(R.id.txtDataNoticia);

			mDownload = new ImageDownloader();
			mDownload.download(this, destaque.get(0).getCapa(), imgCapa, "G");
			txtTituloNoticia.setText(destaque.get(0).getNome());
			txtChapeuNoticia.setText(destaque.get(0).getChapeu() + " | ");
			txtDescricaoNoticia.setText(destaque.get(0).getDescricao());
			// Both click handlers below read the featured ID back from this view.
			txtID.setText(destaque.get(0).getID());

			SimpleDateFormat formData = new SimpleDateFormat("dd/MM/yyyy");

			Date dateInicio = formData.parse(destaque.get(0).getData_inico());
			txtDataNoticia.setText(formData.format(dateInicio));

			// Same range rule as the list rows: the end is appended only when it is non-empty and
			// differs from the start.
			if (!destaque.get(0).getData_fim().equals(destaque.get(0).getData_inico()) && !destaque.get(0).getData_fim().equals("")) {
				Date dateFim = formData.parse(destaque.get(0).getData_fim());
				txtDataNoticia.setText(txtDataNoticia.getText() + " a " + formData.format(dateFim));
			}

			imgCapa.setClickable(true);
			imgCapa.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent i = new Intent(MainActivity.this, ConteudoActivity.class);
					TextView v = (TextView) findViewById(R.id.txtIDDestaque);
					String itemId = v.getText().toString();
					i.putExtra("id", itemId);

					startActivity(i);
				}
			});

			txtTituloNoticia.setClickable(true);
			txtTituloNoticia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent i = new Intent(MainActivity.this, ConteudoActivity.class);
					TextView v = (TextView) findViewById(R.id.txtIDDestaque);
					String itemId = v.getText().toString();
					i.putExtra("id", itemId);

					startActivity(i);
				}
			});
		}
	}

	/**
	 * Sums the measured height of every adapter row, adds the dividers and 10 px, and sets the
	 * result as the list's height. It does nothing when no adapter is set.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		// UNSPECIFIED mode lets each row take its natural size. This width spec is also used as
		// the row's layout width.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		View view = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// The previous row view is passed back as convertView, so an adapter that reuses it
			// measures the same view for each position.
			view = listAdapter.getView(i, view, listView);
			if (i == 0) {
				// Layout params are set on the first row only; a reused view keeps them.
				view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();

		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// With the cleared divider, whose height is 0, rows of 120 and 80 px give 120 + 80 + 0 +
		// 10 = 210 px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + 10;
		listView.setLayoutParams(params);
		listView.requestLayout();
	}
}
