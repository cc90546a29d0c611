/*
 * Shows the "more" screen: five destinations, each reachable by an image button and a text button,
 * both opening the same activity. After the listeners are wired, VerificaConfig shows or hides the
 * talks pair according to the stored config flag.
 */
package com.pelvavio.anahp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.pelvavio.anahp.bo.ConfigBO;
import com.pelvavio.anahp.dto.ConfigDTO;

public class MaisActivity extends Activity {
	private ConfigBO configBO;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mais);

		configBO = new ConfigBO(this);

		// Each destination has an ImageButton and a Button with the same target. Changing a target
		// means updating both listeners.
		ImageButton btnNoticias = (ImageButton) findViewById(R.id.btnNoticias);
		btnNoticias.setClickable(true);
		btnNoticias.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				direciona(NoticiasActivity.class);
			}
		});

		Button btnNoticias2 = (Button) findViewById(R.id.btnNoticias2);
		btnNoticias2.setClickable(true);
		btnNoticias2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				direciona(NoticiasActivity.class);
			}
		});

		ImageButton btnMembros = (ImageButton) findViewById(R.id.btnMembros);
		btnMembros.setClickable(true);
		btnMembros.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				direciona(LoginActivity.class);
			}
		});

		Button btnMembros2 = (Button) findViewById(R.id.btnMembros2);
		btnMembros2.setClickable(true);
		btnMembros2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				direciona(LoginActivity.class);
			}
		});

		ImageButton btnSalaImp = (ImageButton) findViewById(R.id.btnSalaImp);
		btnSalaImp.setClickable(true);
		btnSalaImp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				direciona(ReleasesActivity.class);
			}
		});

		Button btnSalaImp2 = (Button) findViewById(R.id.btnSalaImp2);
		btnSalaImp2.setClickable(true);
		btnSalaImp2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				direciona(ReleasesActivity.class);
			}
		});

		ImageButton btnContato = (ImageButton) findViewById(R.id.btnContato);
		btnContato.setClickable(true);
		btnContato.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				direciona(ContatoActivity.class);
			}
		});

		Button btnContato2 = (Button) findViewById(R.id.btnContato2);
		btnContato2.setClickable(true);
		btnContato2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				direciona(ContatoActivity.class);
			}
		});

		ImageButton btnPalestras = (ImageButton) findViewById(R.id.btnPalestras);
		btnPalestras.setClickable(true);
		btnPalestras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				direciona(PalestrasActivity.class);
			}
		});

		Button btnPalestras2 = (Button) findViewById(R.id.btnPalestras2);
		btnPalestras2.setClickable(true);
		btnPalestras2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				direciona(PalestrasActivity.class);
			}
		});

		VerificaConfig();
	}

	/**
	 * Only the exact value "S" in the Conahp flag shows both talks buttons; any other value hides
	 * them. INVISIBLE keeps their space, and hidden views receive no clicks, so the listeners
	 * attached earlier cannot fire while hidden.
	 */
	private void VerificaConfig() { ConfigDTO retorno = configBO.Consultar();

		ImageButton btnPalestras = (ImageButton) findViewById(R.id.btnPalestras);
		Button btnPalestras2 = (Button) findViewById(R.id.btnPalestras2);

		if (retorno.getConahp().equals("S")) {
			btnPalestras.setVisibility(View.VISIBLE);
			btnPalestras2.setVisibility(View.VISIBLE);
		} else {
			btnPalestras.setVisibility(View.INVISIBLE);
			btnPalestras2.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Starts the target with FLAG_ACTIVITY_CLEAR_TASK, replacing any other flags. This screen is
	 * not finished here.
	 */
	private void direciona(Class<?> menu) {
		Intent myIntent = new Intent(this, menu);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(myIntent);
	}
}
