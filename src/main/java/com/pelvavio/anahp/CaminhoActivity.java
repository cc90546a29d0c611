/*
 * Shows one of six route images as a layout's background, chosen by the "entrada" extra, with a
 * back control.
 */
package com.pelvavio.anahp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The route through the fair from the entrance in the "entrada" extra ("1" to "6").
 */
public class CaminhoActivity extends Activity {

	/**
	 * Entrance n maps to index n - 1, so "3" selects caminho_3.
	 */
	private static final int[] caminhos = {R.drawable.caminho_1, R.drawable.caminho_2, R.drawable.caminho_3,
			R.drawable.caminho_4, R.drawable.caminho_5, R.drawable.caminho_6};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caminho);

		TextView btnHome = (TextView) findViewById(R.id.btnVoltar);
		btnHome.setClickable(true);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The extra must be a decimal string from 1 to 6. A missing extra or other text fails in
		// parseInt, and any other number falls outside the array.
		int entrada = Integer.parseInt(getIntent().getStringExtra("entrada"));
		RelativeLayout imgCaminho = (RelativeLayout) findViewById(R.id.imgCaminho);
		imgCaminho.setBackgroundResource(caminhos[entrada - 1]);
	}
}
