/*
 * Builds the shared menu bar. Five buttons each open a screen, and the button matching the host
 * activity is highlighted. The host is identified by comparing getLocalClassName with fixed class
 * names, so a highlight works only while that activity keeps this name relative to the app
 * package. A "push" argument, set by MainActivity, swaps the home icon.
 */
package com.pelvavio.anahp;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

public class MenuFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_menu, container, false);

		ImageButton btnHome = (ImageButton) view.findViewById(R.id.btnHome);
		btnHome.setClickable(true);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				direciona(MainActivity.class);
			}
		});

		// Highlighting changes both the icon and its label's color; the same pattern repeats for
		// each button below.
		if (getActivity().getLocalClassName().equals("MainActivity")) {
			btnHome.setBackgroundResource(R.drawable.home_c);

			TextView btnHome2 = (TextView) view.findViewById(R.id.btnHome2);
			btnHome2.setTextColor(getResources().getColor(R.color.cinza_escuro));
		}

		Bundle bundle = getArguments();

		// This runs after the home highlight, so on a push launch home_i replaces home_c, while
		// the label keeps the dark color.
		if (bundle != null) {
			String b = bundle.getString("push");
			if (b != null)
				btnHome.setBackgroundResource(R.drawable.home_i);
		}

		ImageButton btnHospitais = (ImageButton) view.findViewById(R.id.btnHospitais);
		btnHospitais.setClickable(true);
		btnHospitais.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				direciona(HospitaisActivity.class);
			}
		});

		if (getActivity().getLocalClassName().equals("HospitaisActivity")) {
			btnHospitais.setBackgroundResource(R.drawable.hospital_c);

			TextView btnHospitais2 = (TextView) view.findViewById(R.id.btnHospitais2);
			btnHospitais2.setTextColor(getResources().getColor(R.color.cinza_escuro));
		}

		ImageButton btnRevistas = (ImageButton) view.findViewById(R.id.btnRevistas);
		btnRevistas.setClickable(true);
		btnRevistas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				direciona(DownloadActivity.class);
			}
		});

		if (getActivity().getLocalClassName().equals("DownloadActivity")) {
			btnRevistas.setBackgroundResource(R.drawable.revista_c);

			TextView btnRevistas2 = (TextView) view.findViewById(R.id.btnRevistas2);
			btnRevistas2.setTextColor(getResources().getColor(R.color.cinza_escuro));
		}

		ImageButton btnAgenda = (ImageButton) view.findViewById(R.id.btnAgenda);
		btnAgenda.setClickable(true);
		btnAgenda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				direciona(EventosActivity.class);
			}
		});

		if (getActivity().getLocalClassName().equals("EventosActivity")) {
			btnAgenda.setBackgroundResource(R.drawable.agenda_c);

			TextView btnAgenda2 = (TextView) view.findViewById(R.id.btnAgenda2);
			btnAgenda2.setTextColor(getResources().getColor(R.color.cinza_escuro));
		}

		ImageButton btnMais = (ImageButton) view.findViewById(R.id.btnMais);
		btnMais.setClickable(true);
		btnMais.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				direciona(MaisActivity.class);
			}
		});

		if (getActivity().getLocalClassName().equals("MaisActivity")) {
			btnMais.setBackgroundResource(R.drawable.mais_c);

			TextView btnMais2 = (TextView) view.findViewById(R.id.btnMais2);
			btnMais2.setTextColor(getResources().getColor(R.color.cinza_escuro));
		}

		return view;
	}

	/**
	 * Starts the target with FLAG_ACTIVITY_CLEAR_TASK and then finishes the host, so tapping the
	 * current screen's own button replaces it with a fresh copy. Home opened from here carries no
	 * push extra.
	 */
	private void direciona(Class<?> menu) {
		Intent myIntent = new Intent(getActivity(), menu);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(myIntent);

		getActivity().finish();
	}
}
